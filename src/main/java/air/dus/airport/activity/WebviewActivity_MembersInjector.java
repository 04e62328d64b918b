/*
 * Dagger members injector for WebviewActivity. injectMembers fills menuHelper through
 * NavigationActivity's injector, then networkHelper and requestProvider from their providers, in
 * that order. The static inject methods assign the fields directly, which works because those
 * fields are protected and this class is in the same package.
 */
package air.dus.airport.activity;

import air.dus.airport.entity.request.RequestProvider;
import air.dus.airport.helper.MenuHelper;
import air.dus.airport.helper.NetworkHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WebviewActivity_MembersInjector implements MembersInjector<WebviewActivity> {
  private final Provider<MenuHelper> menuHelperProvider;
  private final Provider<NetworkHelper> networkHelperProvider;
  private final Provider<RequestProvider> requestProvider;

  public WebviewActivity_MembersInjector(
      Provider<MenuHelper> menuHelperProvider,
      Provider<NetworkHelper> networkHelperProvider,
      Provider<RequestProvider> requestProvider) {
    this.menuHelperProvider = menuHelperProvider;
    this.networkHelperProvider = networkHelperProvider;
    this.requestProvider = requestProvider;
  }

  public static MembersInjector<WebviewActivity> create(
      Provider<MenuHelper> menuHelperProvider,
      Provider<NetworkHelper> networkHelperProvider,
      Provider<RequestProvider> requestProvider) {
    return new WebviewActivity_MembersInjector(menuHelperProvider, networkHelperProvider, requestProvider);
  }

  @Override
  public void injectMembers(WebviewActivity instance) {
    // Each provider's get() is called once per injection.
    NavigationActivity_MembersInjector.injectMenuHelper(instance, menuHelperProvider.get());
    injectNetworkHelper(instance, networkHelperProvider.get());
    injectRequestProvider(instance, requestProvider.get());
  }
  
  public static void injectNetworkHelper(WebviewActivity instance, NetworkHelper networkHelper) {
    instance.networkHelper = networkHelper;
  }
  
  public static void injectRequestProvider(WebviewActivity instance, RequestProvider requestProvider) {
    instance.requestProvider = requestProvider;
  }
}
