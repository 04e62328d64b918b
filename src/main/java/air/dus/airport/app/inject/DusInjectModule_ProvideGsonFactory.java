/*
 * Supplies the Gson instance by calling the module's provideGson and checking that the result is
 * not null.
 */
package air.dus.airport.app.inject;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DusInjectModule_ProvideGsonFactory implements Factory<Gson> {
  private final DusInjectModule module;

  public DusInjectModule_ProvideGsonFactory(DusInjectModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    // This factory keeps no instance; any sharing comes from the @Singleton scope on the module
    // method.
    return provideGson(module);
  }

  public static DusInjectModule_ProvideGsonFactory create(DusInjectModule module) {
    return new DusInjectModule_ProvideGsonFactory(module);
  }

  public static Gson provideGson(DusInjectModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideGson());
  }
}
