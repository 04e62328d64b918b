/*
 * Implements Dagger's MembersInjector for ParkReminderActivity, filling all three of its injected
 * fields from Providers. injectMembers first sets the inherited menuHelper through
 * NavigationActivity_MembersInjector's static method, then the activity's own car park updater and
 * reminder helper. Each Provider is asked once per injected instance, so scoping is left to the
 * Providers. The static inject methods assign the fields directly, which requires the fields to
 * stay non-private and in this package.
 */
package air.dus.airport.activity;

import air.dus.airport.helper.MenuHelper;
import air.dus.airport.helper.ParkReminderHelper;
import air.dus.airport.utils.CarParksUpdater;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ParkReminderActivity_MembersInjector
    implements MembersInjector<ParkReminderActivity> {
  private final Provider<MenuHelper> menuHelperProvider;

  private final Provider<CarParksUpdater> mCarParksUpdaterProvider;

  private final Provider<ParkReminderHelper> mParkReminderHelperProvider;

  public ParkReminderActivity_MembersInjector(
      Provider<MenuHelper> menuHelperProvider,
      Provider<CarParksUpdater> mCarParksUpdaterProvider,
      Provider<ParkReminderHelper> mParkReminderHelperProvider) {
    this.menuHelperProvider = menuHelperProvider;
    this.mCarParksUpdaterProvider = mCarParksUpdaterProvider;
    this.mParkReminderHelperProvider = mParkReminderHelperProvider;
  }

  public static MembersInjector<ParkReminderActivity> create(
      Provider<MenuHelper> menuHelperProvider,
      Provider<CarParksUpdater> mCarParksUpdaterProvider,
      Provider<ParkReminderHelper> mParkReminderHelperProvider) {
    return new ParkReminderActivity_MembersInjector(
        menuHelperProvider, mCarParksUpdaterProvider, mParkReminderHelperProvider);
  }

  @Override
  public void injectMembers(ParkReminderActivity instance) {
    // Reuses the parent injector so that the inherited field is set the same way as in a plain
    // NavigationActivity.
    NavigationActivity_MembersInjector.injectMenuHelper(instance, menuHelperProvider.get());
    injectMCarParksUpdater(instance, mCarParksUpdaterProvider.get());
    injectMParkReminderHelper(instance, mParkReminderHelperProvider.get());
  }

  public static void injectMCarParksUpdater(
      ParkReminderActivity instance, CarParksUpdater mCarParksUpdater) {
    instance.mCarParksUpdater = mCarParksUpdater;
  }

  public static void injectMParkReminderHelper(
      ParkReminderActivity instance, ParkReminderHelper mParkReminderHelper) {
    instance.mParkReminderHelper = mParkReminderHelper;
  }
}
