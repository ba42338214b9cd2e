package unnamed;

import android.os.Bundle;

/** A tool the user picked in the editor (its type) and the arguments of the panel it opens. */
public class CommandHolder {
    private final int type;
    private final Bundle args;

    public CommandHolder(int type) {
        this(type, new Bundle());
    }

    public CommandHolder(int type, Bundle args) {
        this.type = type;
        this.args = args == null ? new Bundle() : args;
    }

    public int getType() {
        return type;
    }

    public Bundle getArgs() {
        return args;
    }
}
