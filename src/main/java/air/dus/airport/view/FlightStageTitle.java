/*
 * Title line of a flight stage with fixed styling: wide horizontal padding, narrow vertical
 * padding, 16sp text and the text_black color. Every constructor ends in init, so these values
 * override any padding, text size or color given in XML attributes.
 */
package air.dus.airport.view;

import air.DUS.Airport.R;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

public class FlightStageTitle extends AppCompatTextView {


    /********************************************************************
     *              LIFECYCLE CALLBACKS
     *********************************************************************/

    public FlightStageTitle(Context context) {
        super(context);
        init();
    }

    public FlightStageTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FlightStageTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Code constructor. A backgroundRes of 0 keeps the default background. The background is set
     * before init, so init's padding replaces any padding that the background drawable carries.
     */
    public FlightStageTitle(final Context context, final String text, final @DrawableRes int backgroundRes) {
        super(context);
        if (backgroundRes != 0) {
            setBackgroundResource(backgroundRes);
        }
        setText(text);
        init();
    }


    /********************************************************************
     *              INITILIZATION
     *********************************************************************/

    private void init() {
        final int smallPadding = getResources().getDimensionPixelSize(R.dimen.stage_small_padding);
        final int bigPadding = getResources().getDimensionPixelSize(R.dimen.big_padding);
        setPadding(bigPadding, smallPadding, bigPadding, smallPadding);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        setTextColor(ContextCompat.getColor(getContext(), R.color.text_black));
    }
}
