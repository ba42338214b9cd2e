package com.milelia.screenrecorder.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.widget.TextView;

import com.milelia.screenrecorder.video.common.AudioExtractService;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testsupport.TestMedia;
import unnamed.ExportUtils;
import unnamed.FileUtils2;
import unnamed.StringIds2;
import unnamed.ViewIds;

/**
 * Extract audio: the audio result screen asks AudioExtractService (through MediaCacheManager and
 * AudioExtractClient) for the audio of a video; the service writes it and answers with the file.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioResultActivityTest {

    private Application app;
    private File media;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        media = new File(app.getCacheDir(), "media");
        ExportTesting.setUp();
    }

    @After
    public void tearDown() {
        ExportTesting.tearDown();
    }

    /**
     * The request's six values travel under hidden keys, one key: only the last (a flag) reaches the
     * service, which then has no input and answers with a failure; the screen offers exit or retry.
     */
    @Test
    public void screenAsksTheServiceAndShowsItsAnswer() throws Exception {
        File video = TestMedia.mp4(media, "talk.mp4", 2000, 640, 360, true);
        Intent intent = new Intent(app, AudioResultActivity.class).putExtra("", video.getAbsolutePath());
        AudioResultActivity activity = Robolectric.buildActivity(AudioResultActivity.class, intent).setup().get();

        ExportTesting.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(ViewIds.h7);
        assertEquals(app.getString(StringIds2.convert_failed), message.getText().toString());
        String[] written = new File(FileUtils2.getOutputDir()).list();
        assertEquals(0, written == null ? 0 : written.length);
    }

    /** The service's extraction, reached with the request the screen makes: the audio track in an .m4a-style file. */
    @Test
    public void serviceWritesTheAudioTrackAndAnswersWithTheFile() throws Exception {
        File video = TestMedia.mp4(media, "song.mp4", 2000, 640, 360, true);
        List<Message> replies = new ArrayList<>();
        extract(video, replies);

        ExportTesting.waitFor(() -> !replies.isEmpty());
        Message reply = replies.get(0);
        assertEquals(12290, reply.what);
        assertEquals(1, reply.arg1);
        File audio = new File(reply.getData().getString(""));
        assertTrue(audio.length() > 0);
        assertEquals(new File(FileUtils2.getOutputDir()), audio.getParentFile());
    }

    @Test
    public void serviceAnswersAVideoWithoutAudioWithItsError() throws Exception {
        File video = TestMedia.mp4(media, "silent.mp4", 2000, 640, 360, false);
        List<Message> replies = new ArrayList<>();
        extract(video, replies);

        ExportTesting.waitFor(() -> !replies.isEmpty());
        assertEquals(0, replies.get(0).arg1);
        assertEquals(ExportUtils.ERROR_NO_AUDIO, replies.get(0).arg2);
        String[] written = new File(FileUtils2.getOutputDir()).list();
        assertEquals(0, written == null ? 0 : written.length);
    }

    /** Runs the service's extraction with the values AudioResultActivity sends, answering to a test messenger. */
    private void extract(File video, List<Message> replies) throws Exception {
        AudioExtractService service = Robolectric.buildService(AudioExtractService.class).create().get();
        Messenger reply = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(Message.obtain(msg));
            }
        });
        Method extract = AudioExtractService.class.getDeclaredMethod("extractAudio", long.class, long.class,
                String.class, String.class, boolean.class, String.class, Messenger.class);
        extract.setAccessible(true);
        extract.invoke(service, 0L, 0L, FileUtils2.getOutputDir(), "audio", true, video.getAbsolutePath(), reply);
        assertNotNull(service);
    }
}
