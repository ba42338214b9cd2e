/*
 * Builds and posts the notifications shown while a background job runs: a foreground notification
 * with a progress bar, silent progress updates, and a final result notification that opens
 * VideoResultActivity when tapped. startForegroundNotification posts the first notification under
 * id 10001, both as the service's foreground notification and through NotificationManager.
 * notifyProgress replaces that notification under the same id, using a builder cached in mBuilder.
 * notifyResult cancels id 10001 and posts the outcome under id 10002. On Android 8.0 and later,
 * each build step creates its notification channel before building, and stopForegroundNotification
 * takes the service out of the foreground and removes its notification.
 */
package com.milelia.screenrecorder.ijkplayer.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.milelia.screenrecorder.video.VideoResultActivity;

import unnamed.DebugLog3;
import unnamed.DeviceCompat;
import unnamed.DisplayUtils;
import unnamed.DrawableIds4;
import unnamed.FileUtils2;
import unnamed.ForegroundHelper;
import unnamed.Logger3;
import androidx.core.app.NotificationCompat;
import unnamed.PrefsHelper;
import unnamed.ServiceNotifier;
import unnamed.StringDecoder2;
import unnamed.StringIds2;

/**
 * ServiceNotifier 接口的实现类，主要处理消息通知。<br>
 * 包括前台 Service 通知、进度通知和处理结束后的结果通知。
 */
public class RecordingNotifier implements ServiceNotifier {

    private static final String TAG = StringDecoder2.decode(
            "",
            "");
    /**
     * Channel ids for the foreground, progress and result notifications; the progress id is also
     * passed as that channel's visible name.
     */
    private static final String CHANNEL_RECORDING = StringDecoder2.decode(
            "",
            "");
    private static final String CHANNEL_PROGRESS = StringDecoder2.decode(
            "",
            "");
    private static final String CHANNEL_RESULT = StringDecoder2.decode(
            "",
            "");

    /**
     * Service whose foreground state is started and stopped here; it is not used to build
     * notifications.
     */
    private final Service mService;
    /**
     * Context used for resources and, in the interface entry points, for NotificationManager
     * lookups.
     */
    private Context mContext;
    /**
     * Progress builder kept across updates so icon, text, intent and ongoing flag are set only
     * once; null until the first progress notification is built.
     */
    private NotificationCompat.Builder mBuilder;

    RecordingNotifier(Context context, Service service) {
        mContext = context;
        mService = service;
    }

    private int getIconResource() {
        return DrawableIds4.notificationIcon;
    }

    /**
     * 保存成功时结果通知显示的文本。
     * @return 通知文本
     */
    private String getRecordingText() {
        // Fills the saved-message format with the output location from FileUtils2, so the result
        // text names where the file went.
        return String.format(mContext.getResources().getString(StringIds2.savedMessageFormat),
                FileUtils2.getOutputLocation());
    }

    /**
     * 更新进度通知。
     * @param context 上下文引用
     * @param progress 进度值(0~100)
     */
    private void updateProgressNotification(Context context, int progress) {
        NotificationManager notificationManager = (NotificationManager) mContext
                .getSystemService(NotificationManager.class);
        // Posts under id 10001, the same id the foreground notification uses, so each update
        // replaces it instead of adding a second entry; the update flag is false here, so progress
        // is always silent.
        notificationManager.notify(10001,
                buildProgressNotification(context, false, progress));
    }

    /**
     * 显示处理已结束的结果通知，并取消进度通知。
     * @param context 上下文对象
     * @param saved 表示是否成功保存为文件
     */
    private void showResultNotification(Context context, boolean saved) {
        // Any failure while building or posting is printed and swallowed, so a notification
        // problem never reaches the caller.
        try{
            Notification notification = buildResultNotification(context, saved);

            NotificationManager manager = (NotificationManager)context.getSystemService(NotificationManager.class);
            // Cancelling id 10001 first removes the progress bar, so only the result entry
            // remains.
            manager.cancel(10001);
            manager.notify(10002, notification);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 创建进度显示的通知，首次调用时创建并复用 Builder。
     * @param context 上下文引用
     * @param update 为 true 时带提示音和振动，否则静音
     * @param progress 进度
     * @return 通知对象
     */
    private Notification buildProgressNotification(Context context, boolean update, int progress) {
        // Static parts are configured only on the first call; later calls reuse the builder and
        // change only the title, the progress and the sound settings.
        if (mBuilder == null) {
            final PendingIntent contentIntent = createContentIntent(context);
            // Channels exist only from Android 8.0; on older versions the compat builder ignores
            // the channel id it is given.
            if (DeviceCompat.isAtLeastOreo()) {
                mBuilder = new NotificationCompat.Builder(context, CHANNEL_PROGRESS);
                NotificationManager notificationManager = (NotificationManager) context
                        .getSystemService(NotificationManager.class);
                NotificationChannel channel = new NotificationChannel(CHANNEL_PROGRESS,
                        CHANNEL_PROGRESS, NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(channel);
            } else {
                mBuilder = new NotificationCompat.Builder(context,
                        CHANNEL_PROGRESS);
            }
            mBuilder.setSmallIcon(getSmallIconResource())
                    .setContentText(getTitleText()).setWhen(System.currentTimeMillis())
                    .setContentIntent(contentIntent)
                    .setOngoing(true);
        }
        // Determinate bar with a maximum of 100, so progress is a percentage; for example 40 fills
        // two fifths of the bar.
        mBuilder.setContentTitle(formatProgress(progress)).setProgress(100, progress,
                false);

        // Defaults 3 combines DEFAULT_SOUND and DEFAULT_VIBRATE; the silent branch also sets a
        // null sound so nothing plays.
        if (update) {
            mBuilder.setDefaults(3);
        } else {
            mBuilder.setDefaults(0);
            mBuilder.setSound(null);
        }
        DebugLog3.logQuietPair(TAG, StringDecoder2.decode(
                "",
                "") + progress
                + StringDecoder2.decode(
                "",
                "") + update);
        return mBuilder.build();
    }

    /**
     * 创建处理结果的通知对象。
     * @param context 上下文引用
     * @param saved 表示是否成功保存了结果文件
     * @return 通知对象
     */
    private Notification buildResultNotification(Context context, boolean saved) {
        // Uses a new builder on each call, unlike the progress notification, and is not ongoing,
        // so the user can dismiss it.
        final PendingIntent contentIntent = createContentIntent(context);
        NotificationCompat.Builder builder;
        if (DeviceCompat.isAtLeastOreo()) {
            builder = new NotificationCompat.Builder(context, CHANNEL_RESULT);
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(NotificationManager.class);
            NotificationChannel channel = new NotificationChannel(CHANNEL_RESULT,
                    StringDecoder2.decode("",
                            ""), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        } else {
            builder = new NotificationCompat.Builder(context, CHANNEL_RESULT);
        }
        // Defaults 1 is DEFAULT_SOUND, so the result plays the default sound without vibrating;
        // saved picks the saved text or the stopped text.
        builder
                .setSmallIcon(getIconResource())
                .setContentTitle(mContext.getResources().getString(StringIds2.resultTitle))
                .setWhen(System.currentTimeMillis()).setContentIntent(contentIntent)
                .setContentText(saved
                        ? getRecordingText() : getStoppedText())
                .setDefaults(1).setOngoing(false);
        return builder.build();
    }

    /**
     * 创建前台 Service 在系统通知栏显示的通知。
     * @param context 上下文引用
     * @param update 为 true 时使用默认重要性并带提示音和振动
     * @param progress 进度
     * @return 通知对象
     */
    private Notification buildRecordingNotification(Context context, boolean update, int progress) {
        // Uses a new builder per call; the update flag chooses both the channel importance and
        // whether sound and vibration are used.
        final PendingIntent contentIntent = createContentIntent(context);
        NotificationCompat.Builder builder;
        if (DeviceCompat.isAtLeastOreo()) {
            builder = new NotificationCompat.Builder(context, CHANNEL_RECORDING);
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(NotificationManager.class);
            NotificationChannel channel = new NotificationChannel(CHANNEL_RECORDING,
                    StringDecoder2.decode("",
                            ""), update ? NotificationManager.IMPORTANCE_DEFAULT : NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        } else {
            builder = new NotificationCompat.Builder(context,
                CHANNEL_RECORDING);
        }
        builder.setSmallIcon(getSmallIconResource())
            .setContentTitle(formatProgress(progress))
            .setWhen(System.currentTimeMillis())
            .setOngoing(true)
                .setContentIntent(contentIntent).setContentText(getTitleText())
                .setProgress(100, progress, false);

        if (update) {
            builder.setDefaults(3);
        } else {
            builder.setDefaults(0);
            builder.setSound(null);
        }
        Logger3.debug(TAG, StringDecoder2.decode(
                "",
                "") + progress
                + StringDecoder2.decode("", "") + update);
        return builder.build();
    }

    /**
     * 创建在通知栏点击时启动结果页 {@link VideoResultActivity} 的 PendingIntent。
     * @param context 上下文引用
     * @return 打开结果页的 PendingIntent
     */
    private PendingIntent createContentIntent(Context context) {
        Intent intent = new Intent(context, getResultActivityClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra(StringDecoder2.decode("", ""), true);
        // The request code is a random value from 0 to 9998, so successive PendingIntents usually
        // differ and do not replace one another.
        return PendingIntent.getActivity(context,
                (int) (Math.random() * 9999), intent, DisplayUtils.getPendingIntentFlags());
    }

    /**
     * 进度值转为显示用的字符串。
     * @param progress 进度(0~100)
     * @return 进度字符串
     */
    private String formatProgress(int progress) {
        // Appends a fixed suffix to the number; the result becomes the notification title.
        return progress + StringDecoder2.decode(
                "",
                "");
    }

    /**
     * 停止后显示的文本。
     */
    private String getStoppedText() {
        return mContext.getResources().getString(StringIds2.stoppedMessage);
    }

    /**
     * 获取用于显示结果的 Activity。
     */
    private Class getResultActivityClass() {
        return VideoResultActivity.class;
    }

    /**
     * 获取进度通知上显示的文本。
     * @return 通知文本
     */
    private String getTitleText() {
        return mContext.getResources().getString(StringIds2.progressMessage);
    }

    /**
     * 获取小图标资源。
     * @return 图标ID
     */
    private int getSmallIconResource() {
        return DrawableIds4.notificationIcon;
    }

    @Override
    public void stopForegroundNotification() {
        Logger3.debug(TAG, StringDecoder2.decode(
                "",
                ""));
        // Passing true also removes the foreground notification.
        mService.stopForeground(true);
    }

    @Override
    public void notifyResult(Context context, boolean saved) {
        showResultNotification(context, saved);
    }

    @Override
    public void startForegroundNotification() {
        Logger3.debug(TAG, StringDecoder2.decode(
                "",
                ""));
        NotificationManager notificationManager = (NotificationManager) mContext
                .getSystemService(NotificationManager.class);

        ForegroundHelper qHelper = new ForegroundHelper();
        qHelper.prepare(mContext);
        boolean requestRating = false;
        // A stored value of 0 marks the first call and is set to 1 right away. Only that first
        // foreground notification therefore uses default importance with sound and vibration;
        // later ones are quiet.
        int c = PrefsHelper.getLastOpenPage(mContext);

        if (c == 0) {
            requestRating = true;
            PrefsHelper.setLastOpenPage(mContext, 1);
        }
        Notification notification = buildRecordingNotification(mContext,
                requestRating, 0);
        // If startForeground throws, the error is printed and the next step still posts the same
        // notification under id 10001.
        try {
            mService.startForeground(10001, notification);
        } catch (Throwable tx) {
            tx.printStackTrace();
        }
        notificationManager.notify(10001, notification);
    }

    @Override
    public void notifyProgress(Context context, int progress) {
        updateProgressNotification(context, progress);
    }
}
