package cn.talraro;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/** Another user's phone talking to the backend stand-in, to seed what a test needs. */
public final class OtherPhone {

    private static final String API = "http://api.example/app/?q=service/";

    private OtherPhone() {
    }

    /** Posts a form and answers the reply; status must be 1. */
    public static Map<?, ?> post(String action, String... keysAndValues) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        return send(action, "application/x-www-form-urlencoded", body.toString().getBytes("UTF-8"));
    }

    /** A new account with this nickname, sex and sign; answers its id. */
    public static int user(String nickname, int sex, String sign) throws Exception {
        String name = nickname + "_" + System.nanoTime() + "@example.com";
        int id = ((Number) post("app_user/register", "username", name, "password", "0f0f").get("app_user_id"))
                .intValue();
        post("app_user/edituserinfo", "app_user_id", "" + id, "nickname", nickname, "sex", "" + sex, "sign", sign);
        return id;
    }

    /** Publishes an audio of this user; answers its id. */
    public static int audio(int userId, String title) throws Exception {
        String boundary = "b" + System.nanoTime();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String[] fields = {"title", title, "classify", "1", "app_user_id", "" + userId, "record_second", "3"};
        for (int i = 0; i < fields.length; i += 2) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n"
                    + fields[i + 1] + "\r\n").getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"amr_name\"; filename=\"a.amr\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n#!AMR\n\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        return ((Number) send("app_audio/upload", "multipart/form-data; boundary=" + boundary, out.toByteArray())
                .get("audio_id")).intValue();
    }

    public static int attentionStatus(int userId, int toUserId) throws Exception {
        Map<?, ?> data = (Map<?, ?>) post("app_user/user_attention", "app_user_id", "" + userId,
                "to_app_user_id", "" + toUserId).get("data");
        return ((Number) data.get("attention_status")).intValue();
    }

    private static Map<?, ?> send(String action, String type, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(API + action).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        try (OutputStream os = c.getOutputStream()) {
            os.write(body);
        }
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0;) {
                reply.write(buf, 0, n);
            }
        }
        Map<?, ?> answer = new Gson().fromJson(reply.toString("UTF-8"), Map.class);
        if (((Number) answer.get("status")).intValue() != 1) {
            throw new IllegalStateException(action + ": " + answer.get("message"));
        }
        return answer;
    }
}
