/*
 * Tests the profile area through its screens. It registers through the login screen, edits each
 * profile field on a child screen whose result is handed back by hand, checks input limits,
 * changes the password and logs in with it, and crops and uploads an avatar. It also checks that
 * the profile tab sends signed-out users to login. editScreen sets the shared field profile and
 * child sets childIntent, so finishChild must follow child on the same edit screen, and checks on
 * profile rely on the latest editScreen. Several tests end by replacing the stored user with one
 * that has only an id, then open a fresh edit screen so its values can only come from the server.
 */
package cn.talraro.activity;

import static cn.talraro.activity.LoginActivityTest.profileTab;
import static cn.talraro.activity.LoginActivityTest.stored;
import static cn.talraro.activity.LoginActivityTest.submit;
import static cn.talraro.activity.LoginActivityTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import cn.talraro.Device;
import cn.talraro.R;
import cn.talraro.model.CityModel;
import cn.talraro.model.UserModel;
import cn.talraro.utils.Utils;

import com.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    @Before
    public void setUp() {
        Device.up();
    }


    /** Registers through the login screen; the account is then the stored user. */
    static void register(String email, String password) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // txtSwitch is clicked before submitting the email and password, and the login screen
        // finishing is taken as the sign that registration went through.
        login.findViewById(R.id.txtSwitch).performClick();
        submit(login, email, password);
        Device.waitFor(() -> login.isFinishing());
    }

    /**
     * Profile tab view of the MainActivity built by the latest editScreen call; tests use it to
     * check that edits also reach the tab's header.
     */
    private View profile;

    /** Opens the Profile tab's edit screen and waits for its userinfo refresh. */
    ModifProfileInfoActivity editScreen() throws Exception {
        // Reaches the edit screen the way a user does, from the Profile tab. The test builds the
        // screen from the intent the tab started, so the extras it gets are the real ones.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        profile = profileTab(main);
        profile.findViewById(R.id.layoutInfo).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ModifProfileInfoActivity.class.getName(), next.getComponent().getClassName());
        // Cleared before the screen starts, so a later toast check cannot see a toast from an
        // earlier screen.
        ShadowToast.reset();
        ModifProfileInfoActivity info = Robolectric.buildActivity(ModifProfileInfoActivity.class, next).setup().get();
        // The screen is ready once no dialog is showing, either because none was ever shown or
        // because the latest one has closed.
        Device.waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        return info;
    }

    /**
     * Request intent of the child screen opened last. finishChild hands it back to receiveResult
     * so Robolectric can match the result to request code 4000.
     */
    private Intent childIntent;

    /** Taps a row of the edit screen and opens the child screen it asks for. */
    ModifProfileChildActivity child(ModifProfileInfoActivity info, int row) {
        info.findViewById(row).performClick();
        ShadowActivity.IntentForResult next = shadowOf(info).getNextStartedActivityForResult();
        // Every profile row is expected to open its child screen for result with request code
        // 4000.
        assertEquals(4000, next.requestCode);
        childIntent = next.intent;
        return Robolectric.buildActivity(ModifProfileChildActivity.class, next.intent).setup().get();
    }

    /** Waits for the child screen to close and hands its result back as the system would. */
    void finishChild(ModifProfileInfoActivity info, final ModifProfileChildActivity child) throws Exception {
        // The child closing, the success toast and RESULT_OK together mean the server accepted the
        // edit. Only then is the result passed to the edit screen with null data, so the edit
        // screen must show the new value without reading a returned intent.
        Device.waitFor(() -> child.isFinishing());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(child).getResultCode());
        shadowOf(info).receiveResult(childIntent, Activity.RESULT_OK, null);
    }

    @Test
    public void editNicknameSignSexDistrictAndBirthday() throws Exception {
        register("edit_all@mail.com", "secret");
        ModifProfileInfoActivity info = editScreen();

        ModifProfileChildActivity nick = child(info, R.id.layoutNickName);
        ((EditText) nick.findViewById(R.id.editContent)).setText("小明");
        nick.findViewById(R.id.actionFunction).performClick();
        finishChild(info, nick);
        assertEquals("小明", text(info.getWindow().getDecorView(), R.id.txtNickName));

        ModifProfileChildActivity sign = child(info, R.id.layoutSign);
        ((EditText) sign.findViewById(R.id.editContent)).setText("今天天气不错");
        sign.findViewById(R.id.actionFunction).performClick();
        finishChild(info, sign);
        assertEquals("今天天气不错", text(info.getWindow().getDecorView(), R.id.txtSign));
        // The Profile tab built in editScreen must show the new name and signature as well, not
        // only the edit screen.
        assertEquals("小明", text(profile, R.id.txtName));
        assertEquals("今天天气不错", text(profile, R.id.txtDesc));

        ModifProfileChildActivity sex = child(info, R.id.layoutSex);
        // Clicking the radio button alone must send the choice, since there is no confirm click
        // before finishChild.
        sex.findViewById(R.id.woman).performClick();
        finishChild(info, sex);
        assertEquals("女", text(info.getWindow().getDecorView(), R.id.txtSex));

        final ModifProfileChildActivity district = child(info, R.id.layoutDistrict);
        final ListView provinces = (ListView) district.findViewById(R.id.lvProvince);
        // The province list fills asynchronously, so its adapter is awaited before any item is
        // clicked.
        Device.waitFor(() -> provinces.getAdapter() != null);
        provinces.performItemClick(null, 0, 0);
        final ListView cities = (ListView) district.findViewById(R.id.lvCity);
        Device.waitFor(() -> cities.getVisibility() == View.VISIBLE);
        // Back from the city list must return to the province list and keep the screen open, not
        // finish it.
        district.findViewById(R.id.actionBack).performClick();
        assertEquals(View.VISIBLE, provinces.getVisibility());
        assertEquals(View.GONE, cities.getVisibility());
        assertTrue(!district.isFinishing());
        provinces.performItemClick(null, 1, 1);
        // Waiting only for visibility is not enough, because the city list was visible a moment
        // earlier with the first province's cities. Checking the first item's code makes sure the
        // second province's list has loaded.
        Device.waitFor(() -> cities.getVisibility() == View.VISIBLE
                && ((CityModel) cities.getItemAtPosition(0)).code == 310101);
        assertEquals(View.GONE, provinces.getVisibility());
        cities.performItemClick(null, 0, 0);
        finishChild(info, district);
        assertEquals("上海市 黄浦区", text(info.getWindow().getDecorView(), R.id.txtDistrict));

        info.findViewById(R.id.layoutBirthday).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 4 is May. The screen shows the date without
        // zero padding, giving 1990-5-6.
        date.updateDate(1990, 4, 6);
        ShadowToast.reset();
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1990-5-6", text(info.getWindow().getDecorView(), R.id.txtBirthday));

        // A fresh edit screen with nothing stored but the id shows what the server kept.
        int id = stored().app_user_id;
        // The stored user now holds only the id, so every value the fresh edit screen shows must
        // have been kept by the server.
        Utils.setUserInfo(info, bare(id));
        View again = editScreen().getWindow().getDecorView();
        assertEquals("小明", text(again, R.id.txtNickName));
        assertEquals("今天天气不错", text(again, R.id.txtSign));
        assertEquals("女", text(again, R.id.txtSex));
        assertEquals("上海市 黄浦区", text(again, R.id.txtDistrict));
        assertEquals("1990-5-6", text(again, R.id.txtBirthday));
    }

    @Test
    public void nicknameAndSignKeepTheirLengthLimitsAndEmptyOnesAreNotSent() throws Exception {
        register("limits@mail.com", "secret");
        ModifProfileInfoActivity info = editScreen();

        ModifProfileChildActivity nick = child(info, R.id.layoutNickName);
        EditText nickText = (EditText) nick.findViewById(R.id.editContent);
        nickText.setText("");
        ShadowToast.reset();
        nick.findViewById(R.id.actionFunction).performClick();
        // Running the main looper flushes any pending work. The screen staying open with no toast
        // shows that an empty nickname is neither sent nor reported.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!nick.isFinishing());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        nickText.setText("abcdefghijKLMN");
        // Fourteen characters are cut to the first ten, so the nickname limit is 10.
        assertEquals("abcdefghij", nickText.getText().toString());
        nick.findViewById(R.id.actionFunction).performClick();
        finishChild(info, nick);

        ModifProfileChildActivity sign = child(info, R.id.layoutSign);
        EditText signText = (EditText) sign.findViewById(R.id.editContent);
        StringBuilder longSign = new StringBuilder();
        // Builds 60 characters, a to z twice and then a to h. The field keeps the first 50, which
        // must be what the server stores.
        for (int i = 0; i < 60; i++) {
            longSign.append((char) ('a' + i % 26));
        }
        signText.setText(longSign);
        assertEquals(50, signText.getText().length());
        sign.findViewById(R.id.actionFunction).performClick();
        finishChild(info, sign);

        // The sex screen opens on the current choice without sending it.
        ModifProfileChildActivity sex = child(info, R.id.layoutSex);
        // The sex screen opens on secrecy, the current value. After the looper runs, the screen
        // must still be open, which shows that opening it does not submit.
        assertTrue(((RadioButton) sex.findViewById(R.id.secrecy)).isChecked());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!sex.isFinishing());

        Utils.setUserInfo(info, bare(stored().app_user_id));
        View again = editScreen().getWindow().getDecorView();
        assertEquals("abcdefghij", text(again, R.id.txtNickName));
        assertEquals(longSign.substring(0, 50), text(again, R.id.txtSign));
        assertEquals("保密", text(again, R.id.txtSex));
    }

    /**
     * Builds a user with only the id set and every other field at its default, used to clear local
     * profile data while keeping the session's id.
     */
    static UserModel bare(int id) {
        UserModel user = new UserModel();
        user.app_user_id = id;
        return user;
    }

    @Test
    public void changePasswordChecksItsFieldsAndTheNewPasswordLogsIn() throws Exception {
        register("change_pw@mail.com", "oldpass");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        profileTab(main).findViewById(R.id.txtModifPassword).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        final ModifPasswordActivity change = Robolectric.buildActivity(ModifPasswordActivity.class, next).setup().get();
        EditText old = (EditText) change.findViewById(R.id.editOldPassword);
        EditText fresh = (EditText) change.findViewById(R.id.editNewPassword);
        EditText confirm = (EditText) change.findViewById(R.id.editConfirmPassword);
        View ok = change.findViewById(R.id.actionFunction);
        // Each click fills one more field, so each toast in turn checks one rule, in this order:
        // old password, new password, confirmation, then whether the two new passwords match.
        ok.performClick();
        assertEquals("请输入原密码", ShadowToast.getTextOfLatestToast());
        old.setText("oldpass");
        ok.performClick();
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        fresh.setText("newpass");
        ok.performClick();
        assertEquals("请再次输入新密码", ShadowToast.getTextOfLatestToast());
        // The confirmation differs from the new password by one character, which must be caught
        // before any request is sent.
        confirm.setText("newpas");
        ok.performClick();
        assertEquals("新密码输入不一致", ShadowToast.getTextOfLatestToast());

        confirm.setText("newpass");
        old.setText("wrongpass");
        ShadowToast.reset();
        ok.performClick();
        // A wrong old password is rejected only after a server round trip, so the toast is
        // awaited. The screen must stay open.
        Device.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(!change.isFinishing());

        old.setText("oldpass");
        ok.performClick();
        Device.waitFor(() -> change.isFinishing());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // The stored user is replaced with an empty model so the login screen starts with nobody
        // signed in.
        Utils.setUserInfo(change, new UserModel());
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowToast.reset();
        // The old password must now fail and the new one must succeed, which proves the change
        // reached the server.
        submit(login, "change_pw@mail.com", "oldpass");
        Device.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        submit(login, "change_pw@mail.com", "newpass");
        Device.waitFor(() -> login.isFinishing());
        assertTrue(stored().app_user_id > 0);
    }

    @Test
    public void avatarFromAlbumIsCroppedUploadedAndShown() throws Exception {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        register("avatar@mail.com", "secret");
        ModifProfileInfoActivity info = editScreen();
        info.findViewById(R.id.layoutHead).performClick();
        // Picks the second item of the avatar dialog, which must start an ACTION_PICK request.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // The gallery hands back a content Uri of a picture on the device.
        File picture = new File(info.getCacheDir(), "album.png");
        FileOutputStream out = new FileOutputStream(picture);
        // Writes a real 40 by 30 PNG, so the crop screen gets an image it can decode.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(info.getContentResolver()).registerInputStream(uri, new FileInputStream(picture));
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));

        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0);
        // Clicks the second child of the crop screen's root layout. The cropper must finish with
        // RESULT_OK and write its output to the path given in the out_image_path extra.
        layout.getChildAt(1).performClick();
        assertTrue(cropper.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // The cropped bytes are read before the result is handed back, so they can later be
        // compared with what the server serves.
        byte[] cropped = Files.readAllBytes(new File(crop.intent.getStringExtra("out_image_path")).toPath());

        ShadowToast.reset();
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, null);
        Device.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("上传头像成功", ShadowToast.getTextOfLatestToast());
        String avatar = stored().userimg;
        // The stored avatar URL must serve exactly the cropped bytes, which shows the upload sent
        // the cropped file unchanged.
        assertArrayEquals(cropped, fetch(avatar));
        final ImageView header = (ImageView) profile.findViewById(R.id.imgHead);
        // The header loads the 160 px square from the server in place of the 48 px placeholder.
        Device.waitFor(() -> header.getDrawable().getIntrinsicWidth() == 160);
    }

    static byte[] fetch(String url) throws Exception {
        // Reads the whole response body of the URL into memory.
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Utils.copyStream(in, out);
        in.close();
        return out.toByteArray();
    }

    @Test
    public void profileTabAsksForLoginUntilSignedInThenOpensEachRow() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = profileTab(main);
        // With nobody signed in, each of these five rows must open LoginActivity instead of its
        // own screen.
        int[] rows = {R.id.layoutInfo, R.id.txtMyPublishWorks, R.id.txtMyFavorite, R.id.txtMyAttention,
                R.id.txtModifPassword};
        for (int row : rows) {
            tab.findViewById(row).performClick();
            assertEquals(LoginActivity.class.getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // The settings icon opens SettingActivity even when signed out.
        tab.findViewById(R.id.actionImgFunction).performClick();
        assertEquals(SettingActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        register("tab_rows@mail.com", "secret");
        // A stale name kept on the device gives way to the server's profile.
        UserModel stale = stored();
        stale.nickname = "旧名字";
        Utils.setUserInfo(main, stale);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View header = profileTab(main);
        // The header must end up showing this text, which comes from the server's profile of the
        // new account, not the stale nickname stored on the device.
        Device.waitFor(() -> "点击完善资料".equals(text(header, R.id.txtName)));
        // Matched by index with rows: each row must open the screen at the same position.
        Class<?>[] screens = {ModifProfileInfoActivity.class, MyPublishWorkeActivity.class, MyFavoriteActivity.class,
                AttentionActivity.class, ModifPasswordActivity.class};
        for (int i = 0; i < rows.length; i++) {
            header.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        header.findViewById(R.id.layoutLogout).performClick();
        // The negative button declines the logout, so the user must stay stored and the logout row
        // must stay visible.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(stored().app_user_id > 0);
        assertEquals(View.VISIBLE, header.findViewById(R.id.layoutLogout).getVisibility());
    }
}
