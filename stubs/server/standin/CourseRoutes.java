package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The video courses: a course with its chapters (locked until bought), orders, favourites,
 * enrolment, reviews and the time studied.
 */
class CourseRoutes {
    private static final int PAGE_SIZE = 10;

    static void register(StandInServer s) {
        // Both the pre-roll (is_vip, classes.video, allprice) and the course page read this answer.
        s.route("v1.home/classeschapter", req -> {
            int courseId = req.getInt("classesid", 0);
            JsonObject course = s.find("courses", "id", String.valueOf(courseId));
            if (course == null) {
                return StandInServer.status(404, "no such course");
            }
            JsonArray chapters = new JsonArray();
            for (JsonElement row : s.table("course_chapters")) {
                JsonObject chapter = row.getAsJsonObject().deepCopy();
                if (chapter.get("classesid").getAsInt() == courseId) {
                    if (!AudioRoutes.mayPlay(s, req.user, chapter, "course_orders", "classesid")) {
                        chapter.addProperty("video", "0");
                    }
                    chapters.add(chapter);
                }
            }
            JsonArray related = new JsonArray();
            for (JsonElement row : s.table("courses")) {
                JsonObject other = row.getAsJsonObject();
                if (other.get("catid").equals(course.get("catid")) && other.get("id").getAsInt() != courseId) {
                    JsonObject item = new JsonObject();
                    for (String key : new String[]{"id", "title", "img", "allprice"}) {
                        item.add(key, other.get(key));
                    }
                    related.add(item);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("is_vip", AudioRoutes.isVip(req.user) ? 1 : 0);
            data.add("classes", course);
            data.add("chapter", chapters);
            data.addProperty("is_fav", has(s, "course_favs", req.user, courseId) ? 1 : 0);
            data.addProperty("is_baoming", has(s, "baoming", req.user, courseId) ? 1 : 0);
            data.add("sys_calsses", related);
            return StandInServer.ok(data);
        });

        // type 0 buys one chapter (cid = chapter id), 1 the whole course (cid = course id).
        s.route("v1.pay/classpay", req -> {
            if (req.user == null) {
                return StandInServer.refused();
            }
            return AudioRoutes.unpaidOrder(s, req, "course_orders", "class");
        });

        s.route("v1.userfav/videofav", req -> add(s, req, "courses", "course_favs", req.getInt("cls_id", 0)));

        // type 0 enrols in a course, 1 in a teacher's class.
        s.route("v1.baoming/add", req -> req.getInt("type", 0) == 1
                ? add(s, req, "school_classes", "school_baoming", req.getInt("cid", 0))
                : add(s, req, "courses", "baoming", req.getInt("cid", 0)));

        s.route("v1.commentvideo/getvideolistcomment", req -> comments(s, req, "course_comments", "video_id"));

        s.route("v1.commentvideo/addcomment", req -> addComment(s, req, "course_comments", "video_id"));

        // action 1 starts a study session of course id (type 0 video course), 2 ends the open one
        // and keeps its seconds.
        s.route("v1.home/learntime", req -> {
            if (req.user == null) {
                return StandInServer.refused();
            }
            int userId = req.user.get("id").getAsInt(), type = req.getInt("type", 0), courseId = req.getInt("id", 0);
            long now = System.currentTimeMillis() / 1000;
            if (req.getInt("action", 0) == 1) {
                JsonObject session = new JsonObject();
                session.addProperty("id", s.nextId("learn_times"));
                session.addProperty("user_id", userId);
                session.addProperty("type", type);
                session.addProperty("cid", courseId);
                session.addProperty("start", now);
                session.addProperty("day", s.today());
                s.table("learn_times").add(session);
                return StandInServer.status(200, "ok");
            }
            for (JsonElement row : s.table("learn_times")) {
                JsonObject session = row.getAsJsonObject();
                if (session.get("user_id").getAsInt() == userId && session.get("type").getAsInt() == type
                        && session.get("cid").getAsInt() == courseId && !session.has("seconds")) {
                    session.addProperty("seconds", now - session.get("start").getAsLong());
                    return StandInServer.status(200, "ok");
                }
            }
            return StandInServer.status(400, "not started");
        });
    }

    /** One page of the reviews of the item named by key (a parameter and a column), newest first. */
    static JsonObject comments(StandInServer s, Req req, String table, String key) {
        int itemId = req.getInt(key, 0);
        JsonArray comments = new JsonArray();
        JsonArray all = s.table(table);
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).getAsJsonObject().get(key).getAsInt() == itemId) {
                comments.add(all.get(i));
            }
        }
        JsonObject page = new JsonObject();
        page.add("data", s.page(comments, req.getInt("page", 1), PAGE_SIZE));
        return StandInServer.ok(page);
    }

    /** Adds the signed-in user's review (text, difficulty, stars) of the item named by key. */
    static JsonObject addComment(StandInServer s, Req req, String table, String key) {
        if (req.user == null) {
            return StandInServer.refused();
        }
        String content = req.get("content");
        if (content == null || content.isEmpty()) {
            return StandInServer.status(400, "no text");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("id", s.nextId(table));
        comment.addProperty("user_id", req.user.get("id").getAsInt());
        comment.addProperty(key, req.getInt(key, 0));
        comment.addProperty("content", content);
        comment.addProperty("difficult", req.getInt("difficult", 0));
        comment.addProperty("baha", Double.parseDouble(req.get("baha")));
        comment.addProperty("addtime", s.today());
        comment.add("nickname", req.user.get("nickname"));
        comment.add("headimgurl", req.user.get("headimgurl"));
        s.table(table).add(comment);
        return StandInServer.status(200, "ok");
    }

    /**
     * Adds the user's row for the course (or other row of the items table) to the table once; a
     * second time is refused.
     */
    static JsonObject add(StandInServer s, Req req, String items, String table, int courseId) {
        if (req.user == null) {
            return StandInServer.refused();
        }
        if (s.find(items, "id", String.valueOf(courseId)) == null || has(s, table, req.user, courseId)) {
            return StandInServer.status(400, "not added");
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", s.nextId(table));
        row.addProperty("user_id", req.user.get("id").getAsInt());
        row.addProperty("cid", courseId);
        row.addProperty("type", req.getInt("type", 0));
        row.addProperty("addtime", s.today());
        s.table(table).add(row);
        return StandInServer.status(200, "ok");
    }

    static boolean has(StandInServer s, String table, JsonObject user, int courseId) {
        for (JsonElement row : s.table(table)) {
            JsonObject added = row.getAsJsonObject();
            if (user != null && added.get("cid").getAsInt() == courseId && added.get("user_id").equals(user.get("id"))) {
                return true;
            }
        }
        return false;
    }
}
