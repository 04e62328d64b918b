/*
 * Shows a full-screen dialog that cannot be cancelled, holding a four-page slider of onboarding
 * pages, each made of a title, an image and a description. A single button moves to the next page.
 * When the last page is selected, the button swaps its label and listener so the next tap
 * dismisses the dialog. Touches on a separate container view are forwarded to the slider, but
 * moves are filtered so the user cannot drag before the first page or past the last one. The downX
 * field carries the x position of the most recent ACTION_DOWN from one touch event to the next.
 */
package air.dus.airport.fragment.dialog.onboarding;

import air.DUS.Airport.R;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import java.util.ArrayList;

public class OnBoardingDialogFragment extends DialogFragment {

    private SliderLayout slider;
    /**
     * X coordinate of the last ACTION_DOWN on the ghost container, compared with later ACTION_MOVE
     * x values to tell the drag direction.
     */
    private float downX;

    public static OnBoardingDialogFragment newInstance() {
        return new OnBoardingDialogFragment();
    }

    public OnBoardingDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialogNoTitle);
        // Back presses and outside touches do not close the dialog; only closeClickListener's
        // dismiss() does.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_onboarding, container, false);

        final Button btnContinue = rootView.findViewById(R.id.btn_continue);
        // The button starts in continue mode; onPageSelected swaps the listener and label as pages
        // change.
        btnContinue.setOnClickListener(continueClickListener);
        slider = rootView.findViewById(R.id.onboarding_slider);
        slider.setCustomIndicator(rootView.findViewById(R.id.onboarding_indicator));

        final ArrayList<BaseSliderView> items = getSliderItems();
        for (BaseSliderView item : items) {
            slider.addSlider(item);
        }

        slider.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // items.size()-1 is the last index, so with four items only position 3 turns the
                // button into a close button. Moving back from it restores continue mode.
                if (position == items.size()-1) {
                    btnContinue.setText(getString(R.string.onboarding_close));
                    btnContinue.setOnClickListener(closeClickListener);
                } else {
                    btnContinue.setText(getString(R.string.onboarding_continue));
                    btnContinue.setOnClickListener(continueClickListener);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        rootView.findViewById(R.id.ghost_container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down, up and cancel events are always forwarded, so the slider always sees the
                // start and end of a gesture even when moves are dropped.
                if (MotionEvent.ACTION_MOVE != event.getAction()) {
                    slider.dispatchTouchEvent(event);
                } else {
                    // Block dragging back past the first item and forward past the last item
                    if ((slider.getCurrentPosition() != 0 || event.getX() < downX)
                            && (slider.getCurrentPosition() != items.size() - 1 || event.getX() > downX)) {

                        // Example: on page 0 with downX 200, a move to x 150 is forwarded because
                        // it is below downX, while a move to x 250 is dropped. On the last page
                        // only moves with x above downX pass.
                        slider.dispatchTouchEvent(event);
                    }
                }

                // downX is recorded after the down event was forwarded. Returning true claims the
                // gesture so the following move and up events reach this listener.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                    return true;
                }
                return false;
            }
        });
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            // The window is resized here because the dialog's window exists by onStart.
            // getDialog() is null when the fragment is not shown as a dialog, hence the check.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * The order in which pages are added sets their positions, and the count sets the last index
     * checked in onPageSelected.
     */
    private ArrayList<BaseSliderView> getSliderItems() {
        ArrayList<BaseSliderView> items = new ArrayList<>();

        BaseSliderView textSliderView = new OnBoardingSliderItem(getContext())
                .title(getString(R.string.onboarding_title1))
                .image(R.drawable.onboarding1)
                .description(getString(R.string.onboarding_description1));
        items.add(textSliderView);

        BaseSliderView textSliderView2 = new OnBoardingSliderItem(getContext())
                .title(getString(R.string.onboarding_title2))
                .image(R.drawable.onboarding2)
                .description(getString(R.string.onboarding_description2));
        items.add(textSliderView2);

        BaseSliderView textSliderView3 = new OnBoardingSliderItem(getContext())
                .title(getString(R.string.onboarding_title3))
                .image(R.drawable.onboarding3)
                .description(getString(R.string.onboarding_description3));
        items.add(textSliderView3);

        BaseSliderView textSliderView4 = new OnBoardingSliderItem(getContext())
                .title(getString(R.string.onboarding_title4))
                .image(R.drawable.onboarding4)
                .description(getString(R.string.onboarding_description4));
        items.add(textSliderView4);
        return items;
    }

    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
        }
    };
    /**
     * slider is null until onCreateView has run, so a tap before then does nothing.
     */
    private View.OnClickListener continueClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (slider != null) {
                slider.moveNextPosition();
            }
        }
    };
}
