package standin;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

/** The profile paths: the user's own page, its edits, the avatar and cover, and image uploads. */
class ProfileRoutes {

    /** The fields every profile read carries; unset text fields go out as JSON null. */
    private static final String[] TEXT_FIELDS = {"name", "nickname", "headimgurl", "cover", "wechat", "myself",
            "address", "sex", "brithday"};
    private static final String[] COUNT_FIELDS = {"integral", "allprice", "followme", "follow", "fav"};
    /** What editmyself may change; a birthday is kept as the screen sends it, yyyy_MM_dd. */
    private static final String[] EDITABLE = {"name", "wechat", "myself", "sex", "brithday", "address"};

    static void register(StandInServer s) {
        // Both reads answer the user as a top-level object, without the data wrapper.
        s.route("v1.user/usershortvideocenter", ProfileRoutes::profile);
        s.route("v1.user/usercenter", ProfileRoutes::profile);

        s.route("v1.user/editmyself", req -> {
            if (req.user == null) {
                return StandInServer.refused();
            }
            for (String field : EDITABLE) {
                if (req.get(field) != null) {
                    req.user.addProperty(field, req.get(field));
                }
            }
            return StandInServer.status(200, "saved");
        });

        s.route("v1.user/changeuserimg", req -> {
            if (req.user == null) {
                return StandInServer.refused();
            }
            JsonObject reply = upload(s, req);
            if (reply.has("fullurl")) {
                req.user.add("headimgurl", reply.get("fullurl"));
            }
            return reply;
        });

        s.route("v1.upload/uploadimg", req -> upload(s, req));

        s.route("v1.user/editmycover", req -> {
            if (req.user == null) {
                return StandInServer.refused();
            }
            if (req.get("cover") == null) {
                return StandInServer.status(400, "no cover");
            }
            req.user.addProperty("cover", req.get("cover"));
            return StandInServer.status(200, "saved");
        });
    }

    private static Object profile(Req req) {
        if (req.user == null) {
            return StandInServer.refused();
        }
        JsonObject reply = req.user.deepCopy();
        for (String field : TEXT_FIELDS) {
            if (!reply.has(field)) {
                reply.add(field, JsonNull.INSTANCE);
            }
        }
        for (String field : COUNT_FIELDS) {
            if (!reply.has(field)) {
                reply.addProperty(field, 0);
            }
        }
        return reply;
    }

    /** Stores the multipart part "file" and answers its URL. */
    private static JsonObject upload(StandInServer s, Req req) {
        byte[] file = req.files.get("file");
        if (file == null) {
            return StandInServer.status(400, "no file");
        }
        JsonObject reply = StandInServer.status(200, "ok");
        reply.addProperty("fullurl", s.store(req.fileNames.get("file"), file));
        return reply;
    }
}
