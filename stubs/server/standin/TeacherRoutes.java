package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

/**
 * The teacher tools: the application (a school page with its review state), the school page's
 * banners, intro and class types, the teacher's classes and their chapters (videos), sold orders
 * and their withdrawal, the agent's withdrawal record and the promotion images.
 */
public class TeacherRoutes {
    private static final int PAGE_SIZE = 10;
    /** What addschool keeps of the form; editschool may change the page's own fields. */
    private static final String[] APPLICATION = {"name", "sex", "tel", "title", "pass", "img", "content", "auth_type",
            "iccarda", "iccardb", "yyzz"};
    private static final String[] PAGE = {"name", "content", "img", "img1", "img2", "img3", "img4", "img5"};

    static void register(StandInServer s) {
        // ispass: 0 never applied, 1 under review, 2 approved.
        s.route("v1.school/getschoolpass", req -> {
            if (req.user == null) {
                return StandInServer.refused();
            }
            JsonObject school = s.find("schools", "user_id", req.user.get("id").getAsString());
            JsonObject vip = new JsonObject();
            vip.addProperty("is_vip", req.user.has("is_vip") ? req.user.get("is_vip").getAsInt() : 0);
            vip.addProperty("vip_day", req.user.has("vip_day") ? req.user.get("vip_day").getAsInt() : 0);
            JsonObject reply = StandInServer.status(200, "ok");
            reply.addProperty("ispass", school == null ? 0 : school.get("ispass").getAsInt());
            reply.add("vipdata", vip);
            return reply;
        });

        s.route("v1.school/addschool", req -> {
            if (req.user == null) {
                return StandInServer.refused();
            }
            if (empty(req.get("name")) || empty(req.get("img")) || empty(req.get("tel"))) {
                return StandInServer.status(400, "name, avatar and phone are needed");
            }
            JsonObject school = s.find("schools", "user_id", req.user.get("id").getAsString());
            if (school == null) {
                school = new JsonObject();
                school.addProperty("id", s.nextId("schools"));
                school.add("user_id", req.user.get("id"));
                for (int i = 1; i <= 5; i++) {
                    school.addProperty("img" + i, "");
                }
                s.table("schools").add(school);
            }
            for (String field : APPLICATION) {
                school.addProperty(field, req.get(field) == null ? "" : req.get(field));
            }
            school.addProperty("ispass", 1);
            return StandInServer.status(200, "under review");
        });

        s.route("v1.school/editschool", req -> {
            JsonObject school = school(s, req);
            if (school == null) {
                return StandInServer.refused();
            }
            for (String field : PAGE) {
                if (req.get(field) != null) {
                    school.addProperty(field, req.get(field));
                }
            }
            return StandInServer.status(200, "saved");
        });

        s.route("v1.school/editschoolpass", req -> {
            JsonObject school = school(s, req);
            if (school == null) {
                return StandInServer.refused();
            }
            if (empty(req.get("pass"))) {
                return StandInServer.status(400, "no password");
            }
            school.addProperty("pass", req.get("pass"));
            return StandInServer.status(200, "saved");
        });

        // The teacher's own class types.
        s.route("v1.school/getschoolsubcategory", req -> {
            if (req.user == null) {
                return StandInServer.refused();
            }
            JsonArray types = new JsonArray();
            rows(s, "school_subcategories", req.user.get("id").getAsInt()).forEach(types::add);
            return StandInServer.ok(types);
        });

        s.route("v1.school/addschoolsubcategory", req -> {
            if (req.user == null) {
                return StandInServer.refused();
            }
            if (empty(req.get("title")) || empty(req.get("img"))) {
                return StandInServer.status(400, "title and icon are needed");
            }
            JsonObject type = new JsonObject();
            type.addProperty("id", s.nextId("school_subcategories"));
            type.addProperty("pid", 0);
            type.add("user_id", req.user.get("id"));
            type.addProperty("title", req.get("title"));
            type.addProperty("img", req.get("img"));
            s.table("school_subcategories").add(type);
            return StandInServer.status(200, "added");
        });

        s.route("v1.school/delschoolsubcategory", req -> delete(s, req, "school_subcategories"));

        s.route("v1.school/addschoolclasses", req -> {
            if (req.user == null) {
                return StandInServer.refused();
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", s.nextId("school_classes"));
            row.addProperty("status", 1);
            row.addProperty("addtime", s.today());
            row.add("user_id", req.user.get("id"));
            row.addProperty("paycount", 0);
            String refused = fillClass(s, req, row);
            if (refused != null) {
                return StandInServer.status(400, refused);
            }
            s.table("school_classes").add(row);
            return StandInServer.status(200, "added");
        });

        s.route("v1.school/editschoolclasses", req -> {
            JsonObject row = own(s, req, "school_classes", req.get("id"));
            return row == null ? StandInServer.refused() : StandInServer.ok(row);
        });

        s.route("v1.school/doeditschoolclasses", req -> {
            JsonObject row = own(s, req, "school_classes", req.get("id"));
            if (row == null) {
                return StandInServer.refused();
            }
            JsonObject edited = row.deepCopy();
            String refused = fillClass(s, req, edited);
            if (refused != null) {
                return StandInServer.status(400, refused);
            }
            edited.entrySet().forEach(field -> row.add(field.getKey(), field.getValue()));
            return StandInServer.status(200, "saved");
        });

        s.route("v1.school/delschoolclasses", req -> delete(s, req, "school_classes"));

        // Chapters oldest first; data is a bare array here.
        s.route("v1.school/getschoolclasseschapter", req -> {
            if (own(s, req, "school_classes", req.get("id")) == null) {
                return StandInServer.refused();
            }
            JsonArray chapters = new JsonArray();
            for (JsonElement row : s.table("school_chapters")) {
                if (row.getAsJsonObject().get("schoolclasses_id").getAsString().equals(req.get("id"))) {
                    chapters.add(row);
                }
            }
            return StandInServer.ok(chapters);
        });

        s.route("v1.school/aliyunuploadfile", req -> {
            byte[] file = req.files.get("file");
            if (req.user == null) {
                return StandInServer.refused();
            }
            if (file == null || file.length == 0) {
                return StandInServer.status(400, "empty file");
            }
            JsonObject reply = StandInServer.status(200, "ok");
            reply.addProperty("aliurl", s.store(req.fileNames.get("file"), file));
            return reply;
        });

        s.route("v1.school/addschoolclasschapter", req -> {
            if (own(s, req, "school_classes", req.get("schoolclasses_id")) == null) {
                return StandInServer.refused();
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", s.nextId("school_chapters"));
            row.add("user_id", req.user.get("id"));
            row.addProperty("schoolclasses_id", Integer.parseInt(req.get("schoolclasses_id")));
            row.addProperty("status", 1);
            String refused = fillChapter(req, row);
            if (refused != null) {
                return StandInServer.status(422, refused);
            }
            s.table("school_chapters").add(row);
            return StandInServer.status(200, "added");
        });

        s.route("v1.school/editschoolclasschapter", req -> {
            JsonObject row = own(s, req, "school_chapters", req.get("id"));
            if (row == null) {
                return StandInServer.refused();
            }
            JsonObject edited = row.deepCopy();
            String refused = fillChapter(req, edited);
            if (refused != null) {
                return StandInServer.status(422, refused);
            }
            edited.entrySet().forEach(field -> row.add(field.getKey(), field.getValue()));
            return StandInServer.status(200, "saved");
        });

        s.route("v1.school/delschoolclasschapter", req -> delete(s, req, "school_chapters"));

        // The teacher's sold orders, newest first: the paid orders of the teacher's classes and their
        // chapters, of which the platform keeps a tenth; withdraw_status 0 paid in, 1 asked for,
        // 2 paid out, 3 refused.
        s.route("v1.school/getschoolorders", req -> {
            if (req.user == null) {
                return StandInServer.refused();
            }
            JsonArray orders = s.table("course_orders"), sold = new JsonArray();
            for (int i = orders.size() - 1; i >= 0; i--) {
                JsonObject order = orders.get(i).getAsJsonObject();
                JsonObject cls = soldClass(s, req, order);
                if (cls == null) {
                    continue;
                }
                JsonObject buyer = s.find("users", "id", order.get("user_id").getAsString());
                double fee = TeacherPageRoutes.price(order.get("type").getAsInt() == 1 ? cls
                        : s.find("school_chapters", "id", order.get("cid").getAsString()));
                double kou = Math.round(fee * 10) / 100.0;
                JsonObject row = new JsonObject();
                row.add("id", order.get("id"));
                row.add("headimgurl", buyer.get("headimgurl"));
                row.add("nickname", buyer.get("nickname"));
                row.add("classimg", cls.get("img"));
                row.add("classname", cls.get("title"));
                row.add("classcontent", cls.get("description"));
                row.addProperty("total_fee", String.format(Locale.ROOT, "%.2f", fee));
                row.addProperty("withdraw_fee", String.format(Locale.ROOT, "%.2f", fee - kou));
                row.addProperty("withdraw_kou", String.format(Locale.ROOT, "%.2f", kou));
                row.addProperty("withdraw_status", order.has("withdraw_status") ? order.get("withdraw_status").getAsInt() : 0);
                sold.add(row);
            }
            return paged(s, req, sold);
        });

        s.route("v1.school/withdraworder", req -> {
            JsonObject order = s.find("course_orders", "id", req.get("id"));
            if (order == null || soldClass(s, req, order) == null) {
                return StandInServer.refused();
            }
            int status = order.has("withdraw_status") ? order.get("withdraw_status").getAsInt() : 0;
            if (status == 1 || status == 2) {
                return StandInServer.status(400, "already asked for");
            }
            order.addProperty("withdraw_status", 1);
            return StandInServer.status(200, "asked for");
        });

        s.route("v1.agent/naklaxturuxhatiram", req -> {
            if (req.user == null) {
                return StandInServer.refused();
            }
            return paged(s, req, rows(s, "agent_withdrawals", req.user.get("id").getAsInt()));
        });

        s.route("v1.tuiguangimg/index", req -> {
            if (req.user == null) {
                return StandInServer.refused();
            }
            JsonArray images = new JsonArray();
            s.table("tuiguangimg").forEach(images::add);
            return paged(s, req, images);
        });

        s.route("v1.tuiguangimg/detail", req -> {
            JsonObject image = s.find("tuiguangimg", "id", req.get("id"));
            if (req.user == null || image == null) {
                return StandInServer.refused();
            }
            return StandInServer.ok(image);
        });
    }

    /** A test's own call in a reviewer's place: approves the application of this user. */
    public static void approve(StandInServer s, int userId) {
        synchronized (s) {
            s.find("schools", "user_id", String.valueOf(userId)).addProperty("ispass", 2);
        }
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    /** The signed-in user's school, or null. */
    private static JsonObject school(StandInServer s, Req req) {
        return req.user == null ? null : s.find("schools", "user_id", req.user.get("id").getAsString());
    }

    /** The user's rows of the table, newest first. */
    private static JsonArray rows(StandInServer s, String table, int userId) {
        JsonArray rows = new JsonArray();
        for (JsonElement row : s.table(table)) {
            if (row.getAsJsonObject().get("user_id").getAsInt() == userId) {
                rows.add(row);
            }
        }
        JsonArray newest = new JsonArray();
        for (int i = rows.size() - 1; i >= 0; i--) {
            newest.add(rows.get(i));
        }
        return newest;
    }

    /** The signed-in teacher's class that this paid order bought, or bought a chapter of; else null. */
    private static JsonObject soldClass(StandInServer s, Req req, JsonObject order) {
        String id = order.get("cid").getAsString();
        if (order.get("type").getAsInt() == 0) {
            JsonObject chapter = s.find("school_chapters", "id", id);
            id = chapter == null ? null : chapter.get("schoolclasses_id").getAsString();
        }
        JsonObject cls = s.find("school_classes", "id", id);
        boolean mine = cls != null && req.user != null && cls.get("user_id").equals(req.user.get("id"));
        return mine && order.get("paid").getAsBoolean() ? cls : null;
    }

    /** The row with this id when it is the signed-in user's, or null. */
    private static JsonObject own(StandInServer s, Req req, String table, String id) {
        JsonObject row = id == null ? null : s.find(table, "id", id);
        if (req.user == null || row == null || !row.get("user_id").equals(req.user.get("id"))) {
            return null;
        }
        return row;
    }

    private static JsonObject delete(StandInServer s, Req req, String table) {
        JsonObject row = own(s, req, table, req.get("id"));
        if (row == null) {
            return StandInServer.refused();
        }
        s.table(table).remove(row);
        return StandInServer.status(200, "deleted");
    }

    private static JsonObject paged(StandInServer s, Req req, JsonArray rows) {
        JsonObject data = new JsonObject();
        data.add("data", s.page(rows, Math.max(req.getInt("page", 1), 1), PAGE_SIZE));
        return StandInServer.ok(data);
    }

    /** Copies a class form into the row; the reason it is refused, or null. */
    private static String fillClass(StandInServer s, Req req, JsonObject row) {
        JsonObject type = s.find("school_subcategories", "id", req.get("subcategory_id"));
        if (type == null || !type.get("user_id").equals(row.get("user_id"))) {
            return "no such class type";
        }
        if (empty(req.get("title"))) {
            return "no title";
        }
        row.addProperty("subcategory_id", type.get("id").getAsInt());
        row.addProperty("title", req.get("title"));
        row.addProperty("description", req.get("description") == null ? "" : req.get("description"));
        row.addProperty("img", req.get("img") == null ? "" : req.get("img"));
        row.addProperty("price", req.get("price") == null ? "" : req.get("price"));
        row.addProperty("is_vip", "1".equals(req.get("is_vip")) ? 1 : 0);
        return null;
    }

    /** Copies a chapter form into the row; the reason it is refused, or null. */
    private static String fillChapter(Req req, JsonObject row) {
        if (empty(req.get("url"))) {
            return "no video";
        }
        row.addProperty("kisim", req.get("kisim") == null ? "" : req.get("kisim"));
        row.addProperty("url", req.get("url"));
        row.addProperty("price", req.get("price") == null ? "" : req.get("price"));
        row.addProperty("is_vip", "1".equals(req.get("is_vip")) ? 1 : 0);
        return null;
    }
}
