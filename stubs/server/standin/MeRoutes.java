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
        registerTasks(s);
        registerCategories(s);

        // Courses (type 0) and teachers' classes (type 1) the user enrolled in.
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

    static void registerCategories(StandInServer s) {
        s.route("v1.home/category", req -> StandInServer.ok(s.table("classify_types")));

        s.route("v1.home/classeslist", req -> StandInServer.ok(s.table("subcategories")));

        s.route("v1.home/subcategory", req -> {
            JsonArray rows = new JsonArray();
            for (JsonElement row : s.table("subcategories")) {
                if (row.getAsJsonObject().get("catid").getAsInt() == req.getInt("id", 0)) {
                    rows.add(row);
                }
            }
            return StandInServer.ok(rows);
        });

        // The courses of a subcategory (their catid).
        s.route("v1.home/subcategoryclasses", req -> {
            JsonArray rows = new JsonArray();
            for (JsonElement row : s.table("courses")) {
                JsonObject course = row.getAsJsonObject();
                if (course.get("catid").getAsInt() == req.getInt("id", 0)) {
                    JsonObject item = new JsonObject();
                    for (String key : new String[]{"id", "title", "img", "allprice"}) {
                        item.add(key, course.get(key));
                    }
                    rows.add(item);
                }
            }
            return StandInServer.ok(rows);
        });
    }

    /** Points a check-in gives. */
    private static final int SIGN_IN_POINTS = 10;

    static void registerTasks(StandInServer s) {
        // The check-in streak, points and the tasks with today's state.
        s.route("v1.yoklam/index", req -> {
            if (req.user == null) {
                return StandInServer.refused();
            }
            boolean signedToday = signedOn(s, req.user, s.today());
            JsonArray tasks = new JsonArray();
            for (JsonElement row : s.table("tasks")) {
                JsonObject task = row.getAsJsonObject().deepCopy();
                task.addProperty("is_complete", signedToday ? 1 : 0);
                tasks.add(task);
            }
            JsonObject user = new JsonObject();
            user.add("headimgurl", req.user.get("headimgurl"));
            user.add("nickname", req.user.get("nickname"));
            JsonObject data = new JsonObject();
            data.add("user", user);
            data.addProperty("uzluksez", streak(s, req.user));
            data.addProperty("integral", req.user.has("integral") ? req.user.get("integral").getAsInt() : 0);
            data.add("usertask", tasks);
            return StandInServer.ok(data);
        });

        // One check-in a day; it adds points to the user.
        s.route("v1.yoklam/yoklam", req -> {
            if (req.user == null) {
                return StandInServer.refused();
            }
            if (signedOn(s, req.user, s.today())) {
                return StandInServer.status(400, "already signed in today");
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", s.nextId("yoklam"));
            row.add("user_id", req.user.get("id"));
            row.addProperty("day", s.today());
            s.table("yoklam").add(row);
            int points = req.user.has("integral") ? req.user.get("integral").getAsInt() : 0;
            req.user.addProperty("integral", points + SIGN_IN_POINTS);
            return StandInServer.status(200, "ok");
        });
    }

    private static boolean signedOn(StandInServer s, JsonObject user, String day) {
        for (JsonElement row : s.table("yoklam")) {
            JsonObject signIn = row.getAsJsonObject();
            if (signIn.get("user_id").equals(user.get("id")) && signIn.get("day").getAsString().equals(day)) {
                return true;
            }
        }
        return false;
    }

    /** Days signed in one after another, up to today (or yesterday when today is not yet). */
    private static int streak(StandInServer s, JsonObject user) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ROOT);
        java.util.Calendar day = java.util.Calendar.getInstance();
        if (!signedOn(s, user, s.today())) {
            day.add(java.util.Calendar.DATE, -1);
        }
        int days = 0;
        while (signedOn(s, user, format.format(day.getTime()))) {
            days++;
            day.add(java.util.Calendar.DATE, -1);
        }
        return days;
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
