/*
 * Callback that a menu item runs from its own onClick when tapped.
 */
package air.dus.airport.entity.menu;

public interface IMenuClickable {
    void onClick();
}
