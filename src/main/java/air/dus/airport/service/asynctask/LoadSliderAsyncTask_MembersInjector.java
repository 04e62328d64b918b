/*
 * Sets the three injected fields on LoadSliderAsyncTask. The web API goes through the base
 * injector's static setter, and the slider manager and request provider go through the static
 * setters here. injectMembers takes one fresh value from each provider per call. Each static
 * setter can also be used on its own to set a single field.
 */
package air.dus.airport.service.asynctask;

import air.dus.airport.db.manager.SliderManager;
import air.dus.airport.entity.request.RequestProvider;
import air.dus.airport.service.api.DusWebApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoadSliderAsyncTask_MembersInjector implements MembersInjector<LoadSliderAsyncTask> {
    private final Provider<DusWebApi> mServiceApiProvider;

    private final Provider<SliderManager> sliderManagerProvider;

    private final Provider<RequestProvider> requestProvider;

    /**
     * Only stores the providers; nothing is resolved until injectMembers runs.
     */
    public LoadSliderAsyncTask_MembersInjector(
        Provider<DusWebApi> mServiceApiProvider,
        Provider<SliderManager> sliderManagerProvider,
        Provider<RequestProvider> requestProvider) {
        this.mServiceApiProvider = mServiceApiProvider;
        this.sliderManagerProvider = sliderManagerProvider;
        this.requestProvider = requestProvider;
    }

    public static MembersInjector<LoadSliderAsyncTask> create(
        Provider<DusWebApi> mServiceApiProvider,
        Provider<SliderManager> sliderManagerProvider,
        Provider<RequestProvider> requestProvider){
        return new LoadSliderAsyncTask_MembersInjector(mServiceApiProvider, sliderManagerProvider, requestProvider);
    }

    @Override
    public void injectMembers(LoadSliderAsyncTask instance) {
        // mServiceApi is declared in BaseAsyncTask, so the base injector's setter is reused for
        // it.
        BaseAsyncTask_MembersInjector.injectMServiceApi(instance, mServiceApiProvider.get());
        injectSliderManager(instance, sliderManagerProvider.get());
        injectRequestProvider(instance, requestProvider.get());
    }

    public static void injectSliderManager(
        LoadSliderAsyncTask instance, SliderManager sliderManager) {
        instance.sliderManager = sliderManager;
    }

    public static void injectRequestProvider(
        LoadSliderAsyncTask instance, RequestProvider requestProvider) {
        instance.requestProvider = requestProvider;
    }
}
