// Stand-in for the WeChat SDK: the result WeChat hands back.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    /** One of ErrCode, or any other code. */
    public int errCode;
}
