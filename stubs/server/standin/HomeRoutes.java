package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/** The home tab: every section of the home screen, a home category's courses, paid live rooms. */
class HomeRoutes {
    /** How many rows the home screen's course, book and class sections show. */
    private static final int SECTION_SIZE = 4;

    static void register(StandInServer s) {
        s.route("v1.home/homelist", req -> {
            JsonArray courses = s.table("courses");
            JsonObject data = new JsonObject();
            data.add("banner", s.table("home_banners"));
            data.add("ad", s.data.get("home_ad"));
            data.add("audio", pick(s.page(s.table("audio_books"), 1, SECTION_SIZE), null, "id", "title", "img", "summary", "playcount:views"));
            data.add("soft", pick(s.table("subcategories"), null, "id", "title", "img"));
            data.add("recommend", pick(s.page(courses, 1, SECTION_SIZE), null, "id", "title", "img", "allprice"));
            JsonArray newest = new JsonArray();
            for (int i = courses.size() - 1; i >= 0 && newest.size() < SECTION_SIZE; i--) {
                newest.add(courses.get(i));
            }
            data.add("classes", pick(newest, null, "id", "title", "img", "allprice"));
            data.add("teacher", pick(s.table("schools"), "ispass=2", "id", "user_id", "name", "content", "img"));
            data.add("wxliveonline", pick(s.table("live_rooms"), "status=1", "id", "pushurl", "title", "img", "user_id", "pepoles_count", "is_free", "user_count"));
            data.add("schoolclasses", pick(s.table("school_classes"), "status=1", "id", "title", "img"));
            JsonArray base = new JsonArray();
            for (JsonElement catid : s.data.getAsJsonArray("home_basecategory")) {
                JsonObject category = s.find("classify_types", "id", catid.getAsString());
                JsonObject row = new JsonObject();
                row.add("image", category.get("img"));
                row.add("child", pick(categoryCourses(s, catid.getAsInt()), null, "id", "title", "img", "allprice", "views", "description"));
                base.add(row);
            }
            data.add("basecategory", base);
            return StandInServer.ok(data);
        });

        // The courses of every subcategory of a home category.
        s.route("v1.home/categoryclasses", req ->
                StandInServer.ok(pick(categoryCourses(s, req.getInt("catid", 0)), null, "id", "title", "img", "allprice")));

        // Whether the user must buy the room: a paid room stays paid until the user's order is paid.
        s.route("v1.wxlive/ispayorfree", req -> {
            if (req.user == null) {
                return StandInServer.refused();
            }
            JsonObject room = s.find("live_rooms", "id", String.valueOf(req.getInt("room_id", 0)));
            if (room == null) {
                return StandInServer.status(404, "no such room");
            }
            boolean bought = false;
            for (JsonElement row : s.table("live_orders")) {
                JsonObject order = row.getAsJsonObject();
                bought |= order.get("paid").getAsBoolean() && order.get("room_id").equals(room.get("id"))
                        && order.get("user_id").equals(req.user.get("id"));
            }
            JsonObject data = new JsonObject();
            data.addProperty("is_free", room.get("is_free").getAsInt() == 1 && !bought ? 1 : 0);
            JsonObject reply = StandInServer.ok(data);
            reply.addProperty("userisvip", AudioRoutes.isVip(req.user) ? 1 : 0);
            return reply;
        });

        // An unpaid order for the room, answered with what WeChat Pay is handed.
        s.route("v1.wxlive/wxlivepay", req -> {
            if (req.user == null) {
                return StandInServer.refused();
            }
            JsonObject order = new JsonObject();
            int id = s.nextId("live_orders");
            order.addProperty("id", id);
            order.addProperty("prepayid", "live" + id);
            order.add("user_id", req.user.get("id"));
            order.addProperty("room_id", req.getInt("room_id", 0));
            order.addProperty("paid", false);
            s.table("live_orders").add(order);
            return StandInServer.ok(s.wechatPayRequest(order.get("prepayid").getAsString()));
        });
    }

    /**
     * The rows (only those whose field holds the value, when a "field=value" flag is named) with just these keys;
     * "from:to" renames a key, and a missing field is 0.
     */
    private static JsonArray pick(JsonArray rows, String flag, String... keys) {
        JsonArray picked = new JsonArray();
        for (JsonElement element : rows) {
            JsonObject row = element.getAsJsonObject();
            String[] wanted = flag == null ? null : flag.split("=");
            if (wanted != null && !row.get(wanted[0]).getAsString().equals(wanted[1])) {
                continue;
            }
            JsonObject item = new JsonObject();
            for (String key : keys) {
                String[] names = key.split(":");
                JsonElement value = row.get(names[0]);
                item.add(names[names.length - 1], value == null ? new JsonPrimitive(0) : value);
            }
            picked.add(item);
        }
        return picked;
    }

    private static JsonArray categoryCourses(StandInServer s, int catid) {
        JsonArray rows = new JsonArray();
        for (JsonElement course : s.table("courses")) {
            JsonObject sub = s.find("subcategories", "id", course.getAsJsonObject().get("catid").getAsString());
            if (sub != null && sub.get("catid").getAsInt() == catid) {
                rows.add(course);
            }
        }
        return rows;
    }
}
