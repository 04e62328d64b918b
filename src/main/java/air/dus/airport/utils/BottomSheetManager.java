/*
 * Drives the bottom sheet that shows terminal waiting times. Tapping the header toggles the sheet
 * between collapsed and expanded, and tapping the overlay collapses it. Each change to expanded
 * fades the overlay in and requests fresh waiting times through WaitingTimesAsyncTask, at most
 * once per minute; the task reports back to onLoadFinished on this object. Collapsing fades the
 * overlay out. Results are written into text views inside the sheet, which are found by tag.
 */
package air.dus.airport.utils;

import air.DUS.Airport.R;
import air.dus.airport.activity.NavigationActivity;
import air.dus.airport.entity.waitingtimes.TerminalWaitingTime;
import air.dus.airport.service.asynctask.IAsyncTaskCallbacks;
import air.dus.airport.service.asynctask.WaitingTimesAsyncTask;

import android.support.design.widget.BottomSheetBehavior;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class BottomSheetManager implements IAsyncTaskCallbacks<List<TerminalWaitingTime>> {
    /**
     * Minimum gap between loads; mLastUpdate starts at 0, so the first expansion always loads.
     */
    private static final long UPDATE_TIMEOUT = TimeUnit.MINUTES.toMillis(1);
    private static final String TAG_PREFIX_TERMINAL = "Terminal_";

    private final NavigationActivity mContext;
    private final LinearLayout mBottomSheet;
    private final BottomSheetBehavior mBottomSheetBehavior;
    private final View mBottomSheetOverlay;
    private long mLastUpdate = 0;

    public BottomSheetManager(final NavigationActivity activity) {
        mContext = activity;

        mBottomSheet = activity.findViewById(R.id.bottom_sheet);
        activity.findViewById(R.id.bottom_sheet_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                toggleBottomSheet();
            }
        });
        mBottomSheetBehavior = BottomSheetBehavior.from(mBottomSheet);
        // The callback reads mBottomSheetOverlay only when the state changes, which is why the
        // overlay can be looked up after the callback is registered.
        mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(final View bottomSheet, final int newState) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    AnimationHelper.animateIn(activity, mBottomSheetOverlay);
                    updateWaitingTimes();
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    AnimationHelper.animateOut(activity, mBottomSheetOverlay);
                }
            }

            @Override
            public void onSlide(final View bottomSheet, final float slideOffset) {
                // Not used
            }
        });

        mBottomSheetOverlay = activity.findViewById(R.id.bottom_sheet_overlay);
        mBottomSheetOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                closeBottomSheet();
            }
        });
    }

    private void updateWaitingTimes() {
        // Example: if a load finished 30 seconds ago the difference is 30000 ms, not above 60000,
        // so nothing is requested; after 61 seconds a new task starts.
        if (System.currentTimeMillis() - mLastUpdate > UPDATE_TIMEOUT) {
            new WaitingTimesAsyncTask(mContext, this).execute();
        }
    }

    private void toggleBottomSheet() {
        // Only the two resting states are toggled, so a tap while the sheet is dragging or
        // settling is ignored.
        if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    private void closeBottomSheet() {
        if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    @Override
    public void onLoadFinished(final List<TerminalWaitingTime> result) {
        // The timestamp is taken when results arrive, so the one-minute gap counts from the last
        // finished load.
        mLastUpdate = System.currentTimeMillis();
        for (TerminalWaitingTime terminal : result) {
            // Each terminal's view is found by its tag, "Terminal_" followed by the terminal
            // value. Terminals without such a view in the sheet are skipped.
            TextView textView = mBottomSheet.findViewWithTag(TAG_PREFIX_TERMINAL + terminal.getGateTerminal());
            if (textView != null) {
                // A ready-made text from the result takes precedence; otherwise the numeric
                // waiting time is formatted into the minutes string resource.
                if (terminal.getWaitingTimeText() != null) {
                    textView.setText(terminal.getWaitingTimeText());
                } else {
                    textView.setText(mContext.getString(R.string.waiting_times_minutes, terminal.getWaitingTime()));
                }
            }
        }
    }


    /**
     * True shows the whole sheet and false removes it from layout.
     */
    public void setBottomSheetEnabled(boolean enabled) {
        mBottomSheet.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }
}
