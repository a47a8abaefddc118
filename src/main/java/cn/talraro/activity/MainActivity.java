/*
 * Main tab screen: it holds a home and a profile fragment keyed by their tab button ids, shows the
 * selected one in the fragments container and hides the other when a tab is tapped. The selected
 * button id is the shared state; it is saved under "tab" and read back in onCreate before the base
 * onCreate runs, so initView shows the right fragment. The speak button opens SpeakActivityNew
 * only for a signed-in user, and finishing the activity also stops the audio play service.
 */
package cn.talraro.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioButton;

import cn.talraro.R;
import cn.talraro.fragment.HomeFragment;
import cn.talraro.fragment.ProfileFragment;
import cn.talraro.service.AudioPlayService;
import cn.talraro.utils.Utils;

import com.umeng.update.UmengUpdateAgent;

import java.util.Date;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private static final int TAB_INDEX_HOME = 0;
    private static final int TAB_INDEX_PROFILE = 1;
    /**
     * Holds the view id of the selected tab button, not a 0/1 index; it is the key into
     * mFragmentsMap.
     */
    private int                         currentFragmentIndex;
    private SparseArray<Fragment>       mFragmentsMap = new SparseArray<Fragment>(4);
    private SparseIntArray              mTabIndexMap  = new SparseIntArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);
        if (savedInstanceState == null) {
            currentFragmentIndex = R.id.home_button;
        } else {
            currentFragmentIndex = savedInstanceState.getInt("tab");
            // getInt returns 0 when "tab" is missing, and resource ids are positive, so any value
            // of 0 or less falls back to the home tab.
            if (currentFragmentIndex <= 0) {
                currentFragmentIndex = R.id.home_button;
            }
            if (getFragmentManager().getBackStackEntryCount() > 0) {// 弹出回退栈顶的记录
                getFragmentManager().popBackStackImmediate();
            }
        }
        super.onCreate(savedInstanceState);
        String datetime = Utils.getFormatDate(new Date(1429420117000L), "yyyy-MM-dd HH:mm:ss");
        System.out.println("1429420117000 转换后 》》》" + datetime);
    }

    @Override
    protected void initView() {

        // Fragments are created only once per activity instance; a later initView call reuses the
        // two already in the map.
        if (mFragmentsMap.size() != 2) {
            mFragmentsMap.put(R.id.home_button, Fragment.instantiate(this, HomeFragment.class.getName()));
            mFragmentsMap.put(R.id.profile_button, Fragment.instantiate(this, ProfileFragment.class.getName()));
            mTabIndexMap.put(TAB_INDEX_HOME, R.id.home_button);
            mTabIndexMap.put(TAB_INDEX_PROFILE, R.id.profile_button);
        }
        Fragment currentFragment = mFragmentsMap.get(currentFragmentIndex);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // replace is used only for a fragment not yet added; show runs either way, so a fragment
        // left hidden becomes visible again.
        if (!currentFragment.isAdded()) {
            transaction.replace(R.id.fragments, currentFragment);
        }
        transaction.show(currentFragment).commitAllowingStateLoss();
    }

    @Override
    protected void initListener() {
        findViewById(R.id.home_button).setOnClickListener(this);
        findViewById(R.id.profile_button).setOnClickListener(this);
        findViewById(R.id.btnSpeak).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSpeak) {
            // An app_user_id of 0 or less means no stored login, so the user is asked to log in
            // instead.
            if (Utils.getUserInfo(getContext()).app_user_id <= 0) {
                Utils.askLogIn(getContext());
            } else {
                Intent intent = new Intent(this, SpeakActivityNew.class);
                startActivity(intent);
            }
        } else {
            switchFragment(v.getId(), false);
        }
    }

    private void switchFragment(int id, boolean refresh) {
        // Tapping the already selected tab does nothing unless refresh is true; a fragment not yet
        // added is added rather than replaced, so the hidden one stays attached, and the radio
        // button is checked in code to match.
        if (currentFragmentIndex != id || refresh) {
            // 找到即将要显示的Fragment
            Fragment willShowFragment = mFragmentsMap.get(id);
            Fragment willHideFragment = mFragmentsMap.get(currentFragmentIndex);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            if (!willShowFragment.isAdded()) {
                transaction.add(R.id.fragments, willShowFragment);
            }
            transaction.hide(willHideFragment).show(willShowFragment).commitAllowingStateLoss();
            currentFragmentIndex = id;
            ((RadioButton) findViewById(id)).setChecked(true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("tab", currentFragmentIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void finish() {
        // Stopping AudioPlayService here ties it to this screen, whichever path calls finish().
        Intent intent = new Intent(getContext(), AudioPlayService.class);
        stopService(intent);
        super.finish();
    }

}
