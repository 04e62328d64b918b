/*
 * Builds the navigation drawer and home screen menus from a user-adjustable order of menu item
 * ids, stored as JSON in the default shared preferences. getSavedMenuOrder reads that JSON, falls
 * back to an empty list when it cannot be parsed, and appends every default id the stored list
 * lacks. getDrawerMenu and getHomeMenu walk the resulting ids, resolve each through
 * MenuItemType.byId and build one entry per handled type, each with a click action that starts the
 * matching screen. saveMenuOrder writes an order back, and isMenuOrderChanged compares a candidate
 * order with the stored text so a caller can tell whether it differs.
 */
package air.dus.airport.helper;

import air.DUS.Airport.R;
import air.dus.airport.activity.FlightsActivity;
import air.dus.airport.activity.HomeActivity;
import air.dus.airport.activity.MyFlightsActivity;
import air.dus.airport.activity.NavigationActivity;
import air.dus.airport.activity.ParkReminderActivity;
import air.dus.airport.activity.SearchActivity;
import air.dus.airport.activity.WebviewActivity;
import air.dus.airport.entity.menu.DrawerMenuItem;
import air.dus.airport.entity.menu.HomeMenuItem;
import air.dus.airport.entity.menu.IMenuClickable;
import air.dus.airport.entity.menu.MenuItemType;
import air.dus.airport.utils.ContentDescription;
import air.dus.airport.utils.FlightsTab;
import air.dus.airport.utils.FlurryKey;
import air.dus.airport.utils.PreferenceKey;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

/**
 * Holds no fields; every method reads or writes the preferences directly, so separate instances
 * share state only through the stored order.
 */
public class MenuHelper {

    /**
     * Returns drawer entries in saved order, one for each id whose type getDrawerMenuItem handles;
     * ids that byId does not resolve, or that reach the default case, are skipped. Fails fast on a
     * null activity because every click callback captures it to start screens and report clicks.
     */
    public List<DrawerMenuItem> getDrawerMenu(final NavigationActivity activity) {
        if (activity == null) {
            throw new RuntimeException("NavigationActivity is null!");
        }
        List<DrawerMenuItem> drawerMenu = new ArrayList<>();
        for (Long menuId : getSavedMenuOrder(activity)) {
            final MenuItemType type = MenuItemType.byId(menuId);
            DrawerMenuItem drawerMenuItem = getDrawerMenuItem(activity, type);
            if (drawerMenuItem != null) {
                drawerMenu.add(drawerMenuItem);
            }
        }
        return drawerMenu;
    }


    /**
     * Unlike the drawer, the home grid has no entry for HOME or LOUNGES, so those ids are passed
     * over without counting toward the cap. Assuming byId resolves each default id to its type,
     * the default order gives MY_FLIGHTS, ARRIVAL, DEPARTURE, SEARCH_FLIGHT, PARKING and
     * PARK_REMINDER, and the loop stops before SERVICES.
     */
    public List<HomeMenuItem> getHomeMenu(final HomeActivity activity) {
        if (activity == null) {
            throw new RuntimeException("HomeActivity is null!");
        }
        List<HomeMenuItem> homeMenu = new ArrayList<>();
        for (Long menuId : getSavedMenuOrder(activity)) {
            final MenuItemType type = MenuItemType.byId(menuId);
            HomeMenuItem homeMenuItem = getHomeMenuItem(activity, type);
            if (homeMenuItem != null) {
                homeMenu.add(homeMenuItem);
            }
            // Only allow 6 elements on home menu
            if (homeMenu.size() == 6) {
                // The size only grows on a successful add, so the check is met once, right after
                // the sixth tile; if fewer than six ids resolve, the loop simply runs out and
                // returns a shorter list.
                break;
            }
        }

        return homeMenu;
    }

    /**
     * Returns the stored ids first, then each default id not already present, in default order.
     * For example, a stored order of DEPARTURE then HOME comes back as DEPARTURE, HOME,
     * MY_FLIGHTS, ARRIVAL, SEARCH_FLIGHT, PARKING and so on. A stored list that lacks a type
     * therefore still gets it at the end. Stored ids outside the defaults are kept and left for
     * the menu builders to skip.
     */
    public List<Long> getSavedMenuOrder(Context context) {
        List<Long> menuOrder = new ArrayList<>();
        String menuJson = getSavedMenuOrderJson(context);
        if (!TextUtils.isEmpty(menuJson)) {
            try {
                // The anonymous TypeToken subclass carries the full ArrayList<Long> type to Gson,
                // so numbers parse as Long instead of Gson's default Double; the contains check
                // below compares boxed Long values and needs this to find matches.
                menuOrder = new Gson().fromJson(menuJson, new TypeToken<ArrayList<Long>>() {

                }.getType());
            } catch (JsonParseException e) {
                // Malformed JSON is only logged; menuOrder stays the empty list, so the loop below
                // fills it with the complete default order and the user sees the default menus.
                Timber.tag("getSavedMenuOrder").e(e);
            }
        }
        // Insert menu items which are missing from the saved list
        List<Long> defaultMenuOrder = new ArrayList<>(Arrays.asList(
                MenuItemType.HOME.getId(),
                MenuItemType.MY_FLIGHTS.getId(),
                MenuItemType.ARRIVAL.getId(),
                MenuItemType.DEPARTURE.getId(),
                MenuItemType.SEARCH_FLIGHT.getId(),
                MenuItemType.PARKING.getId(),
                MenuItemType.PARK_REMINDER.getId(),
                MenuItemType.SERVICES.getId(),
                MenuItemType.TO_AND_FROM.getId(),
                MenuItemType.SHOP_AND_DINE.getId(),
                MenuItemType.BOOK_FLIGHT.getId(),
                MenuItemType.WEBCAMS.getId(),
                MenuItemType.LOUNGES.getId()));

        // Each id is unboxed here and boxed again for contains and add, which compare by value.
        // Ids that occur more than once in the stored list are kept as they are; only absent ids
        // are appended.
        for (long id : defaultMenuOrder) {
            if (!menuOrder.contains(id)) {
                menuOrder.add(id);
            }
        }
        return menuOrder;
    }

    /**
     * Stores the list exactly as given, without merging in the defaults. apply() writes to disk
     * asynchronously but updates the in-memory preferences at once, so an immediately following
     * getSavedMenuOrder already sees the new order.
     */
    public void saveMenuOrder(Context context, List<Long> menuOrder) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PreferenceKey.MENU_ORDER, new Gson().toJson(menuOrder)).apply();
    }

    /**
     * Compares JSON text, not lists. A stored "[1,2]" against a current list of 1 and 2 serializes
     * to the same "[1,2]" and reports no change. When nothing is stored the saved text is "", so
     * any list, even the default order, counts as changed. A list taken from getSavedMenuOrder
     * also differs whenever defaults were appended to it.
     */
    public boolean isMenuOrderChanged(Context context, List<Long> currentMenuOrder) {
        String menuJson = getSavedMenuOrderJson(context);
        return !menuJson.equals(new Gson().toJson(currentMenuOrder));
    }

    /**
     * Yields "" when no order has been saved; getSavedMenuOrder treats that as "no saved order"
     * through TextUtils.isEmpty.
     */
    private String getSavedMenuOrderJson(Context context) {
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return defaultPrefs.getString(PreferenceKey.MENU_ORDER, "");
    }

    /**
     * Returns null for a null type and for any type without a case, and the caller drops those.
     * Each entry carries the id, a localized label, an icon and a boolean that is false only for
     * HOME and MY_FLIGHTS; only those two also pass a content description. Every click first
     * reports the type through onDrawerMenuClicked and then starts the target screen with
     * FLAG_ACTIVITY_CLEAR_TOP.
     */
    private DrawerMenuItem getDrawerMenuItem(final NavigationActivity activity, final MenuItemType type) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case HOME:
                // The exact-class check means nothing starts when the drawer is opened from
                // HomeActivity itself. From elsewhere, CLEAR_TOP finishes any activities above an
                // existing HomeActivity in the task instead of stacking a second copy.
                return new DrawerMenuItem(type.getId(), activity.getString(R.string.menu_home), R.drawable.ic_drawer_startseite, false, new IMenuClickable() {
                    @Override
                    public void onClick() {
                        activity.onDrawerMenuClicked(type);
                        if (activity.getClass() != HomeActivity.class) {
                            Intent intent = HomeActivity.getIntent(activity);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            activity.startActivity(intent);
                        }
                    }
                }, FlurryKey.MENU_HOME, ContentDescription.DRAWER_MENU_HOME);
            case MY_FLIGHTS:
                return new DrawerMenuItem(type.getId(), activity.getString(R.string.menu_my_flights), R.drawable.ic_drawer_meinefluege, false, new IMenuClickable() {
                    @Override
                    public void onClick() {
                        activity.onDrawerMenuClicked(type);
                        if (activity.getClass() != MyFlightsActivity.class) {
                            Intent intent = MyFlightsActivity.getIntent(activity);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            activity.startActivity(intent);
                        }
                    }
                }, FlurryKey.MENU_MY_FLIGHT, ContentDescription.DRAWER_MENU_MY_FLIGHTS);
            case ARRIVAL:
                return new DrawerMenuItem(type.getId(), activity.getString(R.string.menu_arrival), R.drawable.ic_drawer_ankunft, true, new IMenuClickable() {
                    @Override
                    public void onClick() {
                        activity.onDrawerMenuClicked(type);
                        // ARRIVAL and DEPARTURE both target FlightsActivity, so when it is already
                        // showing, no intent is started and the requested tab is not passed on
                        // here.
                        if (activity.getClass() != FlightsActivity.class) {
                            Intent intent = FlightsActivity.getIntent(activity, FlightsTab.ARRIVAL);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            activity.startActivity(intent);
                        }
                    }
                }, FlurryKey.MENU_ARRIVAL);
            case DEPARTURE:
                return new DrawerMenuItem(type.getId(), activity.getString(R.string.menu_departure), R.drawable.ic_drawer_abflug, true, new IMenuClickable() {
                    @Override
                    public void onClick() {
                        activity.onDrawerMenuClicked(type);
                        if (activity.getClass() != FlightsActivity.class) {
                            Intent intent = FlightsActivity.getIntent(activity, FlightsTab.DEPARTURE);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            activity.startActivity(intent);
                        }
                    }
                }, FlurryKey.MENU_DEPARTURE);
            case SEARCH_FLIGHT:
                return new DrawerMenuItem(type.getId(), activity.getString(R.string.menu_search_flight), R.drawable.ic_drawer_flugfinden, true, new IMenuClickable() {
                    @Override
                    public void onClick() {
                        activity.onDrawerMenuClicked(type);
                        if (activity.getClass() != SearchActivity.class) {
                            Intent intent = SearchActivity.getIntent(activity);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            activity.startActivity(intent);
                        }
                    }
                }, FlurryKey.MENU_FIND_FLIGHTS);
            case WEBCAMS:
                return new DrawerMenuItem(type.getId(), activity.getString(R.string.menu_webcams), R.drawable.ic_drawer_webcam, true, new IMenuClickable() {
                    @Override
                    public void onClick() {
                        activity.onDrawerMenuClicked(type);
                        // Native screens are guarded by a class check, but web pages are not:
                        // WebviewActivity always receives the page URL and the menu label as its
                        // title. Because of CLEAR_TOP, an instance already in the task is finished
                        // and recreated with the new page.
                        Intent intent = WebviewActivity.getIntent(activity, activity.getString(R.string.url_webcam), activity.getString(R.string.menu_webcams));
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                    }
                }, FlurryKey.MENU_WEBCAMS);
            case PARKING:
                return new DrawerMenuItem(type.getId(), activity.getString(R.string.menu_parking), R.drawable.ic_drawer_parken, true, new IMenuClickable() {
                    @Override
                    public void onClick() {
                        activity.onDrawerMenuClicked(type);
                        Intent intent = WebviewActivity.getIntent(activity, activity.getString(R.string.url_parking), activity.getString(R.string.menu_parking));
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                    }
                }, FlurryKey.MENU_PARKING);
            case SERVICES:
                return new DrawerMenuItem(type.getId(), activity.getString(R.string.menu_services), R.drawable.ic_drawer_services, true, new IMenuClickable() {
                    @Override
                    public void onClick() {
                        activity.onDrawerMenuClicked(type);
                        Intent intent = WebviewActivity.getIntent(activity, activity.getString(R.string.url_service), activity.getString(R.string.menu_services));
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                    }
                }, FlurryKey.MENU_SERVICE);
            case TO_AND_FROM:
                return new DrawerMenuItem(type.getId(), activity.getString(R.string.menu_to_from_dus), R.drawable.ic_drawer_anabreise, true, new IMenuClickable() {
                    @Override
                    public void onClick() {
                        activity.onDrawerMenuClicked(type);
                        Intent intent = WebviewActivity.getIntent(activity, activity.getString(R.string.url_to_and_from), activity.getString(R.string.menu_to_from_dus));
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                    }
                }, FlurryKey.MENU_TO_AND_FROM_DUS);
            case SHOP_AND_DINE:
                return new DrawerMenuItem(type.getId(), activity.getString(R.string.menu_shop_and_dine), R.drawable.ic_drawer_shoppenundgeniessen, true, new IMenuClickable() {
                    @Override
                    public void onClick() {
                        activity.onDrawerMenuClicked(type);
                        Intent intent = WebviewActivity.getIntent(activity, activity.getString(R.string.url_shop_and_dine), activity.getString(R.string.menu_shop_and_dine));
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                    }
                }, FlurryKey.MENU_ENJOY_DUS);
            case BOOK_FLIGHT:
                return new DrawerMenuItem(type.getId(), activity.getString(R.string.menu_book_flight), R.drawable.ic_drawer_flugbuchen, true, new IMenuClickable() {
                    @Override
                    public void onClick() {
                        activity.onDrawerMenuClicked(type);
                        Intent intent = WebviewActivity.getIntent(activity, activity.getString(R.string.url_book_flight), activity.getString(R.string.menu_book_flight));
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                    }
                }, FlurryKey.MENU_BOOK_FLIGHT);
            case LOUNGES:
                return new DrawerMenuItem(type.getId(), activity.getString(R.string.menu_lounges), R.drawable.icon_lounges_white, true, new IMenuClickable() {
                    @Override
                    public void onClick() {
                        activity.onDrawerMenuClicked(type);
                        Intent intent = WebviewActivity.getIntent(activity, activity.getString(R.string.url_lounges), activity.getString(R.string.menu_lounges));
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                    }
                }, FlurryKey.MENU_LOUNGES);
            case PARK_REMINDER:
                // Starts the parking reminder screen without the class check used for the other
                // native screens, so selecting it from within that screen starts it again.
                return new DrawerMenuItem(type.getId(), activity.getString(R.string.menu_car_finder), R.drawable.icon_parkingreminder, true, new IMenuClickable() {
                    @Override
                    public void onClick() {
                        activity.onDrawerMenuClicked(type);
                        Intent intent = ParkReminderActivity.getIntent(activity);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                    }
                }, FlurryKey.MENU_PARK_REMINDER);
            // Any MenuItemType without a case above produces no drawer entry.
            default:
                return null;
        }
    }

    /**
     * Home tiles carry only an icon, no label, and their clicks do not call onDrawerMenuClicked.
     * HOME and LOUNGES reach the default case, so they never become tiles. Native flight screens
     * start without flags, on top of HomeActivity. Web pages and the parking reminder use
     * CLEAR_TOP, as they do in the drawer.
     */
    private HomeMenuItem getHomeMenuItem(final HomeActivity activity, final MenuItemType type) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case MY_FLIGHTS:
                // Only this tile passes a content description; the others use the constructor
                // without one.
                return new HomeMenuItem(type.getId(), R.drawable.ic_homemenu_meinefluege, new IMenuClickable() {
                    @Override
                    public void onClick() {
                        activity.startActivity(MyFlightsActivity.getIntent(activity));
                    }
                }, FlurryKey.MENU_MY_FLIGHT, ContentDescription.HOME_MENU_MY_FLIGHTS);
            case ARRIVAL:
                return new HomeMenuItem(type.getId(), R.drawable.ic_homemenu_ankunft, new IMenuClickable() {
                    @Override
                    public void onClick() {
                        activity.startActivity(FlightsActivity.getIntent(activity, FlightsTab.ARRIVAL));
                    }
                }, FlurryKey.MENU_ARRIVAL);
            case DEPARTURE:
                return new HomeMenuItem(type.getId(), R.drawable.ic_homemenu_abflug, new IMenuClickable() {
                    @Override
                    public void onClick() {
                        activity.startActivity(FlightsActivity.getIntent(activity, FlightsTab.DEPARTURE));
                    }
                }, FlurryKey.MENU_DEPARTURE);
            case SEARCH_FLIGHT:
                return new HomeMenuItem(type.getId(), R.drawable.ic_homemenu_flugfinden, new IMenuClickable() {
                    @Override
                    public void onClick() {
                        activity.startActivity(SearchActivity.getIntent(activity));
                    }
                }, FlurryKey.MENU_FIND_FLIGHTS);
            case WEBCAMS:
                return new HomeMenuItem(type.getId(), R.drawable.ic_homemenu_webcams, new IMenuClickable() {
                    @Override
                    public void onClick() {
                        Intent intent = WebviewActivity.getIntent(activity, activity.getString(R.string.url_webcam), activity.getString(R.string.menu_webcams));
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                    }
                }, FlurryKey.MENU_WEBCAMS);
            case PARKING:
                return new HomeMenuItem(type.getId(), R.drawable.ic_homemenu_parken, new IMenuClickable() {
                    @Override
                    public void onClick() {
                        Intent intent = WebviewActivity.getIntent(activity, activity.getString(R.string.url_parking), activity.getString(R.string.menu_parking));
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                    }
                }, FlurryKey.MENU_PARKING);
            case SERVICES:
                return new HomeMenuItem(type.getId(), R.drawable.ic_homemenu_services, new IMenuClickable() {
                    @Override
                    public void onClick() {
                        Intent intent = WebviewActivity.getIntent(activity, activity.getString(R.string.url_service), activity.getString(R.string.menu_services));
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                    }
                }, FlurryKey.MENU_SERVICE);
            case TO_AND_FROM:
                return new HomeMenuItem(type.getId(), R.drawable.ic_homemenu_anabreise, new IMenuClickable() {
                    @Override
                    public void onClick() {
                        Intent intent = WebviewActivity.getIntent(activity, activity.getString(R.string.url_to_and_from), activity.getString(R.string.menu_to_from_dus));
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                    }
                }, FlurryKey.MENU_TO_AND_FROM_DUS);
            case SHOP_AND_DINE:
                return new HomeMenuItem(type.getId(), R.drawable.ic_homemenu_shoppenundgeniessen, new IMenuClickable() {
                    @Override
                    public void onClick() {
                        Intent intent = WebviewActivity.getIntent(activity, activity.getString(R.string.url_shop_and_dine), activity.getString(R.string.menu_shop_and_dine));
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                    }
                }, FlurryKey.MENU_ENJOY_DUS);
            case BOOK_FLIGHT:
                return new HomeMenuItem(type.getId(), R.drawable.ic_homemenu_flug_buchen, new IMenuClickable() {
                    @Override
                    public void onClick() {
                        Intent intent = WebviewActivity.getIntent(activity, activity.getString(R.string.url_book_flight), activity.getString(R.string.menu_book_flight));
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                    }
                }, FlurryKey.MENU_BOOK_FLIGHT);
            case PARK_REMINDER:
                return new HomeMenuItem(type.getId(), R.drawable.dashboard_icon_parkingreminder, new IMenuClickable() {
                    @Override
                    public void onClick() {
                        Intent intent = ParkReminderActivity.getIntent(activity);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                    }
                }, FlurryKey.MENU_PARK_REMINDER);
            // Returning null here is what lets getHomeMenu skip an id without counting it toward
            // the six-tile cap.
            default:
                return null;
        }
    }
}
