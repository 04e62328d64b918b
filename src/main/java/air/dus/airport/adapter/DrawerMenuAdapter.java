/*
 * Feeds drawer menu entries to a drag-and-drop list from the draglistview library. refreshItems
 * swaps in a new list, and initEditMode switches the grab handles of editable entries on or off.
 * getCurrentOrder reads the entries back in their shown order once the user has dragged them. Each
 * view holder remembers the entry it was last bound to, so a tap goes to that entry's own onClick.
 */
package air.dus.airport.adapter;

import air.DUS.Airport.R;
import air.dus.airport.activity.NavigationActivity;
import air.dus.airport.entity.menu.DrawerMenuItem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.woxthebox.draglistview.DragItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawer entries of the DragListView. In edit mode the editable entries show their grab handle and
 * can be dragged to a new place; a tap runs the entry's action.
 */
public class DrawerMenuAdapter extends DragItemAdapter<DrawerMenuItem, DrawerMenuAdapter.DrawerViewHolder> {
	private final LayoutInflater inflater;
	private final int layoutId;
	private final int grabHandleId;
	private final boolean dragOnLongPress;
	private boolean editMode;

	public DrawerMenuAdapter(NavigationActivity activity, int layoutId, int grabHandleId, boolean dragOnLongPress) {
		this.inflater = LayoutInflater.from(activity);
		this.layoutId = layoutId;
		this.grabHandleId = grabHandleId;
		this.dragOnLongPress = dragOnLongPress;
		// Starts with an empty list, so binding and getCurrentOrder have a list to read before
		// refreshItems is first called.
		setItemList(new ArrayList<DrawerMenuItem>());
	}

	public void refreshItems(List<DrawerMenuItem> items) {
		// The given list becomes the shown one. Ids should be distinct, because getUniqueItemId
		// hands them to the drag list to tell entries apart.
		setItemList(items);
	}

	public void initEditMode(boolean editMode) {
		this.editMode = editMode;
		// Rebinds every row, so onBindViewHolder works out the handle visibility again. Without
		// this, handles would only change as rows are rebound by scrolling.
		notifyDataSetChanged();
	}

	/**
	 * The ids of the entries in the order shown, which after dragging is the new menu order.
	 */
	public List<Long> getCurrentOrder() {
		List<Long> order = new ArrayList<>();
		for (DrawerMenuItem item : getItemList()) {
			order.add(item.getId());
		}
		return order;
	}

	@Override
	public long getUniqueItemId(int position) {
		// The entry's own id, not its position. An entry therefore keeps the same id while it is
		// dragged to another place.
		return mItemList.get(position).getId();
	}

	@Override
	public DrawerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new DrawerViewHolder(inflater.inflate(layoutId, parent, false));
	}

	@Override
	public void onBindViewHolder(DrawerViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);
		DrawerMenuItem item = mItemList.get(position);
		// The holder keeps the entry so a later tap acts on the entry shown now, even after the
		// holder has been recycled for another row.
		holder.item = item;
		holder.title.setText(item.getTitle());
		holder.icon.setImageResource(item.getIcon());
		holder.itemView.setContentDescription(item.getContentDescription() != null ? item.getContentDescription().toString() : null);
		// The handle shows only when both conditions hold. In edit mode, a non-editable entry
		// keeps its handle GONE, and outside edit mode every handle is GONE.
		holder.mGrabView.setVisibility(editMode && item.isEditable() ? View.VISIBLE : View.GONE);
	}

	class DrawerViewHolder extends DragItemAdapter.ViewHolder {
		final TextView title;
		final ImageView icon;
		DrawerMenuItem item;

		DrawerViewHolder(View itemView) {
			// grabHandleId names the child view that starts a drag, and dragOnLongPress picks
			// long-press dragging. Both are passed the same way for every row.
			super(itemView, grabHandleId, dragOnLongPress);
			title = itemView.findViewById(R.id.title);
			icon = itemView.findViewById(R.id.icon);
		}

		@Override
		public void onItemClicked(View view) {
			// item is set in onBindViewHolder, which runs before a row is shown and can be tapped.
			item.onClick();
		}
	}
}
