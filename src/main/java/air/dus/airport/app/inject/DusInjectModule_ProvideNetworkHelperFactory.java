/*
 * Supplies the NetworkHelper that the module's provideNetworkHelper builds from the application
 * context.
 */
package air.dus.airport.app.inject;

import air.dus.airport.helper.NetworkHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DusInjectModule_ProvideNetworkHelperFactory implements Factory<NetworkHelper> {
  private final DusInjectModule module;

  public DusInjectModule_ProvideNetworkHelperFactory(DusInjectModule module) {
    this.module = module;
  }

  @Override
  public NetworkHelper get() {
    // This factory does not cache; one shared helper relies on the @Singleton scope of the module
    // method.
    return provideNetworkHelper(module);
  }

  public static DusInjectModule_ProvideNetworkHelperFactory create(DusInjectModule module) {
    return new DusInjectModule_ProvideNetworkHelperFactory(module);
  }

  public static NetworkHelper provideNetworkHelper(DusInjectModule instance) {
    // A null result throws here instead of reaching callers.
    return Preconditions.checkNotNullFromProvides(instance.provideNetworkHelper());
  }
}
