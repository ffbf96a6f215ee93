package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The audio books: categories, books, chapters (locked until bought), plays, likes, comments. */
public class AudioRoutes {

    static void register(StandInServer s) {
        s.route("v1.audio/audiocategory", req -> StandInServer.ok(s.table("audio_categories")));

        s.route("v1.audio/audiolist", req -> {
            int type = req.getInt("type", 0), catid = req.getInt("catid", 0), page = req.getInt("page", 1);
            JsonArray books = new JsonArray();
            for (JsonElement book : s.table("audio_books")) {
                if (type == 0 || book.getAsJsonObject().get("catid").getAsInt() == catid) {
                    books.add(book);
                }
            }
            // Page 0 asks for every book at once.
            return StandInServer.ok(page(page <= 0 ? books : s.page(books, page, 6)));
        });

        s.route("v1.audio/audiochapter", req -> {
            int bookId = req.getInt("audio_id", 0);
            JsonObject book = s.find("audio_books", "id", String.valueOf(bookId));
            if (book == null) {
                return StandInServer.status(404, "no such book");
            }
            JsonArray chapters = new JsonArray();
            for (JsonElement row : s.table("audio_chapters")) {
                JsonObject chapter = row.getAsJsonObject().deepCopy();
                if (chapter.get("audio_id").getAsInt() != bookId) {
                    continue;
                }
                if (!mayPlay(s, req.user, chapter, "audio_orders", "audio_id")) {
                    chapter.addProperty("url", "0");
                }
                chapters.add(chapter);
            }
            JsonObject audio = new JsonObject();
            audio.add("allprice", book.get("allprice"));
            audio.add("title", book.get("title"));
            audio.add("img", book.get("img"));
            JsonObject data = new JsonObject();
            data.addProperty("favcount", count(s, "audio_favs", "audio_id", bookId));
            data.add("playcount", book.get("playcount"));
            data.addProperty("is_vip", isVip(req.user) ? 1 : 0);
            data.add("audio", audio);
            data.add("chapter", chapters);
            return StandInServer.ok(data);
        });

        s.route("v1.audio/recordclick", req -> {
            JsonObject book = s.find("audio_books", "id", req.get("audio_id"));
            if (book == null) {
                return StandInServer.status(404, "no such book");
            }
            book.addProperty("playcount", book.get("playcount").getAsInt() + 1);
            JsonObject chapter = s.find("audio_chapters", "id", req.get("kisim"));
            if (chapter != null) {
                chapter.addProperty("views", chapter.get("views").getAsInt() + 1);
            }
            return StandInServer.status(200, "ok");
        });

        s.route("v1.pay/asarpay", req -> {
            if (req.user == null) {
                return StandInServer.refused();
            }
            return unpaidOrder(s, req, "audio_orders", "asar");
        });

        s.route("v1.userfav/fav", req -> {
            if (req.user == null) {
                return StandInServer.refused();
            }
            int bookId = req.getInt("cls_id", 0);
            if (s.find("audio_books", "id", String.valueOf(bookId)) == null || isFav(s, req.user, bookId)) {
                return StandInServer.status(400, "not liked");
            }
            JsonObject fav = new JsonObject();
            fav.addProperty("user_id", req.user.get("id").getAsInt());
            fav.addProperty("audio_id", bookId);
            s.table("audio_favs").add(fav);
            return StandInServer.status(200, "ok");
        });

        s.route("v1.commentaudio/listcomment", req -> {
            int bookId = req.getInt("audio_id", 0);
            JsonArray comments = new JsonArray();
            for (JsonElement comment : s.table("audio_comments")) {
                if (comment.getAsJsonObject().get("audio_id").getAsInt() == bookId) {
                    comments.add(comment);
                }
            }
            JsonObject reply = StandInServer.ok(page(comments));
            reply.addProperty("favcount", count(s, "audio_favs", "audio_id", bookId));
            reply.addProperty("is_fav", req.user != null && isFav(s, req.user, bookId) ? 1 : 0);
            return reply;
        });

        s.route("v1.commentaudio/addcomment", req -> {
            if (req.user == null) {
                return StandInServer.refused();
            }
            String content = req.get("content");
            if (content == null || content.length() < 5) {
                return StandInServer.status(400, "too short");
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("id", s.nextId("audio_comments"));
            comment.addProperty("user_id", req.user.get("id").getAsInt());
            comment.addProperty("content", content);
            comment.addProperty("audio_id", req.getInt("audio_id", 0));
            comment.addProperty("status", 1);
            comment.addProperty("addtime", s.today());
            comment.add("nickname", req.user.get("nickname"));
            comment.add("headimgurl", req.user.get("headimgurl"));
            comment.addProperty("wakit", s.today());
            s.table("audio_comments").add(comment);
            return StandInServer.status(200, "ok");
        });
    }

    /** A test's own call in an editor's place: adds a category that holds no book yet. */
    public static void addCategory(StandInServer s, String title) {
        synchronized (s) {
            JsonObject category = new JsonObject();
            category.addProperty("id", s.nextId("audio_categories"));
            category.addProperty("title", title);
            category.addProperty("img", "https://api.example/uploads/book.png");
            category.addProperty("sort", s.table("audio_categories").size() + 1);
            s.table("audio_categories").add(category);
        }
    }

    /**
     * The user's unpaid order of the request's type (0 one chapter, 1 all) for its cid, kept in the
     * orders table, answered with what WeChat Pay is handed.
     */
    static JsonObject unpaidOrder(StandInServer s, Req req, String orders, String prefix) throws Exception {
        JsonObject order = new JsonObject();
        int id = s.nextId(orders);
        order.addProperty("id", id);
        order.addProperty("prepayid", prefix + id);
        order.addProperty("user_id", req.user.get("id").getAsInt());
        order.addProperty("type", req.getInt("type", 0));
        order.addProperty("cid", req.getInt("cid", 0));
        order.addProperty("paid", false);
        s.table(orders).add(order);
        return StandInServer.ok(s.wechatPayRequest(order.get("prepayid").getAsString()));
    }

    /** Paginator-shaped: the rows under data.data. */
    private static JsonObject page(JsonArray rows) {
        JsonObject page = new JsonObject();
        page.add("data", rows);
        return page;
    }

    static boolean isVip(JsonObject user) {
        return user != null && user.has("is_vip") && user.get("is_vip").getAsInt() == 1;
    }

    private static boolean isFav(StandInServer s, JsonObject user, int bookId) {
        for (JsonElement fav : s.table("audio_favs")) {
            JsonObject row = fav.getAsJsonObject();
            if (row.get("audio_id").getAsInt() == bookId && row.get("user_id").getAsInt() == user.get("id").getAsInt()) {
                return true;
            }
        }
        return false;
    }

    private static int count(StandInServer s, String table, String key, int value) {
        int count = 0;
        for (JsonElement row : s.table(table)) {
            if (row.getAsJsonObject().get(key).getAsInt() == value) {
                count++;
            }
        }
        return count;
    }

    /**
     * Free chapters play for all; the rest for a VIP (if VIP may) or a buyer of it or of what holds
     * it (the chapter's parentKey), by the paid orders in the orders table.
     */
    static boolean mayPlay(StandInServer s, JsonObject user, JsonObject chapter, String orders, String parentKey) {
        boolean vipChapter = chapter.get("is_view_vip").getAsInt() == 1;
        if (chapter.get("price").getAsDouble() <= 0 && !vipChapter) {
            return true;
        }
        if (user == null) {
            return false;
        }
        if (vipChapter && isVip(user)) {
            return true;
        }
        for (JsonElement row : s.table(orders)) {
            JsonObject order = row.getAsJsonObject();
            if (!order.get("paid").getAsBoolean() || order.get("user_id").getAsInt() != user.get("id").getAsInt()) {
                continue;
            }
            int cid = order.get("cid").getAsInt();
            if (order.get("type").getAsInt() == 0 ? cid == chapter.get("id").getAsInt() : cid == chapter.get(parentKey).getAsInt()) {
                return true;
            }
        }
        return false;
    }
}
