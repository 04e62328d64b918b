/*
 * Slider that remembers the item views added through addSliderItemView. Content that arrives later
 * can then be routed by API key to the matching view with loadSliderItem.
 */
package air.dus.airport.view;

import air.dus.airport.entity.SliderItem;

import android.content.Context;
import android.util.AttributeSet;

import com.daimajia.slider.library.SliderLayout;

import java.util.ArrayList;
import java.util.List;

public class HomeSliderLayout extends SliderLayout {

    /**
     * Only views added through addSliderItemView are listed here. Slides passed to addSlider
     * directly are never found by loadSliderItem.
     */
    private List<SliderItemView> sliderItems = new ArrayList<>();

    public HomeSliderLayout(Context context) {
        super(context);
    }

    public HomeSliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeSliderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addSliderItemView(SliderItemView sliderView) {
        super.addSlider(sliderView);
        sliderItems.add(sliderView);
    }

    public void loadSliderItem(SliderItem sliderItem) {
        // Linear search that updates only the first view with an equal key. An item whose key
        // matches no view is dropped. A view created with a null key compares as "".
        for (SliderItemView sliderItemView : sliderItems) {
            if (sliderItemView.getApiKey().equals(sliderItem.getApiKey())) {
                sliderItemView.loadSliderItem(sliderItem);
                break;
            }
        }
    }
}
