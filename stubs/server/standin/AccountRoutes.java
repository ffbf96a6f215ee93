package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/** The account paths: binding a phone, the message centre and the order list. */
class AccountRoutes {
    private static final int PAGE_SIZE = 10;

    static void register(StandInServer s) {
        s.route("v1.user/authtel", req -> {
            if (req.user == null) {
                return StandInServer.refused();
            }
            String tel = req.get("tel");
            String code = tel == null ? null : s.codes.get(tel);
            if (code == null || !code.equals(req.get("code"))) {
                return StandInServer.status(400, "wrong code");
            }
            s.codes.remove(tel);
            req.user.addProperty("tel", tel);
            return StandInServer.status(200, "bound");
        });

        s.route("v1.user/isauthtel", req -> {
            if (req.user == null) {
                return StandInServer.refused();
            }
            return StandInServer.ok(new JsonPrimitive(req.user.has("tel") ? 1 : 0));
        });

        s.route("v1.sysinformation/index", req -> {
            if (req.user == null) {
                return StandInServer.refused();
            }
            return page(s.table("sysinformation"), req, null);
        });

        s.route("v1.myorder/index", req -> {
            if (req.user == null) {
                return StandInServer.refused();
            }
            return page(s.table("myorder"), req, req.getInt("type", -1));
        });
    }

    /** The user's rows (of the type, when given) on the asked page, as {"data":{"data":[...]}}. */
    private static JsonObject page(JsonArray table, Req req, Integer type) {
        int userId = req.user.get("id").getAsInt();
        int skip = (Math.max(req.getInt("page", 1), 1) - 1) * PAGE_SIZE;
        JsonArray rows = new JsonArray();
        for (JsonElement element : table) {
            JsonObject row = element.getAsJsonObject();
            if (row.get("user_id").getAsInt() != userId || (type != null && row.get("type").getAsInt() != type)) {
                continue;
            }
            if (skip-- <= 0 && rows.size() < PAGE_SIZE) {
                JsonObject copy = row.deepCopy();
                copy.remove("user_id");
                copy.remove("type");
                rows.add(copy);
            }
        }
        JsonObject data = new JsonObject();
        data.add("data", rows);
        return StandInServer.ok(data);
    }
}
