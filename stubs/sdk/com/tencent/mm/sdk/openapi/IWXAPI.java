// Stand-in for the WeChat SDK: reads WeChat's result out of an intent.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    /**
     * The result is the int extra "errCode" (a BaseResp.ErrCode value or any other code); it goes
     * to handler.onResp. An intent without it hands nothing and gives false.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
