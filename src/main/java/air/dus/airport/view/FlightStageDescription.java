/*
 * Gray description line for a flight stage that can carry an action link. When built with a
 * non-empty link, it gains a right arrow and a click handler. The handler opens a web URL,
 * launches an installed external app for "nahverkehr" keyword links, or opens a map intent at
 * fixed coordinates for "route" keyword links. The XML constructors pass no link, so those
 * instances never become clickable.
 */
package air.dus.airport.view;

import air.DUS.Airport.R;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;

import java.util.Locale;

public class FlightStageDescription extends AppCompatTextView {

    /**
     * Package id that isDbNavigatorInstalled checks and that is launched for "nahverkehr" keyword
     * links.
     */
    private static final String DB_NAVIGATOR_PACKAGE_ID = "de.hafas.android.db";
    /**
     * Coordinates written into the geo URI for "route" keyword links.
     */
    private static final double DUS_AIRPORT_LATITUDE = 51.2783;
    private static final double DUS_AIRPORT_LONGITUDE = 6.7656;


    /********************************************************************
     *              LIFECYCLE CALLBACKS
     *********************************************************************/

    public FlightStageDescription (Context context) {
        super (context);
        init (null);
    }

    public FlightStageDescription (Context context, final AttributeSet attrs) {
        super (context, attrs);
        init (null);
    }

    public FlightStageDescription (Context context, final AttributeSet attrs, final int defStyleAttr) {
        super (context, attrs, defStyleAttr);
        init (null);
    }

    /**
     * Code constructor. A backgroundRes of 0 keeps the default background, and a null or empty
     * infoLink gives a plain line that cannot be clicked.
     */
    public FlightStageDescription(final Context context, final String text, final String infoLink,
                                  final @DrawableRes int backgroundRes) {
        super(context);

        // The background is set before init, so init's setPadding replaces any padding the
        // background drawable brings.
        if (backgroundRes != 0) {
            setBackgroundResource(backgroundRes);
        }
        setText(text);
        init(infoLink);
    }


    /********************************************************************
     *              INITIALIZATION
     *********************************************************************/

    private void init(final String infoLink) {
        final boolean showArrow = !TextUtils.isEmpty(infoLink);
        final int smallPadding = getResources().getDimensionPixelSize(R.dimen.stage_small_padding);
        final int bigPadding = getResources().getDimensionPixelSize(R.dimen.big_padding);

        // With an arrow, the right padding is 0 so the arrow sits at the edge, and the compound
        // drawable padding supplies the gap between text and arrow.
        setPadding(bigPadding, smallPadding, showArrow ? 0 : bigPadding, smallPadding);

        if (showArrow) {
            setCompoundDrawablePadding(bigPadding);
            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_blue_arrow_right, 0);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Web URLs are tested first, so a link matching Patterns.WEB_URL is opened as
                    // a URL even if it contains a keyword.
                    if (Patterns.WEB_URL.matcher(infoLink).matches()) {
                        getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getCheckedUrl(infoLink))));
                    } else if (infoLink.startsWith("keywords")) {
                        if (infoLink.contains("nahverkehr") && isDbNavigatorInstalled()) {
                            getContext().startActivity(getContext().getPackageManager().getLaunchIntentForPackage(DB_NAVIGATOR_PACKAGE_ID));
                        } else if (infoLink.contains("route")) {
                            // Locale.ENGLISH keeps the decimal separator a dot whatever the device
                            // locale, so %f yields "geo:51.278300,6.765600" and never commas
                            // inside the URI.
                            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(Locale.ENGLISH, "geo:%f,%f", DUS_AIRPORT_LATITUDE, DUS_AIRPORT_LONGITUDE)));
                            getContext().startActivity(intent);
                        }
                    }
                }
            });
        }
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setTextColor(ContextCompat.getColor(getContext(), R.color.gray));
    }


    /********************************************************************
     *              ACCESSORS
     *********************************************************************/

    private boolean isDbNavigatorInstalled() {
        // getPackageInfo throws NameNotFoundException for a package that is not installed, and
        // that exception becomes false.
        try {
            getContext().getPackageManager().getPackageInfo(DB_NAVIGATOR_PACKAGE_ID, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Links ending in "parkhäuser" or "parking-map" are replaced whole by the URL in
     * R.string.url_parking_suffix. Every other URL passes through unchanged.
     */
    private String getCheckedUrl(final String url) {
        if (url.endsWith("parkhäuser") || url.endsWith("parking-map")) {
            return getResources().getString(R.string.url_parking_suffix);
        } else {
            return url;
        }
    }

}
