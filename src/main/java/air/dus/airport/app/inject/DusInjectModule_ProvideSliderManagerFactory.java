/*
 * Supplies the SliderManager that the module's provideSliderManager builds from the application
 * context.
 */
package air.dus.airport.app.inject;

import air.dus.airport.db.manager.SliderManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DusInjectModule_ProvideSliderManagerFactory implements Factory<SliderManager> {
  private final DusInjectModule module;

  public DusInjectModule_ProvideSliderManagerFactory(DusInjectModule module) {
    this.module = module;
  }

  @Override
  public SliderManager get() {
    // This factory keeps no instance; a single manager depends on the @Singleton scope of the
    // module method.
    return provideSliderManager(module);
  }

  public static DusInjectModule_ProvideSliderManagerFactory create(DusInjectModule module) {
    return new DusInjectModule_ProvideSliderManagerFactory(module);
  }

  public static SliderManager provideSliderManager(DusInjectModule instance) {
    // Throws if the module returns null, instead of returning it to the injection site.
    return Preconditions.checkNotNullFromProvides(instance.provideSliderManager());
  }
}
