/*
 * Shows filter rows from a list of FilterViewModel. A row of view type 0 becomes a header, and any
 * other type becomes a radio-button row that is checked when its value equals the value given at
 * construction. A tap hands that row's model to the listener; the adapter never moves the check
 * itself. The SectionIndexer methods count header rows to map between section indexes and list
 * positions.
 */
package air.dus.airport.adapter;

import air.DUS.Airport.R;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the filter dialog: letter headers (view type 0) and checkable items. The item whose value
 * is the selected one shows as checked. The headers are the sections of the fast-scroll index.
 */
public class FilterListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionIndexer {

	public interface OnItemSelectionListener {
		void onItemClicked(FilterViewModel item);
	}

	private static final int VIEW_TYPE_HEADER = 0;

	private final OnItemSelectionListener listener;
	private final long selectedValue;
	private List<FilterViewModel> items = new ArrayList<>();

	public FilterListAdapter(OnItemSelectionListener listener, long selectedValue) {
		this.listener = listener;
		this.selectedValue = selectedValue;
	}

	public void setData(ArrayList<FilterViewModel> items) {
		// Keeps the given list without copying it. Until setData is called the list is empty and
		// nothing shows.
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// Every non-zero type folds into 1, so only two holder kinds are ever created.
		return items.get(position).getViewType() == VIEW_TYPE_HEADER ? VIEW_TYPE_HEADER : 1;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		if (viewType == VIEW_TYPE_HEADER) {
			return new HeaderViewHolder(inflater.inflate(R.layout.filter_list_header, parent, false));
		}
		return new ItemViewHolder(inflater.inflate(R.layout.filter_list_item, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final FilterViewModel item = items.get(position);
		if (holder instanceof HeaderViewHolder) {
			((HeaderViewHolder) holder).title.setText(item.getName());
		} else {
			RadioButton radioButton = ((ItemViewHolder) holder).item;
			radioButton.setText(item.getName());
			// selectedValue is fixed for the adapter's life. A tap does not check the new row; the
			// listener decides what follows.
			radioButton.setChecked(item.getValue() == selectedValue);
			// Set on every bind, so a recycled button reports the model of its current row and not
			// of the row it showed before.
			radioButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onItemClicked(item);
				}
			});
		}
	}

	/**
	 * The header names, in list order.
	 */
	@Override
	public String[] getSections() {
		List<String> sections = new ArrayList<>();
		for (FilterViewModel item : items) {
			if (item.getViewType() == VIEW_TYPE_HEADER) {
				sections.add(item.getName());
			}
		}
		return sections.toArray(new String[sections.size()]);
	}

	/**
	 * Position of the section's header; past the last section, the last header.
	 */
	@Override
	public int getPositionForSection(int sectionIndex) {
		int position = 0;
		int section = -1;
		// Stops as soon as the wanted header is reached. Example: with headers at 0 and 4, index 1
		// gives 4. Index 5 with only those two headers also ends on 4, and a list with no headers
		// gives 0.
		for (int i = 0; i < items.size() && section < sectionIndex; i++) {
			if (items.get(i).getViewType() == VIEW_TYPE_HEADER) {
				section++;
				position = i;
			}
		}
		return position;
	}

	@Override
	public int getSectionForPosition(int position) {
		int section = -1;
		// Counts the headers at or before position, then subtracts one. With headers at 0 and 4,
		// position 6 gives 1 and position 3 gives 0. Rows before the first header give -1, which
		// is raised to 0.
		for (int i = 0; i <= position && i < items.size(); i++) {
			if (items.get(i).getViewType() == VIEW_TYPE_HEADER) {
				section++;
			}
		}
		return Math.max(section, 0);
	}

	private static class HeaderViewHolder extends RecyclerView.ViewHolder {
		final TextView title;

		HeaderViewHolder(View itemView) {
			super(itemView);
			title = itemView.findViewById(R.id.title);
		}
	}

	private static class ItemViewHolder extends RecyclerView.ViewHolder {
		final RadioButton item;

		ItemViewHolder(View itemView) {
			super(itemView);
			item = itemView.findViewById(R.id.filter_item);
		}
	}
}
