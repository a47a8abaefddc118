// Stand-in for the app's backend: the state it keeps in memory and the actions the app calls.
package backend;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Every answer is built from the stored state; status 1 is success, 0 a refusal with a message. */
final class Backend {

    static final String FILE_HOST = "http://files.example:8005";

    static final class Upload {
        final String name;
        final byte[] data;

        Upload(String name, byte[] data) {
            this.name = name;
            this.data = data;
        }
    }

    private static final class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    private static final class Region {
        final int code, provinceCode;
        final String name;

        Region(int code, int provinceCode, String name) {
            this.code = code;
            this.provinceCode = provinceCode;
            this.name = name;
        }
    }

    private static final class User {
        int id, sex, source, provinceCode, cityCode;
        String username, password, thirdKey, nickname = "", sign = "", birthday = "", userimg = "";
    }

    private static final class Audio {
        int id, userId, recordSecond;
        long uploadTime;
        String title, classify, amrName;
    }

    private static final class Comment {
        int userId, audioId;
        long time;
        String content;
    }

    /** A listen, score, favourite, report or share of an audio by a user (0 when nobody is signed in). */
    private static final class Mark {
        int userId, audioId, value;
        long time;
    }

    private final List<Region> provinces = new ArrayList<>();
    private final List<Region> cities = new ArrayList<>();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final List<int[]> follows = new ArrayList<>();
    private final Map<Integer, Audio> audios = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<Mark> listens = new ArrayList<>();
    private final List<Mark> scores = new ArrayList<>();
    private final List<Mark> favourites = new ArrayList<>();
    private final List<Mark> reports = new ArrayList<>();
    private final List<Mark> shares = new ArrayList<>();
    private int lastUserId, lastAudioId, lastFileId;

    Backend() {
        InputStream in = Backend.class.getResourceAsStream("regions.txt");
        if (in == null) {
            throw new IllegalStateException("backend/regions.txt is not on the class path");
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null;) {
                String[] fields = line.trim().split("\\s+");
                if (fields.length < 2 || fields[0].startsWith("#")) {
                    continue;
                }
                Region province = new Region(Integer.parseInt(fields[0]), 0, fields[1]);
                provinces.add(province);
                for (int i = 2; i < fields.length; i++) {
                    String[] city = fields[i].split(":");
                    cities.add(new Region(Integer.parseInt(city[0]), province.code, city[1]));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized byte[] file(String path) {
        return files.get(path);
    }

    synchronized Object call(String action, Map<String, String> p, Map<String, Upload> uploads) {
        try {
            return answer(action, p, uploads);
        } catch (Fail e) {
            return map("status", 0, "message", e.getMessage());
        } catch (NumberFormatException e) {
            return map("status", 0, "message", "参数有误");
        }
    }

    private Object answer(String action, Map<String, String> p, Map<String, Upload> uploads) {
        switch (action) {
        case "service/app_user/register": {
            String username = text(p, "username");
            String password = text(p, "password");
            if (username.isEmpty() || password.isEmpty()) {
                throw new Fail("邮箱和密码不能为空");
            }
            if (byUsername(username) != null) {
                return map("status", 0, "user_status", -1, "message", "该邮箱已被注册");
            }
            User u = newUser(0);
            u.username = username;
            u.password = password;
            return ok("app_user_id", u.id, "user_status", 1);
        }
        case "service/app_user/login": {
            User u = byUsername(text(p, "username"));
            if (u == null) {
                return map("status", 0, "user_status", -3, "message", "该用户不存在");
            }
            if (!u.password.equals(text(p, "password"))) {
                return map("status", 0, "user_status", -2, "message", "密码错误");
            }
            return ok("app_user_id", u.id, "user_status", 0);
        }
        case "service/app_user/thirdlogin": {
            int type = num(p, "logintype", 0);
            String uid = text(p, "thirduid");
            if (uid.isEmpty() || (type != 1 && type != 3 && type != 4)) {
                throw new Fail("第三方账号信息有误");
            }
            String key = type + ":" + uid;
            for (User u : users.values()) {
                if (key.equals(u.thirdKey)) {
                    return ok("app_user_id", u.id, "user_status", 0);
                }
            }
            User u = newUser(type);
            u.thirdKey = key;
            return ok("app_user_id", u.id, "user_status", 1);
        }
        case "service/app_user/edituserinfo": {
            User u = me(p);
            if (p.containsKey("province_code") || p.containsKey("city_code")) {
                Region province = province(num(p, "province_code", 0));
                Region city = city(num(p, "city_code", 0));
                if (city == null || city.provinceCode != province.code) {
                    throw new Fail("所选城市不存在");
                }
                u.provinceCode = province.code;
                u.cityCode = city.code;
            }
            if (p.containsKey("sex")) {
                int sex = num(p, "sex", 0);
                u.sex = sex == 1 || sex == 2 ? sex : 0;
            }
            u.nickname = p.containsKey("nickname") ? text(p, "nickname") : u.nickname;
            u.birthday = p.containsKey("birthday") ? text(p, "birthday") : u.birthday;
            u.sign = p.containsKey("sign") ? text(p, "sign") : u.sign;
            u.userimg = p.containsKey("userimg") ? text(p, "userimg") : u.userimg;
            return ok();
        }
        case "service/app_user/userinfo": {
            User u = users.get(num(p, "app_user_id", 0));
            if (u == null) {
                throw new Fail("该用户不存在");
            }
            return ok("userinfo", userJson(u, 0));
        }
        case "service/app_user/uploadface": {
            User u = me(p);
            Upload face = uploads.get("userimg");
            if (face == null || face.data.length == 0) {
                throw new Fail("请选择头像图片");
            }
            String path = "face/" + u.id + "_" + (++lastFileId) + extension(face.name);
            files.put(path, face.data);
            u.userimg = "/" + path;
            return ok("app_user_id", u.id, "userimg", FILE_HOST + "/app" + u.userimg);
        }
        case "service/app_user/changepassword": {
            User u = me(p);
            if (u.password == null || !u.password.equals(text(p, "old_password"))) {
                throw new Fail("原密码错误");
            }
            if (text(p, "new_password").isEmpty()) {
                throw new Fail("新密码不能为空");
            }
            u.password = text(p, "new_password");
            return ok();
        }
        case "service/app_user/findpassword": {
            if (byUsername(text(p, "email")) == null) {
                throw new Fail("该邮箱尚未注册");
            }
            return ok("message", "重置密码的邮件已发送");
        }
        case "service/app_user/attention": {
            User u = me(p);
            User to = users.get(num(p, "to_app_user_id", 0));
            if (to == null) {
                throw new Fail("该用户不存在");
            }
            if (to == u) {
                throw new Fail("不能关注自己");
            }
            boolean follow = num(p, "attention_status", 0) == 1;
            if (follow && !follows(u.id, to.id)) {
                follows.add(new int[] {u.id, to.id});
            }
            if (!follow) {
                follows.removeIf(f -> f[0] == u.id && f[1] == to.id);
            }
            return ok();
        }
        case "service/app_user/attentions": {
            User u = me(p);
            List<Object> list = new ArrayList<>();
            for (int i = follows.size() - 1; i >= 0; i--) {
                if (follows.get(i)[0] == u.id) {
                    list.add(userJson(users.get(follows.get(i)[1]), u.id));
                }
            }
            int[] w = window(list.size(), p);
            return ok("data", map("users", list.subList(w[0], w[1]), "page_flag", w[1]));
        }
        case "service/app_user/user_attention":
            return ok("data", map("attention_status",
                    follows(num(p, "app_user_id", 0), num(p, "to_app_user_id", 0)) ? 1 : 0));
        case "service/app_address/province": {
            List<Object> list = new ArrayList<>();
            for (Region r : provinces) {
                list.add(provinceJson(r));
            }
            return ok("province", list);
        }
        case "service/app_address/city": {
            Region province = province(num(p, "province_code", 0));
            List<Object> list = new ArrayList<>();
            for (Region r : cities) {
                if (r.provinceCode == province.code) {
                    list.add(cityJson(r));
                }
            }
            return ok("city", list);
        }
        case "service/app_audio/upload": {
            User u = me(p);
            Upload amr = uploads.get("amr_name");
            if (amr == null || amr.data.length == 0) {
                throw new Fail("录音文件为空");
            }
            if (text(p, "title").isEmpty()) {
                throw new Fail("请输入标题");
            }
            Audio a = new Audio();
            a.id = ++lastAudioId;
            a.userId = u.id;
            a.title = text(p, "title");
            a.classify = text(p, "classify");
            a.recordSecond = num(p, "record_second", 0);
            a.uploadTime = time(p, "upload_time");
            a.amrName = a.id + "_" + amr.name.replaceAll("[^A-Za-z0-9._-]", "_");
            files.put("audio/" + a.amrName, amr.data);
            audios.put(a.id, a);
            return ok("audio_id", a.id);
        }
        case "service/app_audio/audiolist": {
            Set<String> shown = new LinkedHashSet<>(Arrays.asList(text(p, "audio_list").split(",")));
            int size = num(p, "page_size", 20) > 0 ? num(p, "page_size", 20) : 20;
            List<Object> data = new ArrayList<>();
            List<String> ids = new ArrayList<>();
            for (Audio a : newestFirst(audios.values())) {
                if (data.size() < size && !shown.contains(String.valueOf(a.id))) {
                    data.add(audioJson(a));
                    ids.add(String.valueOf(a.id));
                }
            }
            return ok("data", data, "audio_list", ids);
        }
        case "service/app_audio/listen": {
            Audio a = audio(p, "audio_id");
            int me = viewer(p);
            mark(listens, me, a, 0, time(p, "listen_time"));
            List<Object> listened = new ArrayList<>();
            Set<Integer> seen = new LinkedHashSet<>();
            for (int i = listens.size() - 1; i >= 0 && listened.size() < 5; i--) {
                Mark m = listens.get(i);
                if (m.audioId == a.id && m.userId > 0 && seen.add(m.userId)) {
                    listened.add(userJson(users.get(m.userId), me));
                }
            }
            List<Object> newest = commentsOf(a.id);
            Mark score = find(scores, me, a.id);
            return ok("user_info", userJson(users.get(a.userId), me), "audio_info", audioJson(a),
                    "app_user_listened", listened, "comments", newest.subList(0, Math.min(3, newest.size())),
                    "score", score == null ? 0 : score.value,
                    "report", find(reports, me, a.id) == null ? 0 : 1,
                    "favorite", find(favourites, me, a.id) == null ? 0 : 1);
        }
        case "service/app_audio/listen_sp":
            mark(listens, viewer(p), audio(p, "audio_id"), 0, time(p, "listen_time"));
            return ok();
        case "service/app_audio/score": {
            Audio a = audio(p, "audio_id");
            int me = viewer(p);
            int result = num(p, "result", 0);
            if (result != 1 && result != -1) {
                throw new Fail("评价有误");
            }
            if (find(scores, me, a.id) != null) {
                throw new Fail("您已经评价过了");
            }
            mark(scores, me, a, result, time(p, "score_time"));
            return ok();
        }
        case "service/app_audio/favorite":
            return toggle(favourites, me(p), audio(p, "audio_id"), num(p, "favorite_type", 0) == 1,
                    time(p, "favorite_time"));
        case "service/app_audio/report":
            return toggle(reports, me(p), audio(p, "audio_id"), num(p, "report_type", 0) == 1,
                    time(p, "report_time"));
        case "service/app_audio/share": {
            Audio a = audio(p, "audio_id");
            int platform = num(p, "share", 0);
            if (platform < 1 || platform > 6) {
                throw new Fail("分享平台有误");
            }
            mark(shares, viewer(p), a, platform, time(p, "share_time"));
            return ok();
        }
        case "service/app_audio/favoritelist": {
            User u = me(p);
            List<Object> list = new ArrayList<>();
            for (int i = favourites.size() - 1; i >= 0; i--) {
                if (favourites.get(i).userId == u.id) {
                    list.add(audioJson(audios.get(favourites.get(i).audioId)));
                }
            }
            int[] w = window(list.size(), p);
            return ok("data", list.subList(w[0], w[1]), "page_flag", w[1]);
        }
        case "service/app_audio/useraudio": {
            int userId = num(p, "app_user_id", 0);
            List<Object> list = new ArrayList<>();
            for (Audio a : newestFirst(audios.values())) {
                if (a.userId == userId) {
                    list.add(audioJson(a));
                }
            }
            int[] w = window(list.size(), p);
            return ok("data", list.subList(w[0], w[1]), "page_flag", w[1]);
        }
        case "service/app_audio/get_comments": {
            List<Object> list = commentsOf(audio(p, "audio_id").id);
            int[] w = window(list.size(), p);
            return ok("data", map("comments", list.subList(w[0], w[1]), "page_flag", w[1]));
        }
        case "service/app_audio/send_comment": {
            Audio a = audio(p, "audio_id");
            Comment c = new Comment();
            c.userId = me(p).id;
            c.audioId = a.id;
            c.content = text(p, "content").trim();
            c.time = System.currentTimeMillis();
            if (c.content.isEmpty()) {
                throw new Fail("请输入评论内容");
            }
            comments.add(c);
            return ok();
        }
        case "service/app_audio/delete_works": {
            User u = me(p);
            Audio a = audio(p, "works_id");
            if (a.userId != u.id) {
                throw new Fail("只能删除自己的作品");
            }
            audios.remove(a.id);
            files.remove("audio/" + a.amrName);
            comments.removeIf(c -> c.audioId == a.id);
            for (List<Mark> marks : Arrays.asList(listens, scores, favourites, reports, shares)) {
                marks.removeIf(m -> m.audioId == a.id);
            }
            return ok();
        }
        default:
            throw new Fail("接口不存在：" + action);
        }
    }

    private User newUser(int source) {
        User u = new User();
        u.id = ++lastUserId;
        u.source = source;
        users.put(u.id, u);
        return u;
    }

    private User byUsername(String username) {
        for (User u : users.values()) {
            if (u.source == 0 && u.username.equalsIgnoreCase(username)) {
                return u;
            }
        }
        return null;
    }

    /** The signed-in caller named by app_user_id. */
    private User me(Map<String, String> p) {
        User u = users.get(num(p, "app_user_id", 0));
        if (u == null) {
            throw new Fail("请先登录");
        }
        return u;
    }

    /** The caller's id, or 0 when nobody is signed in. */
    private int viewer(Map<String, String> p) {
        int id = num(p, "app_user_id", 0);
        return users.containsKey(id) ? id : 0;
    }

    private Audio audio(Map<String, String> p, String key) {
        Audio a = audios.get(num(p, key, 0));
        if (a == null) {
            throw new Fail("该作品不存在");
        }
        return a;
    }

    private Region province(int code) {
        for (Region r : provinces) {
            if (r.code == code) {
                return r;
            }
        }
        throw new Fail("所选省份不存在");
    }

    private Region city(int code) {
        for (Region r : cities) {
            if (r.code == code) {
                return r;
            }
        }
        return null;
    }

    private boolean follows(int from, int to) {
        for (int[] f : follows) {
            if (f[0] == from && f[1] == to) {
                return true;
            }
        }
        return false;
    }

    private void mark(List<Mark> marks, int userId, Audio a, int value, long time) {
        Mark m = new Mark();
        m.userId = userId;
        m.audioId = a.id;
        m.value = value;
        m.time = time;
        marks.add(m);
    }

    private Mark find(List<Mark> marks, int userId, int audioId) {
        for (Mark m : marks) {
            if (userId > 0 && m.userId == userId && m.audioId == audioId) {
                return m;
            }
        }
        return null;
    }

    private Object toggle(List<Mark> marks, User u, Audio a, boolean on, long time) {
        Mark m = find(marks, u.id, a.id);
        if (on && m == null) {
            mark(marks, u.id, a, 1, time);
        } else if (!on) {
            marks.remove(m);
        }
        return ok();
    }

    private List<Object> commentsOf(int audioId) {
        List<Object> list = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            Comment c = comments.get(i);
            if (c.audioId == audioId) {
                User u = users.get(c.userId);
                list.add(map("nickname", u.nickname, "userimg", u.userimg, "time", c.time,
                        "app_user_id", u.id, "content", c.content));
            }
        }
        return list;
    }

    private static List<Audio> newestFirst(Iterable<Audio> all) {
        List<Audio> list = new ArrayList<>();
        for (Audio a : all) {
            list.add(a);
        }
        Collections.reverse(list);
        return list;
    }

    private Map<String, Object> userJson(User u, int viewerId) {
        Region province = null;
        for (Region r : provinces) {
            province = r.code == u.provinceCode ? r : province;
        }
        Region city = city(u.cityCode);
        return map("app_user_id", u.id, "userimg", u.userimg, "nickname", u.nickname, "sign", u.sign,
                "sex", u.sex, "birthday", u.birthday, "attention_status", follows(viewerId, u.id) ? 1 : 0,
                "province", province == null ? null : provinceJson(province),
                "city", city == null ? null : cityJson(city), "source", u.source);
    }

    private Map<String, Object> audioJson(Audio a) {
        User u = users.get(a.userId);
        return map("audio_id", a.id, "classify", a.classify, "title", a.title, "upload_time", a.uploadTime,
                "listened", count(listens, a.id, 0), "file_path", FILE_HOST + "/files/audio/" + a.amrName,
                "liked", count(scores, a.id, 1), "dislike", count(scores, a.id, -1), "app_user_id", a.userId,
                "record_second", a.recordSecond, "sex", u.sex, "userimg", u.userimg, "nickname", u.nickname,
                "amr_name", a.amrName, "comment_num", commentsOf(a.id).size());
    }

    private static Map<String, Object> provinceJson(Region r) {
        return map("code", r.code, "province", r.name);
    }

    private static Map<String, Object> cityJson(Region r) {
        return map("code", r.code, "province_code", r.provinceCode, "city", r.name);
    }

    private static int count(List<Mark> marks, int audioId, int value) {
        int n = 0;
        for (Mark m : marks) {
            n += m.audioId == audioId && m.value == value ? 1 : 0;
        }
        return n;
    }

    /** page_flag is the offset of the page asked for; the answer's page_flag is the next offset. */
    private static int[] window(int total, Map<String, String> p) {
        int size = num(p, "page_size", 20) > 0 ? num(p, "page_size", 20) : 20;
        int from = Math.min(total, Math.max(0, num(p, "page_flag", 0)));
        return new int[] {from, Math.min(total, from + size)};
    }

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? ".jpg" : name.substring(dot).replaceAll("[^A-Za-z0-9.]", "");
    }

    private static String text(Map<String, String> p, String key) {
        return p.containsKey(key) ? p.get(key) : "";
    }

    private static int num(Map<String, String> p, String key, int fallback) {
        return text(p, key).isEmpty() ? fallback : Integer.parseInt(text(p, key).trim());
    }

    private static long time(Map<String, String> p, String key) {
        return text(p, key).isEmpty() ? System.currentTimeMillis() : Long.parseLong(text(p, key).trim());
    }

    private static Map<String, Object> ok(Object... keysAndValues) {
        Map<String, Object> answer = map("status", 1, "message", "操作成功");
        answer.putAll(map(keysAndValues));
        return answer;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
