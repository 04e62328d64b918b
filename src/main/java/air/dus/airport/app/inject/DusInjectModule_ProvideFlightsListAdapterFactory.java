/*
 * Supplies a FlightsListAdapter by delegating to the module's provideFlightsListAdapter; the
 * module reference is its only state.
 */
package air.dus.airport.app.inject;

import air.dus.airport.adapter.FlightsListAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DusInjectModule_ProvideFlightsListAdapterFactory implements Factory<FlightsListAdapter> {
  private final DusInjectModule module;

  public DusInjectModule_ProvideFlightsListAdapterFactory(DusInjectModule module) {
    this.module = module;
  }

  @Override
  public FlightsListAdapter get() {
    // Each call yields a new adapter, since neither this factory nor the module method keeps one.
    return provideFlightsListAdapter(module);
  }

  public static DusInjectModule_ProvideFlightsListAdapterFactory create(DusInjectModule module) {
    return new DusInjectModule_ProvideFlightsListAdapterFactory(module);
  }

  /**
   * A null from the module fails here instead of at the injection site.
   */
  public static FlightsListAdapter provideFlightsListAdapter(DusInjectModule instance) {
    return Preconditions.checkNotNullFromProvides(
        instance.provideFlightsListAdapter());
  }
}
