package unnamed;

/**
 * Contract for adding and removing MenuProvider instances on a host.
 */
public interface MenuHost {

    void addMenuProvider(MenuProvider provider);

    void removeMenuProvider(MenuProvider provider);
}
