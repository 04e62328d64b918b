/*
 * Lets the user pick one filter value from a searchable, letter-indexed list, or a default "all"
 * entry, and hands the choice to its target fragment. newInstance packs the title, default item,
 * items, search hint and header flag into the arguments. setupViews reads them and wires the
 * default radio button, the search field and the list adapter. Each edit of the search text
 * rebuilds the list through updateFilterList. A tap on any entry goes through onItemClicked, which
 * calls the target fragment's onActivityResult and dismisses, so a target fragment must be set
 * before the dialog is shown.
 */
package air.dus.airport.fragment.dialog;

import air.DUS.Airport.R;
import air.dus.airport.adapter.FilterListAdapter;
import air.dus.airport.adapter.FilterViewModel;
import air.dus.airport.fragment.filter.BaseFilterFragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

import java.util.ArrayList;
import java.util.Locale;

public class FilterDialogFragment extends DialogFragment implements FilterListAdapter.OnItemSelectionListener {

	public final static String TAG = "FilterDialogFragment";
	
	private static final String ARG_TITLE = "filterDialogTitle";
	private static final String ARG_DEFAULT_VALUE = "allItemsName";
	private static final String ARG_FILTER_LIST_ITEMS = "filterListItems";
	private static final String ARG_SEARCH_FIELD_HINT = "searchFieldHint";
	private static final String ARG_SECTION_HEADERS_ENABLED = "sectionsHeadersEnabled";

	private RadioButton defaultFilterView;
	private FilterViewModel defaultItem;
	private String dialogTitle;

	private FilterListAdapter adapter = null;
	/**
	 * Value of the chosen item. It starts at the default, which keeps the "all" button checked,
	 * and it is handed to the adapter when the list is built.
	 */
	private long selectedValue = BaseFilterFragment.DEFAULT_VALUE;

	private static final float INDEX_BAR_ALPHA = 0.0f;

	public static FilterDialogFragment newInstance(final String title, final FilterViewModel defaultItem,
			final ArrayList<FilterViewModel> filterListItems, final String searchHint,
			boolean sectionsHeadersEnabled) {

		FilterDialogFragment fragment = new FilterDialogFragment();
		Bundle args = new Bundle();
		args.putString(ARG_TITLE, title);
		args.putParcelable(ARG_DEFAULT_VALUE, defaultItem);
		args.putParcelableArrayList(ARG_FILTER_LIST_ITEMS, filterListItems);
		args.putString(ARG_SEARCH_FIELD_HINT, searchHint);
		args.putBoolean(ARG_SECTION_HEADERS_ENABLED, sectionsHeadersEnabled);

		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// A window feature has to be requested before the dialog's content is set, which is why
		// this runs here rather than in onStart.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		View view = inflater.inflate(R.layout.fragment_filter_dialog, container, false);
		// Views are wired only when arguments exist; otherwise defaultFilterView stays null.
		if (getArguments() != null)
			setupViews(view);

		return view;
	}
	
	@Override
	public void onStart() {

		super.onStart();
		// The size is set once the dialog is shown: a floating window resets any size set before.
		getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
	}

	@Override
	public void onResume() {

		super.onResume();

		// Brings the "all" button in line with selectedValue each time the dialog comes back to
		// the front.
		if (selectedValue == BaseFilterFragment.DEFAULT_VALUE) {
			defaultFilterView.setChecked(true);
		} else {
			defaultFilterView.setChecked(false);
		}
	}

	@Override
	public void onItemClicked(FilterViewModel item) {

		selectedValue = item.getValue();

		final Intent intent = new Intent();
		intent.putExtra(BaseFilterFragment.ARG_FILTER_SELECTION, item);
		// Sends the picked item straight to the target fragment's onActivityResult with RESULT_OK.
		// dismissAllowingStateLoss lets the dialog close even after the host's state has been
		// saved.
		getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
		dismissAllowingStateLoss();
	}

	private void setupViews(View view) {

		// This list is kept as the fixed source for every search, so narrowing and then widening
		// the filter brings items back.
		final ArrayList<FilterViewModel> filterItems = getArguments().getParcelableArrayList(ARG_FILTER_LIST_ITEMS);

		final TextView title = view.findViewById(R.id.filter_dialog_title_tv);
		dialogTitle = getArguments().getString(ARG_TITLE);
		title.setText(dialogTitle);

		defaultFilterView = view.findViewById(R.id.filter_dialog_all_items);

		defaultItem = getArguments().getParcelable(ARG_DEFAULT_VALUE);
		defaultFilterView.setText(defaultItem.getName());
		defaultFilterView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View clickedView) {

				// Tapping "all" returns defaultItem through the same result path as a list row.
				if (defaultFilterView != null)
					onItemClicked(defaultItem);
			}
		});

		final EditText searchField = view.findViewById(R.id.filter_dialog_search);
		searchField.setHint(getArguments().getString(ARG_SEARCH_FIELD_HINT));
		searchField.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(final CharSequence text, final int start, final int count, final int after) {
				// not used
			}

			@Override
			public void onTextChanged(final CharSequence text, final int start, final int before, final int count) {
				// not used
			}

			@Override
			public void afterTextChanged(final Editable text) {
				FilterDialogFragment.this.updateFilterList(text.toString(), filterItems);
			}
		});

		final IndexFastScrollRecyclerView filterList = view.findViewById(R.id.filter_dialog_list);
		filterList.setLayoutManager(new LinearLayoutManager(requireContext()));
		filterList.setHasFixedSize(true);
		filterList.setIndexBarTextColor(R.color.blue);
		filterList.setIndexBarTransparentValue(INDEX_BAR_ALPHA);

		// The adapter gets this fragment as its click listener, plus the current value so it can
		// mark the selected row.
		adapter = new FilterListAdapter(this, selectedValue);
		filterList.setAdapter(adapter);
		adapter.setData(filterItems);
	}

	/**
	 * Keeps items whose name contains the filter, ignoring case in the default locale. It drops
	 * the incoming header rows and adds a new header whenever the first character differs from the
	 * last kept item's. For example, the filter "an" over Antalya, Athens, Bangkok and Milan gives
	 * A, Antalya, B, Bangkok, M, Milan. An empty filter keeps every item. Headers are compared
	 * only with the previous item, so unsorted input repeats letters.
	 */
	private void updateFilterList(String filter, ArrayList<FilterViewModel> initialList) {

		// newInstance always stores this flag, so the true default applies only to arguments built
		// some other way.
		final boolean sectionsHeaderVisible = getArguments().getBoolean(ARG_SECTION_HEADERS_ENABLED, true);

		String lastSection = "";
		final ArrayList<FilterViewModel> filteredList = new ArrayList<>();
		for (FilterViewModel model : initialList) {
			if (model.getName().toLowerCase(Locale.getDefault())
					.contains(filter.toLowerCase(Locale.getDefault()))) {

				// view type 0 marks section headers, which are rebuilt below
				if (model.getViewType() != 0) {

					final String section = String.valueOf(model.getName().charAt(0));
					if (!section.equals(lastSection)) {
						lastSection = section;

						if (sectionsHeaderVisible)
							filteredList.add(new FilterViewModel(section, 0L, 0));
					}
					filteredList.add(model);
				}
			}
		}
		// Replaces the adapter's whole data set with the rebuilt list.
		adapter.setData(filteredList);
	}
}
