/*
 * Shows flights in a list with pull-to-refresh, an empty view whose button opens search, and
 * header and footer rows that ask the owner to load earlier or later flights. onCreateView builds
 * these views and keeps references to them. The other methods act on those references and do
 * nothing while they are null. Header and footer clicks reach the owner only through the listener
 * given to setOnHeaderFooterClickListener; with no listener set, the clicks are ignored.
 */
package air.dus.airport.fragment.flight;

import air.DUS.Airport.R;
import air.dus.airport.activity.SearchActivity;
import air.dus.airport.utils.FlurryKey;
import air.dus.airport.view.UpdateSwipeRefreshLayout;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

public class FlightsListViewFragment extends Fragment
{
	public interface OnHeaderFooterClickListener
	{
		void onHeaderClick();


		void onFooterClick();
	}


	private ListView lvFlights;
	private UpdateSwipeRefreshLayout swUpdate;
	private TextView headerView;
	private TextView footerView;
	/**
	 * Null until the owner sets it, and every click handler checks it before calling.
	 */
	private OnHeaderFooterClickListener headerFooterListener;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View layout = inflater.inflate(R.layout.fragment_flights_listview, container);
		lvFlights = layout.findViewById(R.id.lv_flights);
		// The ListView shows this view instead of rows whenever its adapter is empty, which is
		// where the search button below appears.
		lvFlights.setEmptyView(layout.findViewById(R.id.emptyview));
		swUpdate = layout.findViewById(R.id.swipe_update);
		swUpdate.setListView(lvFlights);

		layout.findViewById(R.id.btn_emptyview).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				FlurryAgent.logEvent(FlurryKey.LISTVIEW_FIND_FLIGHTS);
				Intent intent = SearchActivity.getIntent(getContext());
				// If the search activity is already in the task, the activities above it are
				// closed and it is reused, so repeated taps don't stack copies.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				getContext().startActivity(intent);
			}
		});

		// Header and footer inflate the same row layout and differ only in their text, arrows and
		// callback; the parent is null because the ListView attaches the row itself.
		View viewHeader = inflater.inflate(R.layout.flights_list_nav, null);
		headerView = viewHeader.findViewById(R.id.title);
		headerView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (headerFooterListener != null)
					headerFooterListener.onHeaderClick();
			}
		});
		headerView.setText(getString(R.string.load_earlier_flights));
		// The same arrow goes on the left and the right; the zeros mean no top or bottom drawable.
		headerView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_up, 0, R.drawable.arrow_up, 0);
		// Both rows are added before any adapter can be set, because getListView returns null
		// until this method has run.
		lvFlights.addHeaderView(viewHeader);

		View viewFooter = inflater.inflate(R.layout.flights_list_nav, null);
		footerView = viewFooter.findViewById(R.id.title);
		footerView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (headerFooterListener != null)
					headerFooterListener.onFooterClick();
			}
		});
		footerView.setText(getString(R.string.load_next_flights));
		footerView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_down, 0, R.drawable.arrow_down, 0);
		lvFlights.addFooterView(viewFooter);

		return layout;
	}


	/**
	 * getView is null before onCreateView and after the view is destroyed, so show and hide
	 * quietly do nothing then.
	 */
	public void show()
	{
		if (getView() != null)
			getView().setVisibility(View.VISIBLE);
	}


	public void hide()
	{
		if (getView() != null)
			getView().setVisibility(View.GONE);
	}


	/**
	 * GONE also removes the space the title takes, not just its drawing.
	 */
	public void showHeader(boolean isShow)
	{
		if (headerView != null)
			headerView.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}


	public void showFooter(boolean isShow)
	{
		if (footerView != null)
			footerView.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}


	/**
	 * Both getters return null until onCreateView has run.
	 */
	public ListView getListView() { return lvFlights; }
	public SwipeRefreshLayout getSwipeRefreshLayout() { return swUpdate; }


	public void setOnHeaderFooterClickListener(OnHeaderFooterClickListener listener) { headerFooterListener = listener; }
}
