/*
 * Button that adds a flight to, or removes it from, the user's saved flights by notifying a
 * listener. initButton sets the label and stores the state in the view tag, and the click handler
 * reads that tag to choose the callback. A click does not change the state itself, so the caller
 * must call initButton again after handling a callback to update the label and the next action.
 */
package air.dus.airport.view;

import air.DUS.Airport.R;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.View;

public class MyFlightButton extends AppCompatButton {

    /**
     * Tag marker meaning the flight is not saved yet, so a click should add it.
     */
    private static final String READY_TO_ADD = "_READY_TO_ADD";

    /**
     * When this is null, clicks do nothing.
     */
    private IActionCallbacks listener;


    /********************************************************************
     *              LIFECYCLE CALLBACKS
     *********************************************************************/

    public MyFlightButton(final Context context) {
        super(context);
        init();
    }

    public MyFlightButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyFlightButton(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /********************************************************************
     *              INITIALIZATION
     *********************************************************************/

    private void init() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Until initButton runs, the tag is null, so a click before then reports
                    // onFlightRemoved.
                    if (isReadyToAdd()) {
                        listener.onFlightAdded();

                    } else {
                        listener.onFlightRemoved();
                    }
                }
            }
        });
    }


    /********************************************************************
     *              MUTATORS
     *********************************************************************/

    public void initButton(final boolean isInMyFlights) {
        // True shows the remove label and clears the tag. False shows the add label and sets
        // READY_TO_ADD.
        if (isInMyFlights) {
            setText(R.string.remove_from_my_flights);
            setTag(null);

        } else {
            setText(R.string.add_to_my_flights);
            setTag(READY_TO_ADD);
        }
    }


    /********************************************************************
     *              ACCESSORS
     *********************************************************************/

    private boolean isReadyToAdd() {
        // Any tag whose text differs from READY_TO_ADD, including a null tag, means the next click
        // removes.
        return (getTag() != null && READY_TO_ADD.equals(String.valueOf(getTag())));
    }

    public void setOnActionListener(IActionCallbacks listener) {
        this.listener = listener;
    }


    /********************************************************************
     *              CALLBACK INTERFACES
     *********************************************************************/

    public interface IActionCallbacks {
        void onFlightAdded();

        void onFlightRemoved();
    }
}
