/*
 * Listener over TabPresenter items that adds a single onRefresh callback taking no arguments.
 */
package unnamed;

public interface RefreshListener extends ItemListBase<TabPresenter> {
    void onRefresh();
}
