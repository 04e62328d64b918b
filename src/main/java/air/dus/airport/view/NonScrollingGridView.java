/*
 * Only height measuring changes here; width measuring is left entirely to GridView.
 */
package air.dus.airport.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * GridView that shows all of its rows instead of scrolling when its height is wrap_content.
 */
public class NonScrollingGridView extends GridView {

    public NonScrollingGridView(final Context context) {
        super(context);
    }

    public NonScrollingGridView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public NonScrollingGridView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int expandSpec;

        // Only wrap_content heights are expanded. Fixed and match_parent heights keep the parent's
        // spec and still scroll.
        if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // MeasureSpec stores the mode in the top two bits, so the size must fit in the
            // remaining 30. Integer.MAX_VALUE >> 2 is 536870911, which fits, and AT_MOST with that
            // size lets GridView measure every row.
            expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        } else {
            expandSpec = heightMeasureSpec;
        }
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
