/*
 * Stand-in for IndexFastScrollRecyclerView of the myinnos "AlphabetIndex-Fast-Scroll-RecyclerView"
 * library, which no registry here serves. Written for this project from its caller
 * (FilterDialogFragment): a RecyclerView with a letter index bar along its right edge. The letters
 * are the sections of an adapter that implements android.widget.SectionIndexer; touching or
 * dragging over a letter scrolls to the position the adapter gives for that section.
 */
package in.myinnos.alphabetsindexfastscrollrecycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.SectionIndexer;

/**
 * Draws the adapter's sections as evenly spaced letters in a rounded bar inside the right edge,
 * and turns a touch on that bar into a scroll. Drawing and touch handling share barRect, which is
 * rebuilt from the current view size each time. A down event on the bar is intercepted and sets
 * indexing, so later moves keep scrolling, even off the bar, until up or cancel clears it. With no
 * SectionIndexer adapter or no sections, nothing is drawn or taken.
 */
public class IndexFastScrollRecyclerView extends RecyclerView {

    private static final float BAR_WIDTH_DP = 20f;
    private static final float BAR_MARGIN_DP = 5f;
    private static final float TEXT_SIZE_SP = 12f;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF barRect = new RectF();
    private final float density;
    private final float textSize;
    private boolean indexing;

    public IndexFastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
                context.getResources().getDisplayMetrics());
        barPaint.setColor(Color.BLACK);
        setIndexBarTransparentValue(0.6f);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Colour of the letters, given as a colour resource.
     */
    public void setIndexBarTextColor(@ColorRes int colorRes) {
        textPaint.setColor(ContextCompat.getColor(getContext(), colorRes));
        invalidate();
    }

    /**
     * Opacity of the bar's background, from 0 (invisible) to 1 (opaque).
     */
    public void setIndexBarTransparentValue(float alpha) {
        barPaint.setAlpha(Math.round(alpha * 255));
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Object[] sections = getSections();
        if (sections == null || sections.length == 0) {
            return;
        }
        updateBarRect();
        canvas.drawRoundRect(barRect, BAR_MARGIN_DP * density, BAR_MARGIN_DP * density, barPaint);
        float slotHeight = barRect.height() / sections.length;
        textPaint.setTextSize(Math.min(textSize, slotHeight * 0.9f));
        float baselineOffset = slotHeight / 2 - (textPaint.ascent() + textPaint.descent()) / 2;
        for (int i = 0; i < sections.length; i++) {
            canvas.drawText(String.valueOf(sections[i]), barRect.centerX(),
                    barRect.top + i * slotHeight + baselineOffset, textPaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN && isOnIndexBar(e)) {
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            if (isOnIndexBar(e)) {
                indexing = true;
                scrollToSectionAt(e.getY());
                return true;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (indexing) {
                scrollToSectionAt(e.getY());
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (indexing) {
                indexing = false;
                return true;
            }
            break;
        default:
            break;
        }
        return super.onTouchEvent(e);
    }

    private Object[] getSections() {
        Adapter<?> adapter = getAdapter();
        return adapter instanceof SectionIndexer ? ((SectionIndexer) adapter).getSections() : null;
    }

    private void updateBarRect() {
        float margin = BAR_MARGIN_DP * density;
        float right = getWidth() - margin;
        barRect.set(right - BAR_WIDTH_DP * density, margin, right, getHeight() - margin);
    }

    private boolean isOnIndexBar(MotionEvent e) {
        Object[] sections = getSections();
        if (sections == null || sections.length == 0) {
            return false;
        }
        updateBarRect();
        return barRect.contains(e.getX(), e.getY());
    }

    private void scrollToSectionAt(float y) {
        Object[] sections = getSections();
        if (sections == null || sections.length == 0) {
            return;
        }
        int section = (int) ((y - barRect.top) / (barRect.height() / sections.length));
        section = Math.max(0, Math.min(sections.length - 1, section));
        int position = ((SectionIndexer) getAdapter()).getPositionForSection(section);
        if (getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } else {
            scrollToPosition(position);
        }
    }
}
