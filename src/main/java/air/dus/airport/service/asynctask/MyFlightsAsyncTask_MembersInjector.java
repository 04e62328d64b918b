/*
 * Sets both injected fields on MyFlightsAsyncTask. The base web API goes through the base
 * injector's static setter and the flights manager through the setter here. Each value is taken
 * fresh from its provider on every injectMembers call.
 */
package air.dus.airport.service.asynctask;

import air.dus.airport.db.manager.MyFlightsManager;
import air.dus.airport.service.api.DusWebApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyFlightsAsyncTask_MembersInjector implements MembersInjector<MyFlightsAsyncTask> {
    private final Provider<DusWebApi> mServiceApiProvider;

    private final Provider<MyFlightsManager> myFlightsManagerProvider;

    public MyFlightsAsyncTask_MembersInjector(
        Provider<DusWebApi> mServiceApiProvider, Provider<MyFlightsManager> myFlightsManagerProvider) {
        this.mServiceApiProvider = mServiceApiProvider;
        this.myFlightsManagerProvider = myFlightsManagerProvider;
    }

    public static MembersInjector<MyFlightsAsyncTask> create(
        Provider<DusWebApi> mServiceApiProvider, Provider<MyFlightsManager> myFlightsManagerProvider) {
        return new MyFlightsAsyncTask_MembersInjector(mServiceApiProvider, myFlightsManagerProvider);
    }

    @Override
    public void injectMembers(MyFlightsAsyncTask instance) {
        // mServiceApi is declared in BaseAsyncTask, so this reuses the base setter.
        BaseAsyncTask_MembersInjector.injectMServiceApi(instance, mServiceApiProvider.get());
        injectMyFlightsManager(instance, myFlightsManagerProvider.get());
    }

    /**
     * Static, so one field can be set directly without a provider.
     */
    public static void injectMyFlightsManager(
        MyFlightsAsyncTask instance, MyFlightsManager myFlightsManager) {
        instance.myFlightsManager = myFlightsManager;
    }
}
