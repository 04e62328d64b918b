/*
 * Slide of the home slider, tied to an API key. getView inflates R.layout.slider_item and keeps
 * the result. loadSliderItem copies the description, image and link from a SliderItem into the
 * slide and rebinds if a view already exists. Content loaded before getView is held in the slide
 * and bound when the view is inflated.
 */
package air.dus.airport.view;

import air.DUS.Airport.R;
import air.dus.airport.entity.SliderItem;
import air.dus.airport.utils.ExtraKey;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;

public class SliderItemView extends BaseSliderView {
    
    /**
     * Last view returned by getView, and null until the first call.
     */
    private View mView;
    private String apiKey;
    
    public String getApiKey()
    {
        // Returns "" for a null key, so callers can call equals on the result.
        return apiKey == null ? "" : apiKey;
    }

    public SliderItemView(Context context, String apiKey) {
        super(context);

        this.apiKey = apiKey;
    }

    @Override
    public View getView() {
        // A new view is inflated on every call and replaces the stored one, so later
        // loadSliderItem calls update only the latest view.
        mView = LayoutInflater.from(getContext()).inflate(R.layout.slider_item, null);
        setScaleType(ScaleType.CenterCrop);
        bindViews(mView);
        return mView;
    }

    public void loadSliderItem(SliderItem sliderItem) {
        description(sliderItem.getDescription());
        image(sliderItem.getImage());

        Bundle bundle = new Bundle();
        // The link travels in the slide's bundle under ExtraKey.SLIDER_ITEM_URL, for whatever
        // handles a click on the slide.
        bundle.putString(ExtraKey.SLIDER_ITEM_URL, sliderItem.getLink());
        bundle(bundle);

        bindViews(mView);
    }

    private void bindViews(View v) {
        if(v == null)
        {
            return;
        }

        // An empty description leaves the description view as the layout defines it; this method
        // never hides it.
        if (!TextUtils.isEmpty(getDescription())) {
            TextView description = v.findViewById(R.id.description);
            description.setText(getDescription());
            description.setVisibility(View.VISIBLE);
        }

        // Image loading and event binding happen only once an image has been set on the slide.
        if (!TextUtils.isEmpty(getUrl())) {
            ImageView target = v.findViewById(R.id.daimajia_slider_image);
            bindEventAndShow(v, target);
        }

    }
}
