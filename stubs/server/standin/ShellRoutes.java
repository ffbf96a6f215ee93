/*
 * Phone sign-in: sendmsg stores a code per number, and login consumes it, creating a user for an
 * unseen number and answering a new token.
 */
package standin;

import com.google.gson.JsonObject;

/** The start, sign-in and account paths. */
class ShellRoutes {

    static void register(StandInServer s) {
        s.route("v1.home/adboot", req -> StandInServer.ok(s.data.get("adboot")));
        s.route("v1.home/agreement", req -> StandInServer.ok(s.data.get("agreement")));

        s.route("v1.msg/sendmsg", req -> {
            String tel = req.get("tel");
            if (tel == null || tel.length() < 11) {
                return StandInServer.status(1, "bad phone number");
            }
            s.sendCode(tel);
            // The app takes status 0 as "sent".
            return StandInServer.status(0, "sent");
        });

        s.route("v1.user/login", req -> {
            String tel = req.get("tel");
            String code = s.codes.get(tel);
            if (code == null || !code.equals(req.get("code"))) {
                return StandInServer.status(400, "wrong code");
            }
            s.codes.remove(tel);
            JsonObject user = s.find("users", "tel", tel);
            if (user == null) {
                user = new JsonObject();
                user.addProperty("id", s.nextId("users"));
                user.addProperty("tel", tel);
                user.addProperty("name", tel.substring(tel.length() - 4));
                user.addProperty("nickname", tel.substring(tel.length() - 4));
                user.addProperty("headimgurl", "https://api.example/uploads/avatar.png");
                user.addProperty("sex", "0");
                s.table("users").add(user);
            }
            JsonObject reply = user.deepCopy();
            reply.addProperty("token", s.newToken(user.get("id").getAsInt()));
            return StandInServer.ok(reply);
        });
    }
}
