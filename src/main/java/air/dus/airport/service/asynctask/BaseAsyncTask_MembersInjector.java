/*
 * Sets the injected web API field on any BaseAsyncTask. injectMembers takes one instance from the
 * provider for each call and hands it to the static injectMServiceApi. The subclass injectors also
 * call that setter, so the base field is assigned in one place.
 */
package air.dus.airport.service.asynctask;

import air.dus.airport.service.api.DusWebApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseAsyncTask_MembersInjector<PARAMS, PROGRESS, RESULT> implements MembersInjector<BaseAsyncTask<PARAMS, PROGRESS, RESULT>> {
    private final Provider<DusWebApi> mServiceApiProvider;

    public BaseAsyncTask_MembersInjector(Provider<DusWebApi> mServiceApiProvider) {
        this.mServiceApiProvider = mServiceApiProvider;
    }

    public static <PARAMS, PROGRESS, RESULT> MembersInjector<BaseAsyncTask<PARAMS, PROGRESS, RESULT>> create(Provider<DusWebApi> mServiceApiProvider) {
        return new BaseAsyncTask_MembersInjector<PARAMS, PROGRESS, RESULT>(mServiceApiProvider);
    }

    @Override
    public void injectMembers(BaseAsyncTask<PARAMS, PROGRESS, RESULT> instance) {
        // A new get() runs for every injected task; whether it yields a shared instance depends on
        // how the provider is bound.
        injectMServiceApi(instance, mServiceApiProvider.get());
    }

    public static <PARAMS, PROGRESS, RESULT> void injectMServiceApi(BaseAsyncTask<PARAMS, PROGRESS, RESULT> instance, DusWebApi mServiceApi) {
        instance.mServiceApi = mServiceApi;
    }
}
