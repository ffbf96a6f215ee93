package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Live rooms: categories, going live (a room with its chat group and push address), replays. */
class LiveRoutes {

    static void register(StandInServer s) {
        s.route("v1.wxlive/category", req -> StandInServer.ok(s.table("live_categories")));

        // Read before the status: "data" (an object) and the top-level "groupid", even when refused.
        s.route("v1.wxlive/doadd", req -> {
            if (req.user == null) {
                return refusedStart(StandInServer.refused());
            }
            String title = req.get("title"), img = req.get("img");
            if (title == null || title.isEmpty() || img == null || img.isEmpty()
                    || s.find("live_categories", "id", String.valueOf(req.getInt("category_id", 0))) == null) {
                return refusedStart(StandInServer.status(400, "category, title and cover are needed"));
            }
            int id = s.nextId("live_rooms");
            // Group IDs stay unique for as long as the chat service runs, across seed reloads.
            String stream = "live" + id + "_" + Long.toHexString(System.nanoTime());
            JsonObject room = new JsonObject();
            room.addProperty("id", id);
            room.addProperty("user_id", req.user.get("id").getAsInt());
            room.addProperty("category_id", req.getInt("category_id", 0));
            room.addProperty("title", title);
            room.addProperty("img", img);
            room.addProperty("is_free", req.getInt("is_free", 0));
            room.addProperty("pepoles_count", req.getInt("pepoles_count", -1));
            room.addProperty("user_count", 0);
            room.addProperty("price", req.get("price"));
            room.addProperty("groupid", stream);
            room.addProperty("pushurl", "rtmp://push.live-app.example/live/" + stream);
            room.addProperty("play_flv", "https://play.live-app.example/live/" + stream + ".flv");
            room.addProperty("status", 0);
            room.add("video_url", null);
            room.addProperty("addtime", s.today());
            s.table("live_rooms").add(room);

            JsonObject data = new JsonObject();
            data.add("pushurl", room.get("pushurl"));
            JsonObject reply = StandInServer.ok(data);
            reply.add("groupid", room.get("groupid"));
            reply.add("agree", s.data.get("live_agree"));
            return reply;
        });

        // The streaming cloud's callbacks: the host's stream began (the room is live) or ended.
        s.route("v1.wxlive/streambegin", req -> streamState(s, req, 1));
        s.route("v1.wxlive/streamend", req -> streamState(s, req, 0));

        // Finished rooms with a recording, newest first, six a page, with their host's name and avatar.
        s.route("v1.wxlive/huifang", req -> {
            if (req.user == null) {
                return StandInServer.refused();
            }
            JsonArray replays = new JsonArray();
            JsonArray rooms = s.table("live_rooms");
            for (int i = rooms.size() - 1; i >= 0; i--) {
                JsonObject room = rooms.get(i).getAsJsonObject();
                JsonElement video = room.get("video_url");
                if (room.get("status").getAsInt() != 0 || video == null || video.isJsonNull()) {
                    continue;
                }
                JsonObject host = s.find("users", "id", room.get("user_id").getAsString());
                JsonObject replay = new JsonObject();
                replay.add("id", room.get("id"));
                replay.add("video_url", video);
                replay.add("title", room.get("title"));
                replay.add("img", room.get("img"));
                replay.add("nickname", host.get("nickname"));
                replay.add("headimgurl", host.get("headimgurl"));
                replays.add(replay);
            }
            JsonObject page = new JsonObject();
            page.add("data", s.page(replays, req.getInt("page", 1), 6));
            return StandInServer.ok(page);
        });
    }

    private static JsonObject streamState(StandInServer s, Req req, int status) {
        JsonObject room = s.find("live_rooms", "groupid", req.get("stream"));
        if (room == null) {
            return StandInServer.status(404, "no such stream");
        }
        room.addProperty("status", status);
        return StandInServer.status(200, "ok");
    }

    private static JsonObject refusedStart(JsonObject reply) {
        reply.add("data", new JsonObject());
        reply.addProperty("groupid", "");
        return reply;
    }
}
