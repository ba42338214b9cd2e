/*
 * Process-wide holder, created lazily on the first getInstance call, for three BaseGraphicsItem
 * references: current, secondary and primary. Clearing current promotes secondary into primary, so
 * primary can be refilled without a separate setPrimary call.
 */
package unnamed;

public class DataSourceHolder {
    private static DataSourceHolder instance;

    private BaseGraphicsItem current;
    private BaseGraphicsItem secondary;
    private BaseGraphicsItem primary;

    private DataSourceHolder() {
    }

    public static DataSourceHolder getInstance() {
        if (instance == null) {
            instance = new DataSourceHolder();
        }
        return instance;
    }

    /**
     * Passing null also copies secondary into primary when secondary is set; a non-null value
     * leaves primary untouched.
     */
    public void setCurrent(BaseGraphicsItem currentDataSource) {
        this.current = currentDataSource;
        if (currentDataSource == null) {
            if (secondary != null) {
                this.primary = secondary;
            }
        }
    }

    public void setSecondary(BaseGraphicsItem secondary) {
        this.secondary = secondary;
    }

    public BaseGraphicsItem getCurrent() {
        return current;
    }

    public BaseGraphicsItem getSecondary() {
        return secondary;
    }

    public BaseGraphicsItem getPrimary() {
        return this.primary;
    }

    public void setPrimary(BaseGraphicsItem primary) {
        this.primary = primary;
    }
}
