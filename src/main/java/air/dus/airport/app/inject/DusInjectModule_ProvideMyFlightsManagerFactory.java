/*
 * Supplies the MyFlightsManager built from the application context by the module's
 * provideMyFlightsManager.
 */
package air.dus.airport.app.inject;

import air.dus.airport.db.manager.MyFlightsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DusInjectModule_ProvideMyFlightsManagerFactory implements Factory<MyFlightsManager> {
  private final DusInjectModule module;

  public DusInjectModule_ProvideMyFlightsManagerFactory(DusInjectModule module) {
    this.module = module;
  }

  @Override
  public MyFlightsManager get() {
    // Calls the module on every get(); keeping a single manager depends on the @Singleton scope of
    // the module method.
    return provideMyFlightsManager(module);
  }

  public static DusInjectModule_ProvideMyFlightsManagerFactory create(DusInjectModule module) {
    return new DusInjectModule_ProvideMyFlightsManagerFactory(module);
  }

  public static MyFlightsManager provideMyFlightsManager(DusInjectModule instance) {
    // Fails immediately if the module returns null, instead of at the first use of the manager.
    return Preconditions.checkNotNullFromProvides(instance.provideMyFlightsManager());
  }
}
