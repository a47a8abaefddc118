// Stand-in for the Umeng share and sign-in SDK: the service's settings.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

    /** The stand-in signs in without starting another app, so no request code has a handler. */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
