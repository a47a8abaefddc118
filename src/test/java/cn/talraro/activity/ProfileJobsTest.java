package cn.talraro.activity;

import static cn.talraro.activity.LoginActivityTest.profileTab;
import static cn.talraro.activity.LoginActivityTest.stored;
import static cn.talraro.activity.LoginActivityTest.submit;
import static cn.talraro.activity.LoginActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.talraro.Device;
import cn.talraro.R;
import cn.talraro.model.CityModel;
import cn.talraro.model.UserModel;
import cn.talraro.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    @Before
    public void setUp() {
        Device.up();
    }

    /** Registers through the login screen; the account is then the stored user. */
    static void register(String email, String password) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txtSwitch).performClick();
        submit(login, email, password);
        Device.waitFor(() -> login.isFinishing());
    }

    /** Opens the Profile tab's edit screen and waits for its userinfo refresh. */
    static ModifProfileInfoActivity editScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        profileTab(main).findViewById(R.id.layoutInfo).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ModifProfileInfoActivity.class.getName(), next.getComponent().getClassName());
        ShadowToast.reset();
        ModifProfileInfoActivity info = Robolectric.buildActivity(ModifProfileInfoActivity.class, next).setup().get();
        Device.waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        return info;
    }

    private Intent childIntent;

    /** Taps a row of the edit screen and opens the child screen it asks for. */
    ModifProfileChildActivity child(ModifProfileInfoActivity info, int row) {
        info.findViewById(row).performClick();
        ShadowActivity.IntentForResult next = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(4000, next.requestCode);
        childIntent = next.intent;
        return Robolectric.buildActivity(ModifProfileChildActivity.class, next.intent).setup().get();
    }

    /** Waits for the child screen to close and hands its result back as the system would. */
    void finishChild(ModifProfileInfoActivity info, final ModifProfileChildActivity child) throws Exception {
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

        ModifProfileChildActivity sex = child(info, R.id.layoutSex);
        sex.findViewById(R.id.woman).performClick();
        finishChild(info, sex);
        assertEquals("女", text(info.getWindow().getDecorView(), R.id.txtSex));

        final ModifProfileChildActivity district = child(info, R.id.layoutDistrict);
        final ListView provinces = (ListView) district.findViewById(R.id.lvProvince);
        Device.waitFor(() -> provinces.getAdapter() != null);
        provinces.performItemClick(null, 0, 0);
        final ListView cities = (ListView) district.findViewById(R.id.lvCity);
        Device.waitFor(() -> cities.getVisibility() == View.VISIBLE);
        district.findViewById(R.id.actionBack).performClick();
        assertEquals(View.VISIBLE, provinces.getVisibility());
        assertEquals(View.GONE, cities.getVisibility());
        assertTrue(!district.isFinishing());
        provinces.performItemClick(null, 1, 1);
        Device.waitFor(() -> cities.getVisibility() == View.VISIBLE
                && ((CityModel) cities.getItemAtPosition(0)).code == 310101);
        assertEquals(View.GONE, provinces.getVisibility());
        cities.performItemClick(null, 0, 0);
        finishChild(info, district);
        assertEquals("上海市 黄浦区", text(info.getWindow().getDecorView(), R.id.txtDistrict));

        info.findViewById(R.id.layoutBirthday).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(1990, 4, 6);
        ShadowToast.reset();
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1990-5-6", text(info.getWindow().getDecorView(), R.id.txtBirthday));

        // A fresh edit screen with nothing stored but the id shows what the server kept.
        int id = stored().app_user_id;
        UserModel bare = new UserModel();
        bare.app_user_id = id;
        Utils.setUserInfo(info, bare);
        View again = editScreen().getWindow().getDecorView();
        assertEquals("小明", text(again, R.id.txtNickName));
        assertEquals("今天天气不错", text(again, R.id.txtSign));
        assertEquals("女", text(again, R.id.txtSex));
        assertEquals("上海市 黄浦区", text(again, R.id.txtDistrict));
        assertEquals("1990-5-6", text(again, R.id.txtBirthday));
    }
}
