/*
 * Sets both injected fields on CheckEmergencyAsyncTask. The base web API field goes through the
 * base injector's static setter and the request provider through the setter here. Each value is
 * taken fresh from its provider on every injectMembers call.
 */
package air.dus.airport.service.asynctask;

import air.dus.airport.entity.request.RequestProvider;
import air.dus.airport.service.api.DusWebApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CheckEmergencyAsyncTask_MembersInjector implements MembersInjector<CheckEmergencyAsyncTask> {
    private final Provider<DusWebApi> mServiceApiProvider;

    private final Provider<RequestProvider> requestProvider;

    public CheckEmergencyAsyncTask_MembersInjector(
        Provider<DusWebApi> mServiceApiProvider, Provider<RequestProvider> requestProvider) {
        this.mServiceApiProvider = mServiceApiProvider;
        this.requestProvider = requestProvider;
    }

    public static MembersInjector<CheckEmergencyAsyncTask> create(
        Provider<DusWebApi> mServiceApiProvider, Provider<RequestProvider> requestProvider) {
        return new CheckEmergencyAsyncTask_MembersInjector(mServiceApiProvider, requestProvider);
    }

    @Override
    public void injectMembers(CheckEmergencyAsyncTask instance) {
        // Neither assignment reads the other field, so the order of these two calls has no effect.
        BaseAsyncTask_MembersInjector.injectMServiceApi(instance, mServiceApiProvider.get());
        injectRequestProvider(instance, requestProvider.get());
    }

    /**
     * Static, so a caller can set this one field directly without going through a provider.
     */
    public static void injectRequestProvider(CheckEmergencyAsyncTask instance, RequestProvider requestProvider) {
        instance.requestProvider = requestProvider;
    }
}
