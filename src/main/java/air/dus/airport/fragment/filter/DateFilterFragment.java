/*
 * Date variant of the filter row. Instead of a cursor-backed list it holds a Calendar, shows it as
 * a formatted date and opens a DatePickerDialog on tap. initFilter(Calendar) sets the date. Until
 * it runs, showFilter does nothing and getSelectedValue returns DEFAULT_VALUE. Otherwise the value
 * is the calendar's epoch milliseconds at local midnight of the chosen day.
 */
package air.dus.airport.fragment.filter;

import air.DUS.Airport.R;

import android.app.DatePickerDialog;
import android.database.Cursor;
import android.view.View;
import android.widget.DatePicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateFilterFragment extends BaseFilterFragment {
    /**
     * Formats as abbreviated weekday, two-digit day, full month name and four-digit year in the
     * device's default locale.
     */
    private final DateFormat df = new SimpleDateFormat("EE, dd. MMMM yyyy", Locale.getDefault());

    /**
     * Holds the caller's Calendar itself, so the truncation and picker changes below also modify
     * the caller's instance.
     */
    private Calendar filterCalendar;

    @Override
    protected String getFilterTitle() {
        return getString(R.string.date_title);
    }

    @Override
    protected String getCursorTitleColumn() {
        // No cursor column, because cursor initialisation is rejected below.
        return null;
    }

    @Override
    protected int getFilterIcon() {
        return R.drawable.icon_date;
    }

    @Override
    protected int getSearchFieldHint() {
        // 0 tells the base class there is no search hint.
        return 0;
    }

    /**
     * Use {@link #initFilter(Calendar)} instead!
     */
    @Override
    public void initFilter(Cursor filterCursor, boolean isGrouped) {
        throw new RuntimeException("DateFilterFragment doesn't support initialization via Cursor! Use Calendar instead.");
    }


    public void initFilter(Calendar calendar) {
        if (calendar != null) {
            filterCalendar = calendar;
            // Truncating to the start of the day makes getSelectedValue return local midnight.
            filterCalendar.set(Calendar.HOUR_OF_DAY, 0);
            filterCalendar.set(Calendar.MINUTE, 0);
            filterCalendar.set(Calendar.SECOND, 0);
            filterCalendar.set(Calendar.MILLISECOND, 0);

            onValueSelected(df.format(filterCalendar.getTime()));
            // getFilterRowView() is only set after onCreateView, so this call needs the view to
            // exist.
            getFilterRowView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showFilter() {
        if (filterCalendar != null) {
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Only year, month and day change; the time fields stay at zero, so the value
                    // remains midnight.
                    filterCalendar.set(year, monthOfYear, dayOfMonth);
                    onValueSelected(df.format(filterCalendar.getTime()));
                }
            }, filterCalendar.get(Calendar.YEAR), filterCalendar.get(Calendar.MONTH), filterCalendar.get(Calendar.DAY_OF_MONTH));

            dialog.show();
        }
    }

    @Override
    public long getSelectedValue() {
        return filterCalendar == null ? DEFAULT_VALUE : filterCalendar.getTimeInMillis();
    }
}
