package cn.talraro;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import cn.talraro.model.AudioModel;
import cn.talraro.model.UserModel;
import cn.talraro.net.HttpRequestClient;
import cn.talraro.net.OnHttpRequestCallback;
import cn.talraro.net.model.BaseResponse;
import cn.talraro.net.model.GetAttentionStatusResponse;
import cn.talraro.net.model.GetAudioDataResponse;
import cn.talraro.net.model.LoginResponse;
import cn.talraro.net.model.SendSpeakResponse;
import cn.talraro.utils.TalraRoApplication;
import cn.talraro.utils.Utils;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import cn.talraro.service.AudioPlayService;
import cn.talraro.utils.Constants;

import com.loopj.android.http.RequestParams;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * What the phone around the app does in the tests: calls the backend stand-in through the app's own
 * HttpRequestClient (as the app on this or another user's phone would), starts the services the app
 * asks for as the system would, and knows the length of the audio files it holds.
 */
public final class Phone {

    private static final AtomicInteger SEQ = new AtomicInteger();

    private Phone() {
    }

    public static String unique(String prefix) {
        return prefix + System.nanoTime() % 1000000000L + "_" + SEQ.incrementAndGet();
    }

    public static <T> T post(String action, RequestParams params, Class<T> type) throws Exception {
        final AtomicReference<Object> answer = new AtomicReference<Object>();
        new HttpRequestClient<T>(TalraRoApplication.getInstance(), type, new OnHttpRequestCallback<T>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSucceed(T result) {
                answer.set(result);
            }

            @Override
            public void onFail(String error) {
                answer.set(new AssertionError(action + ": " + error));
            }
        }).sendPost("http://api.example/app/?q=" + action, params);
        Device.waitFor(() -> answer.get() != null);
        if (answer.get() instanceof AssertionError) {
            throw (AssertionError) answer.get();
        }
        return type.cast(answer.get());
    }

    /** Posts the action with these form fields, as the app would, and answers the reply; status must be 1. */
    public static <T> T post(String action, Class<T> type, String... keysAndValues) throws Exception {
        RequestParams p = new RequestParams();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            p.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return post(action, p, type);
    }

    /** A new account with this nickname, sex and sign; answers its id. */
    public static int user(String nickname, int sex, String sign) throws Exception {
        int id = register();
        post("service/app_user/edituserinfo", BaseResponse.class, "app_user_id", "" + id, "nickname", nickname,
                "sex", "" + sex, "sign", sign);
        return id;
    }

    /** Registers a new account and returns its id. */
    public static int register() throws Exception {
        return post("service/app_user/register", LoginResponse.class, "username", unique("u") + "@mail.example",
                "password", Utils.getMD5("secret")).app_user_id;
    }

    /** Stores the user as LoginActivity does after a successful login. */
    public static int logIn(int userId) {
        UserModel user = new UserModel();
        user.app_user_id = userId;
        Utils.setUserInfo(TalraRoApplication.getInstance(), user);
        return userId;
    }

    public static File writeFile(File file, byte[] data) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    /** Publishes an audio for the user, as ModifSpeakActivity sends it, and returns its id. */
    public static int upload(int userId, String title, byte[] amr) throws Exception {
        RequestParams p = new RequestParams();
        p.put("title", title);
        p.put("classify", "Music");
        p.put("app_user_id", String.valueOf(userId));
        p.put("record_second", "3");
        p.put("read_time", String.valueOf(System.currentTimeMillis()));
        p.put("upload_time", String.valueOf(System.currentTimeMillis()));
        p.put("amr_name", writeFile(File.createTempFile("rec", ".amr"), amr));
        int id = post("service/app_audio/upload", p, SendSpeakResponse.class).audio_id;
        if (id <= 0) {
            fail("no audio id");
        }
        return id;
    }

    /** The audio as the server describes it to a listener. */
    public static AudioModel audio(int audioId) throws Exception {
        return post("service/app_audio/listen", GetAudioDataResponse.class, "audio_id", "" + audioId).audio_info;
    }

    /** Sets the user's nickname, as the profile screen would. */
    public static void nickname(int userId, String nickname) throws Exception {
        post("service/app_user/edituserinfo", BaseResponse.class, "app_user_id", "" + userId, "nickname", nickname);
    }

    public static void comment(int userId, int audioId, String content) throws Exception {
        post("service/app_audio/send_comment", BaseResponse.class, "app_user_id", "" + userId, "audio_id",
                "" + audioId, "content", content);
    }

    /** Deletes the work as its owner would from "my works". */
    public static void delete(int userId, int audioId) throws Exception {
        post("service/app_audio/delete_works", BaseResponse.class, "works_id", "" + audioId, "app_user_id", "" + userId);
    }

    /** 1 when the user follows toUserId on the server, else 0. */
    public static int attentionStatus(int userId, int toUserId) throws Exception {
        return post("service/app_user/user_attention", GetAttentionStatusResponse.class, "app_user_id",
                "" + userId, "to_app_user_id", "" + toUserId).data.attention_status;
    }

    /** The position of the audio in a list of audio, or -1. */
    public static int position(ListView list, int audioId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((AudioModel) list.getAdapter().getItem(i)).audio_id == audioId) {
                return i;
            }
        }
        return -1;
    }

    /** Scrolls the list to the audio and gives its row as the screen shows it. */
    public static View row(ListView list, int audioId) {
        int position = position(list, audioId);
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Pulls the list down as a finger would: the spinner shows and the screen is told to refresh. */
    public static void pull(SwipeRefreshLayout swipe) {
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
    }

    private static ServiceController<AudioPlayService> service;
    private static int startId;

    /**
     * Hands the play service each intent the app started it with, as the system would; what the
     * service posts to the main looper waits there for the test to run it.
     */
    public static AudioPlayService runStartedServices() {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
            if (service == null) {
                service = Robolectric.buildService(AudioPlayService.class, i).create();
            }
            service.get().onStartCommand(i, 0, ++startId);
        }
        return service == null ? null : service.get();
    }

    public static void stopServices() {
        if (service != null) {
            service.destroy();
            service = null;
        }
    }

    /** The length a device reads from an audio file at this path. */
    public static void mediaInfo(String path, int durationMs) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    /** Where the app keeps its download of a published audio. */
    public static String downloadPath(String amrName) {
        return new File(Constants.FILE_PATH, amrName).getPath();
    }
}
