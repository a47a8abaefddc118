/*
 * Tests for sharing audio: from the player screen's share panel, from the screen shown after
 * publishing, when the server refuses the share, and in the WeChat result screen. Before each test
 * a fresh user is created through Phone and saved as the signed-in user. The static fields share,
 * toUserId and audioId on OtherPlatformsUtils hold a share that is still pending. Most tests check
 * that all three are back at zero once the share flow has run.
 */
package cn.talraro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;

import cn.talraro.Device;
import cn.talraro.Phone;
import cn.talraro.R;
import cn.talraro.model.UserModel;
import cn.talraro.net.model.BaseResponse;
import cn.talraro.utils.OtherPlatformsUtils;
import cn.talraro.utils.Utils;
import cn.talraro.wxapi.WXEntryActivity;

import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * AMR file header, used as the content of the uploaded audio.
     */
    private static final byte[] AMR = "#!AMR\n".getBytes();

    /**
     * Id of the user signed in before each test.
     */
    private int me;

    @Before
    public void signIn() throws Exception {
        Device.up();
        me = Phone.user("sharer", 1, "");
        UserModel user = new UserModel();
        user.app_user_id = me;
        // Saved as the current user, so the screens share on behalf of me.
        Utils.setUserInfo(RuntimeEnvironment.getApplication(), user);
    }

    /**
     * No share is pending when all three static fields are zero.
     */
    private static void assertNothingPending() {
        assertEquals(0, OtherPlatformsUtils.share);
        assertEquals(0, OtherPlatformsUtils.toUserId);
        assertEquals(0, OtherPlatformsUtils.audioId);
    }

    /**
     * Opens the post-publish screen for audioId, in the same way it is opened after an upload.
     */
    private static SpeakSubmitActivity published(int audioId) {
        return Robolectric.buildActivity(SpeakSubmitActivity.class, new Intent().putExtra("audioId", audioId))
                .setup().get();
    }

    @Test
    public void sharePanelOnHearSharesTheAudio() throws Exception {
        int author = Phone.user("author", 2, "");
        int audio = Phone.upload(author, "shared piece", AMR);
        HearActivity hear = Robolectric.buildActivity(HearActivity.class,
                new Intent().putExtra("audioUserId", author).putExtra("audioId", audio)).setup().get();
        // Waits until the title has loaded, so the audio's details are in before the share starts.
        Device.waitFor(() -> "shared piece".equals(
                ((android.widget.TextView) hear.findViewById(R.id.txtTitle)).getText().toString()));
        final boolean[] recorded = new boolean[1];
        // Single-element array, so the lambda can set a flag that the test reads later.
        OtherPlatformsUtils.getInstance().setOnShareListener(() -> recorded[0] = true);

        hear.findViewById(R.id.imgShare).performClick();
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel.isShowing());
        panel.getContentView().findViewById(R.id.txtWeChat).performClick();
        // Choosing a target closes the panel at once and leaves nothing pending. The listener then
        // fires and no error toast appears.
        assertFalse(panel.isShowing());
        assertNothingPending();
        Device.waitFor(() -> recorded[0]);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void publishedAudioSharedClosesTheScreen() throws Exception {
        SpeakSubmitActivity submit = published(Phone.upload(me, "mine", AMR));
        submit.findViewById(R.id.txtQQ).performClick();
        assertNothingPending();
        // A share that succeeds closes the post-publish screen.
        Device.waitFor(submit::isFinishing);
    }

    @Test
    public void shareTheServerRefusesIsToldAndTheScreenStays() throws Exception {
        int audio = Phone.upload(me, "gone soon", AMR);
        SpeakSubmitActivity submit = published(audio);
        // The audio is deleted on the server after the screen has opened, so the later share
        // request is refused.
        Phone.post("service/app_audio/delete_works", BaseResponse.class, "works_id", "" + audio, "app_user_id", "" + me);
        submit.findViewById(R.id.txtShareSina).performClick();
        assertNothingPending();
        // The server's refusal message is shown as a toast, and the screen stays open.
        Device.waitFor(() -> "该作品不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(submit.isFinishing());
    }

    /**
     * Starts the WeChat result screen with the errCode extra it reads.
     */
    private static WXEntryActivity weChatAnswers(int errCode) {
        return Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("errCode", errCode)).setup()
                .get();
    }

    @Test
    public void weChatSuccessWithAPendingShareRecordsItAndCloses() throws Exception {
        int audio = Phone.upload(me, "to wechat", AMR);
        SpeakSubmitActivity submit = published(audio);
        // What a share to WeChat leaves pending while WeChat is open.
        OtherPlatformsUtils.share = Utils.getShareCode(SHARE_MEDIA.WEIXIN);
        // The receiving user and the audio complete the pending share that the screen is expected
        // to record.
        OtherPlatformsUtils.toUserId = me;
        OtherPlatformsUtils.audioId = audio;

        // errCode 0 with a share pending: a success toast, the screen finishes, the pending fields
        // are cleared, and the post-publish screen closes too.
        WXEntryActivity entry = weChatAnswers(0);
        assertEquals(entry.getString(R.string.errcode_success), ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
        assertNothingPending();
        Device.waitFor(submit::isFinishing);
    }

    @Test
    public void weChatOtherResultsToastAndCloseButASuccessWithNothingPendingStaysSilent() {
        // errCode 0 with nothing pending shows no toast and leaves the screen open.
        WXEntryActivity entry = weChatAnswers(0);
        assertNull(ShadowToast.getLatestToast());
        assertFalse(entry.isFinishing());

        // Pairs of errCode and expected message; -1 and -3 both map to the unknown-error message.
        int[][] codeAndMessage = {{-2, R.string.errcode_cancel}, {-4, R.string.errcode_deny},
                {-1, R.string.errcode_unknown}, {-3, R.string.errcode_unknown}};
        for (int[] c : codeAndMessage) {
            entry = weChatAnswers(c[0]);
            // Idles the looper so the toast for this code is shown before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(entry.getString(c[1]), ShadowToast.getTextOfLatestToast());
            assertTrue(entry.isFinishing());
        }
    }
}
