/*
 * Registers handlers on a StandInServer that keep rows in its tables: feedback and identity
 * applications are stored, the latter setting the user under review; v1.vip/index copies the
 * seeded offer with the user's VIP fields; vippay adds an unpaid order that payVipOrder marks
 * paid, adding its days to the user's vip_day.
 */
package standin;

import com.google.gson.JsonObject;

/** Feedback, uploads, the identity check and VIP paths. */
public class SupportRoutes {

    static void register(StandInServer s) {
        s.route("v1.home/userfeedback", req -> {
            JsonObject row = new JsonObject();
            row.addProperty("id", s.nextId("feedback"));
            row.addProperty("user_id", req.user == null ? 0 : req.user.get("id").getAsInt());
            row.addProperty("tel", req.get("tel"));
            row.addProperty("content", req.get("content"));
            s.table("feedback").add(row);
            return StandInServer.status(200, "ok");
        });

        s.route("v1.wxlive/ispass", req -> {
            if (req.user == null) {
                return StandInServer.refused();
            }
            if (req.get("tel") == null || req.get("iccard") == null) {
                return StandInServer.status(400, "tel and iccard are needed");
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", s.nextId("identity_applications"));
            row.addProperty("user_id", req.user.get("id").getAsInt());
            row.addProperty("tel", req.get("tel"));
            row.addProperty("iccard", req.get("iccard"));
            s.table("identity_applications").add(row);
            // Under review until someone passes it (is_shenhe: -1 none, 0 under review, 1 passed).
            req.user.addProperty("is_shenhe", 0);
            return StandInServer.status(200, "ok");
        });

        s.route("v1.vip/index", req -> {
            JsonObject offer = s.data.getAsJsonObject("vip").deepCopy();
            offer.addProperty("is_vip", req.user != null && req.user.has("is_vip") ? req.user.get("is_vip").getAsInt() : 0);
            offer.addProperty("vip_day", req.user != null && req.user.has("vip_day") ? req.user.get("vip_day").getAsInt() : 0);
            return StandInServer.ok(offer);
        });

        // An order for the VIP offer, unpaid; WeChat Pay would pay it.
        s.route("v1.pay/vippay", req -> {
            if (req.user == null) {
                return StandInServer.refused();
            }
            JsonObject vip = s.data.getAsJsonObject("vip");
            JsonObject order = new JsonObject();
            order.addProperty("id", s.nextId("vip_orders"));
            order.addProperty("user_id", req.user.get("id").getAsInt());
            order.addProperty("price", vip.get("price").getAsString());
            order.addProperty("days", vip.get("days").getAsInt());
            order.addProperty("prepayid", "wx" + System.nanoTime());
            order.addProperty("paid", false);
            s.table("vip_orders").add(order);
            return StandInServer.ok(s.wechatPayRequest(order.get("prepayid").getAsString()));
        });
    }

    /** A test's own call in WeChat Pay's place: pays the VIP order; its user becomes VIP for its days. */
    public static void payVipOrder(StandInServer s, int orderId) {
        synchronized (s) {
            JsonObject order = s.find("vip_orders", "id", String.valueOf(orderId));
            order.addProperty("paid", true);
            JsonObject user = s.find("users", "id", order.get("user_id").getAsString());
            user.addProperty("is_vip", 1);
            user.addProperty("vip_day", (user.has("vip_day") ? user.get("vip_day").getAsInt() : 0) + order.get("days").getAsInt());
        }
    }
}
