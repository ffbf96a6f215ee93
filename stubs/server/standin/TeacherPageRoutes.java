package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A teacher's public page (the school: banner, intro, class types and classes) and a class's
 * detail: chapters locked until bought, favourites, enrolment, following the teacher, reviews.
 * Classes are bought through v1.pay/classpay like courses, into the same orders (type 0 a
 * chapter, 1 a class), so the seed keeps the ids of classes and chapters apart from the courses'.
 */
class TeacherPageRoutes {

    static void register(StandInServer s) {
        // Public: the teacher (by user id) with the banner, class types and classes.
        s.route("v1.school/getschooltechdesc", req -> {
            JsonObject school = s.find("schools", "user_id", req.get("id"));
            if (school == null) {
                return StandInServer.status(404, "no such teacher");
            }
            int teacher = school.get("user_id").getAsInt();
            JsonObject resume = new JsonObject();
            for (String key : new String[]{"img1", "img2", "img3", "img4", "img5", "content", "name", "img"}) {
                resume.add(key, school.get(key));
            }
            JsonArray classes = new JsonArray();
            for (JsonElement element : rows(s, "school_classes", "user_id", teacher)) {
                JsonObject row = element.getAsJsonObject();
                JsonObject item = new JsonObject();
                for (String key : new String[]{"id", "title", "price", "img", "is_vip"}) {
                    item.add(key, row.get(key));
                }
                int paid = 0;
                for (JsonElement order : s.table("course_orders")) {
                    JsonObject o = order.getAsJsonObject();
                    if (o.get("paid").getAsBoolean() && o.get("type").getAsInt() == 1 && o.get("cid").equals(row.get("id"))) {
                        paid++;
                    }
                }
                item.addProperty("paycount", paid);
                classes.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("resume", resume);
            data.add("subcategory", rows(s, "school_subcategories", "user_id", teacher));
            data.add("classes", classes);
            return StandInServer.ok(data);
        });

        // The classes of one class type; without one, the signed-in teacher's own.
        s.route("v1.school/getschoolclasseslist", req -> {
            JsonArray classes;
            if (req.get("subcategory_id") != null) {
                classes = rows(s, "school_classes", "subcategory_id", req.getInt("subcategory_id", 0));
            } else if (req.user != null) {
                // A teacher's own classes, newest first.
                JsonArray own = rows(s, "school_classes", "user_id", req.user.get("id").getAsInt());
                classes = new JsonArray();
                for (int i = own.size() - 1; i >= 0; i--) {
                    classes.add(own.get(i));
                }
            } else {
                return StandInServer.refused();
            }
            JsonObject page = new JsonObject();
            page.add("data", s.page(classes, Math.max(req.getInt("page", 1), 1), 10));
            return StandInServer.ok(page);
        });

        // A paid chapter's url is "0" until the user has bought it or its class.
        s.route("v1.school/getschoolsubcategoryclassdesc", req -> {
            int classId = req.getInt("id", 0);
            JsonObject cls = s.find("school_classes", "id", String.valueOf(classId));
            if (cls == null) {
                return StandInServer.status(404, "no such class");
            }
            JsonArray chapters = new JsonArray();
            for (JsonElement element : rows(s, "school_chapters", "schoolclasses_id", classId)) {
                JsonObject row = element.getAsJsonObject();
                JsonObject probe = row.deepCopy();
                probe.addProperty("is_view_vip", 0);
                if (row.get("is_vip").getAsInt() == 0) {
                    probe.addProperty("price", 0);
                }
                JsonObject chapter = new JsonObject();
                chapter.add("id", row.get("id"));
                chapter.add("kisim", row.get("kisim"));
                chapter.addProperty("url", AudioRoutes.mayPlay(s, req.user, probe, "course_orders", "schoolclasses_id")
                        ? row.get("url").getAsString() : "0");
                chapter.add("is_vip", row.get("is_vip"));
                chapter.addProperty("price", price(row));
                chapters.add(chapter);
            }
            JsonArray related = new JsonArray();
            for (JsonElement element : rows(s, "school_classes", "user_id", cls.get("user_id").getAsInt())) {
                JsonObject row = element.getAsJsonObject();
                if (row.get("id").getAsInt() != classId) {
                    JsonObject item = new JsonObject();
                    for (String key : new String[]{"id", "title", "img", "price"}) {
                        item.add(key, row.get(key));
                    }
                    related.add(item);
                }
            }
            JsonObject school = s.find("schools", "user_id", cls.get("user_id").getAsString());
            JsonObject teacher = new JsonObject();
            for (String key : new String[]{"name", "content", "img"}) {
                teacher.add(key, school.get(key));
            }
            JsonObject data = new JsonObject();
            data.add("chapter", chapters);
            data.add("class", cls);
            data.addProperty("is_fav", CourseRoutes.has(s, "school_class_favs", req.user, classId) ? 1 : 0);
            data.addProperty("is_baoming", CourseRoutes.has(s, "school_baoming", req.user, classId) ? 1 : 0);
            data.addProperty("is_followtecher", CourseRoutes.has(s, "teacher_follows", req.user, school.get("id").getAsInt()) ? 1 : 0);
            data.add("school_calsses", related);
            data.add("school_teacher", teacher);
            return StandInServer.ok(data);
        });

        s.route("v1.userfav/classesfav", req -> CourseRoutes.add(s, req, "school_classes", "school_class_favs", req.getInt("cls_id", 0)));

        // techer_id is the teacher's user id; the follow is kept by the teacher's school id.
        s.route("v1.userfollowtecher/add", req -> {
            JsonObject school = s.find("schools", "user_id", req.get("techer_id"));
            return CourseRoutes.add(s, req, "schools", "teacher_follows", school == null ? 0 : school.get("id").getAsInt());
        });

        s.route("v1.schoolclasscomment/getclassescommentlist", req -> CourseRoutes.comments(s, req, "school_comments", "class_id"));

        s.route("v1.schoolclasscomment/add", req -> CourseRoutes.addComment(s, req, "school_comments", "class_id"));
    }

    /** A price as the app stores it: text, empty when free. */
    static double price(JsonObject row) {
        String price = row.get("price").getAsString();
        return price.isEmpty() ? 0 : Double.parseDouble(price);
    }

    /** The rows of the table whose key holds this value. */
    private static JsonArray rows(StandInServer s, String table, String key, int value) {
        JsonArray found = new JsonArray();
        for (JsonElement row : s.table(table)) {
            if (row.getAsJsonObject().get(key).getAsInt() == value) {
                found.add(row);
            }
        }
        return found;
    }
}
