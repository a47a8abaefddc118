// Stand-in for the Umeng share and sign-in SDK: the listeners of UMSocialService.
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class SocializeListeners {

    public interface UMAuthListener {
        /** value holds the platform's "uid". */
        void onComplete(Bundle value, SHARE_MEDIA platform);
    }

    public interface UMDataListener {
        void onComplete(int status, Map<String, Object> info);
    }

    public interface SnsPostListener {
        void onComplete(SHARE_MEDIA platform, int eCode);
    }
}
