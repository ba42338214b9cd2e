/*
 * Runs audio extraction for a bound client over a Messenger. A client message with what 12289
 * carries a Bundle of input path, start and end times, output directory, output name and an AAC
 * flag. The main-thread handler passes it to startExtraction, which remembers the client, watches
 * its binder and queues extractAudio on a single worker thread, so requests run one at a time in
 * arrival order. The worker replies with what 12290: arg1 is 1 with the result path in the Bundle,
 * or 0 with an error code in arg2. If the client's binder dies or the task is removed, the file in
 * progress is deleted and the whole process is killed.
 */
package com.milelia.screenrecorder.video.common;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;

import com.milelia.screenrecorder.video.AppInitProvider;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ExportUtils;
import unnamed.FeatureFlags2;
import unnamed.NotificationChannels;
import androidx.core.app.NotificationCompat;
import unnamed.PlaceholderUtils;
import unnamed.SettingsStore;
import unnamed.StringDecoder2;
import unnamed.StringIds2;

public class AudioExtractService extends Service {
    private static final String channelId;
    private static final String logTag;
    public static final String resultPathKey;
    public static final String useAacKey;
    /**
     * Set from the most recent request and read by onTaskRemoved on another thread, hence
     * volatile.
     */
    private volatile Messenger clientMessenger;
    private Messenger messenger;
    /**
     * Non-null only while an extraction is writing. cleanupAndKill reads it from other threads to
     * know which partial file to delete.
     */
    private volatile String outputPath;
    /**
     * Stops startForeground from running twice. It stays false if the first attempt throws, so a
     * later start command tries again.
     */
    private boolean isForeground = false;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    public static final String inputPathKey = StringDecoder2.decode("", "");
    public static final String startTimeKey = StringDecoder2.decode("", "");
    public static final String endTimeKey = StringDecoder2.decode("", "");
    public static final String outputDirKey = StringDecoder2.decode("", "");
    public static final String outputNameKey = StringDecoder2.decode("", "");

    private static class ServiceHandler extends Handler {
        private final WeakReference<AudioExtractService> serviceRef;

        ServiceHandler(AudioExtractService audioExtractService) {
            // Binds to the main looper, so requests are parsed on the main thread. The weak
            // reference means a destroyed service is not kept alive by queued messages.
            super(Looper.getMainLooper());
            this.serviceRef = new WeakReference<>(audioExtractService);
        }

        @Override // android.os.Handler
        public void handleMessage(Message message) {
            AudioExtractService audioExtractService = this.serviceRef.get();
            if (audioExtractService == null) {
                return;
            }
            // 12289: extraction request from the client
            if (message.what == 12289) {
                AudioExtractService.dispatchRequest(audioExtractService, message.getData(), message.replyTo);
            } else {
                super.handleMessage(message);
            }
        }
    }

    static void dispatchRequest(AudioExtractService audioExtractService, Bundle bundle, Messenger messenger) {
        audioExtractService.startExtraction(bundle, messenger);
    }

    private void startExtraction(final Bundle bundle, final Messenger messenger) {
        // With no Bundle, the client gets a failure with code 0 and nothing is queued.
        if (bundle == null) {
            sendFailure(messenger, 0);
            return;
        }
        // Each request replaces the stored client and adds another death watch on its binder.
        this.clientMessenger = messenger;
        linkClientDeath(messenger);
        final String string = bundle.getString(inputPathKey);
        // Missing times default to 0. Both are treated as microseconds by extractAudio, and a
        // missing AAC flag means AAC.
        final long j = bundle.getLong(startTimeKey, 0L);
        final long j2 = bundle.getLong(endTimeKey, 0L);
        final String string2 = bundle.getString(outputDirKey);
        final String string3 = bundle.getString(outputNameKey);
        final boolean z = bundle.getBoolean(useAacKey, true);
        this.executor.execute(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                AudioExtractService.this.extractAudio(j, j2, string2, string3, z, string, messenger);
            }
        });
    }

    private void extractAudio(long j, long j2, String str, String str2, boolean z, String str3, Messenger messenger) {
        String i;
        try {
            // -19 is Process.THREAD_PRIORITY_URGENT_AUDIO. If it cannot be set, extraction still
            // runs at normal priority.
            Process.setThreadPriority(-19);
        } catch (Throwable unused) {
        }
        // One-element holder passed to the export call. Its first slot becomes arg2 of a failure
        // reply.
        int[] iArr = {0};
        float f = ((float) j) / 1000000.0f;
        // Example: start 2,500,000 and end 10,000,000 give f = 2.5 s and f2 = 7.5 s. An end at or
        // before the start gives a length of 0.0.
        float f2 = j2 > j ? ((float) (j2 - j)) / 1000000.0f : 0.0f;
        String str4 = null;
        try {
            // The file name is the output name plus decoded suffixes, and the AAC flag picks which
            // second suffix is added.
            String str5 = str2 + StringDecoder2.decode("", "");
            if (z) {
                str5 = str5 + StringDecoder2.decode("", "");
            } else {
                str5 = str5 + StringDecoder2.decode("", "");
            }
            // Stored before the directory is created, so a client death at any point after this
            // finds the path to clean up. The mkdirs result is not checked.
            this.outputPath = new File(str, str5).getAbsolutePath();
            File file = new File(str);
            if (!file.exists()) {
                file.mkdirs();
            }
            if (z) {
                i = ExportUtils.extractAacAudio(this, str3, f, f2, this.outputPath, null, iArr);
            } else {
                i = ExportUtils.extractAudio(this, str3, f, f2, this.outputPath, null, iArr);
            }
            str4 = i;
        } catch (Throwable unused2) {
            StringDecoder2.decode("", "");
            // Any throwable leaves str4 null and forces the error code to 0, so the client always
            // gets a reply.
            iArr[0] = 0;
        }
        // Cleared before replying, so a later client death or task removal does not delete a
        // finished file.
        this.outputPath = null;
        // A null or empty result from the export call counts as failure.
        if (TextUtils.isEmpty(str4)) {
            sendFailure(messenger, iArr[0]);
        } else {
            sendSuccess(messenger, str4);
        }
    }

    private void linkClientDeath(Messenger messenger) {
        IBinder binder;
        // Without a messenger or binder, nothing watches the client, and its death does not
        // trigger cleanup.
        if (messenger == null || (binder = messenger.getBinder()) == null) {
            return;
        }
        try {
            binder.linkToDeath(new IBinder.DeathRecipient() {
                @Override // android.os.IBinder.DeathRecipient
                public final void binderDied() {
                    AudioExtractService.this.onClientDied();
                }
            }, 0);
        } catch (Throwable unused) {
            StringDecoder2.decode("", "");
            // If the death watch cannot be registered, the service cleans up and kills the process
            // at once instead of running unwatched.
            cleanupAndKill();
        }
    }

    /**
     * Runs on a binder thread when the client's process goes away.
     */
    private void onClientDied() {
        StringDecoder2.decode("", "");
        cleanupAndKill();
    }

    private void sendFailure(Messenger messenger, int i) {
        Message obtain = Message.obtain(null, 12290);
        obtain.arg1 = 0;
        obtain.arg2 = i;
        sendReply(messenger, obtain);
    }

    private void sendSuccess(Messenger messenger, String str) {
        // Success carries only arg1 = 1 and the path. arg2 is left at its default.
        Message obtain = Message.obtain(null, 12290);
        obtain.arg1 = 1;
        Bundle bundle = new Bundle();
        bundle.putString(resultPathKey, str);
        obtain.setData(bundle);
        sendReply(messenger, obtain);
    }

    private void sendReply(Messenger messenger, Message message) {
        // With no reply target, the result is dropped. A RemoteException from a dead client is
        // swallowed.
        if (messenger == null) {
            return;
        }
        try {
            messenger.send(message);
        } catch (RemoteException unused) {
            StringDecoder2.decode("", "");
        }
    }

    private void startForegroundNotification() {
        if (this.isForeground) {
            return;
        }
        try {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NotificationManager.class);
            // Notification channels exist only from API 26. Importance 2 is
            // NotificationManager.IMPORTANCE_LOW.
            if (Build.VERSION.SDK_INT >= 26 && notificationManager != null) {
                PlaceholderUtils.reset();
                notificationManager.createNotificationChannel(NotificationChannels.create(channelId, getString(StringIds2.audio_extract_notification), 2));
            }
            // The notification id 14849 is fixed. setOngoing stops the user from swiping it away
            // while the service is in the foreground.
            startForeground(14849,
                    new NotificationCompat.Builder(this, channelId).setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(getString(StringIds2.audio_extract_notification)).setOngoing(true).build());
            this.isForeground = true;
        } catch (Throwable unused) {
            StringDecoder2.decode("", "");
        }
    }

    // Removes the partial output and ends the whole process
    private void cleanupAndKill() {
        String str = this.outputPath;
        if (str != null) {
            try {
                File parentFile = new File(str).getParentFile();
                if (parentFile != null) {
                    // The parent directory is handed to cleanupDirectory before the file itself is
                    // deleted. Any failure here is ignored so the kill still happens.
                    ExportUtils.cleanupDirectory(parentFile.getAbsolutePath());
                }
                File file = new File(str);
                if (file.exists()) {
                    file.delete();
                }
            } catch (Throwable unused) {
            }
        }
        // Kills this process even when no output was pending, ending any other running or queued
        // work.
        Process.killProcess(Process.myPid());
    }

    @Override // android.app.Service
    public IBinder onBind(Intent intent) {
        // The messenger is built in onCreate, which runs before onBind.
        return this.messenger.getBinder();
    }

    @Override // android.app.Service
    public void onCreate() {
        super.onCreate();
        // Stores this process id, and onDestroy later overwrites it with -100.
        SettingsStore.setRetryLimit(this, Process.myPid());
        try {
            // Startup errors are swallowed so the messenger is still created and onBind can return
            // a binder.
            FeatureFlags2.isEnabled(this);
            AppInitProvider.initializeApp(this);
        } catch (Throwable unused) {
            StringDecoder2.decode("", "");
        }
        this.messenger = new Messenger(new ServiceHandler(this));
    }

    @Override // android.app.Service
    public void onDestroy() {
        super.onDestroy();
        try {
            if (this.isForeground) {
                stopForeground(true);
            }
        } catch (Throwable unused) {
        }
        SettingsStore.setRetryLimit(this, -100);
        // shutdownNow interrupts a running extraction and drops queued ones, and no reply is sent
        // for them.
        this.executor.shutdownNow();
    }

    @Override // android.app.Service
    public int onStartCommand(Intent intent, int i, int i2) {
        startForegroundNotification();
        // 2 is START_NOT_STICKY, so the system does not restart the service after it is killed.
        return 2;
    }

    @Override // android.app.Service
    public void onTaskRemoved(Intent intent) {
        StringDecoder2.decode("", "");
        super.onTaskRemoved(intent);
        Messenger messenger = this.clientMessenger;
        if (messenger != null) {
            try {
                // What 12291 tells the client that the task was removed before the process is
                // killed.
                messenger.send(Message.obtain(null, 12291));
            } catch (Throwable unused) {
            }
        }
        cleanupAndKill();
    }

    static {
        logTag = StringDecoder2.decode("", "");
        resultPathKey = StringDecoder2.decode("", "");
        useAacKey = StringDecoder2.decode("", "");
        channelId = StringDecoder2.decode("", "");
    }
}
