/*
 * Holds one lazily built, process-wide set of Flutter engine helpers: a JNI config, a cached
 * thread pool with named worker threads, and a dispatcher built from both. getInstance builds it
 * through Builder on its first call. The builder fills in any part still null and creates the
 * dispatcher last, because it needs the config and the executor. getEngineSetup returns null, and
 * the setup passed to the constructor is not stored.
 */
package unnamed;

import io.flutter.embedding.engine.FlutterJNI;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class EngineHolder {
   /**
    * Set to true on every getInstance call and not read in this class.
    */
   private static boolean initialized2 = false;
   private static EngineHolder instance;
   private ExecutorService executor;
   private EngineDispatcher dispatcher;
   private FlutterJNI.c jniConfig;

   public static EngineHolder getInstance() {
      initialized2 = true;

      if (instance == null) {
         instance = new Builder().build();
      }

      return instance;
   }

   public EngineSetup getEngineSetup() {
      return null;
   }

   public ExecutorService getExecutor() {
      return executor;
   }

   public EngineDispatcher getDispatcher() {
      return dispatcher;
   }

   public FlutterJNI.c getJniConfig() {
      return jniConfig;
   }

   private EngineHolder(EngineDispatcher dispatcher, EngineSetup engineSetup, FlutterJNI.c jniConfig, ExecutorService executor) {
      this.dispatcher = dispatcher;
      this.jniConfig = jniConfig;
      this.executor = executor;
   }

   public static final class Builder {
      private FlutterJNI.c jniConfig;
      private ExecutorService executor;
      private EngineDispatcher dispatcher;

      private void ensureDefaults() {
         if (jniConfig == null) {
            jniConfig = new FlutterJNI.c();
         }

         if (executor == null) {
            // A cached pool reuses idle threads and makes new ones on demand, each named by the
            // factory below.
            executor = Executors.newCachedThreadPool(new WorkerThreadFactory());
         }

         if (dispatcher == null) {
            dispatcher = new EngineDispatcher(jniConfig.a(), executor);
         }
      }

      public EngineHolder build() {
         ensureDefaults();
         return new EngineHolder(dispatcher, null, jniConfig, executor);
      }

      private class WorkerThreadFactory implements ThreadFactory {
         private int num = 0;

         @Override
         public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            // The counter increases for each thread, giving names flutter-worker-0,
            // flutter-worker-1 and so on.
            thread.setName("flutter-worker-" + num++);
            return thread;
         }
      }
   }
}
