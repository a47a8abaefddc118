/*
 * Tests the recording flow end to end. The microphone is faked by writing bytes into the
 * recorder's output file while the on-screen countdown runs. The tests cover merging two segments,
 * playback and seeking, the publish form, and the new work leading the home and my-works lists and
 * then playing through the play service. They also cover inserting the clip shipped with the app,
 * recordings the player cannot read, a merge whose folder has vanished, and the form's checks and
 * exit prompt. setUp logs in a fresh account as me, and tearDown stops services the tests started.
 * Unique tags from Phone.unique make file contents distinct, so recordingWith can find this run's
 * file in the shared temporary folder.
 */
package cn.talraro.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.talraro.Device;
import cn.talraro.Phone;
import cn.talraro.R;
import cn.talraro.model.AudioModel;
import cn.talraro.service.AudioPlayService;
import cn.talraro.utils.Constants;
import cn.talraro.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RecordPublishTest {

    private int me;

    @Before
    public void setUp() throws Exception {
        Device.up();
        // Later steps write recordings into the app's folders, so these folders must exist before
        // any screen is built.
        Utils.createDir(); // as LaunchActivity does at start
        me = Phone.logIn(Phone.register());
    }

    @After
    public void tearDown() {
        Phone.stopServices();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Records one segment: the microphone's bytes land in the recorder's file while the clock runs to the given time. */
    private static File record(final SpeakActivityNew speak, byte[] sound, final String until) throws Exception {
        // Start and stop share one button, and its label switches to pause while recording and to
        // keep_on after stopping, which is how the test tells the states apart.
        speak.findViewById(R.id.txtStartSpeak).performClick();
        assertEquals(speak.getString(R.string.pause), text(speak, R.id.txtStartSpeak));
        // The activity's private recorder is read by reflection so the test can write the
        // segment's bytes to the output path the recorder was given.
        MediaRecorder recorder = ReflectionHelpers.getField(speak, "recorder");
        File segment = Phone.writeFile(new File(shadowOf(recorder).getOutputPath()), sound);
        // The timer counts down. The first segment stops at 04:59 and the next one at 04:58, so
        // each segment lasts one tick.
        Device.waitFor(() -> text(speak, R.id.txtSpeakTime).equals(until));
        speak.findViewById(R.id.txtStartSpeak).performClick();
        assertEquals(speak.getString(R.string.keep_on), text(speak, R.id.txtStartSpeak));
        return segment;
    }

    /** The recording in the app's temporary folder that holds exactly these bytes. */
    private static File recordingWith(byte[] bytes) throws Exception {
        // Returns the first file in the temporary folder whose bytes equal the given ones, or null
        // when none does.
        for (File f : new File(Constants.TEMP_FILE_PATH).listFiles()) {
            if (f.isFile() && java.util.Arrays.equals(bytes, Files.readAllBytes(f.toPath()))) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void recordsInTwoSegmentsPlaysBackPublishesAndTheNewWorkLeadsAndPlays() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnSpeak).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SpeakActivityNew.class.getName(), open.getComponent().getClassName());
        final SpeakActivityNew speak = Robolectric.buildActivity(SpeakActivityNew.class, open).setup().get();
        String tag = Phone.unique("");
        // The timer starts at 05:00, so stopping at 04:59 and then 04:58 makes 2 seconds in total,
        // shown as 00:02 and later sent as audioTime 2.
        File first = record(speak, ("#!AMR\nA" + tag).getBytes(), "04:59");
        File second = record(speak, ("#!AMR\nB" + tag).getBytes(), "04:58");
        // The merged file keeps the first segment's header and only the body of the second. Its
        // content is the header, then A and the tag, then B and the tag; a second header would
        // break the match.
        byte[] merged = ("#!AMR\nA" + tag + "B" + tag).getBytes();
        File file = recordingWith(merged);
        assertTrue("segments merged", file != null);
        // The segment files must be deleted once they are merged.
        assertFalse(first.exists() || second.exists());
        assertEquals(View.VISIBLE, speak.findViewById(R.id.imgOk).getVisibility());
        assertEquals("00:02", text(speak, R.id.txtTime));

        // Registers media info for the merged file at 2000 ms, matching the two recorded seconds.
        // Without it the player cannot read the file, as a later test shows.
        Phone.mediaInfo(file.getPath(), 2000);
        speak.findViewById(R.id.imgPlay).performClick();
        Device.waitFor(() -> text(speak, R.id.txtPlayingTime).equals("00:01"));
        SeekBar seek = (SeekBar) speak.findViewById(R.id.seekBar1);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seek).getOnSeekBarChangeListener();
        // Drives the bar's listener by hand in the order of a real drag: start tracking, set
        // progress, stop tracking.
        drag.onStartTrackingTouch(seek);
        seek.setProgress(1);
        drag.onStopTrackingTouch(seek);
        Device.waitFor(() -> true);
        assertEquals("00:01", text(speak, R.id.txtPlayingTime));
        // Progress 1 must move the player to at least 1000 ms, so one progress step is one second.
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(speak, "player")).getCurrentPosition() >= 1000);
        speak.findViewById(R.id.imgPlay).performClick();
        assertFalse(((MediaPlayer) ReflectionHelpers.getField(speak, "player")).isPlaying());

        speak.findViewById(R.id.imgOk).performClick();
        assertTrue(speak.isFinishing());
        Intent modif = shadowOf(speak).getNextStartedActivity();
        assertEquals(file.getPath(), modif.getStringExtra("fileName"));
        // The form gets the merged file's path and its length in whole seconds.
        assertEquals(2, modif.getIntExtra("audioTime", 0));
        final ModifSpeakActivity form = Robolectric.buildActivity(ModifSpeakActivity.class, modif).setup().get();
        String title = Phone.unique("my song ");
        ((EditText) form.findViewById(R.id.editTitle)).setText(title);
        CheckBox one = (CheckBox) form.findViewById(R.id.cbType1);
        CheckBox three = (CheckBox) form.findViewById(R.id.cbType3);
        one.performClick();
        three.performClick();
        form.findViewById(R.id.actionFunction).performClick();
        Device.waitFor(() -> form.isFinishing());
        Intent done = shadowOf(form).getNextStartedActivity();
        assertEquals(SpeakSubmitActivity.class.getName(), done.getComponent().getClassName());
        int id = done.getIntExtra("audioId", 0);
        SpeakSubmitActivity submitted = Robolectric.buildActivity(SpeakSubmitActivity.class, done).setup().get();
        assertEquals(submitted.getString(R.string.publish_succeed), text(submitted, R.id.actionTitle));

        AudioModel work = Phone.audio(id);
        assertEquals(title, work.title);
        // classify must list the texts of the checked boxes in box order, joined by a comma with
        // no space.
        assertEquals(one.getText() + "," + three.getText(), work.classify);
        assertEquals(2, work.record_second);
        assertEquals(me, work.app_user_id);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = (ListView) home.findViewById(R.id.listView);
        Device.waitFor(() -> list.getAdapter().getCount() > 0);
        // The new work must be first in the home list and in the user's works list.
        assertEquals(id, ((AudioModel) list.getAdapter().getItem(0)).audio_id);
        MyPublishWorkeActivity works = Robolectric.buildActivity(MyPublishWorkeActivity.class).setup().get();
        final ListView mine = (ListView) works.findViewById(R.id.listView);
        Device.waitFor(() -> mine.getAdapter().getCount() > 0);
        assertEquals(id, ((AudioModel) mine.getAdapter().getItem(0)).audio_id);

        // Media info is registered at the path the work downloads to, so the play service can read
        // the file after downloading it.
        Phone.mediaInfo(Phone.downloadPath(work.amr_name), 2000);
        Phone.row(list, id).findViewById(R.id.imgPlay).performClick();
        // Services started by the click do not run on their own in the test, so they are run here
        // before waiting for the playing flag.
        Phone.runStartedServices();
        Device.waitFor(() -> AudioPlayService.IS_PLAYING);
        // The downloaded file must hold exactly the merged bytes, so no step between recording and
        // playing changed them.
        assertArrayEquals(merged, Files.readAllBytes(new File(Phone.downloadPath(work.amr_name)).toPath()));
    }

    @Test
    public void insertingTheShippedClipPlaysItUnmutesWhenItEndsAndPlaysItAgainAtItsSecondButNotOnResume() throws Exception {
        File clip = new File(Constants.FILE_DIR + "123.amr");
        // Deleting the clip makes LaunchActivity copy the raw resource again, as on a first start.
        // The next assertion checks the copy byte for byte.
        clip.delete(); // a fresh install
        Robolectric.buildActivity(LaunchActivity.class).setup();
        assertArrayEquals(RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.other_audio)
                .readAllBytes(), Files.readAllBytes(clip.toPath()));
        // The clip is given a 1000 ms length, so one second of main-looper time is enough for it
        // to end.
        Phone.mediaInfo(clip.getPath(), 1000);
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);

        final SpeakActivityNew speak = Robolectric.buildActivity(SpeakActivityNew.class).setup().get();
        speak.findViewById(R.id.txtStartSpeak).performClick();
        MediaRecorder recorder = ReflectionHelpers.getField(speak, "recorder");
        byte[] sound = ("#!AMR\n" + Phone.unique("clip")).getBytes();
        Phone.writeFile(new File(shadowOf(recorder).getOutputPath()), sound);
        Device.waitFor(() -> text(speak, R.id.txtSpeakTime).equals("04:59"));
        // Insert during recording: the clip must play from its own player while the microphone is
        // muted, so the clip itself is not recorded.
        speak.findViewById(R.id.button1).performClick();
        MediaPlayer other = ReflectionHelpers.getField(speak, "playerOther");
        assertTrue(other.isPlaying());
        assertEquals(DataSource.toDataSource(clip.getPath()), shadowOf(other).getDataSource());
        assertTrue(audio.isMicrophoneMute());
        // Advancing the main looper by the clip's 1000 ms must end it and unmute the microphone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(other.isPlaying());
        assertFalse("unmuted once the clip ended", audio.isMicrophoneMute());
        Device.waitFor(() -> text(speak, R.id.txtSpeakTime).equals("04:58"));
        speak.findViewById(R.id.txtStartSpeak).performClick();

        Phone.mediaInfo(recordingWith(sound).getPath(), 2000);
        // The clip was inserted one second into the recording, at 04:59. Playback must not start
        // it at 200 ms, must start it once one more second has passed, and must not start it again
        // when playback resumes after that point.
        speak.findViewById(R.id.imgPlay).performClick();
        Thread.sleep(200);
        assertFalse("not before its second", other.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Device.waitFor(other::isPlaying);
        speak.findViewById(R.id.imgPlay).performClick(); // pause past the clip's second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(other.isPlaying());
        speak.findViewById(R.id.imgPlay).performClick(); // and resume
        Thread.sleep(200);
        assertFalse("played once, not again on resume", other.isPlaying());
    }

    @Test
    public void aRecordingThePlayerCannotReadShowsAnErrorInsteadOfPlaying() throws Exception {
        SpeakActivityNew speak = Robolectric.buildActivity(SpeakActivityNew.class).setup().get();
        record(speak, ("#!AMR\n" + Phone.unique("unread")).getBytes(), "04:59");
        // Without media info registered for this file, pressing play must show get_audio_error and
        // leave the player field null.
        speak.findViewById(R.id.imgPlay).performClick(); // no media info: the device cannot read the file
        assertEquals(speak.getString(R.string.get_audio_error), ShadowToast.getTextOfLatestToast());
        assertEquals(null, ReflectionHelpers.getField(speak, "player"));
    }

    @Test
    public void aMergeThatCannotOpenItsFileSaysSoInsteadOfCrashing() throws Exception {
        final SpeakActivityNew speak = Robolectric.buildActivity(SpeakActivityNew.class).setup().get();
        speak.findViewById(R.id.txtStartSpeak).performClick();
        Device.waitFor(() -> text(speak, R.id.txtSpeakTime).equals("04:59"));
        // Removes every file in the temporary folder, and then the folder itself, while recording
        // is in progress.
        for (File f : new File(Constants.TEMP_FILE_PATH).listFiles()) {
            f.delete();
        }
        new File(Constants.TEMP_FILE_PATH).delete(); // the temporary folder is gone, as a storage cleaner leaves it
        speak.findViewById(R.id.txtStartSpeak).performClick();
        // Stopping must then report record_fail with a toast and not crash.
        assertEquals(speak.getString(R.string.record_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFormRefusesAFourthTagAnEmptyTitleOrNoTagAndAsksBeforeLeavingAndCancelDropsTheRecording()
            throws Exception {
        final SpeakActivityNew speak = Robolectric.buildActivity(SpeakActivityNew.class).setup().get();
        byte[] sound = ("#!AMR\n" + Phone.unique("cancel")).getBytes();
        record(speak, sound, "04:59");
        File file = recordingWith(sound);
        assertTrue(file.exists());
        // Cancel on the record screen must delete the recording and close the screen.
        speak.findViewById(R.id.imgCancel).performClick();
        assertFalse(file.exists());
        assertTrue(speak.isFinishing());

        // The form is opened directly with a recording written by hand, as the record screen would
        // pass it, so the form's checks run without recording again.
        File kept = Phone.writeFile(new File(Constants.TEMP_FILE_PATH, Phone.unique("rec") + ".amr"), sound);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifSpeakActivity.class)
                .putExtra("fileName", kept.getPath()).putExtra("audioTime", 1);
        ModifSpeakActivity form = Robolectric.buildActivity(ModifSpeakActivity.class, intent).setup().get();
        // Checks run in this order: an empty title is refused first, then a title with no tag.
        form.findViewById(R.id.actionFunction).performClick();
        assertEquals(form.getString(R.string.no_input_title), ShadowToast.getTextOfLatestToast());
        String title = Phone.unique("refused ");
        ((EditText) form.findViewById(R.id.editTitle)).setText(title);
        form.findViewById(R.id.actionFunction).performClick();
        assertEquals(form.getString(R.string.no_select_classfiy), ShadowToast.getTextOfLatestToast());

        int[] boxes = {R.id.cbType1, R.id.cbType2, R.id.cbType3, R.id.cbType4};
        // At most three tags are allowed. Clicking the fourth box shows max_select_classfiy and
        // leaves it unchecked.
        for (int box : boxes) {
            form.findViewById(box).performClick();
        }
        assertEquals(form.getString(R.string.max_select_classfiy), ShadowToast.getTextOfLatestToast());
        assertFalse(((CheckBox) form.findViewById(R.id.cbType4)).isChecked());
        form.findViewById(R.id.cbType2).performClick(); // off again, so a fourth one fits
        form.findViewById(R.id.cbType4).performClick();
        assertTrue(((CheckBox) form.findViewById(R.id.cbType4)).isChecked());

        // The back key and the back action both ask before leaving. The negative button keeps the
        // form open, and the positive one finishes it.
        form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(form.getString(R.string.exit_speak_hint), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Device.waitFor(() -> true);
        assertFalse(ask.isShowing());
        assertFalse(form.isFinishing());
        form.findViewById(R.id.actionBack).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.waitFor(() -> true);
        assertTrue(form.isFinishing());
    }
}
