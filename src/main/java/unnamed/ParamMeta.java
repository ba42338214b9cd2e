/*
 * Immutable description of one parameter: its name, its type and whether it must be supplied.
 */
package unnamed;

public class ParamMeta {
    private final String name;
    private final ParamType type;
    private final boolean required;

    public ParamMeta(String name, ParamType type, boolean required) {
        this.name = name;
        this.type = type;
        this.required = required;
    }

    public String getName() {
        return name;
    }

    public ParamType getType() {
        return type;
    }

    public boolean isRequired() {
        return required;
    }

    @Override
    public String toString() {
        // When Notifier reports it is disabled, toString yields an empty string instead of the
        // field dump.
        if (!Notifier.isEnabled()) {
            return "";
        }
        return "ParamMeta{" +
                "name='" + name + '\'' +
                ", type=" + type +
                ", required=" + required +
                '}';
    }
}
