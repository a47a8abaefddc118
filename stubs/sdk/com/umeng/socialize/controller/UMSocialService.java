// Stand-in for the Umeng share and sign-in SDK: signs in with a profile made from the platform and this device, and reports each share as sent.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class UMSocialService {

    private final SocializeConfig config = new SocializeConfig();
    private final Set<SHARE_MEDIA> authorized = EnumSet.noneOf(SHARE_MEDIA.class);

    public SocializeConfig getConfig() {
        return config;
    }

    /**
     * Signs in at once with a uid built from the device, whereas Umeng shows the platform's
     * authorization.
     */
    public void doOauthVerify(Context context, SHARE_MEDIA platform, UMAuthListener listener) {
        authorized.add(platform);
        Bundle value = new Bundle();
        value.putString("uid", uid(context, platform));
        listener.onComplete(value, platform);
    }

    public void getPlatformInfo(Context context, SHARE_MEDIA platform, UMDataListener listener) {
        if (!authorized.contains(platform)) {
            listener.onComplete(StatusCode.NOT_AUTHORIZED, null);
            return;
        }
        String uid = uid(context, platform);
        Map<String, Object> info = new HashMap<String, Object>();
        info.put("uid", uid);
        // The profile is invented here rather than fetched from the platform as Umeng does.
        info.put("screen_name", label(platform) + "用户_" + Build.MODEL);
        // The platform here has no picture for the user.
        info.put("profile_image_url", "");
        info.put("gender", (uid.hashCode() & 1) == 0 ? "男" : "女");
        listener.onComplete(StatusCode.SUCCESS, info);
    }

    public void deleteOauth(Context context, SHARE_MEDIA platform) {
        authorized.remove(platform);
    }

    public void postShare(Context context, SHARE_MEDIA platform, String content, SnsPostListener listener) {
        // Nothing is posted and content is ignored, whereas Umeng sends the share and reports its
        // real result.
        listener.onComplete(platform, StatusCode.SUCCESS);
    }

    private static String uid(Context context, SHARE_MEDIA platform) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(device)) {
            device = Build.FINGERPRINT;
        }
        return platform.name().toLowerCase(Locale.US) + "_" + device;
    }

    private static String label(SHARE_MEDIA platform) {
        switch (platform) {
            case SINA:
                return "微博";
            case WEIXIN:
                return "微信";
            case WEIXIN_CIRCLE:
                return "朋友圈";
            case DOUBAN:
                return "豆瓣";
            case QQ:
                return "QQ";
            default:
                return "QQ空间";
        }
    }
}
