package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.WindowManager;

public abstract class OrientationTracker {
    private static final String logTag = StringDecoder2.decode("", "");

    protected Context context;
    protected boolean isLandscape;
    private WindowManager windowManager;
    private BroadcastReceiver configChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            OrientationTracker.this.updateOrientation();
        }
    };

    public OrientationTracker(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(WindowManager.class);
        isLandscape = windowManager.getDefaultDisplay().getWidth() > windowManager.getDefaultDisplay().getHeight();
    }

    protected void updateOrientation() {
        int rotation = this.windowManager.getDefaultDisplay().getRotation();
        if (rotation == 0 || rotation == 2) {
            isLandscape = false;
        } else {
            isLandscape = true;
        }
    }

    protected void registerReceiver2() {
        if (this.context == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(StringDecoder2.decode("", ""));
        filter.addAction(StringDecoder2.decode("", ""));
        if (Build.VERSION.SDK_INT >= 33) {
            this.context.getApplicationContext().registerReceiver(configChangeReceiver, filter, 4);
        } else {
            this.context.getApplicationContext().registerReceiver(configChangeReceiver, filter);
        }
    }

    protected void unregisterReceiver2() {
        if (this.context == null) {
            return;
        }
        try {
            context.getApplicationContext().unregisterReceiver(configChangeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
