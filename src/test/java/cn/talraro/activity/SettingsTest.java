/*
 * Robolectric tests that drive the settings screen, reached from the profile tab, and the
 * unread-feedback badge on the home tab. The first test seeds the temp directory with two files
 * and sets an unread count. It then opens settings from the main screen and checks the cache size
 * and version labels. After that it clears the cache and follows the feedback, update and about
 * entries in turn. The second test checks that the home badge follows the unread count and that
 * the feedback button resets it.
 */
package cn.talraro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.talraro.Device;
import cn.talraro.R;
import cn.talraro.fragment.HomeFragment;
import cn.talraro.fragment.ProfileFragment;
import cn.talraro.utils.Constants;
import cn.talraro.utils.Utils;

import com.umeng.fb.FeedbackActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Application context that Utils reads and writes the unread count through.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void up() {
        // Runs before every test, so each test starts from what Device.up sets up.
        Device.up();
    }

    /**
     * Scans the fragments the manager holds and returns the view of the first one of the given
     * type. If none matches, it fails with an AssertionError naming the type.
     */
    private static View tab(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    /**
     * Parent directories are made first, so nested paths such as crop/photo_temp.jpg can be
     * written. The file gets the given number of zero bytes, which is all the size check needs.
     */
    private static void write(File file, int bytes) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    /**
     * Deletes everything under dir but keeps dir itself. listFiles gives null for a missing
     * directory or a plain file, which ends the loop. Children are emptied before delete is
     * called, because a directory that still has content is not removed.
     */
    private static void empty(File dir) {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            empty(files[i]);
            files[i].delete();
        }
    }

    @Test
    public void settingsShowCacheAndVersionClearCacheAndOpenFeedbackUpdateAbout() throws Exception {
        File cache = new File(Constants.TEMP_FILE_PATH);
        // Starts from an empty directory, so only the two files written below count toward the
        // size.
        empty(cache);
        write(new File(cache, "record.amr"), 3000);
        write(new File(cache, "crop/photo_temp.jpg"), 2000);
        // A non-zero unread count, which opening feedback is later expected to reset to 0.
        Utils.setNewMessageNumber(app, 3);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.profile_button).performClick();
        // The tab switch is posted to the main looper; idling runs it so the ProfileFragment view
        // exists.
        shadowOf(Looper.getMainLooper()).idle();
        tab(main, ProfileFragment.class).findViewById(R.id.actionImgFunction).performClick();
        // Robolectric only records the started intent. The same intent is then used to build
        // SettingActivity, so it gets whatever extras the click put in.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());

        final SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        final TextView size = (TextView) setting.findViewById(R.id.txtCache);
        // The two files hold 3000 + 2000 = 5000 bytes, which the screen is expected to show as
        // "4K".
        assertEquals("4K", size.getText().toString());
        assertEquals("v1.0", ((TextView) setting.findViewById(R.id.txtVersionName)).getText().toString());

        setting.findViewById(R.id.layoutClearCache).performClick();
        // Clearing is not finished when the click returns, so the test waits for the label to read
        // "0K" before checking the files.
        Device.waitFor(() -> "0K".equals(size.getText().toString()));
        assertFalse(new File(cache, "record.amr").exists());
        assertFalse(new File(cache, "crop/photo_temp.jpg").exists());

        setting.findViewById(R.id.layoutFeedback).performClick();
        // Opening feedback resets the unread count before FeedbackActivity starts.
        assertEquals(0, Utils.getNewMessageNumber(app));
        assertEquals(FeedbackActivity.class.getName(),
                shadowOf(setting).getNextStartedActivity().getComponent().getClassName());

        setting.findViewById(R.id.layoutVersionUpdate).performClick();
        assertEquals(setting.getString(R.string.no_new_version), ShadowToast.getTextOfLatestToast());

        setting.findViewById(R.id.layoutAboutMe).performClick();
        assertEquals(AboutMeActivity.class.getName(),
                shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeFeedbackBadgeFollowsTheUnreadCountAndTheButtonOpensFeedback() {
        // Set before MainActivity is built, so the badge shows 2 as soon as the home tab appears.
        Utils.setNewMessageNumber(app, 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = tab(main, HomeFragment.class);
        TextView badge = (TextView) home.findViewById(R.id.actionNumber);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());

        Utils.setNewMessageNumber(app, 5);
        // The count changes while the screen is open, and after idling the badge reads 5 without
        // rebuilding the screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5", badge.getText().toString());

        home.findViewById(R.id.actionBack).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FeedbackActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, Utils.getNewMessageNumber(app));
        // After feedback opens, the count is 0 and the badge is hidden.
        assertEquals(View.GONE, badge.getVisibility());
    }
}
