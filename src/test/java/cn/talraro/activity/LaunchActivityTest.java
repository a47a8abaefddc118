/*
 * Checks the app's entry flow and main screen under Robolectric. It covers the launch screen's
 * delayed hand-off, to the guide on first run and to MainActivity afterward, and the guide pager.
 * It also covers tab switching, the login required before speaking, and that every layout resource
 * inflates. Device.up() runs before each test.
 */
package cn.talraro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.talraro.Device;
import cn.talraro.R;
import cn.talraro.fragment.HomeFragment;
import cn.talraro.fragment.ProfileFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Before
    public void setUp() {
        Device.up();
    }

    /**
     * Nothing is started while the launch screen is set up. After 2000 ms of main-looper time the
     * screen has finished, and the intent of the screen it started is returned.
     */
    private static Intent launchAndWait() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(null, shadowOf(launch).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(launch.isFinishing());
        return shadowOf(launch).getNextStartedActivity();
    }

    @Test
    public void firstRunShowsGuideThenMainAndLaterRunsGoStraightToMain() {
        Intent next = launchAndWait();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.viewPager);
        // The guide has 3 pages. The start button stays hidden until the last page, index 2, where
        // the dot indicator is hidden instead.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, welcome.findViewById(R.id.txtStart).getVisibility());
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        View start = welcome.findViewById(R.id.txtStart);
        assertEquals(View.VISIBLE, start.getVisibility());
        assertEquals(View.GONE, welcome.findViewById(R.id.layoutDian).getVisibility());
        start.performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

        // A second launch in the same test goes straight to MainActivity, so the first pass
        // through the guide is remembered.
        assertEquals(MainActivity.class.getName(), launchAndWait().getComponent().getClassName());
    }

    @Test
    public void mainSwitchesTabsAndAsksForLoginBeforeSpeaking() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // HomeFragment sits in R.id.fragments at start. Tab switches hide fragments rather than
        // remove them, so the same instances are checked with isHidden.
        Fragment shown = main.getFragmentManager().findFragmentById(R.id.fragments);
        assertTrue(shown instanceof HomeFragment);
        assertTrue(shown.isVisible());

        main.findViewById(R.id.profile_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment profile = null;
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof ProfileFragment) profile = f;
        }
        assertNotNull(profile);
        assertTrue(profile.isVisible());
        assertTrue(shown.isHidden());

        main.findViewById(R.id.home_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown.isVisible());
        assertTrue(profile.isHidden());

        // A guest who taps speak is sent to LoginActivity.
        main.findViewById(R.id.btnSpeak).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void everyLayoutInflates() {
        Activity activity = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Each file under src/main/res/layout, a path relative to the working directory, is looked
        // up by its name without .xml. It is inflated into a throwaway FrameLayout parent without
        // attaching, and the name serves as the assertion message.
        for (File file : new File("src/main/res/layout").listFiles()) {
            String name = file.getName().replace(".xml", "");
            int id = activity.getResources().getIdentifier(name, "layout", activity.getPackageName());
            assertNotNull(name, inflater.inflate(id, new FrameLayout(activity), false));
        }
    }
}
