/*
 * Tests for the home tab's audio list and its play controls, run against audio uploaded through
 * Phone. The list shows the newest audio first in pages of 20. Selecting the last row fetches the
 * next page, and a pull to refresh starts again from the first page. The tests also check that no
 * more pages are fetched once everything is shown, that a network failure is reported, and that
 * replies arriving after the screen is destroyed are dropped. The last test opens Hear from a row
 * and follows a row's play button through its states, then checks the now-listening button.
 * openHome fills main and list, which idAt and count read.
 */
package cn.talraro.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.talraro.Device;
import cn.talraro.Phone;
import cn.talraro.R;
import cn.talraro.activity.HearActivity;
import cn.talraro.activity.MainActivity;
import cn.talraro.model.AudioModel;
import cn.talraro.net.HttpRequestClient;
import cn.talraro.net.model.GetAudioListResponse;
import cn.talraro.service.AudioPlayService;
import cn.talraro.utils.OtherPlatformsUtils;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.net.SocketTimeoutException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private MainActivity main;
    private ListView list;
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
        // Runs after each test, since tests start the play service.
        Phone.stopServices();
    }

    /**
     * Builds the main screen and waits for at least one row. It must run before idAt or count is
     * used.
     */
    private void openHome() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = (ListView) main.findViewById(R.id.listView);
        Device.waitFor(() -> list.getAdapter().getCount() > 0);
    }

    /**
     * audio_id of the model behind the given row.
     */
    private int idAt(int position) {
        return ((AudioModel) list.getAdapter().getItem(position)).audio_id;
    }

    private int count() {
        return list.getAdapter().getCount();
    }

    /**
     * Asks for one page of up to 100000 items to count all audio on the server.
     */
    private static int audioOnServer() throws Exception {
        return Phone.post("service/app_audio/audiolist", GetAudioListResponse.class, "page_size", "100000").data.length;
    }

    @Test
    public void showsTheNewestPageLoadsMoreAtTheEndAndStartsAgainOnPull() throws Exception {
        List<Integer> mine = new ArrayList<Integer>();
        // 41 uploads make two full pages of 20 plus one row. Each upload gets different bytes from
        // i.
        for (int i = 0; i < 41; i++) {
            mine.add(Phone.upload(owner, Phone.unique("page"), new byte[] {'#', (byte) i}));
        }
        openHome();
        assertEquals(20, count());
        for (int i = 0; i < 20; i++) {
            // Newest first: row i holds upload 40 - i, so row 0 is the last upload.
            assertEquals((int) mine.get(40 - i), idAt(i));
        }
        View top = list.getChildAt(0);
        assertEquals(((AudioModel) list.getAdapter().getItem(0)).title,
                ((TextView) top.findViewById(R.id.txtTitle)).getText().toString());

        // Selecting row 19, the last of page one, fetches page two. Row 39 then fetches page
        // three, which puts the first upload at row 40.
        list.setSelection(19);
        Device.waitFor(() -> count() > 20);
        list.setSelection(39);
        Device.waitFor(() -> count() > 40);
        assertEquals((int) mine.get(0), idAt(40));
        // A set rejects repeats, so any audio shown twice across pages fails.
        HashSet<Integer> ids = new HashSet<Integer>();
        for (int i = 0; i < count(); i++) {
            assertTrue("shown twice", ids.add(idAt(i)));
        }

        int fresh = Phone.upload(owner, Phone.unique("fresh"), new byte[] {'#', 'f'});
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.layoutSwipeRefresh);
        // A pull reloads only the first page: the new upload comes first, then the newest of the
        // 41, and the list is back to 20 rows.
        Phone.pull(swipe);
        Device.waitFor(() -> !swipe.isRefreshing());
        assertEquals(fresh, idAt(0));
        assertEquals((int) mine.get(40), idAt(1));
        assertEquals(20, count());
    }

    @Test
    public void stopsAskingAtTheEndOfTheListAndToastsWhenAPageCannotBeHad() throws Exception {
        Phone.upload(owner, Phone.unique("end"), new byte[] {'#', 'e'});
        openHome();
        final int all = audioOnServer();
        // Each round selects the last row and waits for the list to grow, so pages are fetched one
        // at a time until all server audio is shown.
        while (count() < all) {
            final int before = count();
            list.setSelection(before - 1);
            Device.waitFor(() -> count() > before);
        }
        list.setSelection(count() - 1);
        // The sleep and idle give any request that was sent time to answer. The count staying the
        // same shows that no further page was fetched.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(all, count());

        // Even with new audio on the server, selecting the last row fetches nothing, so the upload
        // is not in the list and its position is -1.
        int late = Phone.upload(owner, Phone.unique("late"), new byte[] {'#', 'l'});
        list.setSelection(count() - 1);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(all, count());
        assertEquals(-1, Phone.position(list, late));

        // With the device offline, a pull shows the network-failure toast, stops the spinner and
        // keeps the rows already shown.
        Device.online(false);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.layoutSwipeRefresh);
        Phone.pull(swipe);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.net_failure), ShadowToast.getTextOfLatestToast());
        assertFalse(swipe.isRefreshing());
        assertEquals(all, count());

        // Replies that come after the screen has gone, the home page's and the profile's, are
        // dropped with no toast and no crash.
        Device.up();
        Phone.logIn(owner);
        ActivityController<MainActivity> gone = Robolectric.buildActivity(MainActivity.class).setup();
        Device.waitFor(() -> ((ListView) gone.get().findViewById(R.id.listView)).getAdapter().getCount() > 0);
        // The client's static pending set is read by reflection. Copying it before and after
        // opening the profile tab and pulling isolates the two requests those actions sent.
        Set<AsyncHttpResponseHandler> pending = ReflectionHelpers.getStaticField(HttpRequestClient.class, "pending");
        Set<AsyncHttpResponseHandler> asked = new HashSet<AsyncHttpResponseHandler>(pending);
        gone.get().findViewById(R.id.profile_button).performClick();
        gone.get().getFragmentManager().executePendingTransactions();
        Phone.pull((SwipeRefreshLayout) gone.get().findViewById(R.id.layoutSwipeRefresh));
        Set<AsyncHttpResponseHandler> sent = new HashSet<AsyncHttpResponseHandler>(pending);
        sent.removeAll(asked);
        assertEquals(2, sent.size());
        // The screen is destroyed before any failure is delivered to those handlers.
        gone.pause().stop().destroy();
        for (AsyncHttpResponseHandler reply : sent) {
            // Whether or not its answer has come, the client also reports the request as timed out.
            reply.sendFailureMessage(0, null, null, new SocketTimeoutException());
        }
        // Runs the posted failure callbacks; none may show the failure toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowToast.showedToast("操作失败，请重试！"));
    }

    @Test
    public void anItemOpensHearItsButtonPlaysWithLoadingThenPlayingAndNowListeningOpensIt() throws Exception {
        int id = Phone.upload(owner, Phone.unique("home"), new byte[] {'#', 'h'});
        // Gives the media player a 7000 ms duration for the file this audio downloads to.
        Phone.mediaInfo(Phone.downloadPath(Phone.audio(id).amr_name), 7000);
        openHome();
        ImageView nowListening = (ImageView) main.findViewById(R.id.actionImgFunction);
        // Nothing has played yet, so now-listening only toasts and starts no activity.
        nowListening.performClick();
        assertEquals(main.getString(R.string.no_current_audio_id), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        int position = Phone.position(list, id);
        // A row click opens Hear with the audio id and its owner as audioUserId.
        list.performItemClick(Phone.row(list, id), position, position);
        Intent hear = shadowOf(main).getNextStartedActivity();
        assertEquals(HearActivity.class.getName(), hear.getComponent().getClassName());
        assertEquals(id, hear.getIntExtra("audioId", 0));
        assertEquals(owner, hear.getIntExtra("audioUserId", 0));

        View row = Phone.row(list, id);
        // The play count before playing, which is expected to rise by one.
        int heard = Integer.parseInt(((TextView) row.findViewById(R.id.txtHearNum)).getText().toString());
        row.findViewById(R.id.imgPlay).performClick();
        // Runs the AudioPlayService that the click started.
        Phone.runStartedServices();
        boolean loadingShown = false;
        // Runs the main looper one task at a time until playback starts, rebuilding the row after
        // each task. This catches the short loading state, loading shown and play hidden, that a
        // full idle would skip. Sleeps while the looper is idle, since the download answers off
        // the main thread.
        while (!AudioPlayService.IS_PLAYING) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            } else {
                Thread.sleep(10);
            }
            View item = list.getAdapter().getView(position, null, list);
            loadingShown |= item.findViewById(R.id.layoutLoading).getVisibility() == View.VISIBLE
                    && item.findViewById(R.id.imgPlay).getVisibility() == View.GONE;
        }
        assertTrue("loading shown", loadingShown);
        Device.waitFor(() -> true);
        row = Phone.row(list, id);
        assertEquals(View.GONE, row.findViewById(R.id.layoutLoading).getVisibility());
        // While playing, the row shows the pause drawable and the higher count.
        assertEquals(R.drawable.item_pause_button,
                shadowOf(((ImageView) row.findViewById(R.id.imgPlay)).getDrawable()).getCreatedFromResId());
        assertEquals(String.valueOf(heard + 1), ((TextView) row.findViewById(R.id.txtHearNum)).getText().toString());

        row.findViewById(R.id.imgPlay).performClick(); // pause
        Phone.runStartedServices();
        shadowOf(Looper.getMainLooper()).idle();
        row = Phone.row(list, id);
        // After pausing, the row shows the play drawable again.
        assertEquals(R.drawable.item_play_button,
                shadowOf(((ImageView) row.findViewById(R.id.imgPlay)).getDrawable()).getCreatedFromResId());
        row.findViewById(R.id.imgPlay).performClick(); // resume
        Phone.runStartedServices();
        Device.waitFor(() -> true);
        assertTrue(AudioPlayService.IS_PLAYING);

        // With audio playing, now-listening opens Hear for that audio.
        nowListening.performClick();
        Intent now = shadowOf(main).getNextStartedActivity();
        assertEquals(HearActivity.class.getName(), now.getComponent().getClassName());
        assertEquals(id, now.getIntExtra("audioId", 0));

        // Opened without the author, Hear takes it from the server's reply: profile, follow and share reach the owner.
        int fan = Phone.logIn(Phone.register());
        final HearActivity listening = Robolectric.buildActivity(HearActivity.class, now).setup().get();
        final TextView follow = (TextView) listening.findViewById(R.id.btnAttention);
        Device.waitFor(() -> follow.getText().toString().equals(listening.getString(R.string.attention)));
        listening.findViewById(R.id.imgHead).performClick();
        // The avatar opens the owner's profile, whose id came from the server's reply.
        assertEquals(owner, shadowOf(listening).getNextStartedActivity().getIntExtra("userId", 0));
        follow.performClick();
        Device.waitFor(() -> follow.getText().toString().equals(listening.getString(R.string.unattention)));
        // The follow is stored on the server as status 1 for fan to owner.
        assertEquals(1, Phone.attentionStatus(fan, owner));
        final boolean[] shared = new boolean[1];
        OtherPlatformsUtils.getInstance().setOnShareListener(() -> shared[0] = true);
        listening.findViewById(R.id.imgShare).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.txtWeChat).performClick();
        Device.waitFor(() -> shared[0]);
    }
}
