/*
 * Configures the shared filter row for airlines: its title, the cursor column holding each airline
 * name, a right-arrow icon and the airline search hint. Loading and selection come from
 * BaseFilterFragment.
 */
package air.dus.airport.fragment.filter;

import air.DUS.Airport.R;
import air.dus.airport.db.provider.AirlineProvider;

public class AirlineFilterFragment extends BaseFilterFragment {
    public AirlineFilterFragment() {}

    @Override
    protected String getFilterTitle() {
        return getString(R.string.airline_title);
    }

    @Override
    protected String getCursorTitleColumn() {
        return AirlineProvider.COL_AIRLINE_NAME;
    }

    @Override
    protected int getFilterIcon() {
        return R.drawable.arrow_grey_right;
    }

    @Override
    protected int getSearchFieldHint() {
        return R.string.airlineSelection_SearchPlaceholder;
    }
}
