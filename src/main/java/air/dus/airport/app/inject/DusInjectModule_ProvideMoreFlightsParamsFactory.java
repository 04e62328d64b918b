/*
 * Supplies MoreFlightsParams through the module's provideMoreFlightsParams and checks that the
 * result is not null.
 */
package air.dus.airport.app.inject;

import air.dus.airport.entity.request.MoreFlightsParams;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DusInjectModule_ProvideMoreFlightsParamsFactory implements Factory<MoreFlightsParams> {
  private final DusInjectModule module;

  public DusInjectModule_ProvideMoreFlightsParamsFactory(DusInjectModule module) {
    this.module = module;
  }

  @Override
  public MoreFlightsParams get() {
    // Each get() creates a new params object; consumers share one only through the @Singleton
    // scope of the module method, because this factory keeps nothing.
    return provideMoreFlightsParams(module);
  }

  public static DusInjectModule_ProvideMoreFlightsParamsFactory create(DusInjectModule module) {
    return new DusInjectModule_ProvideMoreFlightsParamsFactory(module);
  }

  public static MoreFlightsParams provideMoreFlightsParams(DusInjectModule instance) {
    // Throws rather than passing null to an injection site.
    return Preconditions.checkNotNullFromProvides(instance.provideMoreFlightsParams());
  }
}
