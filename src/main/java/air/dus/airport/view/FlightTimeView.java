/*
 * Compound vertical view for one flight time block: airport, scheduled time and date, a time
 * title, and an optional second time row. init inflates R.layout.flight_time_view into this view,
 * caches its text views, and applies the title and icon from XML attributes. The setters then fill
 * the cached views. The optional row's container is shared by setAdditionalTimeTitle and
 * setAdditionalTime, so whichever of the two is called last decides whether it shows.
 */
package air.dus.airport.view;

import air.DUS.Airport.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.ISODateTimeFormat;

public class FlightTimeView extends LinearLayout {

    /**
     * Children looked up once in init. The setters skip any view that the layout lacks.
     */
    private TextView tvAirport;
    private TextView tvTime;
    private TextView tvDate;
    private TextView tvTimeTitle;

    private TextView tvAdditionalTimeTitle;
    private TextView tvAdditionalTime;
    /**
     * Container of the optional row, shown or hidden by both additional-time setters.
     */
    private LinearLayout llAdditionalTimeContainer;


    /********************************************************************
     *              LIFECYCLE CALLBACKS
     *********************************************************************/

    public FlightTimeView(Context context) {
        super(context);
        // Without attributes, the title and icon stay as the layout defines them.
        init (null);
    }

    public FlightTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init (attrs);
    }

    public FlightTimeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init (attrs);
    }

    /********************************************************************
     *              INITIALIZATION
     *********************************************************************/

    private void init (AttributeSet attrs) {
        // Inflating with this view as root attaches the layout's children directly, and that must
        // happen before the findViewById calls below can find them.
        inflate(getContext(), R.layout.flight_time_view, this);
        setOrientation(VERTICAL);
        tvAirport = findViewById(R.id.airport);
        tvTime = findViewById(R.id.time);
        tvDate = findViewById(R.id.date);
        tvTimeTitle = findViewById(R.id.timeTitle);

        tvAdditionalTimeTitle = findViewById(R.id.additionalTimeTitle);
        tvAdditionalTime = findViewById(R.id.additionalTime);
        llAdditionalTimeContainer = findViewById(R.id.flightDetails_additionalTimeContainer);

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FlightTimeView);
            TextView tvTitle = findViewById(R.id.title);
            tvTitle.setText(a.getString(R.styleable.FlightTimeView_flightTitle));

            // 0 means no icon, and the layout icon is kept.
            int icon = a.getResourceId(R.styleable.FlightTimeView_flightIcon, 0);
            if (icon != 0) {
                ((ImageView)findViewById(R.id.icon)).setImageResource(icon);
            }

            // The TypedArray is recycled only after both attributes have been read from it.
            a.recycle();
        }
    }

    /********************************************************************
     *              MUTATORS
     *********************************************************************/

    public void setAirport(String airport) {
        // A null airport leaves the current text in place instead of clearing it. setTimeTitle
        // treats a null title the same way.
        if (tvAirport != null && airport != null) {
            tvAirport.setText(airport);
        }
    }

    public void setTimeTitle(String title) {
        if (tvTimeTitle != null && title != null) {
            tvTimeTitle.setText(title);
        }
    }

    public void setTime (DateTime time) {
        if (tvTime != null) {
            // ISODateTimeFormat.hourMinute prints zero-padded 24-hour time, so 9:05 becomes
            // "09:05" inside the scheduled_time string. A null time clears both the time and the
            // date.
            tvTime.setText(time == null ? "" : getContext().getString(R.string.scheduled_time, ISODateTimeFormat.hourMinute().print(time)));
        }
        if (tvDate != null) {
            // The date is printed day first with dots, following the dd.MM.yyyy pattern.
            tvDate.setText(time == null ? "" : DateTimeFormat.forPattern("dd.MM.yyyy").print(time));
        }
    }

    public void setAdditionalTimeTitle(String title) {
        if (tvAdditionalTimeTitle != null) {
            // A null title hides the whole container, even if setAdditionalTime has just shown it.
            // A non-null title shows the container again.
            if (title != null) {
                llAdditionalTimeContainer.setVisibility(VISIBLE);
                tvAdditionalTimeTitle.setText(title);
            } else {
                llAdditionalTimeContainer.setVisibility(GONE);
                tvAdditionalTimeTitle.setText("");
            }
        }
    }

    public void setAdditionalTime(DateTime time) {
        if (tvAdditionalTime != null) {
            // A null time hides the container and clears the time text, which also hides any title
            // set earlier.
            if (time != null) {
                llAdditionalTimeContainer.setVisibility(VISIBLE);
                tvAdditionalTime.setText(getContext().getString(R.string.scheduled_time, ISODateTimeFormat.hourMinute().print(time)));
            } else {
                llAdditionalTimeContainer.setVisibility(GONE);
                tvAdditionalTime.setText("");
            }
        }
    }

}
