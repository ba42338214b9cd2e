/*
 * Pairs a Component class, fixed at construction, with an instance of it that stays null until
 * setInstance is called.
 */
package unnamed;

public class ComponentHolder {

    private final Class<? extends Component> type;
    private Component instance;

    public ComponentHolder(Class<? extends Component> type) {
        this.type = type;
    }

    public Component getInstance() {
        return instance;
    }

    public Class<? extends Component> getType() {
        return type;
    }

    public void setInstance(Component instance) {
        this.instance = instance;
    }
}
