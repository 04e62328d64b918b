/*
 * Implements Dagger's MembersInjector for NavigationActivity by assigning its one injected field,
 * the MenuHelper, from a Provider. The static injectMenuHelper is also called by subclass
 * injectors, so they can fill this inherited field too.
 */
package air.dus.airport.activity;

import air.dus.airport.helper.MenuHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NavigationActivity_MembersInjector
    implements MembersInjector<NavigationActivity> {
  private final Provider<MenuHelper> menuHelperProvider;

  public NavigationActivity_MembersInjector(Provider<MenuHelper> menuHelperProvider) {
    this.menuHelperProvider = menuHelperProvider;
  }

  public static MembersInjector<NavigationActivity> create(
      Provider<MenuHelper> menuHelperProvider) {
    return new NavigationActivity_MembersInjector(menuHelperProvider);
  }

  @Override
  public void injectMembers(NavigationActivity instance) {
    injectMenuHelper(instance, menuHelperProvider.get());
  }

  /**
   * Assigns the field directly, so menuHelper must stay non-private and this class must stay in
   * the same package as NavigationActivity.
   */
  public static void injectMenuHelper(
      NavigationActivity instance, MenuHelper menuHelper) {
    instance.menuHelper = menuHelper;
  }
}
