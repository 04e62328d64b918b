/*
 * Toggle image button that switches a drawer between normal and edit mode and reports each switch
 * to one listener. The mode is stored only in the view tag. initButton writes the tag together
 * with the matching icon, and isEditModeActive reads it back. The click handler reads the old
 * mode, notifies the listener, then flips the mode. Every constructor starts the button in normal
 * mode.
 */
package air.dus.airport.view;

import air.DUS.Airport.R;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

public final class DrawerEditButton extends AppCompatImageView {

    /**
     * Tag marker for edit mode. Any other tag value, including null, counts as normal mode, so
     * reusing this view's tag for anything else would change the mode.
     */
    private static final String EDIT_MODE_ACTIVE = "_EDIT_MODE_ACTIVE";

    /**
     * Single receiver of click events. When it is null, clicks still flip the icon but notify
     * nobody.
     */
    private IActionCallbacks listener;


    /************************************************************************
     *                  LIFECYCLE
     *************************************************************************/

    public DrawerEditButton(final Context context) {
        super(context);
        init();
    }

    public DrawerEditButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DrawerEditButton(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /************************************************************************
     *                 INITIALIZATION
     *************************************************************************/

    private void init() {
        initButton(false);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is read before the flip, so the listener runs while isEditModeActive
                // still returns the old mode. A click in edit mode reports a save, and a click in
                // normal mode reports activation.
                final boolean isInEditMode = isEditModeActive();

                if (listener != null) {
                    if (isInEditMode) {
                        listener.onDrawerConfigurationSaved();
                    } else {
                        listener.onDrawerEditModeActivated();
                    }
                }

                // The flip happens whether or not a listener is set.
                initButton(!isInEditMode);
            }
        });
    }


    /************************************************************************
     *                  ACCESTORS
     *************************************************************************/

    public boolean isEditModeActive() {
        // Edit mode holds only when the tag's text equals EDIT_MODE_ACTIVE. A null tag, as set by
        // initButton(false), means normal mode.
        return (getTag() != null
                && EDIT_MODE_ACTIVE.equals(String.valueOf(getTag())));
    }


    /************************************************************************
     *                  MUTATORS
     *************************************************************************/

    public void initButton(final boolean isInEditMode) {
        // Icon and tag always change together, so calling this from outside also resets which
        // callback the next click reports.
        if (isInEditMode) {
            setImageResource(R.drawable.ic_check_white);
            setTag(EDIT_MODE_ACTIVE);
        } else {
            setImageResource(R.drawable.icon_sortlist);
            setTag(null);
        }
    }

    public void setOnActionListener(IActionCallbacks listener) {
        this.listener = listener;
    }


    /************************************************************************
     *                  CALLBACK INTERFACES
     *************************************************************************/

    public interface IActionCallbacks {
        void onDrawerEditModeActivated();

        void onDrawerConfigurationSaved();
    }

}
