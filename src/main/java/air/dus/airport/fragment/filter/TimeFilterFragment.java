/*
 * Time variant of the cursor-backed filter row. Names come from the time loader's title column and
 * are shown with a time icon. It has no search hint, since 0 makes BaseFilterFragment pass an
 * empty hint.
 */
package air.dus.airport.fragment.filter;

import air.DUS.Airport.R;
import air.dus.airport.service.loader.TimeFilterAsyncLoader;

public class TimeFilterFragment extends BaseFilterFragment {
    public TimeFilterFragment() {
    }

    @Override
    protected String getFilterTitle() {
        return getString(R.string.time_title);
    }

    @Override
    protected String getCursorTitleColumn() {
        return TimeFilterAsyncLoader.CURSOR_COL_TITLE;
    }

    @Override
    protected int getFilterIcon() {
        return R.drawable.icon_time;
    }

    @Override
    protected int getSearchFieldHint() {
        return 0;
    }
}
