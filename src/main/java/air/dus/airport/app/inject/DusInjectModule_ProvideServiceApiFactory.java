/*
 * Supplies the DusWebApi binding through the module's provideServiceApi; the object is a
 * ServiceApi, but injected code sees only the interface.
 */
package air.dus.airport.app.inject;

import air.dus.airport.service.api.DusWebApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DusInjectModule_ProvideServiceApiFactory implements Factory<DusWebApi> {
  private final DusInjectModule module;

  public DusInjectModule_ProvideServiceApiFactory(DusInjectModule module) {
    this.module = module;
  }

  @Override
  public DusWebApi get() {
    // No caching here; one shared API client relies on the @Singleton scope of the module method.
    return provideServiceApi(module);
  }

  public static DusInjectModule_ProvideServiceApiFactory create(DusInjectModule module) {
    return new DusInjectModule_ProvideServiceApiFactory(module);
  }

  public static DusWebApi provideServiceApi(DusInjectModule instance) {
    // Null from the module fails here.
    return Preconditions.checkNotNullFromProvides(instance.provideServiceApi());
  }
}
