/*
 * Shows one tappable filter row with a title and the current value, and lets the user pick a value
 * from a FilterDialogFragment. Subclasses supply the title, the cursor column, the icon and the
 * search hint. onCreateView has to run before initFilter, which makes filterRow visible.
 * initFilter turns a cursor into list items and builds the dialog with this fragment as its
 * target. A tap on the row shows the dialog, and its result arrives in onActivityResult, which
 * updates the shown text and the selected id.
 */
package air.dus.airport.fragment.filter;

import air.DUS.Airport.R;
import air.dus.airport.adapter.FilterViewModel;
import air.dus.airport.fragment.dialog.FilterDialogFragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public abstract class BaseFilterFragment extends Fragment implements IFilterActions {
    /**
     * -1 marks "no selection". A cursor row whose id is -1 supplies the default entry's name
     * instead of becoming a list item.
     */
    public static final long DEFAULT_VALUE = -1;
    /**
     * Intent extra key under which the dialog returns the chosen FilterViewModel.
     */
    public static final String ARG_FILTER_SELECTION = "filterSelection";
    private static final int REQUEST_CODE_FILTER_DIALOG = 5223;

    private long selectedValue = DEFAULT_VALUE;
    private TextView filterValue;
    private TextView filterTitle;
    private View filterRow;
    private FilterDialogFragment filterDialog;

    public BaseFilterFragment() {
    }

    protected abstract String getFilterTitle();
    protected abstract String getCursorTitleColumn();
    protected abstract int getFilterIcon();
    protected abstract int getSearchFieldHint();

    public View getFilterRowView() {
        return filterRow;
    }

    public TextView getFilterTitleView() {
        return filterTitle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_search_filter, container, false);

        filterRow = layout.findViewById(R.id.filter_row);
        filterRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilter();
            }
        });

        filterTitle = layout.findViewById(R.id.filter_title);
        filterTitle.setText(getFilterTitle());

        filterValue = layout.findViewById(R.id.filter_value);
        filterValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, getFilterIcon(), 0);

        // Reset on every view creation, so a recreated view starts with no selection until a
        // dialog result arrives.
        selectedValue = DEFAULT_VALUE;
        return layout;
    }

    public void initFilter(Cursor filterCursor, boolean isGrouped) {
        selectedValue = DEFAULT_VALUE;

        ArrayList<FilterViewModel> items = new ArrayList<>();
        // Placeholder default entry with an empty name and value -1. Regular items also use 1 as
        // the third argument, while group headers use 0.
        FilterViewModel defaultItem = new FilterViewModel("", DEFAULT_VALUE, 1);

        // On an empty cursor isAfterLast is already true, so the loop is skipped and the default
        // entry keeps its empty name.
        filterCursor.moveToFirst();

        String currentlyGrouped = "";

        while (!filterCursor.isAfterLast()) {
            int nameIdx = filterCursor.getColumnIndex(getCursorTitleColumn());
            // Rows are skipped when the subclass column is absent; column 0 is read as the row id.
            if (nameIdx >= 0) {
                String name = filterCursor.getString(nameIdx);
                long value = filterCursor.getLong(0); // ID of the mapping table row

                String group = String.valueOf(name.charAt(0));
                // Headers depend on row order. For example, names Berlin, Bonn, Cologne produce
                // header B, Berlin, Bonn, header C, Cologne.
                if (!currentlyGrouped.equals(group) && isGrouped) {
                    currentlyGrouped = group;
                    // group header row
                    items.add(new FilterViewModel(group, 0, 0));
                }

                if (value == DEFAULT_VALUE) {
                    defaultItem.setName(name);
                } else {
                    items.add(new FilterViewModel(name, value, 1));
                }
            }
            filterCursor.moveToNext();
        }

        // A hint id of 0 means no hint, so the dialog gets an empty string.
        String searchHint = getSearchFieldHint() > 0 ? getString(getSearchFieldHint()) : "";
        filterDialog = FilterDialogFragment.newInstance(getFilterTitle(), defaultItem, items, searchHint, isGrouped);
        // Makes the dialog's result come back to onActivityResult here under
        // REQUEST_CODE_FILTER_DIALOG.
        filterDialog.setTargetFragment(this, REQUEST_CODE_FILTER_DIALOG);
        filterRow.setVisibility(View.VISIBLE);
        onValueSelected(defaultItem.getName());
    }

    protected void onValueSelected(String value) {
        if (filterValue != null) filterValue.setText(value);
    }

    @Override
    public void showFilter() {
        // Before initFilter there is no dialog, so a tap does nothing.
        if (getFragmentManager() != null && filterDialog != null) {
            filterDialog.show(getFragmentManager(), FilterDialogFragment.TAG);
        }
    }

    @Override
    public long getSelectedValue() {
        return selectedValue;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_FILTER_DIALOG) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    FilterViewModel item = data.getParcelableExtra(ARG_FILTER_SELECTION);
                    if (item != null) {
                        onValueSelected(item.getName());
                        // Only a non-null item from an OK result changes the selection; cancelling
                        // keeps the previous value.
                        selectedValue = item.getValue();
                    }
                }
            }
        }
    }
}
