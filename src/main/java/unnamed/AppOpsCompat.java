/*
 * Checks app-op modes through AppOpsManager: API 29 and later run a two-step check, and older
 * releases note a proxy op instead. The nested helpers hold the direct platform calls, and the 29+
 * helper turns a missing manager into mode 1 instead of throwing.
 */
package unnamed;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;

public final class AppOpsCompat {
   public static int checkOpPermission(Context context, int packageUid, String permission, String op) {
      int r;
      // On API 29+ the caller's uid is checked first, and only a 0 result (the allowed mode) leads
      // to a second check for the given uid under this context's op package name, so a refusal
      // from the caller wins.
      if (Build.VERSION.SDK_INT >= 29) {
         AppOpsManager manager = AppOpsApi29.getAppOpsManager(context);
         r = AppOpsApi29.checkOp(manager, permission, Binder.getCallingUid(), op);
         return r != 0?r:AppOpsApi29.checkOp(manager, permission, packageUid, AppOpsApi29.getOpPackageName(context));
      } else {
         return checkProxyOpNoThrow(context, permission, op);
      }
   }

   public static int checkProxyOpNoThrow(Context context, String op, String packageName) {
      AppOpsManager manager = AppOpsApi.getSystemServiceOf(context, AppOpsManager.class);
      return AppOpsApi.noteProxyOpNoThrow(manager, op, packageName);
   }

   public static String permissionToOp(String op) {
      return AppOpsApi.toOp(op);
   }

   static class AppOpsApi {
      static <T> T getSystemServiceOf(Context context, Class<T> serviceClass) {
         return context.getSystemService(serviceClass);
      }

      static int noteProxyOp(AppOpsManager appOpsManager, String op, String packageName) {
         return appOpsManager.noteProxyOp(op, packageName);
      }

      static int noteProxyOpNoThrow(AppOpsManager appOpsManager, String op, String packageName) {
         return appOpsManager.noteProxyOpNoThrow(op, packageName);
      }

      static String toOp(String permission) {
         return AppOpsManager.permissionToOp(permission);
      }
   }

   static class AppOpsApi29 {
      static int checkOp(AppOpsManager appOpsManager, String op, int uid, String packageName) {
         // A null manager yields 1, the ignored mode in AppOpsManager, so callers see a refusal
         // rather than an exception.
         return appOpsManager == null?1:appOpsManager.checkOpNoThrow(op, uid, packageName);
      }

      static String getOpPackageName(Context context) {
         return context.getOpPackageName();
      }

      static AppOpsManager getAppOpsManager(Context context) {
         return context.getSystemService(AppOpsManager.class);
      }
   }
}
