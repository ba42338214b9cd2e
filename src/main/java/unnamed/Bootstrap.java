package unnamed;

/**
 * Triggers the static initialization of classes that must be loaded before anything else.
 */
public final class Bootstrap {

    static {
        EarlyInit.Holder instance = EarlyInit.Holder.INSTANCE;
    }

    /**
     * Calling this triggers the static initializer of this class.
     */
    public static void start(android.content.Context context) {
    }


}
