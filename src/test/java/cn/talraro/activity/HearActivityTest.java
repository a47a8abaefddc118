/*
 * Drives the audio detail screens, HearActivity and HearActivityNew, and the comment screens under
 * Robolectric against a backend reached through the Phone helper, checking what the views show
 * against what the server reports. Each test starts from setUp, which brings up Device, registers
 * an owner with a unique nickname, uploads one audio for them and gives its download a length of
 * 3000 so the screens show 00:03. Tests log in fresh users, open a screen with open() or
 * openNew(), click views and wait through Device.waitFor until the asynchronous result reaches the
 * views. They then read counters, favourites, reports and comments back through Phone.post.
 * tearDown calls Phone.stopServices after each test.
 */
package cn.talraro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.talraro.Device;
import cn.talraro.Phone;
import cn.talraro.R;
import cn.talraro.model.CommentModel;
import cn.talraro.model.UserModel;
import cn.talraro.net.model.GetAudioDataResponse;
import cn.talraro.net.model.GetAudioListResponse;
import cn.talraro.net.model.GetCommentListResponse;
import cn.talraro.service.AudioPlayService;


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

@RunWith(RobolectricTestRunner.class)
public class HearActivityTest {

    /**
     * Id of the uploader registered in setUp. It is passed to the screens as audioUserId, and the
     * profile intents are expected to carry it as userId.
     */
    private int owner;
    /**
     * Unique nickname of the owner. open() and openNew() wait until txtUserName shows it, which
     * marks the audio data as loaded.
     */
    private String ownerName;
    /**
     * Id of the single audio uploaded in setUp. Every test uses it as the audioId extra and in its
     * server queries.
     */
    private int audioId;

    @Before
    public void setUp() throws Exception {
        Device.up();
        owner = Phone.register();
        ownerName = Phone.unique("singer");
        Phone.nickname(owner, ownerName);
        // The title and the payload are built from Phone.unique values, so assertions on the title
        // only match this test's audio.
        audioId = Phone.upload(owner, Phone.unique("hear"), Phone.unique("#!AMR\n").getBytes());
        // Gives the file at the app's download path for this audio's amr_name a length of 3000.
        // The screens format that length as 00:03.
        Phone.mediaInfo(Phone.downloadPath(Phone.audio(audioId).amr_name), 3000);
    }

    @After
    public void tearDown() {
        Phone.stopServices();
    }

    /**
     * Both ids go in as extras. The screen fills its header asynchronously, so the method waits
     * for the owner's nickname before returning. runStartedServices then runs any service the
     * screen started while opening.
     */
    private HearActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HearActivity.class);
        intent.putExtra("audioUserId", owner);
        intent.putExtra("audioId", audioId);
        final HearActivity hear = Robolectric.buildActivity(HearActivity.class, intent).setup().get();
        Device.waitFor(() -> text(hear, R.id.txtUserName).equals(ownerName));
        Phone.runStartedServices();
        return hear;
    }

    /**
     * Returns the text of a TextView found by id, so assertions can compare plain strings.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id the ImageView's drawable was created from, read through its
     * Robolectric shadow. This lets tests compare it against R.drawable ids such as button_play
     * and button_pause.
     */
    private static int image(android.app.Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheAudioAndPlaysPausesAndSeeksWithTheCountdown() throws Exception {
        int other = Phone.register();
        String otherName = Phone.unique("fan");
        Phone.nickname(other, otherName);
        // A comment from another user is added before opening. It should give the label 评论(1) and
        // the first row otherName：first!, joined by a full-width colon.
        Phone.comment(other, audioId, "first!");
        // The screen is opened by a fresh logged-in listener, so this visit counts toward the
        // listeners shown.
        Phone.logIn(Phone.register());
        final HearActivity hear = open();
        assertEquals(Phone.audio(audioId).title, text(hear, R.id.txtTitle));
        assertEquals("发布于1分钟前", text(hear, R.id.txtPublishTime));
        assertEquals("2人听过", text(hear, R.id.txtHearNumber)); // the listen before and this one
        assertEquals("评论(1)", text(hear, R.id.txtCommentLabel));
        LinearLayout comments = (LinearLayout) hear.findViewById(R.id.layoutComment);
        assertEquals(otherName + "：first!", ((TextView) comments.getChildAt(0).findViewById(R.id.txtContent)).getText());
        // Before playing, the remaining time is the whole length of 3000.
        assertEquals("00:03", text(hear, R.id.txtTime));

        // Play is clicked, then runStartedServices runs the playback service the click started.
        // Once one second has played, the remaining time is 3 - 1 = 2 seconds, shown as 00:02.
        hear.findViewById(R.id.imgPlay).performClick();
        Phone.runStartedServices();
        Device.waitFor(() -> text(hear, R.id.txtPlayingTime).equals("00:01"));
        assertEquals("00:02", text(hear, R.id.txtTime));
        assertEquals(R.drawable.button_pause, image(hear, R.id.imgPlay));
        // The progress bar must be hidden once playback is under way.
        assertEquals(View.GONE, hear.findViewById(R.id.progressBar).getVisibility());

        // A second click pauses. The service has to run again before the icon returns to
        // button_play and IS_PLAYING clears.
        hear.findViewById(R.id.imgPlay).performClick();
        Phone.runStartedServices();
        Device.waitFor(() -> image(hear, R.id.imgPlay) == R.drawable.button_play);
        assertFalse(AudioPlayService.IS_PLAYING);

        // The seek is done as a user drag: the listener taken from the shadow gets start and stop
        // tracking around setProgress(2). The stop restarts the service, which runStartedServices
        // returns so its private player can be read.
        SeekBar seek = (SeekBar) hear.findViewById(R.id.seekBar1);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seek).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seek);
        seek.setProgress(2);
        drag.onStopTrackingTouch(seek);
        AudioPlayService service = Phone.runStartedServices();
        Device.waitFor(() -> image(hear, R.id.imgPlay) == R.drawable.button_pause);
        assertEquals("00:02", text(hear, R.id.txtPlayingTime));
        assertEquals("00:01", text(hear, R.id.txtTime));
        // Progress 2 puts the player at 2000 ms, leaving 3000 - 2000 = 1000 ms, shown as 00:01.
        // Playback also resumes after the seek.
        assertEquals(2000, ((MediaPlayer) ReflectionHelpers.getField(service, "player")).getCurrentPosition());
        assertTrue(AudioPlayService.IS_PLAYING);
    }

    @Test
    public void likesDislikesAndTogglesFavouriteAndReportInTheMenu() throws Exception {
        // The first listener's id is kept so the test can log back in as them for the menu checks.
        int listener = Phone.logIn(Phone.register());
        HearActivity hear = open();
        assertEquals("0", text(hear, R.id.txtLike));
        // A like from the first listener shows 1 on screen and is stored on the audio as liked =
        // 1.
        hear.findViewById(R.id.txtLike).performClick();
        Device.waitFor(() -> text(hear, R.id.txtLike).equals("1"));
        assertEquals(1, Phone.audio(audioId).liked);

        Phone.logIn(Phone.register());
        // A second user sees the first user's like and then dislikes.
        final HearActivity second = open();
        assertEquals("1", text(second, R.id.txtLike));
        second.findViewById(R.id.txtDislike).performClick();
        Device.waitFor(() -> text(second, R.id.txtDislike).equals("1"));
        assertEquals(1, Phone.audio(audioId).dislike);
        second.findViewById(R.id.txtLike).performClick(); // one score per listener
        // The refused like is only reported by a toast. The like count on screen and on the server
        // stays at 1.
        Device.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("1", text(second, R.id.txtLike));
        assertEquals(1, Phone.audio(audioId).liked);

        // Back as the first listener, the function icon opens a popup whose favorite and report
        // rows each toggle.
        Phone.logIn(listener);
        final HearActivity menu = open();
        menu.findViewById(R.id.actionImgFunction).performClick();
        // The popup's views are read through the application shadow's latest popup window rather
        // than through the activity's findViewById.
        final View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        final TextView favorite = (TextView) popup.findViewById(R.id.txtFavorite);
        final TextView report = (TextView) popup.findViewById(R.id.txtReport);
        assertEquals(menu.getString(R.string.favorite), favorite.getText().toString());
        // Favorite switches the row text to unfavorite and adds the audio to the listener's
        // favorite list. A second click undoes both.
        favorite.performClick();
        Device.waitFor(() -> favorite.getText().toString().equals(menu.getString(R.string.unfavorite)));
        assertEquals(1, favourites(listener));
        favorite.performClick();
        Device.waitFor(() -> favorite.getText().toString().equals(menu.getString(R.string.favorite)));
        assertEquals(0, favourites(listener));

        // Report switches the text to isreport and sets report to 1 in the listen response for
        // this listener. A second click sets it back to 0.
        report.performClick();
        Device.waitFor(() -> report.getText().toString().equals(menu.getString(R.string.isreport)));
        assertEquals(1, Phone.post("service/app_audio/listen", GetAudioDataResponse.class, "audio_id", "" + audioId,
                "app_user_id", "" + listener).report);
        report.performClick();
        Device.waitFor(() -> report.getText().toString().equals(menu.getString(R.string.report)));
        assertEquals(0, Phone.post("service/app_audio/listen", GetAudioDataResponse.class, "audio_id", "" + audioId,
                "app_user_id", "" + listener).report);
    }

    /**
     * Counts the user's favourites as the length of the favoritelist data array. A page size of
     * 100 holds all of the single audio these tests can favorite.
     */
    private int favourites(int userId) throws Exception {
        return Phone.post("service/app_audio/favoritelist", GetAudioListResponse.class, "app_user_id", "" + userId,
                "page_size", "100").data.length;
    }

    @Test
    public void followsOnlyAfterLoginAndOpensTheAuthorAndMoreComments() throws Exception {
        // The owner's own comment fills the comment area, so its last child is the more link
        // checked at the end of this test.
        Phone.comment(owner, audioId, "mine");
        HearActivity hear = open();
        // A guest tapping follow is sent to LoginActivity instead of following.
        hear.findViewById(R.id.btnAttention).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(hear).getNextStartedActivity().getComponent().getClassName());

        int fan = Phone.logIn(Phone.register());
        final HearActivity again = open();
        final TextView follow = (TextView) again.findViewById(R.id.btnAttention);
        assertEquals(again.getString(R.string.attention), follow.getText().toString());
        // Follow toggles the button between attention and unattention. The server's attention
        // status for fan toward owner goes to 1, then back to 0.
        follow.performClick();
        Device.waitFor(() -> follow.getText().toString().equals(again.getString(R.string.unattention)));
        assertEquals(1, Phone.attentionStatus(fan, owner));
        follow.performClick();
        Device.waitFor(() -> follow.getText().toString().equals(again.getString(R.string.attention)));
        assertEquals(0, Phone.attentionStatus(fan, owner));

        // Tapping the avatar opens OtherProfileActivity with the owner as userId.
        again.findViewById(R.id.imgHead).performClick();
        Intent profile = shadowOf(again).getNextStartedActivity();
        assertEquals(OtherProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(owner, profile.getIntExtra("userId", 0));
        LinearLayout comments = (LinearLayout) again.findViewById(R.id.layoutComment);
        // The more link is the last child of layoutComment. Tapping it opens CommentActivity with
        // this audio's id.
        TextView more = (TextView) comments.getChildAt(comments.getChildCount() - 1);
        assertEquals(again.getString(R.string.more), more.getText().toString());
        more.performClick();
        Intent list = shadowOf(again).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(audioId, list.getIntExtra("audioId", 0));
    }

    /**
     * Asks the server for a one-item page of comments and returns its content. The paging test
     * shows the server lists the newest comment first, so this is the latest comment.
     */
    private String firstComment() throws Exception {
        return Phone.post("service/app_audio/get_comments", GetCommentListResponse.class, "audio_id", "" + audioId,
                "page_size", "1").data.comments[0].content;
    }

    @Test
    public void aCommentSentFromHearLeadsItsCommentsAndEmptyOnesOnlyToast() throws Exception {
        int me = Phone.logIn(Phone.register());
        final String myName = Phone.unique("me");
        Phone.nickname(me, myName);
        // The user is also stored locally with its nickname. The comment row checked later must
        // read myName.
        cn.talraro.utils.Utils.setUserInfo(RuntimeEnvironment.getApplication(), userNamed(me, myName));
        final HearActivity hear = open();
        hear.findViewById(R.id.imgComment).performClick();
        // The comment icon starts SendCommentActivity for a result. The same intent is then used
        // to build that screen.
        Intent send = shadowOf(hear).getNextStartedActivityForResult().intent;
        assertEquals(SendCommentActivity.class.getName(), send.getComponent().getClassName());
        final SendCommentActivity box = Robolectric.buildActivity(SendCommentActivity.class, send).setup().get();
        // An empty send only shows the input_comment_content toast and leaves the box open.
        box.findViewById(R.id.txtSend).performClick();
        assertEquals(box.getString(R.string.input_comment_content), ShadowToast.getTextOfLatestToast());
        assertFalse(box.isFinishing());

        ((EditText) box.findViewById(R.id.editComment)).setText("well sung");
        box.findViewById(R.id.txtSend).performClick();
        // A real send finishes the box. Idling the main looper then runs the queued work on the
        // hear screen before its comment list is read.
        Device.waitFor(() -> box.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout comments = (LinearLayout) hear.findViewById(R.id.layoutComment);
        // The new comment leads the list, the label counts 1, and the server returns it as its
        // newest comment.
        assertEquals(myName + "：well sung", ((TextView) comments.getChildAt(0).findViewById(R.id.txtContent)).getText());
        assertEquals("评论(1)", text(hear, R.id.txtCommentLabel));
        assertEquals("well sung", firstComment());
    }

    /**
     * Builds a UserModel with only an id and a nickname set, for storing as the logged-in user.
     */
    private static UserModel userNamed(int id, String nickname) {
        UserModel user = new UserModel();
        user.app_user_id = id;
        user.nickname = nickname;
        return user;
    }

    @Test
    public void theCommentListPagesToItsEndAndSendsAfterLogin() throws Exception {
        int other = Phone.register();
        // Adds 24 comments, c0 to c23, which is more than the first page of 20, so paging is
        // reached.
        for (int i = 0; i < 24; i++) {
            Phone.comment(other, audioId, "c" + i);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("audioId", audioId);
        // A guest who sends text is sent to LoginActivity.
        CommentActivity guest = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        ((EditText) guest.findViewById(R.id.editComment)).setText("hi");
        guest.findViewById(R.id.txtSend).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        Phone.logIn(Phone.register());
        final CommentActivity page = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        final ListView list = (ListView) page.findViewById(R.id.listView);
        // The first page holds 20 comments, newest first, so item 0 is c23.
        Device.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20);
        assertEquals("c23", ((CommentModel) list.getAdapter().getItem(0)).content);
        // A row view taken from the adapter has an avatar that opens the comment author's profile.
        // The intent is read from the application shadow.
        list.getAdapter().getView(0, null, list).findViewById(R.id.imgHead).performClick();
        Intent author = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OtherProfileActivity.class.getName(), author.getComponent().getClassName());
        assertEquals(other, author.getIntExtra("userId", -1));
        // Selecting the last row, index 19, loads the next page. That page brings the 4 older
        // comments, 24 in all, ending with c0.
        list.setSelection(19);
        Device.waitFor(() -> list.getAdapter().getCount() == 24);
        assertEquals("c0", ((CommentModel) list.getAdapter().getItem(23)).content);
        // A comment added now, followed by selecting the last row at 23, must not load more. The
        // sleep and the always-true wait give any such load time to land before the count is
        // checked.
        Phone.comment(other, audioId, "late");
        list.setSelection(23);
        Thread.sleep(300);
        Device.waitFor(() -> true);
        assertEquals(24, list.getAdapter().getCount()); // a short page was the last

        // An empty send only shows a toast. Sending text puts it at position 0, making 25 rows,
        // and the server also returns it first.
        page.findViewById(R.id.txtSend).performClick();
        assertEquals(page.getString(R.string.input_comment_content), ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.editComment)).setText("from the list");
        page.findViewById(R.id.txtSend).performClick();
        Device.waitFor(() -> "from the list".equals(((CommentModel) list.getAdapter().getItem(0)).content));
        assertEquals(25, list.getAdapter().getCount());
        assertEquals("from the list", firstComment());
    }

    /**
     * Returns the controller rather than the activity, so tests can drive pause, stop and restart.
     * It waits for the owner's nickname like open() does, but does not run services.
     */
    private ActivityController<HearActivityNew> openNew() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HearActivityNew.class);
        intent.putExtra("audioUserId", owner);
        intent.putExtra("audioId", audioId);
        final ActivityController<HearActivityNew> screen = Robolectric.buildActivity(HearActivityNew.class, intent).setup();
        Device.waitFor(() -> text(screen.get(), R.id.txtUserName).equals(ownerName));
        return screen;
    }

    @Test
    public void hearActivityNewOpenedByAnIntentShowsPlaysAndMarks() throws Exception {
        Phone.logIn(Phone.register());
        // Opening and finishing the old screen as another logged-in user records a listen, so the
        // new screen shows two listeners.
        open().finish(); // a listener before
        int me = Phone.logIn(Phone.register());
        final HearActivityNew hear = openNew().get();
        assertEquals(Phone.audio(audioId).title, text(hear, R.id.txtTitle));
        assertEquals("Music", text(hear, R.id.txtClassify));
        assertEquals("00:03", text(hear, R.id.txtTime));
        // layoutHearUser holds one view per listener, 2 here. Its first child is tagged with my
        // id, the latest listener.
        LinearLayout listeners = (LinearLayout) hear.findViewById(R.id.layoutHearUser);
        assertEquals(2, listeners.getChildCount());
        assertEquals(me, listeners.getChildAt(0).getTag());

        // No runStartedServices call is needed here. The pause is checked right after the click,
        // so the icon changes without waiting.
        hear.findViewById(R.id.imgPlay).performClick();
        Device.waitFor(() -> text(hear, R.id.txtPlayingTime).equals("00:01"));
        assertEquals(R.drawable.button_pause, image(hear, R.id.imgPlay));
        hear.findViewById(R.id.imgPlay).performClick();
        assertEquals(R.drawable.button_play, image(hear, R.id.imgPlay));

        // The favorite icon switches to icon_hear_favorite, and the server's favorite list for
        // this user grows to 1.
        hear.findViewById(R.id.imgFavorite).performClick();
        Device.waitFor(() -> image(hear, R.id.imgFavorite) == R.drawable.icon_hear_favorite);
        assertEquals(1, favourites(me));
        // actionFunction toggles the report itself, showing isreport and then report, with the
        // server's report flag following it.
        hear.findViewById(R.id.actionFunction).performClick();
        Device.waitFor(() -> text(hear, R.id.actionFunction).equals(hear.getString(R.string.isreport)));
        assertEquals(1, Phone.post("service/app_audio/listen", GetAudioDataResponse.class, "audio_id", "" + audioId,
                "app_user_id", "" + me).report);
        hear.findViewById(R.id.actionFunction).performClick();
        Device.waitFor(() -> text(hear, R.id.actionFunction).equals(hear.getString(R.string.report)));
        assertEquals(0, Phone.post("service/app_audio/listen", GetAudioDataResponse.class, "audio_id", "" + audioId,
                "app_user_id", "" + me).report);
        // A dislike shows 1 and is stored on the audio.
        hear.findViewById(R.id.txtDislike).performClick();
        Device.waitFor(() -> text(hear, R.id.txtDislike).equals("1"));
        assertEquals(1, Phone.audio(audioId).dislike);
    }

    @Test
    public void hearActivityNewLeftWhileTheAudioDownloadsKeepsItForTheNextPlay() throws Exception {
        ActivityController<HearActivityNew> screen = openNew();
        final HearActivityNew hear = screen.get();
        // Play is tapped, and the screen is paused and stopped while the download runs. The play
        // button must come back visible as button_play, with no toast.
        hear.findViewById(R.id.imgPlay).performClick();
        screen.pause().stop();
        Device.waitFor(() -> hear.findViewById(R.id.imgPlay).getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.button_play, image(hear, R.id.imgPlay));
        assertEquals(null, ShadowToast.getLatestToast()); // no error: the file is fine
        // After a restart, a single tap plays at once, with no wait on a download. The private
        // player field, read by reflection, reports that it is playing.
        screen.restart().start().resume();
        hear.findViewById(R.id.imgPlay).performClick();
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(hear, "player")).isPlaying());
    }

    @Test
    public void hearActivityNewDownloadsAgainWhenPlayIsTappedAfterAFailedDownload() throws Exception {
        final HearActivityNew hear = openNew().get();
        // Deleting the audio on the server after the screen opened makes the download on the first
        // tap fail with one toast.
        Phone.delete(owner, audioId);
        hear.findViewById(R.id.imgPlay).performClick();
        Device.waitFor(() -> ShadowToast.shownToastCount() == 1);
        // A second tap starts the download again, so the progress bar shows. It fails with a
        // second toast and leaves button_play.
        hear.findViewById(R.id.imgPlay).performClick();
        assertEquals(View.VISIBLE, hear.findViewById(R.id.progressBar).getVisibility());
        Device.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(R.drawable.button_play, image(hear, R.id.imgPlay));
    }

    @Test
    public void commentsThatFailedToLoadStopTheSpinnerAndStillTakeASentComment() throws Exception {
        Phone.logIn(Phone.register());
        // With Device offline, pulling the swipe layout fails with net_failure and must stop the
        // refresh spinner.
        Device.online(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("audioId", audioId);
        CommentActivity page = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) page.findViewById(R.id.layoutSwipeRefresh);
        Phone.pull(swipe);
        assertEquals(page.getString(R.string.net_failure), ShadowToast.getTextOfLatestToast());
        assertFalse(swipe.isRefreshing());

        // Back online, a send still works even though no page ever loaded. The list gets an
        // adapter with the sent comment at position 0.
        Device.online(true);
        ((EditText) page.findViewById(R.id.editComment)).setText("first");
        page.findViewById(R.id.txtSend).performClick();
        final ListView list = (ListView) page.findViewById(R.id.listView);
        Device.waitFor(() -> list.getAdapter() != null);
        assertEquals("first", ((CommentModel) list.getAdapter().getItem(0)).content);
    }
}
