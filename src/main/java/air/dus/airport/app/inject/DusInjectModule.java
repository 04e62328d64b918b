/*
 * Builds the app's dependencies for Dagger. Each @Provides method creates one object, mostly from
 * the application context in mApp. Methods marked @Singleton give one shared instance per
 * component. The two list adapters have no scope, so each injection gets a new adapter.
 * ParkReminderHelper and CarParksUpdater receive the SharedPreferences, Gson and DusWebApi from
 * this same module as parameters, so they reuse those instances instead of building their own.
 */
package air.dus.airport.app.inject;

import air.dus.airport.adapter.FilteredFlightsListAdapter;
import air.dus.airport.adapter.FlightsListAdapter;
import air.dus.airport.app.DusApplication;
import air.dus.airport.db.manager.MyFlightsManager;
import air.dus.airport.db.manager.SliderManager;
import air.dus.airport.entity.request.MoreFlightsParams;
import air.dus.airport.entity.request.RequestProvider;
import air.dus.airport.helper.MenuHelper;
import air.dus.airport.helper.NetworkHelper;
import air.dus.airport.helper.ParkReminderHelper;
import air.dus.airport.service.api.DusWebApi;
import air.dus.airport.service.api.ServiceApi;
import air.dus.airport.utils.CarParksUpdater;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class DusInjectModule {

    /**
     * Application that every provider takes its context or preferences from; it is set once in the
     * constructor, so all dependencies share the same app.
     */
    private final DusApplication mApp;

    public DusApplication getApp() {
        return mApp;
    }

    public DusInjectModule(DusApplication app) {
        mApp = app;
    }

    @Provides
    @Singleton
    protected DusWebApi provideServiceApi() {
        // Bound to the DusWebApi interface, so consumers depend on the interface while a
        // ServiceApi is what they actually receive.
        return new ServiceApi(mApp.getApplicationContext());
    }

    /**
     * Unscoped, so each injection point gets its own adapter and no two lists share one.
     */
    @Provides
    protected FlightsListAdapter provideFlightsListAdapter() {
        return new FlightsListAdapter(mApp.getApplicationContext());
    }

    @Provides
    protected FilteredFlightsListAdapter provideFilteredFlightsListAdapter() {
        return new FilteredFlightsListAdapter(mApp.getApplicationContext());
    }

    @Provides
    @Singleton
    protected MenuHelper provideMenuUtils() {
        return new MenuHelper();
    }

    @Provides
    @Singleton
    protected SliderManager provideSliderManager() {
        return new SliderManager(mApp.getApplicationContext());
    }

    @Provides
    @Singleton
    protected MyFlightsManager provideMyFlightsManager() {
        return new MyFlightsManager(mApp.getApplicationContext());
    }

    @Provides
    @Singleton
    protected RequestProvider provideRequestProvider() {
        return new RequestProvider(mApp.getApplicationContext());
    }

    @Provides
    @Singleton
    protected MoreFlightsParams provideMoreFlightsParams() {
        return new MoreFlightsParams();
    }

    @Provides
    @Singleton
    protected NetworkHelper provideNetworkHelper() {
        return new NetworkHelper(mApp.getApplicationContext());
    }

    @Provides
    @Singleton
    protected ParkReminderHelper provideParkReminderHelper(SharedPreferences sharedPreferences, Gson gson) {
        return new ParkReminderHelper(sharedPreferences, gson);
    }

    @Provides
    @Singleton
    protected SharedPreferences provideSharedPreferences() {
        // Default preferences of the app; Dagger passes this same instance into
        // provideParkReminderHelper and provideCarParksUpdater.
        return PreferenceManager.getDefaultSharedPreferences(mApp);
    }

    @Provides
    @Singleton
    protected Gson provideGson() {
        // The builder sets no options, so this gives a default-configured Gson; any setting added
        // here changes serialization for every consumer.
        return new GsonBuilder()
                .create();
    }

    /**
     * Dagger fills all three parameters from the providers above, so CarParksUpdater shares the
     * singleton preferences, API client and Gson.
     */
    @Provides
    @Singleton
    protected CarParksUpdater provideCarParksUpdater(SharedPreferences sharedPreferences, DusWebApi api, Gson gson) {
        return new CarParksUpdater(sharedPreferences, api, gson);
    }

}
