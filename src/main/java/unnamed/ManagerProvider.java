/*
 * Holds one lazily created, process-wide set of four managers, each built with the application
 * context and the same TaskExecutor. Callers go through the synchronized getInstance and then
 * fetch the manager they need from its getters.
 */
package unnamed;

import android.content.Context;

public class ManagerProvider {
    private static ManagerProvider instance;

    private ReManager reManager;
    private UeManager ueManager;
    private SkManager skManager;
    private TpManager tpManager;

    private ManagerProvider(Context context, TaskExecutor taskExecutor){
        // Uses the application context so that the long-lived managers do not hold on to the
        // caller's activity or other short-lived context.
        Context applicationContext = context.getApplicationContext();
        reManager = new ReManager(applicationContext, taskExecutor);
        ueManager = new UeManager(applicationContext, taskExecutor);
        skManager = new SkManager(applicationContext, taskExecutor);
        tpManager = new TpManager(applicationContext, taskExecutor);
    }

    /**
     * Synchronized so that concurrent first calls create a single instance. After that, the
     * context and executor passed to later calls are ignored, and the managers keep the first
     * caller's executor.
     */
    public static synchronized ManagerProvider getInstance(Context context,TaskExecutor taskExecutor){
        if(instance == null){
            instance = new ManagerProvider(context, taskExecutor);
        }
        return instance;
    }

    public ReManager getReManager(){
        return reManager;
    }

    public UeManager getUeManager(){
        return ueManager;
    }

    public SkManager getSkManager(){
        return skManager;
    }

    public TpManager getTpManager(){
        return tpManager;
    }

}
