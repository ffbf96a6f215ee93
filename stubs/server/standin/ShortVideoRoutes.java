/*
 * Answers the short-video, follow, other-profile and live-viewer paths from the server's in-memory
 * tables, changing those tables in place so later reads see each like, comment, upload, report and
 * follow. Every video list goes through list, which walks short_videos from the last row back,
 * keeps the rows passing a route's test, builds each item through item and cuts one page of four.
 * Likes, follows and visibility are worked out on each call by scanning short_video_favs and
 * short_video_follows. Likes and follows toggle: a second call removes the row.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.function.Predicate;

/**
 * Short videos: the feed, likes, comments, publishing, the sent and liked lists of each user,
 * search and reports; following users; the profile of another user; and the viewer's side of a
 * live room (the real-name state, the rooms live now, watching one and the viewer count).
 */
class ShortVideoRoutes {
    private static final int PAGE_SIZE = 4;
    private static final String[] PROFILE_TEXT = {"name", "nickname", "headimgurl", "cover", "wechat", "myself",
            "address", "sex", "brithday"};
    private static final String[] PROFILE_COUNTS = {"followme", "follow", "fav"};

    static void register(StandInServer s) {
        // Newest first; a video seen only by friends goes to users its author follows, a private
        // one only to its author.
        s.route("v1.shortvideo/shortvideolist", req -> list(s, req, video -> visible(s, video, req.user)));

        s.route("v1.shortvideo/mysendshortvideolist", req -> req.user == null ? StandInServer.refused()
                : list(s, req, video -> video.get("user_id").equals(req.user.get("id"))));

        s.route("v1.shortvideo/otherusersendshortvideolist", req -> req.user == null ? StandInServer.refused()
                : list(s, req, video -> video.get("user_id").getAsInt() == req.getInt("uid", 0) && visible(s, video, req.user)));

        s.route("v1.shortvideo/favlist", req -> req.user == null ? StandInServer.refused()
                : list(s, req, video -> liked(s, req.user.get("id").getAsInt(), video)));

        s.route("v1.shortvideo/otheruserfavshortvideolist", req -> req.user == null ? StandInServer.refused()
                : list(s, req, video -> liked(s, req.getInt("uid", 0), video) && visible(s, video, req.user)));

        // The title or the author's name holds the keyword (any case).
        s.route("v1.shortvideo/search", req -> {
            String keyword = req.get("keyword") == null ? "" : req.get("keyword").trim().toLowerCase(Locale.ROOT);
            if (keyword.isEmpty()) {
                return StandInServer.status(400, "no keyword");
            }
            return list(s, req, video -> visible(s, video, req.user)
                    && (video.get("title").getAsString().toLowerCase(Locale.ROOT).contains(keyword)
                    || text(author(s, video), "nickname").toLowerCase(Locale.ROOT).contains(keyword)));
        });

        // Likes the video, or takes back the like of one already liked.
        s.route("v1.shortvideo/addfav", req -> {
            if (req.user == null) {
                return StandInServer.refused();
            }
            JsonObject video = s.find("short_videos", "id", String.valueOf(req.getInt("sid", 0)));
            if (video == null) {
                return StandInServer.status(404, "no such video");
            }
            int userId = req.user.get("id").getAsInt();
            JsonArray favs = s.table("short_video_favs");
            for (int i = 0; i < favs.size(); i++) {
                JsonObject fav = favs.get(i).getAsJsonObject();
                if (fav.get("user_id").getAsInt() == userId && fav.get("video_id").equals(video.get("id"))) {
                    favs.remove(i);
                    return StandInServer.status(200, "unliked");
                }
            }
            JsonObject fav = new JsonObject();
            fav.addProperty("user_id", userId);
            fav.add("video_id", video.get("id"));
            favs.add(fav);
            return StandInServer.status(200, "liked");
        });

        s.route("v1.shortvideo/listcomment", req -> {
            JsonArray comments = new JsonArray();
            for (JsonElement row : s.table("short_video_comments")) {
                JsonObject comment = row.getAsJsonObject();
                if (comment.get("video_id").getAsInt() == req.getInt("video_id", 0)) {
                    JsonObject item = comment.deepCopy();
                    JsonObject user = s.find("users", "id", comment.get("user_id").getAsString());
                    item.add("nickname", user.get("nickname"));
                    item.add("headimgurl", user.get("headimgurl"));
                    comments.add(item);
                }
            }
            JsonObject data = new JsonObject();
            data.add("data", comments);
            return StandInServer.ok(data);
        });

        // Only a user with a bound phone comments.
        s.route("v1.shortvideo/addcomment", req -> {
            if (req.user == null) {
                return StandInServer.refused();
            }
            String content = req.get("content");
            if (!req.user.has("tel") || content == null || content.isEmpty()
                    || s.find("short_videos", "id", String.valueOf(req.getInt("video_id", 0))) == null) {
                return StandInServer.status(400, "not sent");
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("id", s.nextId("short_video_comments"));
            comment.add("user_id", req.user.get("id"));
            comment.addProperty("video_id", req.getInt("video_id", 0));
            comment.addProperty("content", content);
            comment.addProperty("status", 1);
            comment.addProperty("addtime", s.today());
            s.table("short_video_comments").add(comment);
            return StandInServer.status(200, "ok");
        });

        s.route("v1.shortvideo/category", req -> StandInServer.ok(s.table("short_video_categories")));

        // The video file (stored and served back), its title and category are needed.
        s.route("v1.shortvideo/sendvideo", req -> {
            if (req.user == null) {
                return StandInServer.refused();
            }
            byte[] file = req.files.get("file");
            String title = req.get("title");
            if (file == null || file.length == 0 || title == null || title.isEmpty()
                    || s.find("short_video_categories", "id", String.valueOf(req.getInt("categoryid", 0))) == null) {
                return StandInServer.status(400, "video, title and category are needed");
            }
            JsonObject video = new JsonObject();
            video.addProperty("id", s.nextId("short_videos"));
            video.add("user_id", req.user.get("id"));
            video.addProperty("title", title);
            video.addProperty("video", s.store(req.fileNames.get("file"), file));
            video.addProperty("img", req.get("img"));
            video.addProperty("category_id", req.getInt("categoryid", 0));
            video.addProperty("view_type", req.getInt("view_type", 0));
            video.addProperty("addr", req.get("addr"));
            video.addProperty("addtime", s.today());
            s.table("short_videos").add(video);
            return StandInServer.status(200, "ok");
        });

        // A report against a user: a reason is needed.
        s.route("v1.shortvideo/report", req -> {
            if (req.user == null) {
                return StandInServer.refused();
            }
            if (req.get("reason") == null || req.get("reason").isEmpty()
                    || s.find("users", "id", String.valueOf(req.getInt("uid", 0))) == null) {
                return StandInServer.status(400, "a reason is needed");
            }
            JsonObject report = new JsonObject();
            report.addProperty("id", s.nextId("short_video_reports"));
            report.add("user_id", req.user.get("id"));
            report.addProperty("uid", req.getInt("uid", 0));
            report.addProperty("reason", req.get("reason"));
            report.addProperty("content", req.get("content"));
            report.addProperty("imgs", req.get("imgs"));
            report.addProperty("addtime", s.today());
            s.table("short_video_reports").add(report);
            return StandInServer.status(200, "ok");
        });

        // sid is the user to follow; following one already followed unfollows. The counts on
        // both profiles follow.
        s.route("v1.shortvideofollow/addfollow", req -> {
            if (req.user == null) {
                return StandInServer.refused();
            }
            JsonObject other = s.find("users", "id", String.valueOf(req.getInt("sid", 0)));
            if (other == null || other == req.user) {
                return StandInServer.status(400, "no such user to follow");
            }
            int userId = req.user.get("id").getAsInt(), otherId = other.get("id").getAsInt();
            JsonArray follows = s.table("short_video_follows");
            int change = 1;
            for (int i = 0; i < follows.size(); i++) {
                JsonObject follow = follows.get(i).getAsJsonObject();
                if (follow.get("user_id").getAsInt() == userId && follow.get("follow_id").getAsInt() == otherId) {
                    follows.remove(i);
                    change = -1;
                    break;
                }
            }
            if (change == 1) {
                JsonObject follow = new JsonObject();
                follow.addProperty("user_id", userId);
                follow.addProperty("follow_id", otherId);
                follows.add(follow);
            }
            count(req.user, "follow", change);
            count(other, "followme", change);
            return StandInServer.status(200, change == 1 ? "followed" : "unfollowed");
        });

        // type 1: the user's fans; 0: the users they follow. sid is the other user.
        s.route("v1.shortvideofollow/followlist", req -> {
            if (req.user == null) {
                return StandInServer.refused();
            }
            int userId = req.user.get("id").getAsInt();
            boolean fans = req.getInt("type", 0) == 1;
            JsonArray users = new JsonArray();
            for (JsonElement row : s.table("short_video_follows")) {
                JsonObject follow = row.getAsJsonObject();
                if (follow.get(fans ? "follow_id" : "user_id").getAsInt() == userId) {
                    JsonObject other = s.find("users", "id", follow.get(fans ? "user_id" : "follow_id").getAsString());
                    JsonObject item = new JsonObject();
                    item.add("sid", other.get("id"));
                    item.add("nickname", other.get("nickname"));
                    item.add("headimgurl", other.get("headimgurl"));
                    item.addProperty("is_follow", follows(s, userId, other.get("id").getAsInt()) ? 1 : 0);
                    users.add(item);
                }
            }
            return StandInServer.ok(users);
        });

        // Another user's profile, top-level like the own one; unset text fields are null.
        s.route("v1.user/otherusershortvideocenter", req -> {
            if (req.user == null) {
                return StandInServer.refused();
            }
            JsonObject user = s.find("users", "id", String.valueOf(req.getInt("uid", 0)));
            if (user == null) {
                return StandInServer.status(404, "no such user");
            }
            JsonObject reply = new JsonObject();
            reply.add("id", user.get("id"));
            for (String field : PROFILE_TEXT) {
                reply.add(field, user.has(field) ? user.get(field) : JsonNull.INSTANCE);
            }
            for (String field : PROFILE_COUNTS) {
                reply.addProperty(field, user.has(field) ? user.get(field).getAsInt() : 0);
            }
            return reply;
        });

        // Real-name state: -1 never applied, 0 under review, 1 passed.
        s.route("v1.wxlive/isshenhe", req -> {
            if (req.user == null) {
                return StandInServer.refused();
            }
            JsonObject data = new JsonObject();
            data.addProperty("is_shenhe", req.user.has("is_shenhe") ? req.user.get("is_shenhe").getAsInt() : -1);
            return StandInServer.ok(data);
        });

        // The rooms live now, newest first, with their hosts.
        s.route("v1.wxlive/onlinelist", req -> {
            JsonArray rooms = new JsonArray();
            JsonArray all = s.table("live_rooms");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject room = all.get(i).getAsJsonObject();
                if (room.get("status").getAsInt() == 1) {
                    JsonObject host = s.find("users", "id", room.get("user_id").getAsString());
                    JsonObject item = new JsonObject();
                    for (String key : new String[]{"id", "title", "img", "is_free", "user_id", "pepoles_count", "user_count"}) {
                        item.add(key, room.get(key));
                    }
                    item.add("nickname", host.get("nickname"));
                    item.add("headimgurl", host.get("headimgurl"));
                    rooms.add(item);
                }
            }
            return StandInServer.ok(rooms);
        });

        // What a viewer plays and joins: only a room live now.
        s.route("v1.wxlive/onlineplay", req -> {
            if (req.user == null) {
                return StandInServer.refused();
            }
            JsonObject room = s.find("live_rooms", "id", String.valueOf(req.getInt("id", 0)));
            if (room == null || room.get("status").getAsInt() != 1) {
                return StandInServer.status(404, "not live");
            }
            JsonObject host = s.find("users", "id", room.get("user_id").getAsString());
            JsonObject userinfo = new JsonObject();
            userinfo.add("headimgurl", host.get("headimgurl"));
            userinfo.add("nickname", host.get("nickname"));
            JsonObject data = new JsonObject();
            data.add("user_id", room.get("user_id"));
            data.add("play_flv", room.get("play_flv"));
            data.add("userinfo", userinfo);
            data.add("groupid", room.get("groupid"));
            return StandInServer.ok(data);
        });

        // type 1 a viewer comes in, 0 goes out: the room's viewer count.
        s.route("v1.wxlive/wxlivecounter", req -> {
            if (req.user == null) {
                return StandInServer.refused();
            }
            JsonObject room = s.find("live_rooms", "id", String.valueOf(req.getInt("room_id", 0)));
            if (room == null) {
                return StandInServer.status(404, "no such room");
            }
            count(room, "user_count", req.getInt("type", 0) == 1 ? 1 : -1);
            return StandInServer.status(200, "ok");
        });
    }

    /** One page of the videos passing the test, newest first, in the shape every list reads. */
    private static JsonObject list(StandInServer s, Req req, Predicate<JsonObject> test) {
        int viewer = req.user == null ? 0 : req.user.get("id").getAsInt();
        JsonArray items = new JsonArray();
        JsonArray videos = s.table("short_videos");
        for (int i = videos.size() - 1; i >= 0; i--) {
            JsonObject video = videos.get(i).getAsJsonObject();
            if (test.test(video)) {
                items.add(item(s, video, viewer));
            }
        }
        JsonObject page = new JsonObject();
        page.add("data", s.page(items, req.getInt("page", 1), PAGE_SIZE));
        return StandInServer.ok(page);
    }

    /** A video with its author, counts and the viewer's like and follow, under each list's keys. */
    private static JsonObject item(StandInServer s, JsonObject video, int viewer) {
        JsonObject author = author(s, video);
        JsonObject category = s.find("short_video_categories", "id", video.get("category_id").getAsString());
        int favs = 0, comments = 0;
        for (JsonElement fav : s.table("short_video_favs")) {
            favs += fav.getAsJsonObject().get("video_id").equals(video.get("id")) ? 1 : 0;
        }
        for (JsonElement comment : s.table("short_video_comments")) {
            comments += comment.getAsJsonObject().get("video_id").equals(video.get("id")) ? 1 : 0;
        }
        JsonObject item = new JsonObject();
        item.add("id", video.get("id"));
        item.add("sid", video.get("id"));
        item.add("vid", video.get("id"));
        item.add("user_id", video.get("user_id"));
        item.add("sender_user_id", video.get("user_id"));
        item.addProperty("uid", viewer);
        item.add("title", video.get("title"));
        item.add("video", video.get("video"));
        item.add("img", video.get("img"));
        item.add("nickname", author.get("nickname"));
        item.add("headimgurl", author.get("headimgurl"));
        item.add("category_name", category == null ? JsonNull.INSTANCE : category.get("title"));
        item.add("categoryname", item.get("category_name"));
        item.addProperty("shortvideo_fav", favs);
        item.addProperty("shortvideo_comment", comments);
        item.addProperty("is_fav", liked(s, viewer, video) ? 1 : 0);
        item.addProperty("is_follow", follows(s, viewer, video.get("user_id").getAsInt()) ? 1 : 0);
        return item;
    }

    private static boolean visible(StandInServer s, JsonObject video, JsonObject viewer) {
        int type = video.get("view_type").getAsInt(), author = video.get("user_id").getAsInt();
        int id = viewer == null ? 0 : viewer.get("id").getAsInt();
        return type == 0 || id == author || (type == 1 && follows(s, author, id));
    }

    private static boolean liked(StandInServer s, int userId, JsonObject video) {
        for (JsonElement row : s.table("short_video_favs")) {
            JsonObject fav = row.getAsJsonObject();
            if (fav.get("user_id").getAsInt() == userId && fav.get("video_id").equals(video.get("id"))) {
                return true;
            }
        }
        return false;
    }

    private static boolean follows(StandInServer s, int userId, int otherId) {
        for (JsonElement row : s.table("short_video_follows")) {
            JsonObject follow = row.getAsJsonObject();
            if (follow.get("user_id").getAsInt() == userId && follow.get("follow_id").getAsInt() == otherId) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject author(StandInServer s, JsonObject video) {
        return s.find("users", "id", video.get("user_id").getAsString());
    }

    private static String text(JsonObject row, String key) {
        return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : "";
    }

    private static void count(JsonObject row, String key, int change) {
        row.addProperty(key, Math.max(0, (row.has(key) ? row.get(key).getAsInt() : 0) + change));
    }
}
