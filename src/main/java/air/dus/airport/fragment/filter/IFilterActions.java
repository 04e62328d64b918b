/*
 * What callers use on any filter: open its picker and read the chosen id or value.
 */
package air.dus.airport.fragment.filter;

public interface IFilterActions {
    void showFilter();
    long getSelectedValue();
}
