/*
 * Receives WeChat's callback after a share, routes it through IWXAPI.handleIntent to onResp, and
 * shows the outcome as a toast before finishing. On success it reports the pending share held in
 * OtherPlatformsUtils' static share, toUserId and audioId fields through setShareInfo. It then
 * resets those fields to 0, so a later success without a new pending share is not reported again.
 */
package cn.talraro.wxapi;

import android.os.Bundle;
import android.widget.Toast;

import cn.talraro.R;
import cn.talraro.utils.OtherPlatformsUtils;
import cn.talraro.utils.Utils;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
    private IWXAPI mWeixinShareApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mWeixinShareApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
        // handleIntent dispatches the launching intent to this activity's onReq or onResp.
        mWeixinShareApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        int result = 0;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = R.string.errcode_success;
                // 有待上报的分享信息时才提示并关闭页面
                if (OtherPlatformsUtils.share > 0 && OtherPlatformsUtils.toUserId > 0 && OtherPlatformsUtils.audioId > 0) {
                    OtherPlatformsUtils.getInstance().setShareInfo(OtherPlatformsUtils.share, OtherPlatformsUtils.toUserId, OtherPlatformsUtils.audioId);
                    OtherPlatformsUtils.share = 0;
                    OtherPlatformsUtils.toUserId = 0;
                    OtherPlatformsUtils.audioId = 0;
                }else{
                    return;
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.errcode_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.errcode_deny;
                break;
            default:
                result = R.string.errcode_unknown;
                break;
        }
        // result holds a string resource id, so makeText looks up the localized message.
        Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
        Utils.log("share weixin finished, about to share weibo!");
        finish();
    }
}
