package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * STAND-IN (not the real lending service): the lending API at books.example/biz/v1 that
 * app/library2/LibraryService calls, as plain JSON ({"data": ..., "meta": {"total": n}}), seeded from
 * the "lending" part of seed.json (categories, tags, library books with their copy counts, the lending
 * account with its borrows, reservations and collection). Borrowing, returning, renewing, reserving,
 * cancelling and collecting change what the next read returns; the counts (copies in stock,
 * reservations, the account's borrowing and reserving counts) are worked out from the records.
 * Failures answer as the app reads them: {"desc": {"error_code", "message"}}, 409/1002 when no copy
 * is in stock, 422/1001 past the account's borrow and reservation limit. Library books go by their id
 * in every path (borrow, return, renew, reserve, cancel, collect), as the app sends them; their
 * details come from the store's books (bratatro_id). Paths under /me need a token that
 * {@link SignIn} handed out.
 */
final class Lending {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");

    private final JsonNode categories;
    private final JsonNode tags;
    private final List<ObjectNode> books = new ArrayList<>();
    private final ObjectNode me;
    private final List<ObjectNode> userBooks = new ArrayList<>();
    private final List<ObjectNode> reservations = new ArrayList<>();
    private final List<Integer> collection = new ArrayList<>();
    private final Map<Integer, byte[]> avatars = new java.util.HashMap<>(); // uploaded avatars by their id
    private final ObjectNode root;
    private final SignIn signIn;
    private int nextId = 5000;

    Lending(Seed seed, SignIn signIn) {
        this.signIn = signIn;
        root = (ObjectNode) seed.root.path("lending").deepCopy();
        categories = root.path("categories");
        tags = root.path("tags");
        root.path("books").forEach(b -> books.add((ObjectNode) b.deepCopy()));
        me = (ObjectNode) root.path("me").deepCopy();
        root.path("user_books").forEach(b -> userBooks.add((ObjectNode) b.deepCopy()));
        root.path("reservations").forEach(r -> reservations.add((ObjectNode) r.deepCopy()));
        root.path("collection").forEach(id -> collection.add(id.asInt()));
    }

    synchronized StandIns.Reply handle(HttpExchange ex, String rawPath) throws IOException {
        String path = rawPath.replaceFirst("^/biz/v1", "").replaceAll("/+$", "");
        String method = ex.getRequestMethod();
        Map<String, String> q = StandIns.params(ex.getRequestURI().getRawQuery());
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String[] p = path.substring(1).split("/");
        if (p[0].equals("me") && !signIn.authorized(ex)) {
            return fail(401, 0, "請重新登入");
        }
        switch (method + " " + path.replaceAll("/\\d+", "/#")) {
            case "GET /library-categories":
                return data(listOf(categories, c -> true, c -> c.put("count", count(b -> b.path("main_category_id").asInt() == c.path("id").asInt()))));
            case "GET /tags":
                return data(listOf(tags, t -> true, t -> t.put("books_count", count(b -> hasTag(b, t.path("id").asInt())))));
            case "GET /library-books":
                ArrayNode found = shownBooks(q);
                if ("0".equals(q.get("need_detail"))) {
                    found.forEach(b -> ((ObjectNode) b).remove("detail"));
                }
                return page(found, q);
            case "GET /library-books/#":
                ObjectNode one = book(num(p[1]));
                return one == null ? fail(404, 0, "找不到這本書") : data(shown(one));
            case "GET /me":
                return data(shownMe());
            case "POST /me":
                JsonNode in = Seed.JSON.readTree(body.isEmpty() ? "{}" : body);
                if (in.has("password") && !in.path("old_password").asText().equals(signIn.password)) {
                    return fail(422, 0, "舊密碼不正確");
                }
                in.fields().forEachRemaining(f -> {
                    if (f.getKey().equals("alias_name")) {
                        me.set(f.getKey(), f.getValue());
                    } else if (f.getKey().equals("avatar")) { // the uploaded picture (a Base64 data URL) is kept, served at its URL
                        int id = me.path("avatar").path("id").asInt(0) + 1;
                        avatars.put(id, java.util.Base64.getMimeDecoder().decode(f.getValue().asText().replaceFirst("^data:[^,]*,", "").trim()));
                        me.putObject("avatar").put("id", id).put("path", "https://books.example/biz/v1/avatars/" + id + ".png");
                    } else if (f.getKey().equals("password")) {
                        signIn.password = f.getValue().asText();
                    }
                });
                return data(shownMe());
            case "GET /avatars/#.png":
                byte[] picture = avatars.get(num(p[1].replace(".png", "")));
                return picture == null ? fail(404, 0, "no avatar") : new StandIns.Reply(200, "image/png", picture);
            case "GET /me/user-books":
                return page(shownUserBooks(q), q);
            case "POST /me/user-books/#/borrow":
                return borrow(num(p[2]));
            case "POST /me/user-books/#/return":
                ObjectNode loan = loanOf(num(p[2]));
                if (loan == null) {
                    return fail(422, 0, "這本書不在借閱中");
                }
                loan.put("returned_at", now(0)).put("return_type", "user_return");
                return data(Seed.JSON.createObjectNode());
            case "POST /me/user-books/#/renew":
                return renew(num(p[2]));
            case "GET /me/library-reservations":
                return page(listOf(Seed.JSON.valueToTree(reservations), r -> active(r), this::showReservation), q);
            case "POST /me/library-reservations/#/reserve":
                return reserve(num(p[2]));
            case "POST /me/library-reservations/#/cancel":
                ObjectNode r = reservationOf(num(p[2]));
                if (r == null) {
                    return fail(422, 0, "沒有這筆預約");
                }
                r.put("reservation_status", "cancelled");
                return data(Seed.JSON.createObjectNode());
            case "GET /me/collections":
                ArrayNode c = Seed.JSON.createArrayNode();
                collection.forEach(id -> c.add(shown(book(id))));
                return data(c);
            case "POST /me/collections/#/add-book":
                if (book(num(p[2])) == null || collection.contains(num(p[2]))) {
                    return fail(422, 0, "無法收藏這本書");
                }
                collection.add(num(p[2]));
                return data(Seed.JSON.createObjectNode());
            case "DELETE /me/collections/#/remove-book":
                if (!collection.remove((Integer) num(p[2]))) {
                    return fail(422, 0, "這本書不在收藏中");
                }
                return data(Seed.JSON.createObjectNode());
            default:
                return fail(404, 0, "no such route: " + method + " " + rawPath);
        }
    }

    private StandIns.Reply borrow(int bookId) {
        ObjectNode b = book(bookId);
        if (b == null || !b.path("can_borrow").asBoolean(true)) {
            return fail(422, 0, "這本書不開放借閱");
        }
        if (loanOf(bookId) != null) {
            return fail(422, 0, "您已借閱這本書");
        }
        if (borrowing() >= limit()) {
            return fail(422, 1001, "已達借閱上限");
        }
        if (inStock(b) <= 0) {
            return fail(409, 1002, "目前無可借館藏");
        }
        ObjectNode loan = Seed.JSON.createObjectNode().put("id", nextId++).put("book_id", bookId)
                .put("borrow_type", "borrow").put("started_at", now(0))
                .put("ended_at", now(b.path("borrow_day").asInt(14)))
                .put("is_renewable", b.path("is_renewable").asBoolean());
        userBooks.add(loan);
        ObjectNode waiting = reservationOf(bookId);
        if (waiting != null) {
            waiting.put("reservation_status", "fulfilled");
        }
        return data(showLoan(loan.deepCopy()));
    }

    private StandIns.Reply renew(int bookId) {
        ObjectNode loan = loanOf(bookId);
        if (loan == null) {
            return fail(422, 0, "這本書不在借閱中");
        }
        if (!loan.path("is_renewable").asBoolean() || countReservations(bookId) > 0) {
            return fail(422, 0, "這本書無法續借");
        }
        OffsetDateTime end = OffsetDateTime.parse(loan.path("ended_at").asText().replace("Z", "+00:00"));
        loan.put("ended_at", TIME.format(end.plusDays(book(bookId).path("borrow_day").asInt(14))))
                .put("is_renewable", false);
        return data(showLoan(loan.deepCopy()));
    }

    private StandIns.Reply reserve(int bookId) {
        ObjectNode b = book(bookId);
        if (b == null) {
            return fail(422, 0, "找不到這本書");
        }
        if (reservationOf(bookId) != null || loanOf(bookId) != null) {
            return fail(422, 0, "您已借閱或預約這本書");
        }
        if (reservations.stream().filter(this::active).count() >= limit()) {
            return fail(422, 1001, "已達預約上限");
        }
        ObjectNode r = Seed.JSON.createObjectNode().put("id", nextId++).put("biz_library_book_id", bookId)
                .put("reservation_status", "reserving").put("created_at", now(0));
        reservations.add(r);
        return data(showReservation(r.deepCopy()));
    }

    // --- what the app reads ---

    private ArrayNode shownBooks(Map<String, String> q) {
        String search = q.getOrDefault("search", "");
        int category = num(q.getOrDefault("main_category_id", "-1"));
        int tag = num(q.getOrDefault("tag_ids[]", "-1"));
        boolean canBorrow = "1".equals(q.get("only_can_borrow"));
        List<ObjectNode> chosen = new ArrayList<>();
        for (ObjectNode b : books) {
            if ((category == -1 || b.path("main_category_id").asInt() == category) && (tag == -1 || hasTag(b, tag))
                    && (!canBorrow || inStock(b) > 0)
                    && (search.isEmpty() || (b.path("detail").path("title").asText() + " " + b.path("detail").path("author").asText()).contains(search))) {
                chosen.add(b);
            }
        }
        if (q.containsKey("order_by")) {
            String key = q.get("order_by");
            chosen.sort((x, y) -> shown(y).path(key).asText().compareTo(shown(x).path(key).asText()));
        }
        ArrayNode out = Seed.JSON.createArrayNode();
        chosen.forEach(b -> out.add(shown(b)));
        return out;
    }

    private ObjectNode shown(ObjectNode b) {
        ObjectNode o = b.deepCopy();
        o.put("in_stock_borrow_copy_count", inStock(b)).put("reservation_count", countReservations(b.path("id").asInt()));
        // Borrowable now: lent by the library and a copy in stock (else the app offers a reservation).
        o.put("can_borrow", b.path("can_borrow").asBoolean(true) && inStock(b) > 0);
        ArrayNode t = o.putArray("tags");
        tags.forEach(tag -> {
            if (hasTag(b, tag.path("id").asInt())) {
                t.add(tag);
            }
        });
        return o;
    }

    private ObjectNode shownMe() {
        ObjectNode o = me.deepCopy();
        o.put("borrowing_count", borrowing()).put("reserving_count", reservations.stream().filter(this::active).count());
        return o;
    }

    /** borrow_status 1 = borrowing, 2 = returned; borrow_type 1 = borrow, 2 = assign; dates are days. */
    private ArrayNode shownUserBooks(Map<String, String> q) {
        String status = q.getOrDefault("borrow_status", "0");
        String type = q.getOrDefault("borrow_type", "0");
        String media = q.getOrDefault("community_media_item_ids", q.get("community_usage_limit_ids"));
        List<ObjectNode> chosen = new ArrayList<>();
        for (ObjectNode l : userBooks) {
            String day = l.path("started_at").asText().substring(0, 10);
            if ((status.equals("0") || status.equals(l.hasNonNull("returned_at") ? "2" : "1"))
                    && (type.equals("0") || type.equals("assign".equals(l.path("borrow_type").asText()) ? "2" : "1"))
                    && (!q.containsKey("from_date") || day.compareTo(day(q.get("from_date"))) >= 0)
                    && (!q.containsKey("to_date") || day.compareTo(day(q.get("to_date"))) <= 0)
                    && (media == null || media.equals(l.path("community_item_id").asText()))) {
                chosen.add(l);
            }
        }
        chosen.sort((x, y) -> y.path("started_at").asText().compareTo(x.path("started_at").asText()));
        ArrayNode out = Seed.JSON.createArrayNode();
        chosen.forEach(l -> out.add(showLoan(l.deepCopy())));
        return out;
    }

    private ObjectNode showLoan(ObjectNode l) {
        int bookId = l.path("book_id").asInt();
        l.put("borrow_status", l.hasNonNull("returned_at") ? "returned" : "borrowing");
        l.putObject("biz_library_book_copy").put("id", bookId * 100).put("biz_library_book_id", bookId);
        l.put("biz_library_book_copy_id", bookId * 100);
        l.set("detail", book(bookId).path("detail"));
        return l;
    }

    private ObjectNode showReservation(ObjectNode r) {
        int bookId = r.path("biz_library_book_id").asInt();
        r.set("detail", book(bookId).path("detail"));
        r.put("reservation_count", countReservations(bookId));
        return r;
    }

    // --- records ---

    private ObjectNode book(int id) {
        return books.stream().filter(b -> b.path("id").asInt() == id).findFirst().orElse(null);
    }

    private ObjectNode loanOf(int bookId) {
        return userBooks.stream().filter(l -> l.path("book_id").asInt() == bookId && !l.hasNonNull("returned_at"))
                .findFirst().orElse(null);
    }

    private ObjectNode reservationOf(int bookId) {
        return reservations.stream().filter(r -> r.path("biz_library_book_id").asInt() == bookId && active(r))
                .findFirst().orElse(null);
    }

    private boolean active(JsonNode r) {
        return "reserving".equals(r.path("reservation_status").asText());
    }

    private long borrowing() {
        return userBooks.stream().filter(l -> !l.hasNonNull("returned_at")).count();
    }

    private int limit() {
        return me.path("biz_organization").path("library").path("borrow_reservation_limit").asInt(10);
    }

    /** Copies less the loans out; the seed's "out_elsewhere" counts other readers' loans. */
    private long inStock(JsonNode b) {
        int id = b.path("id").asInt();
        return b.path("copy_count").asInt() - b.path("out_elsewhere").asInt()
                - userBooks.stream().filter(l -> l.path("book_id").asInt() == id && !l.hasNonNull("returned_at")).count();
    }

    private long countReservations(int bookId) {
        return reservations.stream().filter(r -> r.path("biz_library_book_id").asInt() == bookId && active(r)).count();
    }

    private long count(Predicate<JsonNode> which) {
        return books.stream().filter(which).count();
    }

    private static boolean hasTag(JsonNode b, int tag) {
        for (JsonNode t : b.path("tag_ids")) {
            if (t.asInt() == tag) {
                return true;
            }
        }
        return false;
    }

    private static ArrayNode listOf(JsonNode from, Predicate<JsonNode> which, Function<ObjectNode, ObjectNode> show) {
        ArrayNode out = Seed.JSON.createArrayNode();
        from.forEach(n -> {
            if (which.test(n)) {
                out.add(show.apply((ObjectNode) n.deepCopy()));
            }
        });
        return out;
    }

    private static StandIns.Reply page(ArrayNode all, Map<String, String> q) {
        int per = num(q.getOrDefault("per_page", "60"));
        int page = num(q.getOrDefault("page", "1"));
        ArrayNode slice = Seed.JSON.createArrayNode();
        for (int i = (page - 1) * per; i < Math.min(all.size(), page * per); i++) {
            slice.add(all.get(i));
        }
        ObjectNode o = Seed.JSON.createObjectNode();
        o.set("data", slice);
        o.putObject("meta").put("total", all.size()).put("page", page).put("per_page", per);
        return StandIns.Reply.json(200, o.toString());
    }

    private static StandIns.Reply data(JsonNode data) {
        ObjectNode o = Seed.JSON.createObjectNode();
        o.set("data", data);
        return StandIns.Reply.json(200, o.toString());
    }

    private static StandIns.Reply fail(int status, int code, String message) {
        ObjectNode o = Seed.JSON.createObjectNode();
        o.putObject("desc").put("error_code", code).put("message", message);
        return StandIns.Reply.json(status, o.toString());
    }

    private static String now(int plusDays) {
        return TIME.format(OffsetDateTime.now(ZoneOffset.UTC).plusDays(plusDays));
    }

    /** A query's day as yyyy-MM-dd (the app sends month and day unpadded, 2026-12-1). */
    private static String day(String ymd) {
        String[] p = ymd.split("-");
        return java.time.LocalDate.of(num(p[0]), num(p[1]), num(p[2])).toString();
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
