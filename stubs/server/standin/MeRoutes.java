package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The Me tab: enrolled courses, the time studied, favourites, followed teachers, daily check-in.
 */
class MeRoutes {
    private static final int PAGE_SIZE = 10;

    static void register(StandInServer s) {
        // Courses (type 0) and teachers' classes (type 1) the user enrolled in, newest first.
        s.route("v1.baoming/getlist", req -> {
            if (req.user == null) {
                return StandInServer.refused();
            }
            JsonArray rows = new JsonArray();
            enrolled(s, req.user, "baoming", "courses", rows);
            enrolled(s, req.user, "school_baoming", "school_classes", rows);
            JsonObject page = new JsonObject();
            page.add("data", s.page(rows, req.getInt("page", 1), PAGE_SIZE));
            return StandInServer.ok(page);
        });

        // Seconds studied in all and today, summed from the sessions v1.home/learntime ended.
        s.route("v1.home/getuserlearntime", req -> {
            if (req.user == null) {
                return StandInServer.refused();
            }
            int all = 0, today = 0;
            for (JsonElement row : s.table("learn_times")) {
                JsonObject session = row.getAsJsonObject();
                if (session.get("user_id").equals(req.user.get("id")) && session.has("seconds")) {
                    all += session.get("seconds").getAsInt();
                    if (session.get("day").getAsString().equals(s.today())) {
                        today += session.get("seconds").getAsInt();
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("all", all);
            data.addProperty("today", today);
            return StandInServer.ok(data);
        });

        // Favourites: audio works (type 1) and video courses (type 0).
        s.route("v1.userfav/getlist", req -> {
            if (req.user == null) {
                return StandInServer.refused();
            }
            JsonArray rows = new JsonArray();
            for (JsonElement row : s.table("audio_favs")) {
                JsonObject fav = row.getAsJsonObject();
                JsonObject book = s.find("audio_books", "id", fav.get("audio_id").getAsString());
                if (fav.get("user_id").equals(req.user.get("id")) && book != null) {
                    rows.add(item(book.get("title"), book.get("img"), 1));
                }
            }
            for (JsonElement row : s.table("course_favs")) {
                JsonObject fav = row.getAsJsonObject();
                JsonObject course = s.find("courses", "id", fav.get("cid").getAsString());
                if (fav.get("user_id").equals(req.user.get("id")) && course != null) {
                    rows.add(item(course.get("title"), course.get("img"), 0));
                }
            }
            return StandInServer.ok(rows);
        });

        // Followed teachers (teacher_follows keeps the school id).
        s.route("v1.userfollowtecher/getlist", req -> {
            if (req.user == null) {
                return StandInServer.refused();
            }
            JsonArray rows = new JsonArray();
            for (JsonElement row : s.table("teacher_follows")) {
                JsonObject follow = row.getAsJsonObject();
                JsonObject school = s.find("schools", "id", follow.get("cid").getAsString());
                if (follow.get("user_id").equals(req.user.get("id")) && school != null) {
                    JsonObject teacher = new JsonObject();
                    teacher.add("name", school.get("name"));
                    teacher.add("title", school.get("content"));
                    teacher.add("img", school.get("img"));
                    rows.add(teacher);
                }
            }
            return StandInServer.ok(rows);
        });
    }

    private static void enrolled(StandInServer s, JsonObject user, String table, String items, JsonArray rows) {
        for (JsonElement row : s.table(table)) {
            JsonObject enrolment = row.getAsJsonObject();
            JsonObject course = s.find(items, "id", enrolment.get("cid").getAsString());
            if (enrolment.get("user_id").equals(user.get("id")) && course != null) {
                JsonObject item = enrolment.deepCopy();
                item.add("class", item(course.get("title"), course.get("img"), enrolment.get("type").getAsInt()));
                rows.add(item);
            }
        }
    }

    private static JsonObject item(JsonElement title, JsonElement img, int type) {
        JsonObject item = new JsonObject();
        item.add("title", title);
        item.add("img", img);
        item.addProperty("type", type);
        return item;
    }
}
