package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Map;

/**
 * STAND-IN (not the real lending service): the lending API at books.example/biz/v1 that
 * app/library2/LibraryService calls, as plain JSON ({"data": ..., "meta": {"total": n}}, errors as
 * 422 {"desc": {"message", "error_code"}}). Library books carry a number of copies; borrowing takes
 * a free copy (none free: error 1002; the user's limit reached: error 1001), returning gives it
 * back, renewing moves the end date. Reservations and the user's collections are lists in memory.
 * Paths under /me need a token that {@link SignIn} handed out. Data: seed.json's "lending".
 */
final class Lending {

    private static final int BORROW_LIMIT = 5;
    private final ObjectNode data;
    private final SignIn signIn;
    private int nextId = 5000;

    Lending(Seed seed, SignIn signIn) {
        this.data = (ObjectNode) seed.root.path("lending").deepCopy();
        this.signIn = signIn;
    }

    synchronized StandIns.Reply handle(HttpExchange ex, String path) throws IOException {
        String p = path.replaceFirst("^/biz/v1", "");
        Map<String, String> q = StandIns.params(ex.getRequestURI().getRawQuery());
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        boolean post = ex.getRequestMethod().equals("POST");
        if (p.startsWith("/me") && !signIn.authorized(ex)) {
            return fail(401, 0, "請重新登入");
        }
        String[] s = p.split("/");
        if (p.equals("/me")) {
            ObjectNode me = (ObjectNode) data.path("me");
            if (post) {
                JsonNode in = Seed.JSON.readTree(body.isEmpty() ? "{}" : body);
                if (in.has("password") && !in.path("old_password").asText().equals(data.path("password").asText())) {
                    return fail(422, 0, "舊密碼不正確");
                }
                in.fields().forEachRemaining(f -> {
                    if (f.getKey().matches("alias_name|avatar")) {
                        me.set(f.getKey(), f.getValue());
                    } else if (f.getKey().equals("password")) {
                        data.set("password", f.getValue());
                    }
                });
            }
            me.put("borrowing_count", count("user_books", "borrow_status", 1));
            me.put("reserving_count", data.path("reservations").size());
            return one(me);
        }
        if (p.equals("/library-categories") || p.equals("/tags") || p.equals("/me/collections")
                || p.equals("/me/library-reservations")) {
            return list(array(p.equals("/library-categories") ? "categories" : p.equals("/tags") ? "tags"
                    : p.equals("/me/collections") ? "collections" : "reservations"), q);
        }
        if (p.equals("/library-books")) {
            ArrayNode found = Seed.JSON.createArrayNode();
            for (JsonNode b : array("books")) {
                if (q.containsKey("category_id") && !b.path("category_id").asText().equals(q.get("category_id"))) {
                    continue;
                }
                if (q.containsKey("tag_id") && !b.path("tags").toString().contains("\"id\":" + q.get("tag_id"))) {
                    continue;
                }
                if (q.containsKey("keyword") && !b.path("detail").path("title").asText().contains(q.get("keyword"))) {
                    continue;
                }
                found.add(b);
            }
            return list(found, q);
        }
        if (p.startsWith("/library-books/")) {
            JsonNode b = find("books", s[2]);
            return b == null ? fail(404, 0, "找不到書") : one(b);
        }
        if (p.equals("/me/user-books")) {
            ArrayNode found = Seed.JSON.createArrayNode();
            for (JsonNode u : array("user_books")) {
                if (!q.containsKey("borrow_status") || u.path("borrow_status").asText().equals(q.get("borrow_status"))) {
                    found.add(u);
                }
            }
            return list(found, q);
        }
        if (p.matches("/me/user-books/\\d+/(borrow|return|renew)")) {
            return userBook(s[3], s[4]);
        }
        if (p.matches("/me/library-reservations/\\d+/(reserve|cancel)")) {
            if (s[4].equals("cancel")) {
                remove("reservations", s[3]);
                return one(Seed.JSON.createObjectNode());
            }
            JsonNode b = find("books", s[3]);
            if (b == null) {
                return fail(404, 0, "找不到書");
            }
            ObjectNode r = array("reservations").addObject().put("id", nextId++).put("reservation_status", 1)
                    .put("created_at", Instant.now().toString());
            r.set("detail", b.path("detail"));
            ((ObjectNode) b).put("reservation_count", b.path("reservation_count").asInt() + 1);
            return one(r);
        }
        if (p.matches("/me/collections/\\d+/(add-book|remove-book)")) {
            JsonNode c = find("collections", s[3]);
            if (c == null) {
                return fail(404, 0, "找不到書單");
            }
            JsonNode in = Seed.JSON.readTree(body.isEmpty() ? "{}" : body);
            ArrayNode ids = c.has("book_ids") ? (ArrayNode) c.get("book_ids") : ((ObjectNode) c).putArray("book_ids");
            String id = in.path("book_id").asText(in.path("id").asText());
            for (int i = ids.size() - 1; i >= 0; i--) {
                if (ids.get(i).asText().equals(id)) {
                    ids.remove(i);
                }
            }
            if (s[4].equals("add-book")) {
                ids.add(id);
            }
            return one(c);
        }
        return fail(404, 0, "no " + path);
    }

    /** Borrow takes a free copy of library book {id}; return and renew act on user book {id}. */
    private StandIns.Reply userBook(String id, String action) {
        if (action.equals("borrow")) {
            JsonNode b = find("books", id);
            if (b == null) {
                return fail(404, 0, "找不到書");
            }
            if (count("user_books", "borrow_status", 1) >= BORROW_LIMIT) {
                return fail(422, 1001, "已達借閱上限");
            }
            int free = b.path("in_stock_borrow_copy_count").asInt();
            if (free <= 0) {
                return fail(422, 1002, "目前沒有可借的複本");
            }
            ((ObjectNode) b).put("in_stock_borrow_copy_count", free - 1);
            Instant now = Instant.now();
            ObjectNode u = array("user_books").addObject().put("id", nextId++).put("borrow_status", 1)
                    .put("borrow_type", 1).put("biz_library_book_copy_id", b.path("id").asInt())
                    .put("is_renewable", true).put("started_at", now.toString()).put("created_at", now.toString())
                    .put("ended_at", now.plus(b.path("borrow_day").asInt(14), ChronoUnit.DAYS).toString());
            u.set("detail", b.path("detail"));
            return one(u);
        }
        ObjectNode u = (ObjectNode) find("user_books", id);
        if (u == null || u.path("borrow_status").asInt() != 1) {
            return fail(422, 0, "這本書不在借閱中");
        }
        JsonNode b = find("books", u.path("biz_library_book_copy_id").asText());
        if (action.equals("return")) {
            u.put("borrow_status", 2).put("returned_at", Instant.now().toString());
            if (b != null) {
                ((ObjectNode) b).put("in_stock_borrow_copy_count", b.path("in_stock_borrow_copy_count").asInt() + 1);
            }
            return one(u);
        }
        if (!u.path("is_renewable").asBoolean()) {
            return fail(422, 0, "無法續借");
        }
        u.put("is_renewable", false).put("ended_at", Instant.parse(u.path("ended_at").asText())
                .plus(b == null ? 14 : b.path("borrow_day").asInt(14), ChronoUnit.DAYS).toString());
        return one(u);
    }

    private ArrayNode array(String name) {
        return data.has(name) ? (ArrayNode) data.get(name) : data.putArray(name);
    }

    private JsonNode find(String name, String id) {
        for (JsonNode n : array(name)) {
            if (n.path("id").asText().equals(id)) {
                return n;
            }
        }
        return null;
    }

    private void remove(String name, String id) {
        ArrayNode a = array(name);
        for (int i = a.size() - 1; i >= 0; i--) {
            if (a.get(i).path("id").asText().equals(id)) {
                a.remove(i);
            }
        }
    }

    private int count(String name, String field, int value) {
        int n = 0;
        for (JsonNode x : array(name)) {
            n += x.path(field).asInt() == value ? 1 : 0;
        }
        return n;
    }

    /** page (from 1) and per_page pick the part of the list; meta.total counts all of it. */
    private static StandIns.Reply list(ArrayNode all, Map<String, String> q) {
        int per = Integer.parseInt(q.getOrDefault("per_page", "60"));
        int page = Integer.parseInt(q.getOrDefault("page", "1"));
        ObjectNode doc = Seed.JSON.createObjectNode();
        ArrayNode out = doc.putArray("data");
        for (int i = (page - 1) * per; i < Math.min(all.size(), page * per); i++) {
            out.add(all.get(i));
        }
        doc.putObject("meta").put("total", all.size());
        return StandIns.Reply.json(200, doc.toString());
    }

    private static StandIns.Reply one(JsonNode n) {
        ObjectNode doc = Seed.JSON.createObjectNode();
        doc.set("data", n);
        return StandIns.Reply.json(200, doc.toString());
    }

    private static StandIns.Reply fail(int status, int code, String message) {
        ObjectNode doc = Seed.JSON.createObjectNode();
        doc.putObject("desc").put("error_code", code).put("message", message);
        return StandIns.Reply.json(status, doc.toString());
    }
}
