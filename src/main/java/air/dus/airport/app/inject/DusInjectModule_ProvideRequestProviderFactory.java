/*
 * Supplies the RequestProvider that the module's provideRequestProvider builds from the
 * application context.
 */
package air.dus.airport.app.inject;

import air.dus.airport.entity.request.RequestProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DusInjectModule_ProvideRequestProviderFactory implements Factory<RequestProvider> {
  private final DusInjectModule module;

  public DusInjectModule_ProvideRequestProviderFactory(DusInjectModule module) {
    this.module = module;
  }

  @Override
  public RequestProvider get() {
    // Creates a new RequestProvider on every call; a single shared one depends on the @Singleton
    // scope of the module method.
    return provideRequestProvider(module);
  }

  public static DusInjectModule_ProvideRequestProviderFactory create(DusInjectModule module) {
    return new DusInjectModule_ProvideRequestProviderFactory(module);
  }

  public static RequestProvider provideRequestProvider(DusInjectModule instance) {
    // Throws if the module returns null, so the failure appears where the binding is provided.
    return Preconditions.checkNotNullFromProvides(instance.provideRequestProvider());
  }
}
