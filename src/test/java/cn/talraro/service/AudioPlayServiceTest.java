/*
 * Tests for AudioPlayService, started through intents that carry a status, an audio model and a
 * time in seconds. send starts the service and returns the instance so its private player can be
 * read. broadcasts turns the broadcasts into short strings and clears them, so each check sees
 * only what happened since the last one. The statuses used here work as follows. Status 1 plays an
 * audio, pauses it when it is already current and resumes it on the next send. Status 4 seeks, 3
 * stops, and -1 asks for the state of an audio. The tests also cover the play list order and
 * failures from a deleted audio or an unreadable file.
 */
package cn.talraro.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;

import cn.talraro.Device;
import cn.talraro.Phone;
import cn.talraro.R;
import cn.talraro.model.AudioModel;
import cn.talraro.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * User registered before each test, who owns the uploads.
     */
    private int owner;

    @Before
    public void setUp() throws Exception {
        Device.up();
        owner = Phone.register();
    }

    @After
    public void tearDown() {
        Phone.stopServices();
    }

    /**
     * Uploads unique content, then reads the audio back from the server. It registers durationMs
     * for the file's download path, so the shadow player can prepare it.
     */
    private AudioModel publish(int durationMs) throws Exception {
        int id = Phone.upload(owner, Phone.unique("svc"), Phone.unique("#!AMR\n").getBytes());
        AudioModel audio = Phone.audio(id);
        Phone.mediaInfo(Phone.downloadPath(audio.amr_name), durationMs);
        return audio;
    }

    /** Starts the service as the screens do: status, the audio, and a time in seconds (-1: none). */
    private AudioPlayService send(int status, AudioModel audio, int seconds) {
        Intent intent = new Intent(app, AudioPlayService.class);
        intent.putExtra("status", status);
        intent.putExtra("audio", audio);
        intent.putExtra("audioTime", seconds);
        app.startService(intent);
        // The returned service is the instance whose player field the checks read.
        return Phone.runStartedServices();
    }

    /** The broadcasts sent since the last call, as "action status audioId". */
    private List<String> broadcasts() {
        List<String> list = new ArrayList<String>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            // Leaves out missing extras, so "actionStop" carries neither number while a callback
            // reads, for example, "actionServiceCallback 1 " followed by the id.
            list.add(i.getAction() + (i.hasExtra("status") ? " " + i.getIntExtra("status", 9) : "")
                    + (i.hasExtra("audioId") ? " " + i.getIntExtra("audioId", 0) : ""));
        }
        shadowOf(app).clearBroadcastIntents();
        return list;
    }

    private static MediaPlayer player(AudioPlayService service) {
        // The service's private MediaPlayer, read by reflection.
        return ReflectionHelpers.getField(service, "player");
    }

    @Test
    public void downloadsPlaysPausesResumesSeeksStopsAndPlaysTheKeptFileAgain() throws Exception {
        AudioModel audio = publish(9000);
        int id = audio.audio_id;
        // A first play downloads the file and sends callback 0, then actionPlay, then callback 1
        // once playing.
        final AudioPlayService service = send(1, audio, -1);
        Device.waitFor(() -> AudioPlayService.IS_PLAYING);
        File file = new File(Phone.downloadPath(audio.amr_name));
        assertTrue(file.exists());
        assertEquals(DataSource.toDataSource(file.getPath()), shadowOf(player(service)).getDataSource());
        assertTrue(player(service).isPlaying());
        assertEquals(id, AudioPlayService.getCurrentId());
        assertEquals(Arrays.asList("actionServiceCallback 0 " + id, "actionPlay " + id, "actionServiceCallback 1 " + id),
                broadcasts());

        send(1, audio, -1); // the same audio again pauses
        Device.waitFor(() -> true);
        assertFalse(player(service).isPlaying());
        // Pausing sends callback 2 and actionStop, and resuming sends callback 4 and actionPlay.
        assertEquals(Arrays.asList("actionServiceCallback 2 " + id, "actionStop"), broadcasts());

        send(1, audio, -1); // and again resumes
        Device.waitFor(() -> true);
        assertTrue(player(service).isPlaying());
        assertEquals(Arrays.asList("actionServiceCallback 4 " + id, "actionPlay " + id), broadcasts());

        send(4, audio, 5); // seek to 5 s
        Device.waitFor(() -> true);
        // audioTime is in seconds: 5 becomes a position of 5000 ms.
        assertEquals(5000, player(service).getCurrentPosition());
        // Drops the seek's broadcasts, which are not checked.
        broadcasts();

        send(3, audio, -1);
        Device.waitFor(() -> true);
        assertFalse(player(service).isPlaying());
        // After stopping, no audio is current.
        assertEquals(-1, AudioPlayService.getCurrentId());
        assertEquals(Arrays.asList("actionServiceCallback 3 " + id, "actionStop"), broadcasts());

        // Gone from the server, the audio still plays from the file already downloaded.
        Phone.delete(owner, id);
        // An unchanged modification time shows the kept file is played without downloading it
        // again. audioTime 3 starts it at 3000 ms.
        long kept = file.lastModified();
        send(1, audio, 3);
        Device.waitFor(() -> true);
        assertTrue(player(service).isPlaying());
        assertEquals(3000, player(service).getCurrentPosition());
        assertEquals(kept, file.lastModified());
        assertEquals(Arrays.asList("actionServiceCallback 0 " + id, "actionPlay " + id, "actionServiceCallback 1 " + id),
                broadcasts());
        send(4, audio, 60); // past the end: the end of the file, where playing stops
        Device.waitFor(() -> true);
        assertFalse(player(service).isPlaying());
        // Only the first four broadcasts are checked.
        assertEquals(Arrays.asList("actionServiceCallback 4 " + id, "actionPlay " + id, "actionServiceCallback 3 " + id,
                "actionStop"), broadcasts().subList(0, 4));
    }

    @Test
    public void ignoresAStaleDownloadAnswersOnlyForThePlayingAudioAndStopsWhenADownloadFails() throws Exception {
        AudioModel first = publish(4000);
        AudioModel second = publish(6000);
        send(1, first, -1);
        // Polls up to 500 × 10 ms for the first file. The second audio is then requested while the
        // first download's result is still on its way.
        for (int i = 0; i < 500 && !new File(Phone.downloadPath(first.amr_name)).exists(); i++) {
            Thread.sleep(10); // the first file is in, its result not yet handed to the service
        }
        final AudioPlayService service = send(1, second, -1);
        Device.waitFor(() -> AudioPlayService.IS_PLAYING);
        assertEquals(DataSource.toDataSource(Phone.downloadPath(second.amr_name)), shadowOf(player(service)).getDataSource());
        assertEquals(second.audio_id, AudioPlayService.getCurrentId());
        // The first audio never reports playing, so its late result was ignored.
        assertFalse(broadcasts().contains("actionServiceCallback 1 " + first.audio_id));

        // A status -1 query about an audio that is not current gets no broadcast.
        send(-1, first, -1);
        Device.waitFor(() -> true);
        assertTrue(broadcasts().isEmpty());
        send(-1, second, -1);
        Device.waitFor(() -> true);
        Intent init = shadowOf(app).getBroadcastIntents().get(0);
        // For the current audio, the reply carries status -1 and isPlaying true.
        assertEquals(-1, init.getIntExtra("status", 0));
        assertTrue(init.getBooleanExtra("isPlaying", false));
        broadcasts();

        // The audio is deleted before it plays, so its download fails. The service toasts, stays
        // stopped and sends callbacks 0 and 3, then actionStop.
        AudioModel gone = publish(5000);
        Phone.delete(owner, gone.audio_id);
        send(1, gone, -1);
        Device.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.get_audio_error), ShadowToast.getTextOfLatestToast());
        assertFalse(player(service).isPlaying());
        assertFalse(AudioPlayService.IS_PLAYING);
        assertEquals(Arrays.asList("actionServiceCallback 0 " + gone.audio_id, "actionServiceCallback 3 " + gone.audio_id,
                "actionStop"), broadcasts());
    }

    @Test
    public void thePlayListKeepsAudioNewestFirst() throws Exception {
        AudioModel older = Phone.audio(Phone.upload(owner, Phone.unique("pl"), new byte[] {'#', 1}));
        AudioModel newer = Phone.audio(Phone.upload(owner, Phone.unique("pl"), new byte[] {'#', 2}));
        Utils.addPlayList(app, older);
        Thread.sleep(1100); // the store keeps the time to the second
        Utils.addPlayList(app, newer);
        // The newer entry comes first, with its title, paths and owner kept.
        List<AudioModel> list = Utils.getPlayList(app);
        assertEquals(2, list.size());
        assertEquals(newer.audio_id, list.get(0).audio_id);
        assertEquals(newer.title, list.get(0).title);
        assertEquals(newer.file_path, list.get(0).file_path);
        assertEquals(newer.amr_name, list.get(0).amr_name);
        assertEquals(owner, list.get(0).app_user_id);
        assertEquals(older.audio_id, list.get(1).audio_id);
    }

    @Test
    public void aFileThePlayerCannotOpenStopsWithAnErrorInsteadOfPlaying() throws Exception {
        AudioModel audio = publish(3000);
        // Makes the shadow player throw an IOException when given this file's path.
        ShadowMediaPlayer.addException(DataSource.toDataSource(Phone.downloadPath(audio.amr_name)), new IOException("corrupt"));
        AudioPlayService service = send(1, audio, -1);
        // Waits for loading to end; the service then shows the error toast and sends callback 3
        // instead of playing.
        Device.waitFor(() -> !AudioPlayService.IS_LOADING);
        assertEquals(app.getString(R.string.get_audio_error), ShadowToast.getTextOfLatestToast());
        assertFalse(AudioPlayService.IS_PLAYING);
        assertFalse(player(service).isPlaying());
        assertTrue(broadcasts().contains("actionServiceCallback 3 " + audio.audio_id));
    }
}
