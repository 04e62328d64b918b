/*
 * Destination variant of the filter row. Its title can be replaced at runtime, and falls back to a
 * string resource when none is set.
 */
package air.dus.airport.fragment.filter;

import air.DUS.Airport.R;
import air.dus.airport.db.provider.DestinationProvider;

public class DestinationFilterFragment extends BaseFilterFragment {
    private String title;

    /**
     * Before the view exists, the title is only stored and later read by onCreateView. A dialog
     * already built by initFilter keeps the title it was created with.
     */
    public void setTitle(String title) {
        this.title = title;

        if (getFilterTitleView() != null) {
            getFilterTitleView().setText(title);
        }
    }

    @Override
    protected String getFilterTitle() {
        return this.title == null ? getString(R.string.destination_title) : this.title;
    }

    @Override
    protected String getCursorTitleColumn() {
        return DestinationProvider.COL_DESTINATION_NAME;
    }

    @Override
    protected int getFilterIcon() {
        return R.drawable.arrow_grey_right;
    }

    @Override
    protected int getSearchFieldHint() {
        return R.string.airportSelection_SearchPlaceholder;
    }
}
