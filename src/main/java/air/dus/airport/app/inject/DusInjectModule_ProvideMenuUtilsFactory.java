/*
 * Supplies the MenuHelper that the module's provideMenuUtils builds, so the factory is named after
 * that method rather than the type.
 */
package air.dus.airport.app.inject;

import air.dus.airport.helper.MenuHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DusInjectModule_ProvideMenuUtilsFactory implements Factory<MenuHelper> {
  private final DusInjectModule module;

  public DusInjectModule_ProvideMenuUtilsFactory(DusInjectModule module) {
    this.module = module;
  }

  @Override
  public MenuHelper get() {
    // Creates a new MenuHelper on every call; a single shared helper depends on the @Singleton
    // scope of provideMenuUtils.
    return provideMenuUtils(module);
  }

  public static DusInjectModule_ProvideMenuUtilsFactory create(DusInjectModule module) {
    return new DusInjectModule_ProvideMenuUtilsFactory(module);
  }

  public static MenuHelper provideMenuUtils(DusInjectModule instance) {
    // A null from the module throws here.
    return Preconditions.checkNotNullFromProvides(instance.provideMenuUtils());
  }
}
