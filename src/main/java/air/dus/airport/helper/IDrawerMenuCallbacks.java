/*
 * Lets the drawer menu tell its host which menu item type was clicked.
 */
package air.dus.airport.helper;

import air.dus.airport.entity.menu.MenuItemType;

public interface IDrawerMenuCallbacks
{
	void onDrawerMenuClicked(MenuItemType menuItemType);
}
