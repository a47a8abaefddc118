/*
 * Tests sign-up, login, logout, password retrieval and third-party login under Robolectric. It
 * reads the account stored on the device through Utils.getUserInfo and through the Profile tab of
 * MainActivity. Helpers open the Profile tab, read a view's text, and fill and submit the login
 * form. The login screen's txtSwitch toggles it between login and registration, which several
 * tests rely on. Server answers are awaited through Device.waitFor on a toast, a header text or
 * the screen finishing.
 */
package cn.talraro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.talraro.Device;
import cn.talraro.R;
import cn.talraro.fragment.ProfileFragment;
import cn.talraro.model.UserModel;
import cn.talraro.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        Device.up();
    }

    /**
     * Reads the user saved on the device. After logout the stored app_user_id is 0 or below.
     */
    static UserModel stored() {
        return Utils.getUserInfo(RuntimeEnvironment.getApplication());
    }

    /** Opens the main screen on its Profile tab. */
    static View profileTab(MainActivity main) {
        // The click is followed by an idle so the fragment transaction has run before the search.
        // The ProfileFragment's root view is returned so callers can wait on its header text.
        main.findViewById(R.id.profile_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof ProfileFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no profile tab");
    }

    /**
     * Returns the text of a TextView found by id under the given root view.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Fills in the login screen and presses its button. */
    static void submit(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.editUserName)).setText(email);
        ((EditText) login.findViewById(R.id.editPassword)).setText(password);
        // The form is submitted without waiting, so callers must await any server result
        // themselves.
        login.findViewById(R.id.btnOk).performClick();
    }

    @Test
    public void registerFromProfileTabThenLogOutAndLogInAgain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View profile = profileTab(main);
        // Logged out, the header reads 点击登录, and tapping it opens LoginActivity.
        assertEquals("点击登录", text(profile, R.id.txtName));
        profile.findViewById(R.id.layoutInfo).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        final LoginActivity register = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // One txtSwitch click turns the screen to registration, titled 注册, with the other-login
        // row hidden.
        register.findViewById(R.id.txtSwitch).performClick();
        assertEquals("注册", text(register.getWindow().getDecorView(), R.id.actionTitle));
        assertEquals(View.GONE, register.findViewById(R.id.layoutOtherLogin).getVisibility());
        submit(register, "reg_one@mail.com", "secret1");
        Device.waitFor(() -> register.isFinishing());
        // Registering also logs in: a positive id is stored with source 0, the value this email
        // flow gives, while the platform logins give 1, 4 and 3.
        final int id = stored().app_user_id;
        assertTrue(id > 0);
        assertEquals(0, stored().source);
        final View header = profile;
        // The header then reads 点击完善资料, and the change-password row is shown for this account.
        Device.waitFor(() -> "点击完善资料".equals(text(header, R.id.txtName)));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.layoutModifPassword).getVisibility());

        // Logout asks for confirmation. The positive button clears the stored user and resets the
        // header to 点击登录.
        profile.findViewById(R.id.layoutLogout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出登录吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("点击登录", text(profile, R.id.txtName));
        assertEquals(View.GONE, profile.findViewById(R.id.layoutLogout).getVisibility());
        assertTrue(stored().app_user_id <= 0);

        profile.findViewById(R.id.layoutInfo).performClick();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Logging in with the same email and password restores the same id.
        submit(login, "reg_one@mail.com", "secret1");
        Device.waitFor(() -> login.isFinishing());
        assertEquals(id, stored().app_user_id);
        Device.waitFor(() -> "点击完善资料".equals(text(header, R.id.txtName)));
    }

    @Test
    public void loginScreenRefusesBadInputAndShowsServerRefusals() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submit(login, "", "secret");
        assertEquals("请输入邮箱", ShadowToast.getTextOfLatestToast());
        submit(login, "bad.name@mail.com", "secret");
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        submit(login, "nobody@mail", "secret");
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        submit(login, "refuse@mail.com", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        // Toasts are reset before each server call, so the wait sees the server's toast and not an
        // earlier one.
        ShadowToast.reset();
        submit(login, "refuse@mail.com", "secret");
        Device.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("该用户不存在", ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.txtSwitch).performClick();
        ShadowToast.reset();
        submit(login, "refuse@mail.com", "secret");
        Device.waitFor(() -> login.isFinishing());
        final LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.txtSwitch).performClick();
        submit(again, "Refuse@mail.com", "other");
        Device.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("该邮箱已被注册", ShadowToast.getTextOfLatestToast());

        // A second switch returns the screen to login, titled 登录. A wrong password shows 密码错误 and
        // keeps the screen open.
        again.findViewById(R.id.txtSwitch).performClick();
        assertEquals("登录", text(again.getWindow().getDecorView(), R.id.actionTitle));
        ShadowToast.reset();
        submit(again, "refuse@mail.com", "wrong");
        Device.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(!again.isFinishing());
    }

    @Test
    public void forgotPasswordOpensRetrieveScreenWithTheTypedEmail() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txtSwitch).performClick();
        submit(login, "forgot@mail.com", "secret");
        Device.waitFor(() -> login.isFinishing());

        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.editUserName)).setText("forgot@mail.com");
        // The email typed on the login screen is passed to RetrievePasswordActivity and prefilled
        // there.
        screen.findViewById(R.id.txtForgetPassword).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(RetrievePasswordActivity.class.getName(), next.getComponent().getClassName());
        RetrievePasswordActivity retrieve = Robolectric.buildActivity(RetrievePasswordActivity.class, next).setup().get();
        EditText email = (EditText) retrieve.findViewById(R.id.editUserName);
        assertEquals("forgot@mail.com", email.getText().toString());
        // A known email is told the mail was sent, and an unknown one that it is not registered. A
        // malformed one is refused at once, with no wait.
        retrieve.findViewById(R.id.btnOk).performClick();
        Device.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("找回密码的邮件已发送，请查收", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        email.setText("unknown@mail.com");
        retrieve.findViewById(R.id.btnOk).performClick();
        Device.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("该邮箱尚未注册", ShadowToast.getTextOfLatestToast());
        email.setText("unknown");
        retrieve.findViewById(R.id.btnOk).performClick();
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
    }

    /** Signs in with each platform button: the first time makes the account with the platform's profile. */
    @Test
    public void thirdPartyLoginMakesTheAccountWithThePlatformProfile() throws Exception {
        // The same ANDROID_ID is kept for every platform sign-in, including the repeat Sina
        // sign-in at the end.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-third");
        // Index i pairs each button with its expected source and nickname prefix: Sina 1, QQ 4,
        // Douban 3. The nickname ends with Build.MODEL.
        int[] buttons = {R.id.txtSina, R.id.txtQQ, R.id.txtDouban};
        int[] sources = {1, 4, 3};
        String[] names = {"微博用户_", "QQ用户_", "豆瓣用户_"};
        int[] ids = new int[3];
        for (int i = 0; i < 3; i++) {
            // Storing an empty UserModel logs out before each sign-in.
            Utils.setUserInfo(RuntimeEnvironment.getApplication(), new UserModel());
            final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            login.findViewById(buttons[i]).performClick();
            Device.waitFor(() -> login.isFinishing());
            assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
            UserModel user = stored();
            assertEquals(sources[i], user.source);
            assertEquals(names[i] + Build.MODEL, user.nickname);
            assertTrue(user.sex == 1 || user.sex == 2);

            // Only the id and source kept: the header can learn the name only from the server.
            UserModel bare = new UserModel();
            bare.app_user_id = user.app_user_id;
            bare.source = user.source;
            Utils.setUserInfo(RuntimeEnvironment.getApplication(), bare);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            final View profile = profileTab(main);
            final String name = names[i] + Build.MODEL;
            Device.waitFor(() -> name.equals(text(profile, R.id.txtName)));
            // Loading the profile writes the server's sex back into the stored user. Platform
            // accounts hide the change-password row.
            assertEquals(user.sex, stored().sex);
            assertEquals(View.GONE, profile.findViewById(R.id.layoutModifPassword).getVisibility());
            ids[i] = user.app_user_id;
        }
        // Each platform made its own account, so the three ids differ.
        assertTrue(ids[0] != ids[1] && ids[1] != ids[2] && ids[0] != ids[2]);

        // Signing in with Sina again from a logged-out state returns the first Sina account rather
        // than creating a new one.
        Utils.setUserInfo(RuntimeEnvironment.getApplication(), new UserModel());
        final LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.txtSina).performClick();
        Device.waitFor(() -> again.isFinishing());
        assertEquals(ids[0], stored().app_user_id);
        assertEquals(1, stored().source);
    }
}
