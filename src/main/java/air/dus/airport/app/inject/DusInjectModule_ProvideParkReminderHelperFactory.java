/*
 * Builds a ParkReminderHelper on demand. get() resolves the preferences and Gson from their
 * providers and passes them to the module's provideParkReminderHelper. The static method takes
 * ready values and throws if the module returns null.
 */
package air.dus.airport.app.inject;

import air.dus.airport.helper.ParkReminderHelper;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DusInjectModule_ProvideParkReminderHelperFactory implements Factory<ParkReminderHelper> {
  private final DusInjectModule module;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * Stores providers rather than values, so nothing is resolved until get() runs.
   */
  public DusInjectModule_ProvideParkReminderHelperFactory(
      DusInjectModule module,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<Gson> gsonProvider) {
    this.module = module;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public ParkReminderHelper get() {
    // Preferences are fetched before Gson, in the order of the module method's parameters; both
    // providers are asked on every call.
    return provideParkReminderHelper(module, sharedPreferencesProvider.get(), gsonProvider.get());
  }

  public static DusInjectModule_ProvideParkReminderHelperFactory create(
      DusInjectModule module,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<Gson> gsonProvider) {
    return new DusInjectModule_ProvideParkReminderHelperFactory(
        module, sharedPreferencesProvider, gsonProvider);
  }

  public static ParkReminderHelper provideParkReminderHelper(
      DusInjectModule instance, SharedPreferences sharedPreferences, Gson gson) {
    return Preconditions.checkNotNullFromProvides(
        instance.provideParkReminderHelper(sharedPreferences, gson));
  }
}
