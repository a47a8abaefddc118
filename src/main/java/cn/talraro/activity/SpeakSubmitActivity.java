/*
 * Screen shown after a recording is published, offering to share it to six social targets through
 * the OtherPlatformsUtils singleton. Each share button passes this activity, a target, the
 * logged-in user's id and the audio id from the intent. A listener set on the singleton closes the
 * screen when a share succeeds. onActivityResult passes the result to the Umeng SSO handler for
 * that request code. Then, if the static share fields all hold positive values, it hands them to
 * setShareInfo and sets them to zero.
 */
package cn.talraro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.talraro.R;
import cn.talraro.utils.OtherPlatformsUtils;
import cn.talraro.utils.Utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

public class SpeakSubmitActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.txtShareDouBan)
    TextView txtShareDouBan;
    @InjectView(R.id.txtShareSina)
    TextView txtShareSina;
    @InjectView(R.id.actionTitle)
    TextView actionTitle;
    @InjectView(R.id.txtWeChat)
    TextView txtWeChat;
    @InjectView(R.id.txtQQZone)
    TextView txtQQZone;
    @InjectView(R.id.txtWXCircle)
    TextView txtWXCircle;
    @InjectView(R.id.actionBack)
    View actionBack;
    @InjectView(R.id.txtQQ)
    TextView txtQQ;
    private int audioId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_speak_submit);
        ButterKnife.inject(this);
        // A missing audioId extra gives 0 here, and that 0 is passed on to every share call.
        audioId = getIntent().getIntExtra("audioId", 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        actionTitle.setText(R.string.publish_succeed);
    }

    @Override
    protected void initListener() {
        actionBack.setOnClickListener(this);
        txtShareSina.setOnClickListener(this);
        txtWeChat.setOnClickListener(this);
        txtWXCircle.setOnClickListener(this);
        txtShareDouBan.setOnClickListener(this);
        txtQQ.setOnClickListener(this);
        txtQQZone.setOnClickListener(this);

        OtherPlatformsUtils.getInstance().setOnShareListener(new OtherPlatformsUtils.OnShareListener() {
            @Override
            public void onSucceed() {
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // The share utility is a singleton: it must not keep this closed screen as its listener.
        OtherPlatformsUtils.getInstance().setOnShareListener(null);
        super.onDestroy();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionBack:
                finish();
                break;
            case R.id.txtShareSina:
                // Utils.getUserInfo is read at tap time, so the id sent belongs to the user stored
                // when the button is pressed.
                OtherPlatformsUtils.getInstance().postShareActivity(this, SHARE_MEDIA.SINA, Utils.getUserInfo(getContext()).app_user_id, audioId);
                break;
            case R.id.txtWeChat:
                OtherPlatformsUtils.getInstance().postShareActivity(this, SHARE_MEDIA.WEIXIN, Utils.getUserInfo(getContext()).app_user_id, audioId);
                break;
            case R.id.txtWXCircle:
                OtherPlatformsUtils.getInstance().postShareActivity(this, SHARE_MEDIA.WEIXIN_CIRCLE, Utils.getUserInfo(getContext()).app_user_id, audioId);
                break;
            case R.id.txtShareDouBan:
                OtherPlatformsUtils.getInstance().postShareActivity(this, SHARE_MEDIA.DOUBAN,
                        Utils.getUserInfo(getContext()).app_user_id, audioId);
                break;
            case R.id.txtQQZone:
                OtherPlatformsUtils.getInstance().postShareActivity(this, SHARE_MEDIA.QZONE,
                        Utils.getUserInfo(getContext()).app_user_id, audioId);
                break;
            case R.id.txtQQ:
                OtherPlatformsUtils.getInstance().postShareActivity(this, SHARE_MEDIA.QQ,
                        Utils.getUserInfo(getContext()).app_user_id, audioId);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SSO handler is looked up by the request code of the returning result. A code with no
        // handler skips the callback.
        UMSocialService mController = OtherPlatformsUtils.getInstance().initUMSocialService();

        /** 使用SSO授权必须添加如下代码 */
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        // All three static values must be above zero. For example, share 1, toUserId 42 and
        // audioId 7 are passed on, while any zero, as after the reset below, skips the call.
        if (OtherPlatformsUtils.share > 0 && OtherPlatformsUtils.toUserId > 0 && OtherPlatformsUtils.audioId > 0) {
            OtherPlatformsUtils.getInstance().setShareInfo(OtherPlatformsUtils.share, OtherPlatformsUtils.toUserId, OtherPlatformsUtils.audioId);
            // Zeroing the fields after the call means the same share info is handed over once. A
            // later result finds zeros and skips the call.
            OtherPlatformsUtils.share = 0;
            OtherPlatformsUtils.toUserId = 0;
            OtherPlatformsUtils.audioId = 0;
        }
    }
}
