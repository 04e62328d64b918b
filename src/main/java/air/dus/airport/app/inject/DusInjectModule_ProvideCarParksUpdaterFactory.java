/*
 * Builds a CarParksUpdater on demand. get() takes the preferences, web API and Gson from their
 * providers and passes them to the module's provideCarParksUpdater. The static
 * provideCarParksUpdater also accepts ready values without providers. If the module returns null,
 * checkNotNullFromProvides throws at once, so null never reaches an injected field.
 */
package air.dus.airport.app.inject;

import air.dus.airport.service.api.DusWebApi;
import air.dus.airport.utils.CarParksUpdater;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DusInjectModule_ProvideCarParksUpdaterFactory implements Factory<CarParksUpdater> {
  private final DusInjectModule module;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<DusWebApi> apiProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * The providers are stored, not resolved, so their values are fetched only when get() runs.
   */
  public DusInjectModule_ProvideCarParksUpdaterFactory(
      DusInjectModule module,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<DusWebApi> apiProvider,
      Provider<Gson> gsonProvider) {
    this.module = module;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.apiProvider = apiProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public CarParksUpdater get() {
    // Each call asks every provider again; whether the result is a shared instance depends on how
    // that provider is scoped.
    return provideCarParksUpdater(
        module, sharedPreferencesProvider.get(), apiProvider.get(), gsonProvider.get());
  }

  public static DusInjectModule_ProvideCarParksUpdaterFactory create(
      DusInjectModule module,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<DusWebApi> apiProvider,
      Provider<Gson> gsonProvider) {
    return new DusInjectModule_ProvideCarParksUpdaterFactory(
        module, sharedPreferencesProvider, apiProvider, gsonProvider);
  }

  public static CarParksUpdater provideCarParksUpdater(
      DusInjectModule instance,
      SharedPreferences sharedPreferences,
      DusWebApi api,
      Gson gson) {
    return Preconditions.checkNotNullFromProvides(
        instance.provideCarParksUpdater(sharedPreferences, api, gson));
  }
}
