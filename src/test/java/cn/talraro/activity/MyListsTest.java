/*
 * Tests the two list screens of a signed-in user: the favourites list and the published-works
 * list. Each test puts 21 items on the server and checks that the screen loads them 20 at a time,
 * newest first. The works test then covers edit mode, a cancelled delete and a confirmed delete,
 * and checks that tapping a row opens the player. setUp registers and logs in a fresh account, and
 * its id in me is the owner that every server call and list belongs to.
 */
package cn.talraro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.talraro.Device;
import cn.talraro.Phone;
import cn.talraro.R;
import cn.talraro.model.AudioModel;
import cn.talraro.net.model.BaseResponse;
import cn.talraro.net.model.GetAudioListResponse;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyListsTest {

    /**
     * Id of the account logged in by setUp; the lists are expected to show this user's favourites
     * and works.
     */
    private int me;

    @Before
    public void setUp() throws Exception {
        Device.up();
        // The id of the newly registered account is passed to Phone.logIn, and what that call
        // returns is kept as the current user.
        me = Phone.logIn(Phone.register());
    }

    private static int id(ListView list, int position) {
        // Reads the server id from the AudioModel that the adapter holds at that position, so a
        // check compares ids and not row text.
        return ((AudioModel) list.getAdapter().getItem(position)).audio_id;
    }

    /** Waits for the first page, scrolls to its end for the second, and checks the order. */
    private static void pages(final ListView list, List<Integer> newestFirst) throws Exception {
        // With 21 items the first page must stop at 20. Selecting row 19, the last one, is
        // expected to load the second page, which brings the count from 20 to 21.
        Device.waitFor(() -> list.getAdapter().getCount() == 20);
        list.setSelection(19);
        Device.waitFor(() -> list.getAdapter().getCount() == 21);
        // Positions 0 to 20 must match newestFirst exactly, so a lost, doubled or reordered item
        // on either page fails the test.
        for (int i = 0; i < 21; i++) {
            assertEquals((int) newestFirst.get(i), id(list, i));
        }
    }

    private List<Integer> worksOnServer() throws Exception {
        List<Integer> ids = new ArrayList<Integer>();
        // Asks the server for up to 100 of the user's works in one request, which covers all 21
        // without paging. The result lets the test check deletes apart from what the screen shows.
        for (AudioModel a : Phone.post("service/app_audio/useraudio", GetAudioListResponse.class, "app_user_id",
                "" + me, "page_size", "100").data) {
            ids.add(a.audio_id);
        }
        return ids;
    }

    @Test
    public void myFavouritesComePageByPageNewestFirst() throws Exception {
        int author = Phone.register();
        List<Integer> newestFirst = new ArrayList<Integer>();
        for (int i = 0; i < 21; i++) {
            // The second byte is the loop counter, so each of the 21 uploads has different
            // content.
            int audio = Phone.upload(author, Phone.unique("fav"), new byte[] {'#', (byte) i});
            Phone.post("service/app_audio/favorite", BaseResponse.class, "app_user_id", "" + me,
                    "to_app_user_id", "" + author, "audio_id", "" + audio, "favorite_type", "1");
            // Inserting at index 0 reverses upload order: for uploads a0 to a20 the list reads
            // a20, a19 and so on down to a0, the order the screen must show.
            newestFirst.add(0, audio);
        }
        MyFavoriteActivity favourites = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
        pages((ListView) favourites.findViewById(R.id.listView), newestFirst);
    }

    @Test
    public void myWorksComePageByPageAndAConfirmedDeleteRemovesOne() throws Exception {
        List<Integer> newestFirst = new ArrayList<Integer>();
        for (int i = 0; i < 21; i++) {
            newestFirst.add(0, Phone.upload(me, Phone.unique("work"), new byte[] {'#', (byte) i}));
        }
        final MyPublishWorkeActivity works = Robolectric.buildActivity(MyPublishWorkeActivity.class).setup().get();
        final ListView list = (ListView) works.findViewById(R.id.listView);
        pages(list, newestFirst);

        // Takes the second-newest work, which sits on the first page and is not the row clicked at
        // the end.
        int gone = newestFirst.get(1);
        // The row is looked up again after each click instead of reusing this View, so each check
        // reads the row that shows that id at that moment.
        View row = Phone.row(list, gone);
        assertEquals(View.GONE, row.findViewById(R.id.imgDel).getVisibility());
        TextView modify = (TextView) works.findViewById(R.id.actionFunction);
        assertEquals(works.getString(R.string.modif), modify.getText().toString());
        modify.performClick();
        assertEquals(works.getString(R.string.complete), modify.getText().toString());
        row = Phone.row(list, gone);
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgDel).getVisibility());
        row.findViewById(R.id.imgDel).performClick();
        row = Phone.row(list, gone);
        assertEquals(View.VISIBLE, row.findViewById(R.id.layoutHint).getVisibility());
        // Cancel must hide the confirm bar and leave the work on the server.
        row.findViewById(R.id.txtCancel).performClick();
        row = Phone.row(list, gone);
        assertEquals(View.GONE, row.findViewById(R.id.layoutHint).getVisibility());
        assertTrue(worksOnServer().contains(gone));

        row.findViewById(R.id.imgDel).performClick();
        Phone.row(list, gone).findViewById(R.id.txtOk).performClick();
        // Waits until the id is no longer found in the adapter, where -1 means absent, before
        // checking the toast and the counts.
        Device.waitFor(() -> Phone.position(list, gone) == -1);
        assertEquals(works.getString(R.string.del_succeed), ShadowToast.getTextOfLatestToast());
        // 21 minus the one deleted leaves 20, both in the adapter and on the server.
        assertEquals(20, list.getAdapter().getCount());
        assertEquals(20, worksOnServer().size());
        assertTrue(!worksOnServer().contains(gone));

        // Clicks the first visible row. The started intent must target HearActivity and carry that
        // row's id. Because getIntExtra defaults to 0, a missing extra fails the check.
        list.performItemClick(list.getChildAt(0), list.getFirstVisiblePosition(), 0);
        Intent hear = shadowOf(works).getNextStartedActivity();
        assertEquals(HearActivity.class.getName(), hear.getComponent().getClassName());
        assertEquals(id(list, list.getFirstVisiblePosition()), hear.getIntExtra("audioId", 0));
    }
}
