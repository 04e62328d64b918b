/*
 * Sets both injected fields on MyFlightDetailsAsyncTask. The base web API goes through the base
 * injector's static setter and the flights manager through the setter here. Each value is taken
 * from its provider on every injectMembers call.
 */
package air.dus.airport.service.asynctask;

import air.dus.airport.db.manager.MyFlightsManager;
import air.dus.airport.service.api.DusWebApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyFlightDetailsAsyncTask_MembersInjector implements MembersInjector<MyFlightDetailsAsyncTask> {
    private final Provider<DusWebApi> mServiceApiProvider;

    private final Provider<MyFlightsManager> myFlightsManagerProvider;

    public MyFlightDetailsAsyncTask_MembersInjector(
        Provider<DusWebApi> mServiceApiProvider, Provider<MyFlightsManager> myFlightsManagerProvider) {
        this.mServiceApiProvider = mServiceApiProvider;
        this.myFlightsManagerProvider = myFlightsManagerProvider;
    }

    public static MembersInjector<MyFlightDetailsAsyncTask> create(
        Provider<DusWebApi> mServiceApiProvider, Provider<MyFlightsManager> myFlightsManagerProvider) {
        return new MyFlightDetailsAsyncTask_MembersInjector(mServiceApiProvider, myFlightsManagerProvider);
    }

    @Override
    public void injectMembers(MyFlightDetailsAsyncTask instance) {
        // mServiceApi lives in BaseAsyncTask, so its setter comes from the base injector.
        BaseAsyncTask_MembersInjector.injectMServiceApi(instance, mServiceApiProvider.get());
        injectMyFlightsManager(instance, myFlightsManagerProvider.get());
    }

    /**
     * Static, so the field can be set directly, without a provider.
     */
    public static void injectMyFlightsManager(
        MyFlightDetailsAsyncTask instance, MyFlightsManager myFlightsManager) {
        instance.myFlightsManager = myFlightsManager;
    }
}
