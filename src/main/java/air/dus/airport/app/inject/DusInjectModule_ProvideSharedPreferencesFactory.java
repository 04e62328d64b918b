/*
 * Supplies the app's default SharedPreferences through the module's provideSharedPreferences; the
 * ParkReminderHelper and CarParksUpdater factories each take a Provider of this type.
 */
package air.dus.airport.app.inject;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DusInjectModule_ProvideSharedPreferencesFactory implements Factory<SharedPreferences> {
  private final DusInjectModule module;

  public DusInjectModule_ProvideSharedPreferencesFactory(DusInjectModule module) {
    this.module = module;
  }

  @Override
  public SharedPreferences get() {
    // Calls the module on every get(); sharing one preferences object relies on the @Singleton
    // scope of the module method.
    return provideSharedPreferences(module);
  }

  public static DusInjectModule_ProvideSharedPreferencesFactory create(DusInjectModule module) {
    return new DusInjectModule_ProvideSharedPreferencesFactory(module);
  }

  public static SharedPreferences provideSharedPreferences(DusInjectModule instance) {
    // A null result throws here instead of surfacing in a dependent helper.
    return Preconditions.checkNotNullFromProvides(instance.provideSharedPreferences());
  }
}
