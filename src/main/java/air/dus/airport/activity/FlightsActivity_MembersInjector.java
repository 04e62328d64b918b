/*
 * Dagger members injector that fills FlightsActivity's injected fields from four providers: the
 * menu helper declared by NavigationActivity, the paging settings, and the two flight adapters.
 * injectMembers asks each provider for a value and assigns it, and the static inject methods
 * perform the individual assignments.
 */
package air.dus.airport.activity;

import air.dus.airport.adapter.FilteredFlightsListAdapter;
import air.dus.airport.entity.request.MoreFlightsParams;
import air.dus.airport.helper.MenuHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FlightsActivity_MembersInjector implements MembersInjector<FlightsActivity> {
  /**
   * One provider per injected field; the arrival and departure adapters use separate providers of
   * the same type.
   */
  private final Provider<MenuHelper> menuHelperProvider;
  private final Provider<MoreFlightsParams> moreFlightsProvider;
  private final Provider<FilteredFlightsListAdapter> arrivalFlightsAdapterProvider;
  private final Provider<FilteredFlightsListAdapter> departureFlightsAdapterProvider;

  public FlightsActivity_MembersInjector(
      Provider<MenuHelper> menuHelperProvider,
      Provider<MoreFlightsParams> moreFlightsProvider,
      Provider<FilteredFlightsListAdapter> arrivalFlightsAdapterProvider,
      Provider<FilteredFlightsListAdapter> departureFlightsAdapterProvider) {
    this.menuHelperProvider = menuHelperProvider;
    this.moreFlightsProvider = moreFlightsProvider;
    this.arrivalFlightsAdapterProvider = arrivalFlightsAdapterProvider;
    this.departureFlightsAdapterProvider = departureFlightsAdapterProvider;
  }

  public static MembersInjector<FlightsActivity> create(
      Provider<MenuHelper> menuHelperProvider,
      Provider<MoreFlightsParams> moreFlightsProvider,
      Provider<FilteredFlightsListAdapter> arrivalFlightsAdapterProvider,
      Provider<FilteredFlightsListAdapter> departureFlightsAdapterProvider) {
    return new FlightsActivity_MembersInjector(
        menuHelperProvider,
        moreFlightsProvider,
        arrivalFlightsAdapterProvider,
        departureFlightsAdapterProvider);
  }

  @Override
  public void injectMembers(FlightsActivity instance) {
    // The inherited menu helper is assigned through NavigationActivity's injector before this
    // class's own fields.
    NavigationActivity_MembersInjector.injectMenuHelper(instance, menuHelperProvider.get());
    injectMoreFlights(instance, moreFlightsProvider.get());
    // Each adapter comes from its own get call on its own provider.
    injectArrivalFlightsAdapter(instance, arrivalFlightsAdapterProvider.get());
    injectDepartureFlightsAdapter(instance, departureFlightsAdapterProvider.get());
  }

  /**
   * Assigns the protected field directly, which works because this class is in the same package as
   * the activity.
   */
  public static void injectMoreFlights(
      FlightsActivity instance, MoreFlightsParams moreFlights) {
    instance.moreFlights = moreFlights;
  }

  public static void injectArrivalFlightsAdapter(
      FlightsActivity instance,
      FilteredFlightsListAdapter arrivalFlightsAdapter) {
    instance.arrivalFlightsAdapter = arrivalFlightsAdapter;
  }

  public static void injectDepartureFlightsAdapter(
      FlightsActivity instance,
      FilteredFlightsListAdapter departureFlightsAdapter) {
    instance.departureFlightsAdapter = departureFlightsAdapter;
  }
}
