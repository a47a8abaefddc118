/*
 * Robolectric tests of the follows list (paging, pull-to-refresh, opening a row and unfollowing)
 * and of another user's profile page, with its works and follow button. Before each test, signIn
 * creates a fresh account and stores it as the logged-in user. Setup and checks go to the server
 * through Phone. Lists are forced through measure and layout so their scroll callback fires and
 * asks for the next page. Device.waitFor runs the main looper until the awaited replies have
 * arrived.
 */
package cn.talraro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.talraro.Device;
import cn.talraro.Phone;
import cn.talraro.R;
import cn.talraro.model.UserModel;
import cn.talraro.net.model.BaseResponse;
import cn.talraro.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FollowsTest {

    /**
     * The six-byte AMR file header, used as the whole body of each uploaded work.
     */
    private static final byte[] AMR = "#!AMR\n".getBytes();

    /**
     * The id of the account made fresh for each test, which the screens act for.
     */
    private int me;

    @Before
    public void signIn() throws Exception {
        Device.up();
        // A new server account with nickname "me", sex 1 and an empty sign.
        me = Phone.user("me", 1, "");
        UserModel user = new UserModel();
        user.app_user_id = me;
        user.nickname = "me";
        // Stored as the app's logged-in user, so the screens under test send requests on its
        // behalf.
        Utils.setUserInfo(RuntimeEnvironment.getApplication(), user);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls the list to its last row, as a finger would, so that it asks for the next page. */
    private static void scrollToEnd(ListView list) {
        // The selection only takes effect at layout. layOut then fires the scroll callback with
        // the last row visible, which asks for the next page.
        list.setSelection(list.getCount() - 1);
        layOut(list);
    }

    private static void layOut(ListView list) {
        // A fixed 320x400 px size gives the list real rows to show; idle then runs the work posted
        // by layout, including any page request the scroll started.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 400);
        idle();
    }

    /** Scrolls the list back to its top and pulls it down by a finger's drag. */
    private static void pullDown(ListView list, SwipeRefreshLayout layout) throws Exception {
        list.setSelection(0);
        layout.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 320, 400);
        // All events share one down time t. The finger goes down at y 10 and moves in 20 steps of
        // 30 px to y 600 before lifting, a drag of 590 px.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 600; y += 30) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
        // The drag alone only puts the layout into its refreshing state; the refresh itself is
        // started below.
        assertTrue(layout.isRefreshing());
        // The spinner then moves into place by a view animation, which Robolectric does not draw;
        // its end hands the refresh to the listener, as here.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    private static int rows(ListView list) {
        // Answers -1 before any adapter is set, so a wait can tell "no adapter yet" from an empty
        // list.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    @Test
    public void myFollowsPageRefreshOpenAndUnfollow() throws Exception {
        // 25 follows fill one page of 20, with 5 left for the second page.
        int[] followed = new int[25];
        for (int i = 0; i < followed.length; i++) {
            // Sex cycles through 0, 1 and 2; each nickname carries its index, so order can be
            // checked by name.
            followed[i] = Phone.user("followed" + i, i % 3, "sign" + i);
            Phone.post("service/app_user/attention", BaseResponse.class, "app_user_id", "" + me, "to_app_user_id", "" + followed[i],
                    "attention_status", "1");
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.profile_button).performClick();
        idle();
        main.findViewById(R.id.txtMyAttention).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AttentionActivity.class.getName(), intent.getComponent().getClassName());

        final AttentionActivity activity = Robolectric.buildActivity(AttentionActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.listView);
        // The first page holds 20 of the 25 follows.
        Device.waitFor(() -> rows(list) == 20);
        // Newest follow first.
        assertEquals("followed24", ((UserModel) list.getAdapter().getItem(0)).nickname);
        scrollToEnd(list);
        // Scrolling to the end fetches the remaining 5, appended after the first 20, with the
        // oldest follow last.
        Device.waitFor(() -> rows(list) == 25);
        assertEquals("followed0", ((UserModel) list.getAdapter().getItem(24)).nickname);

        // Another of my phones follows one more; pulling to refresh shows it on top.
        int newer = Phone.user("newer", 2, "");
        Phone.post("service/app_user/attention", BaseResponse.class, "app_user_id", "" + me, "to_app_user_id", "" + newer,
                "attention_status", "1");
        pullDown(list, (SwipeRefreshLayout) activity.findViewById(R.id.layoutSwipeRefresh));
        // The refresh replaces the list with a fresh first page: 20 rows with "newer" on top, not
        // 26 rows.
        Device.waitFor(() -> rows(list) == 20 && ((UserModel) list.getAdapter().getItem(0)).nickname.equals("newer"));

        // Builds the row for position 1 straight from the adapter; after the refresh that row is
        // followed24.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("followed24", ((TextView) row.findViewById(R.id.txtName)).getText().toString());
        // Opening a row starts OtherProfileActivity with that user's id as the "userId" extra.
        list.performItemClick(row, 1, 1);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(OtherProfileActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(followed[24], open.getIntExtra("userId", -1));

        // Unfollowing from the row removes it from the list, taking it from 20 rows to 19, and
        // sets the status to 0 on the server. followed23 moves up into position 1.
        row.findViewById(R.id.btnUnattention).performClick();
        Device.waitFor(() -> rows(list) == 19);
        assertEquals(0, Phone.attentionStatus(me, followed[24]));
        assertEquals("followed23", ((UserModel) list.getAdapter().getItem(1)).nickname);
    }

    @Test
    public void aFailedLoadOfMyFollowsEndsItsSpinnerAndLoadingSoTheyCanBeAskedAgain() throws Exception {
        // 21 follows, so a second page of exactly one row exists to be asked for.
        for (int i = 0; i < 21; i++) {
            Phone.post("service/app_user/attention", BaseResponse.class, "app_user_id", "" + me, "to_app_user_id",
                    "" + Phone.register(), "attention_status", "1");
        }
        AttentionActivity activity = Robolectric.buildActivity(AttentionActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        SwipeRefreshLayout layout = (SwipeRefreshLayout) activity.findViewById(R.id.layoutSwipeRefresh);
        Device.waitFor(() -> rows(list) == 20);
        // Offline, the next-page request fails with the net_failure toast, already shown by the
        // time scrollToEnd has idled.
        Device.online(false);
        scrollToEnd(list);
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.net_failure)));
        Device.online(true);
        // The list goes back to the top and then to the end again to make a new scroll to the end.
        // The second request, and the row count reaching 21, happen only if the failure ended the
        // list's loading state.
        list.setSelection(0);
        scrollToEnd(list);
        Device.waitFor(() -> rows(list) == 21);

        Device.online(false);
        pullDown(list, layout);
        // A refresh that fails offline must still hide the spinner.
        assertFalse(layout.isRefreshing());
    }

    @Test
    public void otherProfileShowsUserWorksAndFollows() throws Exception {
        final int other = Phone.user("singer", 2, "la la");
        // 21 works: the first page shows 20 and the last one comes from scrolling.
        int[] works = new int[21];
        for (int i = 0; i < works.length; i++) {
            works[i] = Phone.upload(other, "work" + i, AMR);
        }
        Intent intent = new Intent().putExtra("userId", other);
        ActivityController<OtherProfileActivity> controller = Robolectric.buildActivity(OtherProfileActivity.class,
                intent).create();
        final OtherProfileActivity activity = controller.get();
        final ListView list = (ListView) activity.findViewById(R.id.listView);
        // Laid out with only its header while the first page is on the way: that asks for no page.
        layOut(list);
        controller.start().resume().visible();
        final Button follow = (Button) activity.findViewById(R.id.btnAttention);
        final TextView name = (TextView) activity.findViewById(R.id.txtName);
        // The header row plus the first page of 20.
        Device.waitFor(() -> rows(list) == 21 && "singer".equals(name.getText().toString())
                && activity.getString(R.string.attention).equals(follow.getText().toString()));
        // The sign given to Phone.user shows as the description.
        assertEquals("la la", ((TextView) activity.findViewById(R.id.txtDesc)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgSex).getVisibility());
        // Sex 2 is shown with the white woman icon.
        assertEquals(R.drawable.icon_sex_woman_white,
                shadowOf(((android.widget.ImageView) activity.findViewById(R.id.imgSex)).getDrawable())
                        .getCreatedFromResId());
        scrollToEnd(list);
        // 22 rows are the header plus all 21 works.
        Device.waitFor(() -> rows(list) == 22);

        // Each click toggles the follow; the button text and the server status are checked after
        // each change.
        follow.performClick();
        Device.waitFor(() -> activity.getString(R.string.unattention).equals(follow.getText().toString()));
        assertEquals(1, Phone.attentionStatus(me, other));
        follow.performClick();
        Device.waitFor(() -> activity.getString(R.string.attention).equals(follow.getText().toString()));
        assertEquals(0, Phone.attentionStatus(me, other));
        // Following and unfollowing do not reload the works list: it still has 22 rows.
        assertEquals(22, rows(list));

        // Position 1 is the first work below the header. Works come newest first, so this is
        // works[20]; the click needs no row view.
        list.performItemClick(null, 1, 1);
        Intent hear = shadowOf(activity).getNextStartedActivity();
        assertEquals(HearActivity.class.getName(), hear.getComponent().getClassName());
        assertEquals(works[20], hear.getIntExtra("audioId", -1));
        assertEquals(other, hear.getIntExtra("audioUserId", -1));

        // A follow stored on the server shows as such when the page opens again.
        Phone.post("service/app_user/attention", BaseResponse.class, "app_user_id", "" + me, "to_app_user_id", "" + other,
                "attention_status", "1");
        // A new page built from the same intent reads the follow status from the server and shows
        // "unattention".
        final Activity again = Robolectric.buildActivity(OtherProfileActivity.class, intent).setup().get();
        Device.waitFor(() -> again.getString(R.string.unattention)
                .equals(((Button) again.findViewById(R.id.btnAttention)).getText().toString()));
    }

    @Test
    public void ownPageHasNoFollowButtonAndAMissingUserIsToldOf() throws Exception {
        // The nickname is set on the server, so the page must load it from there to show "myself".
        Phone.post("service/app_user/edituserinfo", BaseResponse.class, "app_user_id", "" + me, "nickname", "myself");
        final Activity own = Robolectric.buildActivity(OtherProfileActivity.class,
                new Intent().putExtra("userId", me)).setup().get();
        Device.waitFor(() -> "myself".equals(((TextView) own.findViewById(R.id.txtName)).getText().toString()));
        // On the user's own page the follow button is hidden entirely.
        assertEquals(View.GONE, own.findViewById(R.id.btnAttention).getVisibility());

        // Without a userId extra, the page shows the get_userinfo_error toast and stays open
        // rather than finishing.
        Activity none = Robolectric.buildActivity(OtherProfileActivity.class).setup().get();
        idle();
        assertTrue(ShadowToast.showedToast(none.getString(R.string.get_userinfo_error)));
        assertFalse(none.isFinishing());
    }
}
