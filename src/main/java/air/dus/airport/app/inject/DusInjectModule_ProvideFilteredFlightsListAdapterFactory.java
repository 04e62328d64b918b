/*
 * Supplies a FilteredFlightsListAdapter by delegating to the module's
 * provideFilteredFlightsListAdapter; the module reference is its only state.
 */
package air.dus.airport.app.inject;

import air.dus.airport.adapter.FilteredFlightsListAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DusInjectModule_ProvideFilteredFlightsListAdapterFactory implements Factory<FilteredFlightsListAdapter> {
  private final DusInjectModule module;

  public DusInjectModule_ProvideFilteredFlightsListAdapterFactory(DusInjectModule module) {
    this.module = module;
  }

  @Override
  public FilteredFlightsListAdapter get() {
    // Nothing is cached here, so each get() builds a fresh adapter, matching the unscoped module
    // method.
    return provideFilteredFlightsListAdapter(module);
  }

  public static DusInjectModule_ProvideFilteredFlightsListAdapterFactory create(DusInjectModule module) {
    return new DusInjectModule_ProvideFilteredFlightsListAdapterFactory(module);
  }

  /**
   * Throws if the module returns null, so a missing adapter is caught where it is provided.
   */
  public static FilteredFlightsListAdapter provideFilteredFlightsListAdapter(DusInjectModule instance) {
    return Preconditions.checkNotNullFromProvides(
        instance.provideFilteredFlightsListAdapter());
  }
}
