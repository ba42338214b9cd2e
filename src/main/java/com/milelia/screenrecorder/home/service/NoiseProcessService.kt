/*
 * Runs noise suppression on a video as a foreground service that shows a progress notification.
 * start sets the pending flag and launches the service with an action and a file path.
 * onStartCommand posts an idle notification, enters the foreground and hands the path to the
 * MP4NoiseSuppression singleton. The singleton's callbacks rebuild one shared builder into
 * progress notifications under id 1219, and its finish callback calls stopService. The companion's
 * running flag stays true from start until startForeground is called; while it is set on Android O
 * and later, stopping goes through a start command with a stop extra instead of stopService.
 */
package com.milelia.screenrecorder.home.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.milelia.screenrecorder.home.result.denoise.NoiseSuppressionResultActivity
import unnamed.RecorderSettings
import unnamed.DecoderError
import unnamed.DrawableRes2
import unnamed.MP4NoiseSuppression
import unnamed.ResourceIds4
import unnamed.StringDecoder2

class NoiseProcessService : Service() {

    /**
     * Registered with the singleton in onCreate, removed in onDestroy, and also passed to start4.
     * Each update re-enters the foreground under the same id, so the new notification replaces the
     * previous one.
     */
    private val listener: MP4NoiseSuppression.ProgressListener = object : MP4NoiseSuppression.ProgressListener {
        override fun onStart() {
            startForegroundNotification(1219, buildProgressNotification(0))
        }

        override fun onProgress(progress: Int) {
            startForegroundNotification(1219, buildProgressNotification(progress))
        }

        override fun onFinished(result: DecoderError) {
            NoiseProcessService.stopService(this@NoiseProcessService)
        }
    }

    /**
     * Created lazily by whichever notification method runs first and shared by both, so each build
     * overwrites the other's content, progress and tap intent.
     */
    private var builder: NotificationCompat.Builder? = null

    /**
     * The last built notification; onStartCommand builds the idle one only while this is null.
     */
    private var notification: Notification? = null

    /**
     * Cached channel id, set once per service instance by ensureNotificationChannel.
     */
    private var channelId: String? = null

    /**
     * Starts true and is never reassigned in this class, so the foreground branch of
     * onStartCommand depends only on the Android version.
     */
    private var foregroundMode: Boolean = true

    /**
     * Builds a determinate progress notification; for example, progress 42 shows the text "42%"
     * with the bar at 42 of 100. Returns null when ensureNotificationChannel yields null, because
     * then no builder exists.
     */
    private fun buildProgressNotification(progress: Int): Notification? {
        if (builder == null) {
            val channelId = ensureNotificationChannel()
            builder = channelId?.let {
                NotificationCompat.Builder(this, it)
                    .setSmallIcon(DrawableRes2.ic_notification)
                    .setAutoCancel(false)
                    .setOngoing(true)
            }
        }

        // Android 12 and later require an explicit mutability flag on PendingIntents;
        // FLAG_UPDATE_CURRENT refreshes the extras of a matching existing intent.
        val flag =  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        builder?.apply {
            // The random request code, from 0 to 9998, makes most calls produce a distinct
            // PendingIntent. Tapping opens the denoise result screen with the singleton's source
            // path.
            setContentIntent(PendingIntent.getActivity(
                this@NoiseProcessService,
                (Math.random() * 9999).toInt(),
                Intent(this@NoiseProcessService, NoiseSuppressionResultActivity::class.java)
                    .putExtra(StringDecoder2.decode("", ""), MP4NoiseSuppression.getInstance().sourcePath),
                flag
            ))
            setContentTitle(resources.getString(ResourceIds4.denoise_notification_title)).apply {
                setContentText("$progress%").setProgress(100, progress, false)
            }
        }

        notification = builder?.build()
        return notification
    }

    /**
     * Resets the shared builder to an idle state: the progress bar is removed (max 0), the tap
     * intent is dropped, and the same string is used for title and text.
     */
    private fun buildIdleNotification(): Notification? {
        if (builder == null) {
            val channelId = ensureNotificationChannel()
            builder = channelId?.let {
                NotificationCompat.Builder(this@NoiseProcessService, it)
                    .setSmallIcon(DrawableRes2.ic_notification)
                    .setAutoCancel(false)
                    .setOngoing(true)
            }
        }

        builder?.let { builder ->
            builder.setProgress(0, 0, false).apply {
                setContentIntent(null).apply {
                    setContentTitle(getString(ResourceIds4.denoise_notification_title)).apply {
                        setContentText(getString(ResourceIds4.denoise_notification_title))
                    }
                }
            }
        }
        return builder?.build()
    }

    /**
     * Below Android O there are no channels, so it returns without creating one. Otherwise it
     * creates the low-importance channel, with vibration and lights off, once and then reuses the
     * cached id.
     */
    private fun ensureNotificationChannel(): String? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return ""
        }

        if (channelId != null) {
            return channelId
        }
        val manager = getSystemService(NotificationManager::class.java) as NotificationManager
        channelId = StringDecoder2.decode("", "")
        val channel = NotificationChannel(
            channelId,
            StringDecoder2.decode("", ""),
            NotificationManager.IMPORTANCE_LOW
        ).apply {
            description = StringDecoder2.decode("", "")
            enableVibration(false)
            enableLights(false)
        }

        manager.createNotificationChannel(channel)
        return channelId
    }

    /**
     * Listens for processing events for the whole life of the service.
     */
    override fun onCreate() {
        super.onCreate()
        MP4NoiseSuppression.getInstance().addListener(listener)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        notification = null
        super.onDestroy()
        MP4NoiseSuppression.getInstance().removeListener(listener)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // An intent without the stop extra is a normal start; a null intent or one with the stop
        // extra takes the stop branch.
        if (intent != null && !intent.hasExtra(StringDecoder2.decode("", ""))) {
            // On O and later a service started by startForegroundService must call startForeground
            // soon, so the idle notification is posted before any work begins.
            if (foregroundMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (notification == null) {
                    notification = buildIdleNotification()
                }
                notification?.let {
                    startForegroundNotification(1219, it)
                }
            }
            // Only the start action begins processing, with the path read from extraFilePath;
            // other intents just keep the foreground notification.
            if (intent.action == actionStart) {
                startNoiseSuppression(intent.getStringExtra(extraFilePath))
            }
        } else {
            // Enters the foreground before stopping so a pending foreground start is fulfilled.
            startForegroundNotification(1219, buildIdleNotification())
            running = false
            stopSelf()
        }
        // Not sticky: the system does not recreate the service after killing its process.
        return Service.START_NOT_STICKY
    }

    /**
     * Ignores null or empty paths, so no processing starts for them.
     */
    private fun startNoiseSuppression(filePath: String?) {
        if (filePath.isNullOrEmpty()) {
            return
        }
        MP4NoiseSuppression.getInstance().start4(filePath, listener)
    }

    /**
     * Every foreground entry clears running, so later stopService calls take the direct stop path.
     */
    private fun startForegroundNotification(notifyId: Int, notification: Notification?) {
        startForeground(notifyId, notification)
        running = false
    }

    companion object {
        /**
         * True between start and the first startForegroundNotification call, and shared by all
         * instances through the companion.
         */
        private var running = false

        private val actionStart: String =  StringDecoder2.decode("", "")

        private val extraFilePath: String =  StringDecoder2.decode("", "")

        // While a foreground start is still pending, the service is restarted with an extra so it can stop itself.
        fun stopService(context: Context?) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && running) {
                context?.startService(
                    Intent(context, NoiseProcessService::class.java).putExtra(
                        StringDecoder2.decode("", ""),
                        1
                    )
                )
            } else {
                // Below O, or once the foreground has been entered, the service is stopped
                // directly; a null context does nothing.
                val intent = Intent(context, NoiseProcessService::class.java)
                context?.stopService(intent)
            }
        }

        /**
         * Sets running before launching so that an immediate stopService goes through
         * onStartCommand; a null context throws on the !! assertion. onStartCommand begins
         * processing only if this action equals actionStart, and it reads the path from
         * extraFilePath.
         */
        fun start(context: Context?, filePath: String?) {
            running = true
            ContextCompat.startForegroundService(
                context!!,
                Intent(context, NoiseProcessService::class.java).apply {
                    action = StringDecoder2.decode("", "")
                    putExtra(StringDecoder2.decode("", ""), filePath)
                }
            )
            // Also sets the hide-floating-button setting to false after launching.
            RecorderSettings.getInstance().setHideFloatingButton(false)
        }
    }
}
