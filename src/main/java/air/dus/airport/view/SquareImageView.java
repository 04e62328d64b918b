/*
 * Image view that is always as tall as it is wide. It measures normally, then replaces the
 * measured height with the measured width, so 300 px wide gives 300 × 300 whatever the height spec
 * or the image's aspect ratio.
 */
package air.dus.airport.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class SquareImageView extends AppCompatImageView {


    /************************************************************************
     *                  LIFECYCLE
     *************************************************************************/

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /************************************************************************
     *                  Overridden methods
     *************************************************************************/

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The width comes from the normal measuring pass and so still respects the parent's width
        // spec; the height spec has no effect on the result.
        final int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }

}
