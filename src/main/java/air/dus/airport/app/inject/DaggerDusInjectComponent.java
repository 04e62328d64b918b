/*
 * Wires the app's dependencies from DusInjectModule. A Builder takes the module, and the component
 * it builds creates one caching provider per shared dependency, then uses them to fill the fields
 * of activities, async tasks and RequestParams when their inject method is called. Every provider
 * is wrapped in DoubleCheck, so each dependency is created once on first use and then shared for
 * the life of the component. The flight list adapters are the only values requested from the
 * module again on each injection. getApi and getCarParksUpdater hand the same cached instances to
 * callers that are not injected.
 */
package air.dus.airport.app.inject;

import air.dus.airport.activity.FlightsActivity;
import air.dus.airport.activity.FlightsActivity_MembersInjector;
import air.dus.airport.activity.NavigationActivity;
import air.dus.airport.activity.NavigationActivity_MembersInjector;
import air.dus.airport.activity.ParkReminderActivity;
import air.dus.airport.activity.ParkReminderActivity_MembersInjector;
import air.dus.airport.activity.WebviewActivity;
import air.dus.airport.activity.WebviewActivity_MembersInjector;
import air.dus.airport.db.manager.MyFlightsManager;
import air.dus.airport.db.manager.SliderManager;
import air.dus.airport.entity.request.MoreFlightsParams;
import air.dus.airport.entity.request.RequestParams;
import air.dus.airport.entity.request.RequestParams_MembersInjector;
import air.dus.airport.entity.request.RequestProvider;
import air.dus.airport.helper.MenuHelper;
import air.dus.airport.helper.NetworkHelper;
import air.dus.airport.helper.ParkReminderHelper;
import air.dus.airport.service.api.DusWebApi;
import air.dus.airport.service.asynctask.BaseAsyncTask_MembersInjector;
import air.dus.airport.service.asynctask.CheckEmergencyAsyncTask;
import air.dus.airport.service.asynctask.CheckEmergencyAsyncTask_MembersInjector;
import air.dus.airport.service.asynctask.FlightDetailsAsyncTask;
import air.dus.airport.service.asynctask.LoadSliderAsyncTask;
import air.dus.airport.service.asynctask.LoadSliderAsyncTask_MembersInjector;
import air.dus.airport.service.asynctask.MyFlightDetailsAsyncTask;
import air.dus.airport.service.asynctask.MyFlightDetailsAsyncTask_MembersInjector;
import air.dus.airport.service.asynctask.MyFlightsAsyncTask;
import air.dus.airport.service.asynctask.MyFlightsAsyncTask_MembersInjector;
import air.dus.airport.service.asynctask.RegisterPushAsyncTask;
import air.dus.airport.service.asynctask.SearchFlightsAsyncTask;
import air.dus.airport.service.asynctask.UnregisterPushAsyncTask;
import air.dus.airport.service.asynctask.UpdateFiltersAsyncTask;
import air.dus.airport.service.asynctask.WaitingTimesAsyncTask;
import air.dus.airport.utils.CarParksUpdater;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Holds only the builder entry point; the private constructor keeps it from being instantiated.
 */
public final class DaggerDusInjectComponent {
  private DaggerDusInjectComponent() {
  }

  public static Builder builder() {
      return new Builder();
  }

  /**
   * Collects the one required module before build; nothing else can be configured.
   */
  public static final class Builder {
    private DusInjectModule dusInjectModule;

    private Builder() {
    }

    public Builder dusInjectModule(DusInjectModule dusInjectModule) {
      // A null module is rejected here with an exception instead of failing later inside a
      // provider.
      this.dusInjectModule = Preconditions.checkNotNull(dusInjectModule);
      return this;
    }

    public DusInjectComponent build() {
      // Throws if dusInjectModule was never called, so build cannot produce a component without a
      // module.
      Preconditions.checkBuilderRequirement(dusInjectModule, DusInjectModule.class);
      return new DusInjectComponentImpl(dusInjectModule);
    }
  }

  /**
   * Keeps the module and the providers made from it. Since each provider caches its value, each
   * instance of this class has its own set of shared objects, and DusApplication keeps the one it
   * builds.
   */
  private static final class DusInjectComponentImpl implements DusInjectComponent {
    private final DusInjectComponentImpl dusInjectComponentImpl = this;

    /**
     * Kept alongside the providers because the flight list adapter factory is called on the module
     * directly at each injection.
     */
    private final DusInjectModule dusInjectModule;

    /**
     * Each provider field is assigned once in initialize and never replaced.
     */
    private Provider<MenuHelper> provideMenuUtilsProvider;

    private Provider<NetworkHelper> provideNetworkHelperProvider;

    private Provider<RequestProvider> provideRequestProvider;

    private Provider<MoreFlightsParams> provideMoreFlightsParamsProvider;

    private Provider<SharedPreferences> provideSharedPreferencesProvider;

    private Provider<DusWebApi> provideServiceApiProvider;

    private Provider<Gson> provideGsonProvider;

    private Provider<CarParksUpdater> provideCarParksUpdaterProvider;

    private Provider<ParkReminderHelper> provideParkReminderHelperProvider;

    private Provider<MyFlightsManager> provideMyFlightsManagerProvider;

    private Provider<SliderManager> provideSliderManagerProvider;

    private DusInjectComponentImpl(DusInjectModule dusInjectModule) {
      this.dusInjectModule = dusInjectModule;
      initialize(dusInjectModule);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final DusInjectModule module) {
      this.provideMenuUtilsProvider = DoubleCheck.provider(DusInjectModule_ProvideMenuUtilsFactory.create(module));
      this.provideNetworkHelperProvider = DoubleCheck.provider(DusInjectModule_ProvideNetworkHelperFactory.create(module));
      this.provideRequestProvider = DoubleCheck.provider(DusInjectModule_ProvideRequestProviderFactory.create(module));
      this.provideMoreFlightsParamsProvider = DoubleCheck.provider(DusInjectModule_ProvideMoreFlightsParamsFactory.create(module));
      this.provideSharedPreferencesProvider = DoubleCheck.provider(DusInjectModule_ProvideSharedPreferencesFactory.create(module));
      this.provideServiceApiProvider = DoubleCheck.provider(DusInjectModule_ProvideServiceApiFactory.create(module));
      this.provideGsonProvider = DoubleCheck.provider(DusInjectModule_ProvideGsonFactory.create(module));
      // The updater factory holds the providers rather than their values, so preferences, API and
      // Gson are created only when first requested, and the updater gets the same instances as
      // everything else.
      this.provideCarParksUpdaterProvider = DoubleCheck.provider(DusInjectModule_ProvideCarParksUpdaterFactory.create(module, provideSharedPreferencesProvider, provideServiceApiProvider, provideGsonProvider));
      this.provideParkReminderHelperProvider = DoubleCheck.provider(DusInjectModule_ProvideParkReminderHelperFactory.create(module, provideSharedPreferencesProvider, provideGsonProvider));
      this.provideMyFlightsManagerProvider = DoubleCheck.provider(DusInjectModule_ProvideMyFlightsManagerFactory.create(module));
      this.provideSliderManagerProvider = DoubleCheck.provider(DusInjectModule_ProvideSliderManagerFactory.create(module));
    }

    @Override
    public void inject(NavigationActivity activity) {
      injectNavigationActivity(activity);
    }

    @Override
    public void inject(WebviewActivity activity) {
      injectWebviewActivity(activity);
    }

    @Override
    public void inject(FlightsActivity activity) {
      injectFlightsActivity(activity);
    }

    @Override
    public void inject(ParkReminderActivity activity) {
      injectParkReminderActivity(activity);
    }

    @Override
    public void inject(SearchFlightsAsyncTask task) {
      injectSearchFlightsAsyncTask(task);
    }

    @Override
    public void inject(FlightDetailsAsyncTask task) {
      injectFlightDetailsAsyncTask(task);
    }

    @Override
    public void inject(UpdateFiltersAsyncTask task) {
      injectUpdateFiltersAsyncTask(task);
    }

    @Override
    public void inject(MyFlightsAsyncTask task) {
      injectMyFlightsAsyncTask(task);
    }

    @Override
    public void inject(RegisterPushAsyncTask task) {
      injectRegisterPushAsyncTask(task);
    }

    @Override
    public void inject(UnregisterPushAsyncTask task) {
      injectUnregisterPushAsyncTask(task);
    }

    @Override
    public void inject(MyFlightDetailsAsyncTask task) {
      injectMyFlightDetailsAsyncTask(task);
    }

    @Override
    public void inject(CheckEmergencyAsyncTask task) {
      injectCheckEmergencyAsyncTask(task);
    }

    @Override
    public void inject(LoadSliderAsyncTask task) {
      injectLoadSliderAsyncTask(task);
    }

    @Override
    public void inject(WaitingTimesAsyncTask task) {
      injectWaitingTimesAsyncTask(task);
    }

    @Override
    public void inject(RequestParams params) {
      injectRequestParams(params);
    }

    @Override
    public DusWebApi getApi() {
      // Returns the cached web API, the same object every async task receives through injection.
      return provideServiceApiProvider.get();
    }

    @Override
    public CarParksUpdater getCarParksUpdater() {
      // The cached updater, so the instance DusApplication updates at start is the same one
      // ParkReminderActivity receives.
      return provideCarParksUpdaterProvider.get();
    }

    private NavigationActivity injectNavigationActivity(NavigationActivity instance) {
      // Each activity method starts with the menu helper, because all four activity types take it
      // through NavigationActivity's members injector.
      NavigationActivity_MembersInjector.injectMenuHelper(instance, provideMenuUtilsProvider.get());
      return instance;
    }

    private WebviewActivity injectWebviewActivity(WebviewActivity instance) {
      NavigationActivity_MembersInjector.injectMenuHelper(instance, provideMenuUtilsProvider.get());
      // The network helper and request provider are the shared cached instances; the request
      // provider is also given to CheckEmergencyAsyncTask, LoadSliderAsyncTask and RequestParams.
      WebviewActivity_MembersInjector.injectNetworkHelper(instance, provideNetworkHelperProvider.get());
      WebviewActivity_MembersInjector.injectRequestProvider(instance, provideRequestProvider.get());
      return instance;
    }

    private FlightsActivity injectFlightsActivity(FlightsActivity instance) {
      NavigationActivity_MembersInjector.injectMenuHelper(instance, provideMenuUtilsProvider.get());
      FlightsActivity_MembersInjector.injectMoreFlights(instance, provideMoreFlightsParamsProvider.get());
      // Called on the module directly rather than through a caching provider, so each call runs
      // the module's method anew, once for arrivals and once for departures.
      FlightsActivity_MembersInjector.injectArrivalFlightsAdapter(instance, DusInjectModule_ProvideFilteredFlightsListAdapterFactory.provideFilteredFlightsListAdapter(dusInjectModule));
      FlightsActivity_MembersInjector.injectDepartureFlightsAdapter(instance, DusInjectModule_ProvideFilteredFlightsListAdapterFactory.provideFilteredFlightsListAdapter(dusInjectModule));
      return instance;
    }

    private ParkReminderActivity injectParkReminderActivity(ParkReminderActivity instance) {
      NavigationActivity_MembersInjector.injectMenuHelper(instance, provideMenuUtilsProvider.get());
      // The car park updater and park reminder helper were built with the same cached
      // SharedPreferences and Gson instances.
      ParkReminderActivity_MembersInjector.injectMCarParksUpdater(instance, provideCarParksUpdaterProvider.get());
      ParkReminderActivity_MembersInjector.injectMParkReminderHelper(instance, provideParkReminderHelperProvider.get());
      return instance;
    }

    private SearchFlightsAsyncTask injectSearchFlightsAsyncTask(SearchFlightsAsyncTask instance) {
      // Every async task gets the one cached DusWebApi through the base task's members injector;
      // some also get a manager or request provider after it.
      BaseAsyncTask_MembersInjector.injectMServiceApi(instance, provideServiceApiProvider.get());
      return instance;
    }

    private FlightDetailsAsyncTask injectFlightDetailsAsyncTask(FlightDetailsAsyncTask instance) {
      BaseAsyncTask_MembersInjector.injectMServiceApi(instance, provideServiceApiProvider.get());
      return instance;
    }

    private UpdateFiltersAsyncTask injectUpdateFiltersAsyncTask(UpdateFiltersAsyncTask instance) {
      BaseAsyncTask_MembersInjector.injectMServiceApi(instance, provideServiceApiProvider.get());
      return instance;
    }

    private MyFlightsAsyncTask injectMyFlightsAsyncTask(MyFlightsAsyncTask instance) {
      BaseAsyncTask_MembersInjector.injectMServiceApi(instance, provideServiceApiProvider.get());
      // MyFlightsAsyncTask and MyFlightDetailsAsyncTask receive the same cached MyFlightsManager,
      // while the adapters each construct their own with new MyFlightsManager.
      MyFlightsAsyncTask_MembersInjector.injectMyFlightsManager(instance, provideMyFlightsManagerProvider.get());
      return instance;
    }

    private RegisterPushAsyncTask injectRegisterPushAsyncTask(RegisterPushAsyncTask instance) {
      BaseAsyncTask_MembersInjector.injectMServiceApi(instance, provideServiceApiProvider.get());
      return instance;
    }

    private UnregisterPushAsyncTask injectUnregisterPushAsyncTask(UnregisterPushAsyncTask instance) {
      BaseAsyncTask_MembersInjector.injectMServiceApi(instance, provideServiceApiProvider.get());
      return instance;
    }

    private MyFlightDetailsAsyncTask injectMyFlightDetailsAsyncTask(MyFlightDetailsAsyncTask instance) {
      BaseAsyncTask_MembersInjector.injectMServiceApi(instance, provideServiceApiProvider.get());
      MyFlightDetailsAsyncTask_MembersInjector.injectMyFlightsManager(instance, provideMyFlightsManagerProvider.get());
      return instance;
    }

    private CheckEmergencyAsyncTask injectCheckEmergencyAsyncTask(CheckEmergencyAsyncTask instance) {
      BaseAsyncTask_MembersInjector.injectMServiceApi(instance, provideServiceApiProvider.get());
      CheckEmergencyAsyncTask_MembersInjector.injectRequestProvider(instance, provideRequestProvider.get());
      return instance;
    }

    private LoadSliderAsyncTask injectLoadSliderAsyncTask(LoadSliderAsyncTask instance) {
      BaseAsyncTask_MembersInjector.injectMServiceApi(instance, provideServiceApiProvider.get());
      // Each LoadSliderAsyncTask receives the same cached SliderManager.
      LoadSliderAsyncTask_MembersInjector.injectSliderManager(instance, provideSliderManagerProvider.get());
      LoadSliderAsyncTask_MembersInjector.injectRequestProvider(instance, provideRequestProvider.get());
      return instance;
    }

    private WaitingTimesAsyncTask injectWaitingTimesAsyncTask(WaitingTimesAsyncTask instance) {
      BaseAsyncTask_MembersInjector.injectMServiceApi(instance, provideServiceApiProvider.get());
      return instance;
    }

    private RequestParams injectRequestParams(RequestParams instance) {
      // RequestParams objects get the shared RequestProvider, the same instance used by the
      // webview activity and the emergency and slider tasks.
      RequestParams_MembersInjector.injectRequestProvider(instance, provideRequestProvider.get());
      return instance;
    }
  }
}
