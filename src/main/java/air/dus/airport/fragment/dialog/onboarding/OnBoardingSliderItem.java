/*
 * A slider page that adds a title to the library's base slide and renders from its own layout.
 * getView inflates the item layout, fills in the title and description text, and passes the root
 * view and image view to the base class's bindEventAndShow. title() returns the slide so it can be
 * chained with the base setters, as the onboarding dialog does.
 */
package air.dus.airport.fragment.dialog.onboarding;

import air.DUS.Airport.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;

public class OnBoardingSliderItem extends BaseSliderView {
    private String mTitle;

    public String getTitle() {
        return mTitle;
    }

    /**
     * Returns the base type, so in a chain title() has to be called first, while the object is
     * still typed as OnBoardingSliderItem.
     */
    public BaseSliderView title(String title){
        mTitle = title;
        return this;
    }

    protected OnBoardingSliderItem(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        setScaleType(BaseSliderView.ScaleType.CenterInside);
        // The view is inflated with no parent; the slider attaches the returned view itself.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.onboarding_slider_item,null);
        ImageView target = v.findViewById(R.id.onboarding_icon);
        final TextView title = v.findViewById(R.id.onboarding_title);
        final TextView description = v.findViewById(R.id.onboarding_description);
        title.setText(getTitle());
        description.setText(getDescription());
        bindEventAndShow(v, target);
        return v;
    }
}
