/*
 * Swipe-to-refresh layout that decides whether the pull gesture may start by checking a list set
 * with setListView instead of its own child. Without such a list, it falls back to the default
 * check.
 */
package air.dus.airport.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class UpdateSwipeRefreshLayout extends SwipeRefreshLayout {
    private AbsListView mTarget;

    public UpdateSwipeRefreshLayout(Context context) {
        super(context);
    }

    public UpdateSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListView(ListView target) {
        mTarget = target;
    }

    @Override
    public boolean canChildScrollUp() {
        if (null != mTarget) {
            // An empty list reports false, so refresh can start. Otherwise the list counts as
            // scrolled when the first visible row is past position 0 or row 0's top is above the
            // top padding. For example, padding 8 and top 0 gives true, so the pull scrolls the
            // list instead of refreshing.
            return mTarget.getChildCount() > 0
                    && (mTarget.getFirstVisiblePosition() > 0
                    || mTarget.getChildAt(0).getTop() < mTarget.getPaddingTop());

        } else {
            return super.canChildScrollUp();
        }
    }
}
