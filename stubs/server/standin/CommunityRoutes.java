package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The Q&A community: the tab lists, a question with its answers, likes, follows, answering and asking. */
public class CommunityRoutes {

    static void register(StandInServer s) {
        registerSearch(s);
        // type 0 mine, 1 unanswered, 2 answered, 3 recommended (all).
        s.route("v1.questions/index", req -> {
            String type = req.get("type");
            if ("0".equals(type) && req.user == null) {
                return StandInServer.refused();
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : s.table("questions")) {
                JsonObject q = e.getAsJsonObject();
                int answers = answers(s, q).size();
                boolean keep = "0".equals(type) ? q.get("user_id").getAsInt() == userId(req)
                        : "1".equals(type) ? answers == 0
                        : "2".equals(type) ? answers > 0 : true;
                if (keep) {
                    JsonObject row = summary(s, req, q);
                    row.addProperty("is_follow", has(s, "question_follows", q, req) ? 1 : 0);
                    list.add(row);
                }
            }
            return StandInServer.ok(list);
        });

        s.route("v1.questions/questionsdesc", req -> {
            JsonObject q = s.find("questions", "id", req.get("questions_id"));
            if (q == null) {
                return StandInServer.status(404, "no such question");
            }
            JsonObject questions = summary(s, req, q);
            questions.addProperty("video", q.get("video").getAsString());
            questions.addProperty("one_img", q.get("one_img").getAsString());
            JsonArray answers = new JsonArray();
            for (JsonObject answer : answers(s, q)) {
                JsonObject row = new JsonObject();
                JsonObject author = s.find("users", "id", answer.get("user_id").getAsString());
                row.addProperty("id", answer.get("id").getAsInt());
                row.addProperty("answers", answer.get("answers").getAsString());
                row.addProperty("addtime", answer.get("addtime").getAsString());
                row.addProperty("nickname", author.get("nickname").getAsString());
                row.addProperty("headimgurl", author.get("headimgurl").getAsString());
                answers.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("questions", questions);
            data.add("answers", answers);
            data.addProperty("is_fav", questions.get("is_fav").getAsInt());
            return StandInServer.ok(data);
        });

        s.route("v1.questions/like", req -> mark(s, req, "question_likes", req.get("q_id"), true));
        s.route("v1.questions/unlike", req -> mark(s, req, "question_likes", req.get("q_id"), false));
        s.route("v1.questions/setfollowquestions", req -> mark(s, req, "question_follows", req.get("qid"), true));

        s.route("v1.questions/sendanswers", req -> {
            if (req.user == null) {
                return StandInServer.refused();
            }
            JsonObject q = s.find("questions", "id", req.get("questions_id"));
            String text = req.get("answers");
            if (q == null || text == null || text.trim().isEmpty()) {
                return StandInServer.status(400, "answer is empty");
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", s.nextId("question_answers"));
            row.addProperty("questions_id", q.get("id").getAsInt());
            row.addProperty("user_id", userId(req));
            row.addProperty("answers", text);
            row.addProperty("addtime", s.today());
            s.table("question_answers").add(row);
            return StandInServer.status(200, "ok");
        });

        // The paid tiers: a bare array.
        s.route("v1.questions/questionslist", req -> s.table("question_types"));

        s.route("v1.questions/send", req -> ask(s, req, false));
        s.route("v1.questions/paysend", req -> ask(s, req, true));

        s.route("v1.upload/uploadvideo", req -> {
            if (req.user == null) {
                return StandInServer.refused();
            }
            byte[] file = req.files.get("file");
            if (file == null) {
                return StandInServer.status(400, "no file");
            }
            JsonObject reply = StandInServer.status(200, "ok");
            reply.addProperty("fullurl", s.store(req.fileNames.get("file"), file));
            return reply;
        });
    }

    /** Search: the popular keywords, and what matches a keyword by type (1..5). */
    static void registerSearch(StandInServer s) {
        s.route("v1.search/tawsiyakeyword", req -> StandInServer.ok(s.table("search_keywords")));

        s.route("v1.search/index", req -> {
            String keyword = req.get("keyword") == null ? "" : req.get("keyword");
            JsonArray found = new JsonArray();
            String[][] sources = {{"courses", "1", "title"}, {"audio_books", "2", "title"}, {"questions", "3", "content"},
                    {"school_classes", "4", "title"}, {"short_videos", "5", "title"}};
            for (String[] source : sources) {
                for (JsonElement e : s.table(source[0])) {
                    JsonObject row = e.getAsJsonObject();
                    String title = row.has(source[2]) ? row.get(source[2]).getAsString() : "";
                    if (keyword.isEmpty() || !title.contains(keyword)) {
                        continue;
                    }
                    JsonObject item = new JsonObject();
                    item.addProperty("id", row.get("id").getAsInt());
                    item.addProperty("title", title);
                    String img = row.has("img") && row.get("img").isJsonPrimitive() ? row.get("img").getAsString()
                            : row.has("one_img") ? row.get("one_img").getAsString() : "";
                    item.addProperty("img", img);
                    item.addProperty("search_type", Integer.parseInt(source[1]));
                    if (row.has("video")) {
                        item.addProperty("video", row.get("video").getAsString());
                    }
                    found.add(item);
                }
            }
            return StandInServer.ok(found);
        });
    }

    private static int userId(Req req) {
        return req.user == null ? 0 : req.user.get("id").getAsInt();
    }

    private static java.util.List<JsonObject> answers(StandInServer s, JsonObject q) {
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        for (JsonElement e : s.table("question_answers")) {
            if (e.getAsJsonObject().get("questions_id").getAsInt() == q.get("id").getAsInt()) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private static boolean has(StandInServer s, String table, JsonObject q, Req req) {
        for (JsonElement e : s.table(table)) {
            JsonObject row = e.getAsJsonObject();
            if (row.get("q_id").getAsInt() == q.get("id").getAsInt() && row.get("user_id").getAsInt() == userId(req)) {
                return true;
            }
        }
        return false;
    }

    private static int count(StandInServer s, String table, JsonObject q) {
        int n = 0;
        for (JsonElement e : s.table(table)) {
            if (e.getAsJsonObject().get("q_id").getAsInt() == q.get("id").getAsInt()) {
                n++;
            }
        }
        return n;
    }

    /** A question as the lists and the detail read it. */
    private static JsonObject summary(StandInServer s, Req req, JsonObject q) {
        JsonObject author = s.find("users", "id", q.get("user_id").getAsString());
        JsonObject row = new JsonObject();
        row.addProperty("id", q.get("id").getAsInt());
        row.addProperty("user_id", q.get("user_id").getAsInt());
        row.addProperty("content", q.get("content").getAsString());
        row.addProperty("nickname", author.get("nickname").getAsString());
        row.addProperty("headimgurl", author.get("headimgurl").getAsString());
        row.addProperty("addtime", q.get("addtime").getAsString());
        row.addProperty("like_count", count(s, "question_likes", q));
        row.addProperty("answers_count", answers(s, q).size());
        row.addProperty("is_fav", has(s, "question_likes", q, req) ? 1 : 0);
        row.add("img", q.get("img").deepCopy());
        return row;
    }

    /** Adds (or removes) the user's like or follow of a question; a second like is refused. */
    private static JsonObject mark(StandInServer s, Req req, String table, String id, boolean add) {
        if (req.user == null) {
            return StandInServer.refused();
        }
        JsonObject q = s.find("questions", "id", id);
        if (q == null) {
            return StandInServer.status(404, "no such question");
        }
        JsonArray rows = s.table(table);
        for (int i = 0; i < rows.size(); i++) {
            JsonObject row = rows.get(i).getAsJsonObject();
            if (row.get("q_id").getAsInt() == q.get("id").getAsInt() && row.get("user_id").getAsInt() == userId(req)) {
                if (add) {
                    return StandInServer.status(400, "already");
                }
                rows.remove(i);
                return StandInServer.status(200, "ok");
            }
        }
        if (!add) {
            return StandInServer.status(400, "not marked");
        }
        JsonObject row = new JsonObject();
        row.addProperty("q_id", q.get("id").getAsInt());
        row.addProperty("user_id", userId(req));
        rows.add(row);
        return StandInServer.status(200, "ok");
    }

    /** A new question: text, the uploaded images img[0..], the video URL and, when paid, the tier. */
    private static JsonObject ask(StandInServer s, Req req, boolean paid) {
        if (req.user == null) {
            return StandInServer.refused();
        }
        String content = req.get("content");
        if (content == null || content.isEmpty() || (paid && s.find("question_types", "id", req.get("pay_id")) == null)) {
            return StandInServer.status(400, "content and tier are needed");
        }
        JsonArray img = new JsonArray();
        for (int i = 0; req.files.containsKey("img[" + i + "]"); i++) {
            img.add(s.store(req.fileNames.get("img[" + i + "]"), req.files.get("img[" + i + "]")));
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", s.nextId("questions"));
        row.addProperty("user_id", userId(req));
        row.addProperty("content", content);
        row.add("img", img);
        row.addProperty("video", req.get("video") == null ? "" : req.get("video"));
        row.addProperty("one_img", img.size() > 0 ? img.get(0).getAsString() : "");
        row.addProperty("addtime", s.today());
        row.addProperty("pay_id", paid ? Integer.parseInt(req.get("pay_id")) : 0);
        s.table("questions").add(row);
        return StandInServer.status(200, "ok");
    }
}
