/*
 * Adapts a list of items for list or spinner widgets, optionally putting a prompt text in row 0
 * and shifting every item down by one. Rows use the platform simple_list_item_1 layout and show
 * each item's toString.
 */
package air.dus.airport.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class UpdatableArrayAdapter<T> extends BaseAdapter {
	private String mPrompt = null;
	private List<T> mItems = new ArrayList<>();

	public UpdatableArrayAdapter(String prompt) {
		super();
		this.mPrompt = prompt;
	}

	@Override
	public int getCount() {
		// With a prompt and items [A, B], the count is 3, getItem(0) returns null and getItem(2)
		// returns B.
		return mItems.size() + (hasPrompt() ? 1 : 0);
	}

	@Override
	public T getItem(int index) {
		if (hasPrompt() && index == 0) {
			return null;
		} else {
			return mItems.get(index - (hasPrompt() ? 1 : 0));
		}
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
		}

		if (hasPrompt() && index == 0) {
			((TextView) convertView.findViewById(android.R.id.text1)).setText(mPrompt);
		} else {
			((TextView) convertView.findViewById(android.R.id.text1)).setText(mItems.get(index - (hasPrompt() ? 1 : 0)).toString());
		}

		return convertView;
	}

	public void updateData(List<T> items) {
		// Null lists and lists equal to the current ones are ignored, so there is no redraw;
		// otherwise the items are copied.
		if (items != null && !mItems.equals(items)) {
			mItems = new ArrayList<>(items);
			notifyDataSetChanged();
		}
	}

	public int getPositionOrZero(T item) {
		// Returns 0 for an absent item, which is the prompt row when there is one and the first
		// item otherwise.
		return mItems.contains(item) ? mItems.indexOf(item) + (hasPrompt() ? 1 : 0) : 0;
	}

	private boolean hasPrompt() {
		return mPrompt != null;
	}
}
