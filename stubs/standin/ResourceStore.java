package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * STAND-IN (not the real store API): a generic in-memory JSON:API resource store keyed by path,
 * serving api.bratatro.com's /store/v3(.x)/ and /member/v3/ resources and the downloads.
 * A collection path holds resource keys ("type/id"); one resource can stand in several collections.
 * GET lists a collection (filter[...] by attribute or relationship, page[offset]/page[count]) with
 * the related resources included, or one member (PATH/{id}); POST creates (new id) in the
 * collection, PATCH merges attributes and relationships, DELETE removes; ".../bulk" does the same for
 * a list, and ".../relationships/NAME" collections hold references that POST adds and DELETE drops.
 * Paths with a "me" segment need a Bearer token that {@link SignIn} handed out. Downloads
 * (/epub, /contents, /lcpl, /audiobook) are served only for books in the user's library or media
 * items, and for the user's documents (docID: the document's text, an upload's file).
 */
final class ResourceStore {

    private final Map<String, ObjectNode> byKey = new LinkedHashMap<>();
    private final Map<String, List<String>> collections = new LinkedHashMap<>();
    private final Map<String, String> singles = new LinkedHashMap<>();
    private final SignIn signIn;
    final List<String> events = new ArrayList<>();
    private int nextId = 1000;
    private final int deviceLimit;

    ResourceStore(Seed seed, SignIn signIn) {
        this.signIn = signIn;
        deviceLimit = seed.root.path("user").path("device_limit").asInt(Integer.MAX_VALUE);
        for (JsonNode r : seed.root.path("resources")) {
            byKey.put(key(r), (ObjectNode) r.deepCopy());
        }
        Iterator<Map.Entry<String, JsonNode>> it = seed.root.path("collections").fields();
        while (it.hasNext()) {
            Map.Entry<String, JsonNode> e = it.next();
            if (e.getValue().isTextual()) {
                singles.put(e.getKey(), e.getValue().asText());
            } else {
                List<String> keys = new ArrayList<>();
                e.getValue().forEach(k -> keys.add(k.asText()));
                collections.put(e.getKey(), keys);
            }
        }
        // Two paths for one list: both read and change the same keys.
        seed.root.path("aliases").fields().forEachRemaining(a -> collections.put(a.getKey(), collections.get(a.getValue().asText())));
        shelfModified = now();
        shelfTag = shelfTag();
    }

    static String key(JsonNode r) {
        return r.path("type").asText() + "/" + r.path("id").asText();
    }

    /** The most public highlights a book's page lists. */
    static final int PUBLIC_HIGHLIGHT_LIMIT = 50;

    /** The shelf (the user's library items): when its contents last changed, and their tag. */
    private String shelfModified;
    private String shelfTag;
    private static final String SHELF = "/store/v3/me/library_items";

    private static String now() {
        return java.time.Instant.now().toString().replaceAll("\\.\\d+", "");
    }

    private String shelfTag() {
        List<ObjectNode> items = new ArrayList<>();
        collections.getOrDefault(SHELF, List.of()).forEach(k -> items.add(byKey.get(k)));
        return Integer.toHexString(items.toString().hashCode());
    }

    synchronized StandIns.Reply handle(HttpExchange ex, String host, String rawPath) throws IOException {
        StandIns.Reply reply = serve(ex, host, rawPath);
        if (!shelfTag().equals(shelfTag)) {
            shelfTag = shelfTag();
            shelfModified = now();
        }
        return reply;
    }

    private StandIns.Reply serve(HttpExchange ex, String host, String rawPath) throws IOException {
        String path = rawPath.replaceAll("/+", "/").replaceAll("(.)/$", "$1");
        String method = ex.getRequestMethod();
        Map<String, String> query = StandIns.params(ex.getRequestURI().getRawQuery());
        if (!host.matches("(api|member|next)\\.bratatro\\.com")) {
            return other(ex, host, path, query);
        }
        boolean mine = path.matches("/[a-z]+/v3[.0-9]*/me(/.*)?");
        if (mine && !signIn.authorized(ex)) {
            return error(401, "not signed in");
        }
        if (path.startsWith("/images/")) {
            return cover();
        }
        if (path.matches("/(epub|contents|lcpl|audiobook|jsons|jpgs|svgs)/[^/]+")) {
            return download(ex, path, false);
        }
        if (path.matches("/previews/(epub|audiobook)/[^/]+")) {
            // A trial copy (the book's urls.epub / urls.audiobook): anyone may fetch it.
            return download(ex, path.substring("/previews".length()), true);
        }
        if (path.matches(".*/me/readings/[^/]+/relationships/export_highlight|/exports/[^/]+")) {
            return export(path, query);
        }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonNode root = body.isEmpty() ? Seed.JSON.createObjectNode() : Seed.JSON.readTree(body);
        JsonNode data = body.isEmpty() ? null : root.path("data");
        if (method.equals("POST") && path.matches(".*/me/marathons/[^/]+/relationships/participation")) {
            // Joining a marathon (a POST with no body): the user's participation, from now.
            ObjectNode p = Seed.JSON.createObjectNode().put("type", "participation").put("id", "p" + nextId++);
            p.putObject("attributes").put("participated_at", java.time.Instant.now().toString().replaceAll("\\.\\d+", ""));
            byKey.put(key(p), p);
            singles.put(path, key(p));
            return document(p, List.of(p));
        }
        if (method.equals("GET") && !singles.containsKey(path) && path.endsWith("/relationships/participation")) {
            return error(404, "not joined");
        }
        if (method.equals("DELETE") && singles.containsKey(path) && path.endsWith("/relationships/participation")) {
            singles.remove(path);
            return StandIns.Reply.api(204, "");
        }
        if (singles.containsKey(path)) {
            ObjectNode one = byKey.get(path.equals("/store/v3/me") ? signIn.me(ex, singles.get(path)) : singles.get(path));
            if (method.equals("PATCH") && data != null) {
                merge(one, data);
            }
            return document(one, List.of(one));
        }
        java.util.regex.Matcher fav = java.util.regex.Pattern.compile(".*/me/(favors|media_favors|relationships)/(relationships/)?unlimited_items").matcher(path);
        if (fav.matches()) {
            return favourites(fav.group(1), method, data, query);
        }
        boolean bulk = path.endsWith("/bulk");
        String coll = bulk ? path.substring(0, path.length() - 5) : path;
        if (bulk && coll.endsWith("/bulk/relationships/library_items")) {
            coll = coll.replace("/bulk/", "/");
        }
        if (coll.endsWith("/tags/bulk/relationships/library_items") && method.equals("POST")) {
            // The posted library items join each tag that the document's meta names (tag_ids).
            for (JsonNode t : root.path("meta").path("tag_ids")) {
                ObjectNode tag = member(coll.replace("bulk/relationships/library_items", t.asText()));
                if (tag != null) {
                    relation(tag, "library_items", method, data, query);
                    // The tag's count is the number of its library items.
                    ((ObjectNode) tag.get("attributes")).put("count", tag.path("relationships").path("library_items").path("data").size());
                }
            }
            return StandIns.Reply.api(204, "");
        }
        if (method.equals("GET") && coll.equals("/store/v3/me/relationships/books")) {
            // The books the user holds: those of the library and media items (an item's id is its
            // book's), a claimed book among them.
            List<String> books = new ArrayList<>();
            for (String c : List.of("/store/v3/me/library_items", "/store/v3/me/media_items")) {
                collections.getOrDefault(c, List.of()).forEach(k -> books.add("books/" + byKey.get(k).path("id").asText()));
            }
            collections.put("\u0000books", books);
            try {
                return list("\u0000books", query);
            } finally {
                collections.remove("\u0000books");
            }
        }
        java.util.regex.Matcher rel = java.util.regex.Pattern.compile("(.*/[^/]+)/relationships/([a-z_]+)").matcher(coll);
        ObjectNode owner = rel.matches() && !collections.containsKey(coll) ? member(rel.group(1)) : null;
        if (owner != null) {
            return relation(owner, rel.group(2), method, data, query);
        }
        if (method.equals("GET") && coll.matches("/store/v3/me/highlights")) {
            // All the user's highlights: those of each of the user's readings, newest first.
            List<String> all = new ArrayList<>();
            collections.forEach((c, keys) -> all.addAll(c.matches("/store/v3/me/readings/[^/]+/highlights") ? keys : List.of()));
            all.sort((a, b) -> byKey.get(b).path("attributes").path("highlighted_at").asText()
                    .compareTo(byKey.get(a).path("attributes").path("highlighted_at").asText()));
            collections.put("\u0000highlights", all);
            try {
                return list("\u0000highlights", query);
            } finally {
                collections.remove("\u0000highlights");
            }
        }
        switch (method) {
            case "GET":
                if (collections.containsKey(coll)) {
                    return list(coll, query);
                }
                ObjectNode one = member(coll);
                if (one == null && coll.matches(".*/[a-z_]+")) {
                    // A collection nothing has been put in yet lists nothing.
                    return list(coll, query);
                }
                return one == null ? error(404, "no " + path) : document(one, List.of(one));
            case "POST":
                if (data != null) {
                    localIds(data, root.path("included"));
                }
                if (coll.matches(".*/playbacks/[^/]+/playbacklogs") && data != null) {
                    listened(member(coll.substring(0, coll.lastIndexOf('/'))), data);
                }
                return lent(coll, family(ex, coll, create(coll, data, root.path("meta"))));
            case "PATCH":
                return lent(coll, family(ex, coll, change(coll, data)));
            case "DELETE":
                return lent(coll, family(ex, coll, remove(coll, data)));
            default:
                return error(405, method);
        }
    }

    /**
     * After a change to the family's members (an invitation made, accepted or rejected), the signed-in
     * account's family status follows its own entry: in the group, invited, or none.
     */
    private StandIns.Reply family(HttpExchange ex, String coll, StandIns.Reply reply) {
        ObjectNode me = byKey.get(signIn.me(ex, singles.get("/store/v3/me")));
        if (!coll.startsWith("/store/v3/me/family_members") || me == null) {
            return reply;
        }
        String status = "none";
        for (String k : collections.getOrDefault("/store/v3/me/family_members", List.of())) {
            JsonNode m = byKey.get(k);
            if (m.path("relationships").path("user").path("data").path("id").asText().equals(me.path("id").asText())) {
                JsonNode a = m.path("attributes");
                status = a.path("is_in_group").asBoolean() ? "in-group" : a.path("be_invited").asBoolean() ? "inviting" : "none";
            }
        }
        ((ObjectNode) me.path("attributes").path("applications").path("family")).put("status", status);
        // A member of the group has the family among its relationships (the app's in-family flag).
        ObjectNode rels = (ObjectNode) me.path("relationships");
        if (status.equals("in-group")) {
            rels.putObject("family").putObject("data").put("type", "families").put("id", singles.get("/store/v3/me/family").substring(9));
        } else {
            rels.remove("family");
        }
        return reply;
    }

    /**
     * After a change to the book slips (a book lent, taken back), a library (or media) item is loaned while a
     * borrowed slip names it as its lender_library_item, as the server keeps it: each sync reads the item's loaned.
     */
    private StandIns.Reply lent(String coll, StandIns.Reply reply) {
        if (!coll.startsWith("/store/v3/me/book_slips")) {
            return reply;
        }
        Set<String> lent = new LinkedHashSet<>();
        for (String k : collections.getOrDefault("/store/v3/me/book_slips", List.of())) {
            JsonNode slip = byKey.get(k);
            if (slip.path("attributes").path("loan_status").asText().equals("borrowed")) {
                lent.add(key(slip.path("relationships").path("lender_library_item").path("data")));
            }
        }
        for (String c : List.of("/store/v3/me/library_items", "/store/v3/me/media_items")) {
            collections.getOrDefault(c, List.of()).forEach(k -> ((ObjectNode) byKey.get(k).path("attributes")).put("loaned", lent.contains(k)));
        }
        return reply;
    }

    /** A listening log moves its playback to where it stopped (the player sends its position only in its logs). */
    private static void listened(ObjectNode playback, JsonNode logs) {
        for (JsonNode log : logs.isArray() ? logs : List.of(logs)) {
            JsonNode a = log.path("attributes");
            if (playback == null || !a.hasNonNull("location")) {
                continue;
            }
            JsonNode attrs = playback.get("attributes");
            ObjectNode p = attrs instanceof ObjectNode ? (ObjectNode) attrs : playback.putObject("attributes");
            p.set("location", a.get("location"));
            if (a.hasNonNull("progress")) {
                p.set("progress", a.get("progress"));
            }
            p.put("position_updated_at", a.path("occurred_at").asText(java.time.Instant.now().toString()));
        }
    }

    /**
     * A reading's highlights exported: .../readings/{id}/relationships/export_highlight?export_type=T
     * names the file (/exports/{id}.csv, .md or .html) with the share of the book's text highlighted
     * (ratio) and the publisher's limit (the book's highlight_export_limit, else 0.3); the file
     * lists the reading's highlights (chapter, text, note) in that format.
     */
    private StandIns.Reply export(String path, Map<String, String> query) throws IOException {
        boolean file = path.startsWith("/exports/");
        String id = file ? path.substring(9).replaceFirst("\\.[a-z]+$", "") : path.split("/")[5];
        ObjectNode reading = byKey.get("readings/" + id);
        if (reading == null) {
            return error(404, "no reading " + id);
        }
        JsonNode book = byKey.getOrDefault(key(reading.path("relationships").path("book").path("data")), Seed.JSON.createObjectNode());
        String type = file ? path.replaceFirst(".*\\.", "") : query.getOrDefault("export_type", "csv").replace("markdown", "md");
        StringBuilder out = new StringBuilder(type.equals("csv") ? "chapter,highlight,note\n" : type.equals("md")
                ? "# " + book.path("attributes").path("title").asText() + "\n" : "<html><body><h1>" + book.path("attributes").path("title").asText() + "</h1>\n");
        int marked = 0;
        for (String k : collections.getOrDefault("/store/v3/me/readings/" + id + "/highlights", List.of())) {
            JsonNode h = byKey.get(k);
            JsonNode range = byKey.getOrDefault(key(h.path("relationships").path("range").path("data")), Seed.JSON.createObjectNode()).path("attributes");
            String text = range.path("content").asText();
            String note = h.path("attributes").path("annotation").asText();
            marked += text.length();
            out.append(type.equals("csv") ? range.path("title").asText() + ",\"" + text + "\",\"" + note.replace("\"", "\"\"") + "\"\n"
                    : type.equals("md") ? "\n## " + range.path("title").asText() + "\n> " + text + "\n\n" + note + "\n"
                    : "<h2>" + range.path("title").asText() + "</h2><blockquote>" + text + "</blockquote><p>" + note + "</p>\n");
        }
        byte[] bytes = out.append(type.equals("html") ? "</body></html>\n" : "").toString().getBytes(StandardCharsets.UTF_8);
        if (file) {
            return new StandIns.Reply(200, type.equals("html") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8", bytes);
        }
        double ratio = (double) marked / Math.max(1, Seed.read(book.path("attributes").path("text_file").asText("book1.txt")).replaceAll("\\s", "").length());
        ObjectNode info = Seed.JSON.createObjectNode().put("type", "export_highlight").put("id", id + "-" + type);
        info.putObject("attributes").put("export_status", "done").put("url", "https://api.bratatro.com/exports/" + id + "." + type)
                .put("ratio", ratio).put("ratio_limit", book.path("attributes").path("highlight_export_limit").asDouble(0.3))
                .put("size", bytes.length).put("hash", Integer.toHexString(java.util.Arrays.hashCode(bytes)));
        return StandIns.Reply.api(200, "{\"data\":[" + info + "]}");
    }

    /** A cover image (the seed's cover URLs): a plain grey placeholder, 110 x 156. */
    private static StandIns.Reply cover() throws IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(110, 156, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(java.awt.Color.GRAY);
        g.fillRect(0, 0, 110, 156);
        g.dispose();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", png);
        return new StandIns.Reply(200, "image/png", png.toByteArray());
    }

    /** The resource PATH/{id} names: in that collection, or any resource of that type and id. */
    private ObjectNode member(String path) {
        int slash = path.lastIndexOf('/');
        String parent = path.substring(0, slash);
        String id = path.substring(slash + 1);
        for (String k : collections.getOrDefault(parent, List.of())) {
            if (k.endsWith("/" + id)) {
                return byKey.get(k);
            }
        }
        return byKey.get(parent.substring(parent.lastIndexOf('/') + 1) + "/" + id);
    }

    /**
     * OWNER/relationships/NAME: GET lists the related resources, POST adds references to the
     * owner's relationship, DELETE drops them, PATCH replaces them.
     */
    private StandIns.Reply relation(ObjectNode owner, String name, String method, JsonNode data, Map<String, String> query) {
        JsonNode rels = owner.get("relationships");
        ObjectNode r = rels instanceof ObjectNode ? (ObjectNode) rels : owner.putObject("relationships");
        JsonNode have = r.path(name).path("data");
        ArrayNode refs = have.isArray() ? (ArrayNode) have : r.putObject(name).putArray("data");
        List<JsonNode> given = new ArrayList<>();
        if (data != null) {
            (data.isArray() ? data : List.of(data)).forEach(given::add);
        }
        if (method.equals("PATCH")) {
            refs.removeAll();
        }
        for (JsonNode d : given) {
            for (int i = refs.size() - 1; i >= 0; i--) {
                if (key(refs.get(i)).equals(key(d))) {
                    refs.remove(i);
                }
            }
            if (!method.equals("DELETE")) {
                refs.addObject().put("type", d.path("type").asText()).put("id", d.path("id").asText());
            }
        }
        String tmp = "\u0000" + key(owner) + "/" + name;
        List<String> keys = new ArrayList<>();
        refs.forEach(ref -> keys.add(key(ref)));
        collections.put(tmp, keys);
        try {
            return list(tmp, query);
        } finally {
            collections.remove(tmp);
        }
    }

    /**
     * The unlimited items the user's favourites name: GET /me/relationships/unlimited_items lists
     * them (book and media favourites); DELETE /me/favors (or media_favors)/relationships/unlimited_items
     * drops the favourites that name the given items.
     */
    private StandIns.Reply favourites(String kind, String method, JsonNode data, Map<String, String> query) {
        List<String> favs = new ArrayList<>(collections.getOrDefault("/store/v3/me/favor_items", new ArrayList<>()));
        favs.addAll(collections.getOrDefault("/store/v3/me/favor_media_items", List.of()));
        if (method.equals("DELETE")) {
            Set<String> gone = new LinkedHashSet<>();
            (data == null ? Seed.JSON.createArrayNode() : data).forEach(d -> gone.add(d.path("id").asText()));
            String coll = kind.equals("media_favors") ? "/store/v3/me/favor_media_items" : "/store/v3/me/favor_items";
            collections.getOrDefault(coll, new ArrayList<>()).removeIf(k -> gone.contains(byKey.get(k).path("relationships")
                    .path("unlimited_item").path("data").path("id").asText()));
            return StandIns.Reply.api(204, "");
        }
        List<String> items = new ArrayList<>();
        favs.forEach(k -> items.add(key(byKey.get(k).path("relationships").path("unlimited_item").path("data"))));
        String tmp = "\u0000favourites";
        collections.put(tmp, items);
        try {
            return list(tmp, query);
        } finally {
            collections.remove(tmp);
        }
    }

    private StandIns.Reply list(String coll, Map<String, String> query) {
        List<ObjectNode> found = new ArrayList<>();
        for (String k : collections.getOrDefault(coll, List.of())) {
            ObjectNode r = byKey.get(k);
            if (r != null && matches(r, query)) {
                found.add(r);
            }
        }
        int offset = Integer.parseInt(query.getOrDefault("page[offset]", "0"));
        int count = Integer.parseInt(query.getOrDefault("page[count]", query.getOrDefault("page[limit]", "1000")));
        List<ObjectNode> page = found.subList(Math.min(offset, found.size()), Math.min(offset + count, found.size()));
        ObjectNode doc = Seed.JSON.createObjectNode();
        doc.putArray("data").addAll(page);
        doc.set("included", included(page));
        ObjectNode meta = doc.putObject("meta").put("total", found.size()).put("count", found.size()).put("total_count", found.size());
        if (coll.equals("/store/v3/me/relationships/library_items")) {
            // The shelf's list tells when it last changed and a tag of its contents (the app keeps them as its last sync).
            meta.put("last_modified", shelfModified).put("ETag", shelfTag);
        }
        if (coll.matches("/store/v3/books/[^/]+/highlights")) {
            // A book's public highlights: count holds the most a book shows (its limit) and the total.
            meta.putObject("count").put("limit", PUBLIC_HIGHLIGHT_LIMIT).put("total", found.size());
        }
        return StandIns.Reply.api(200, doc.toString());
    }

    /** filter[NAME]=v matches an attribute's value or a related resource's id (comma lists: any). */
    private boolean matches(ObjectNode r, Map<String, String> query) {
        String relType = query.get("filter[rel.type]");
        String relId = query.get("filter[rel.id]");
        if (relType != null && relId != null && !related(r, null, relType, relId)) {
            return false;
        }
        for (Map.Entry<String, String> q : query.entrySet()) {
            String k = q.getKey();
            if (!k.startsWith("filter[") || k.startsWith("filter[rel.")) {
                continue;
            }
            String name = k.substring(7, k.length() - 1);
            JsonNode attrs = r.path("attributes");
            if (name.endsWith("_id") && attrs.path(name).isMissingNode() && r.path("relationships").has(name.substring(0, name.length() - 3))) {
                // filter[NAME_id] on a resource that names it as its relationship NAME (a slip's lender_library_item).
                name = name.substring(0, name.length() - 3);
            }
            if (name.equals("keyword")) {
                // An item (an unlimited item, a favourite) matches through the book it names.
                JsonNode book = byKey.getOrDefault(key(r.path("relationships").path("book").path("data")), r).path("attributes");
                if (!(attrs.path("title").asText() + " " + attrs.path("author").asText() + " " + book.path("title").asText()
                        + " " + book.path("author").asText()).contains(q.getValue())) {
                    return false;
                }
                continue;
            }
            if (name.equals("has")) {
                // filter[has]=highlights: those whose highlights_count is above zero.
                if (attrs.path(q.getValue() + "_count").asLong() <= 0) {
                    return false;
                }
                continue;
            }
            if (name.endsWith("_since")) {
                String at = attrs.path(name.startsWith("modified") ? "modified_at" : "registered_at").asText();
                if (!at.isEmpty() && at.compareTo(q.getValue()) < 0) {
                    return false;
                }
                continue;
            }
            boolean any = false;
            for (String v : q.getValue().split(",")) {
                JsonNode attr = name.equals("id") ? r.path("id") : attrs.path(name);
                if (attr.isMissingNode() && r.path("relationships").path(name).isMissingNode()) {
                    // An unset attribute matches a false or empty filter, and a filter on a field
                    // the resource lacks altogether except those that pick members by relation.
                    any |= v.equals("false") || v.isEmpty() || v.equals("0")
                            || !name.matches("id|parent|collections|blocks|ranks|list|rel\\..*");
                } else {
                    any |= attr.asText().equals(v) || (attr.isArray() && attr.toString().contains("\"" + v + "\""))
                            || related(r, name, null, v);
                }
            }
            if (!any) {
                return false;
            }
        }
        return true;
    }

    private static boolean related(ObjectNode r, String name, String type, String id) {
        Iterator<Map.Entry<String, JsonNode>> it = r.path("relationships").fields();
        while (it.hasNext()) {
            Map.Entry<String, JsonNode> e = it.next();
            if (name != null && !name.equals(e.getKey())) {
                continue;
            }
            JsonNode d = e.getValue().path("data");
            for (JsonNode ref : d.isArray() ? d : List.of(d)) {
                if (ref.path("id").asText().equals(id) && (type == null || ref.path("type").asText().equals(type))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The resources the given ones name in their relationships, three levels deep (a cell's book; a media item's playback's book's category). */
    private ArrayNode included(List<ObjectNode> primary) {
        Set<String> seen = new LinkedHashSet<>();
        primary.forEach(p -> seen.add(key(p)));
        ArrayNode out = Seed.JSON.createArrayNode();
        List<ObjectNode> level = primary;
        for (int depth = 0; depth < 3; depth++) {
            List<ObjectNode> next = new ArrayList<>();
            for (ObjectNode p : level) {
                p.path("relationships").forEach(rel -> {
                    JsonNode d = rel.path("data");
                    for (JsonNode ref : d.isArray() ? d : List.of(d)) {
                        String k = key(ref);
                        if (byKey.containsKey(k) && seen.add(k)) {
                            out.add(byKey.get(k));
                            next.add(byKey.get(k));
                        }
                    }
                });
            }
            level = next;
        }
        return out;
    }

    private StandIns.Reply document(ObjectNode one, List<ObjectNode> forIncluded) {
        ObjectNode doc = Seed.JSON.createObjectNode();
        doc.set("data", one);
        doc.set("included", included(forIncluded));
        return StandIns.Reply.api(200, doc.toString());
    }

    /**
     * A posted resource may name a new related one by a local id (lid) that the request's included
     * carries (a highlight's range): the related one is kept under a new id, which the reference
     * then names, as the app reads references back.
     */
    private void localIds(JsonNode data, JsonNode included) {
        for (JsonNode d : data.isArray() ? data : List.of(data)) {
            for (JsonNode rel : d.path("relationships")) {
                JsonNode ref = rel.path("data");
                for (JsonNode given : included) {
                    if (ref.has("lid") && given.path("lid").equals(ref.get("lid")) && given.path("type").equals(ref.get("type"))) {
                        ObjectNode made = ((ObjectNode) given.deepCopy()).put("id", String.valueOf(nextId++));
                        made.remove("lid");
                        byKey.put(key(made), made);
                        ((ObjectNode) ref).put("id", made.get("id").asText()).remove("lid");
                    }
                }
            }
        }
    }

    private StandIns.Reply create(String coll, JsonNode data, JsonNode meta) {
        if (data == null || data.isMissingNode() || data.isNull()) {
            return error(400, "no data");
        }
        List<ObjectNode> made = new ArrayList<>();
        List<String> keys = collections.computeIfAbsent(coll, c -> new ArrayList<>());
        boolean refs = coll.contains("/relationships/");
        for (JsonNode d : data.isArray() ? data : List.of(data)) {
            ObjectNode r = (ObjectNode) d.deepCopy();
            JsonNode item = byKey.get(key(r.path("relationships").path("unlimited_item").path("data")));
            if (item != null && r.path("relationships").path("book").isMissingNode()) {
                // A favourite names its unlimited item; the server adds the item's book.
                ((ObjectNode) r.get("relationships")).set("book", item.path("relationships").path("book"));
            }
            if (coll.endsWith("/me/library_items") && meta != null && meta.hasNonNull("bratatro_id") && !r.hasNonNull("id")) {
                // A claimed book (meta.bratatro_id) is kept as the seeded items are: under the
                // book's id, with a reading of it (r + id) from the start.
                String bookId = meta.get("bratatro_id").asText();
                r.put("id", bookId).put("type", "library_items");
                ObjectNode a = Seed.JSON.createObjectNode().put("new", true).put("archive", false).put("borrowed", false)
                        .put("loaned", false).put("subscribable", false);
                a.putObject("policy").put("policytype", "standard").putArray("prohibitions");
                if (r.get("attributes") instanceof ObjectNode) {
                    a.setAll((ObjectNode) r.get("attributes"));
                }
                r.set("attributes", a);
                ObjectNode reading = Seed.JSON.createObjectNode().put("type", "readings").put("id", "r" + bookId);
                reading.putObject("relationships").putObject("book").putObject("data").put("type", "books").put("id", bookId);
                create(coll.replace("library_items", "readings"), reading, null);
                ObjectNode rels = r.get("relationships") instanceof ObjectNode ? (ObjectNode) r.get("relationships") : r.putObject("relationships");
                rels.putObject("reading").putObject("data").put("type", "readings").put("id", "r" + bookId);
                rels.putObject("tags").putArray("data");
            }
            if (refs && byKey.containsKey(key(r))) {
                r = byKey.get(key(r));
            } else {
                if (!r.hasNonNull("id") || byKey.containsKey(key(r))) {
                    r.put("id", String.valueOf(nextId++));
                }
                if (r.path("type").asText().isEmpty()) {
                    r.put("type", coll.substring(coll.lastIndexOf('/') + 1));
                }
                if (r.path("type").asText().matches("readings|playbacks")) {
                    // A new reading (or playback) starts at zero, as the server makes it.
                    JsonNode attrs = r.get("attributes");
                    ObjectNode a = attrs instanceof ObjectNode ? (ObjectNode) attrs : r.putObject("attributes");
                    ObjectNode start = Seed.JSON.createObjectNode().put("duration", 0).put("progress", 0.0).put("position", 0.0)
                            .put("highlights_count", 0).put("comments_count", 0).put("rating", 0).put("privacy", "self")
                            .put("status", a.path("state").asText("new"))
                            .put("created_at", java.time.Instant.now().toString().replaceAll("\\.\\d+", ""));
                    start.setAll(a);
                    a.setAll(start);
                }
                if (r.path("type").asText().equals("tags") && r.path("attributes").isObject() && !r.path("attributes").has("count")) {
                    // A new tag tags no book yet: a count of 0 and no library items.
                    ((ObjectNode) r.get("attributes")).put("count", 0);
                    (r.get("relationships") instanceof ObjectNode ? (ObjectNode) r.get("relationships") : r.putObject("relationships"))
                            .putObject("library_items").putArray("data");
                }
                if (r.path("type").asText().matches("documents|scribbles")) {
                    // The file goes up afterwards with a PUT to this URL (other()): a document
                    // gets it as the reply's meta.upload_endpoint, a scribble as file.upload.url.
                    JsonNode attrs = r.get("attributes");
                    ObjectNode a = attrs instanceof ObjectNode ? (ObjectNode) attrs : r.putObject("attributes");
                    if (meta != null && meta.path("file").isObject()) {
                        a.set("file", meta.get("file"));
                    }
                    JsonNode file = a.get("file");
                    ObjectNode f = file instanceof ObjectNode ? (ObjectNode) file : a.putObject("file");
                    f.putObject("upload").put("url", "https://uploads.bratatro.com/" + key(r))
                            .put("expired_at", java.time.Instant.now().plusSeconds(3600).toString());
                    if (r.path("type").asText().equals("documents") && !a.has("cover")) {
                        // A document has a cover, count and reading from the start (a sync before the PUT reads them); a saved
                        // web page (meta.webpage) is named after its address.
                        a.put("title", meta != null && meta.hasNonNull("webpage") ? meta.get("webpage").asText() : "document");
                        a.putObject("cover").put("adult_only", false).put("medium", "https://cdn.bookstore.example/covers/" + r.path("id").asText() + ".jpg");
                        a.putObject("count").put("amount", 0).put("unit", "words");
                        a.putObject("reading").put("progress", 0.0).put("created_at", java.time.Instant.now().toString());
                    }
                }
                if (r.path("type").asText().equals("highlights") && r.get("relationships") instanceof ObjectNode) {
                    // A highlight is the signed-in (seeded) user's (a new one names no user), with no
                    // comments, likes or collects yet.
                    ((ObjectNode) r.get("relationships")).putObject("user").putObject("data").put("type", "users").put("id", "u1");
                    JsonNode attrs = r.get("attributes");
                    (attrs instanceof ObjectNode ? (ObjectNode) attrs : r.putObject("attributes"))
                            .put("comments_count", 0).put("likes_count", 0).put("collects_count", 0);
                }
                if (r.path("type").asText().equals("doc_highlights")) {
                    // A document's highlight is kept with its style (block unless given) and its
                    // chapter, 1-based, from the spine step of its cfi (/6/2! is the first).
                    JsonNode attrs = r.get("attributes");
                    ObjectNode a = attrs instanceof ObjectNode ? (ObjectNode) attrs : r.putObject("attributes");
                    java.util.regex.Matcher spine = java.util.regex.Pattern.compile("^/6/(\\d+)!").matcher(a.path("cfi").asText());
                    if (!a.hasNonNull("style")) {
                        a.put("style", "block");
                    }
                    if (!a.hasNonNull("chapter") && spine.find()) {
                        a.put("chapter", Integer.parseInt(spine.group(1)) / 2);
                    }
                }
                if (r.path("type").asText().equals("comments")) {
                    // A comment is the signed-in (seeded) user's, posted now (whole seconds, as the
                    // app reads dates), and counts on its review.
                    JsonNode attrs = r.get("attributes");
                    (attrs instanceof ObjectNode ? (ObjectNode) attrs : r.putObject("attributes"))
                            .put("posted_at", java.time.Instant.now().toString().replaceAll("\\.\\d+", ""));
                    ObjectNode review = byKey.get(coll.replaceAll(".*/([^/]+/[^/]+)/comments", "$1"));
                    if (review != null) {
                        ((ObjectNode) review.get("attributes")).put("comments_count", review.path("attributes").path("comments_count").asLong() + 1);
                    }
                    JsonNode rels = r.get("relationships");
                    (rels instanceof ObjectNode ? (ObjectNode) rels : r.putObject("relationships"))
                            .putObject("commentator").putObject("data").put("type", "users").put("id", "u1");
                }
                java.util.regex.Matcher on = java.util.regex.Pattern.compile("/store/v3/me/(reading|playback)s/([^/]+)/review").matcher(coll);
                if (on.matches()) {
                    // A review posted on a reading (playback) is the user's, on its book, posted now,
                    // with its page as the seeded reviews have one: listed with the user's reviews
                    // (/me/reviews; a playback's /me/playback_reviews).
                    JsonNode attrs = r.get("attributes");
                    ObjectNode a = attrs instanceof ObjectNode ? (ObjectNode) attrs : r.putObject("attributes");
                    String now = java.time.Instant.now().toString().replaceAll("\\.\\d+", "");
                    a.put("created_at", now).put("latest_modified_at", now).put("likes_count", 0).put("comments_count", 0).put("collects_count", 0);
                    a.putObject("urls").put("webpage", "https://api.bratatro.com/" + r.path("type").asText() + "/" + r.path("id").asText());
                    JsonNode rels = r.get("relationships");
                    ObjectNode rel = rels instanceof ObjectNode ? (ObjectNode) rels : r.putObject("relationships");
                    rel.putObject(on.group(1)).putObject("data").put("type", on.group(1) + "s").put("id", on.group(2));
                    JsonNode book = byKey.getOrDefault(on.group(1) + "s/" + on.group(2), r).path("relationships").path("book");
                    if (book.isObject()) {
                        rel.set("book", book.deepCopy());
                    }
                    rel.putObject("user").putObject("data").put("type", "users").put("id", "u1");
                    collections.computeIfAbsent(on.group(1).equals("reading") ? "/store/v3/me/reviews" : "/store/v3/me/playback_reviews",
                            c -> new ArrayList<>()).add(key(r));
                }
                byKey.put(key(r), r);
            }
            if (!keys.contains(key(r))) {
                keys.add(key(r));
            }
            made.add(r);
        }
        if (coll.contains("/me/auto_favors/relationships/")) {
            // An auto-favourite is kept with no content in the reply.
            return StandIns.Reply.api(204, "");
        }
        ObjectNode doc = Seed.JSON.createObjectNode();
        if (data.isArray()) {
            doc.putArray("data").addAll(made);
        } else {
            doc.set("data", made.get(0));
            JsonNode upload = made.get(0).path("attributes").path("file").path("upload").path("url");
            if (made.get(0).path("type").asText().equals("documents") && upload.isTextual()) {
                doc.putObject("meta").set("upload_endpoint", upload);
            }
        }
        doc.set("included", included(made));
        return StandIns.Reply.api(201, doc.toString());
    }

    private StandIns.Reply change(String coll, JsonNode data) {
        if (data == null) {
            return error(400, "no data");
        }
        if (coll.contains("/relationships/")) {
            return create(coll, data, null);
        }
        List<ObjectNode> changed = new ArrayList<>();
        for (JsonNode d : data.isArray() ? data : List.of(data)) {
            ObjectNode r = data.isArray() ? member(coll + "/" + d.path("id").asText()) : member(coll);
            if (r == null && collections.containsKey(coll)) {
                // One resource PATCHed on its collection's path (a book slip taken back): the body's id names it.
                r = member(coll + "/" + d.path("id").asText());
            }
            if (r == null && coll.contains("/devices/")) {
                // A device registers itself by PATCHing its own id, while the account has room.
                if (collections.getOrDefault(coll.substring(0, coll.lastIndexOf('/')), List.of()).size() >= deviceLimit) {
                    return error(403, "device limit reached");
                }
                if (d.path("attributes") instanceof ObjectNode) {
                    ((ObjectNode) d.path("attributes")).put("last_connected_at", java.time.LocalDate.now().toString());
                }
                return create(coll.substring(0, coll.lastIndexOf('/')), d, null);
            }
            if (r == null) {
                return error(404, "no " + coll);
            }
            String place = r.path("attributes").path("location") + " " + r.path("attributes").path("position");
            merge(r, d);
            if (key(r).startsWith("readings/") && !place.equals(r.path("attributes").path("location") + " " + r.path("attributes").path("position"))) {
                // A reading moved to another place: its position is dated now (whole seconds, as the app reads dates).
                ((ObjectNode) r.get("attributes")).put("position_updated_at", java.time.Instant.now().truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString());
            }
            if (key(r).startsWith("library_items/") && d.path("relationships").has("tags")) {
                tagged(r, d.path("relationships").path("tags").path("data"));
            }
            changed.add(r);
        }
        if (!data.isArray()) {
            return document(changed.get(0), changed);
        }
        if (coll.matches(".*/(readings|playbacks|library_items|media_items)")) {
            // Readings, playbacks, library and media items in bulk: the app's client takes one resource or none back.
            return StandIns.Reply.api(204, "");
        }
        ObjectNode doc = Seed.JSON.createObjectNode();
        doc.putArray("data").addAll(changed);
        return StandIns.Reply.api(200, doc.toString());
    }

    /**
     * A library item's tags set by a PATCH (the item's tags relationship): the item joins each of the
     * user's tags named and leaves the others, as a POST of tag_ids adds it; each tag's count is the
     * number of its library items.
     */
    private void tagged(ObjectNode item, JsonNode tags) {
        List<String> named = new ArrayList<>();
        tags.forEach(t -> named.add(key(t)));
        JsonNode ref = Seed.JSON.createObjectNode().put("type", "library_items").put("id", item.path("id").asText());
        for (String k : collections.getOrDefault("/store/v3/me/tags", List.of())) {
            ObjectNode tag = byKey.get(k);
            relation(tag, "library_items", named.contains(k) ? "POST" : "DELETE", ref, Map.of());
            ((ObjectNode) tag.get("attributes")).put("count", tag.path("relationships").path("library_items").path("data").size());
        }
    }

    private StandIns.Reply remove(String coll, JsonNode data) {
        if (coll.contains("/relationships/")) {
            List<String> keys = collections.getOrDefault(coll, new ArrayList<>());
            for (JsonNode d : data == null ? List.<JsonNode>of() : data.isArray() ? data : List.of(data)) {
                keys.remove(key(d));
            }
            return StandIns.Reply.api(204, "");
        }
        List<ObjectNode> gone = new ArrayList<>();
        if (data != null && data.isArray()) {
            data.forEach(d -> gone.add(member(coll + "/" + d.path("id").asText())));
        } else {
            gone.add(member(coll));
        }
        for (ObjectNode r : gone) {
            if (r == null) {
                return error(404, "no " + coll);
            }
            collections.forEach((c, keys) -> {
                // A deleted comment no longer counts on its review.
                ObjectNode review = c.matches(".*/reviews/[^/]+/comments") && keys.contains(key(r))
                        ? byKey.get(c.replaceAll(".*/([^/]+/[^/]+)/comments", "$1")) : null;
                if (review != null) {
                    ((ObjectNode) review.get("attributes")).put("comments_count", review.path("attributes").path("comments_count").asLong() - 1);
                }
            });
            byKey.remove(key(r));
            collections.values().forEach(keys -> keys.remove(key(r)));
        }
        // A resource deleted on its own path is answered with it (200), as the app's deletes of pins, bookmarks
        // and highlights take no other success; a bulk delete has no content.
        return data != null && data.isArray() ? StandIns.Reply.api(204, "") : document(gone.get(0), List.of());
    }

    private static void merge(ObjectNode into, JsonNode d) {
        for (String part : new String[]{"attributes", "relationships"}) {
            if (d.path(part).isObject()) {
                JsonNode have = into.get(part);
                ObjectNode target = have instanceof ObjectNode ? (ObjectNode) have : into.putObject(part);
                deepMerge(target, (ObjectNode) d.get(part));
            }
        }
    }

    /** A nested object is merged key by key (a PATCH of applications.peerage keeps applications.document). */
    private static void deepMerge(ObjectNode into, ObjectNode d) {
        d.fields().forEachRemaining(f -> {
            if (f.getValue().isObject() && into.get(f.getKey()) instanceof ObjectNode) {
                deepMerge((ObjectNode) into.get(f.getKey()), (ObjectNode) f.getValue());
            } else {
                into.set(f.getKey(), f.getValue());
            }
        });
    }

    /** The downloads: only for a book that one of the user's library items names. */
    private StandIns.Reply download(HttpExchange ex, String path, boolean preview) throws IOException {
        String[] p = path.split("/");
        String kind = p[1];
        String id = p[2];
        if (kind.matches("jsons|jpgs|svgs")) {
            ObjectNode s = byKey.get("scribbles/" + id);
            if (s == null) {
                return error(404, "no scribble " + id);
            }
            String text = s.path("attributes").path("paths").toString();
            return new StandIns.Reply(200, kind.equals("svgs") ? "image/svg+xml" : "application/json",
                    (kind.equals("svgs") ? "<svg xmlns=\"http://www.w3.org/2000/svg\"/>" : text).getBytes(StandardCharsets.UTF_8));
        }
        ObjectNode item = byKey.get("library_items/" + id);
        String bookId = item != null ? item.path("relationships").path("book").path("data").path("id").asText(id) : id;
        boolean owned = false;
        List<String> mine = new ArrayList<>(collections.getOrDefault("/store/v3/me/library_items", List.of()));
        mine.addAll(collections.getOrDefault("/store/v3/me/media_items", List.of()));
        mine.addAll(collections.getOrDefault("/store/v3/me/favor_items", List.of()));
        mine.addAll(collections.getOrDefault("/store/v3/me/favor_media_items", List.of()));
        for (String k : mine) {
            // A favourite of an unlimited plan (favor_items) names its book.
            String named = byKey.getOrDefault(k, Seed.JSON.createObjectNode()).path("relationships").path("book").path("data").path("id").asText();
            if (k.endsWith("_items/" + id) || k.endsWith("_items/" + bookId) || named.equals(bookId)) {
                owned = true;
            }
        }
        ObjectNode book = byKey.get("books/" + bookId);
        if (book == null && id.startsWith("doc") && byKey.containsKey("documents/" + id.substring(3))) {
            book = byKey.get("documents/" + id.substring(3));
            owned = true;
        }
        if (book == null) {
            return error(404, "no book " + bookId);
        }
        if (!owned && !preview) {
            return error(403, "not in the library");
        }
        JsonNode a = book.path("attributes");
        switch (kind) {
            case "lcpl":
                // The licence names the device's key (as the device registered it) and carries a
                // fresh content key wrapped with that key's public half; no registered key, no licence.
                JsonNode deviceKey = null;
                for (String k : collections.getOrDefault("/member/v3/me/devices", List.of())) {
                    JsonNode key = byKey.get(k).path("attributes").path("key");
                    deviceKey = key.hasNonNull("value") ? key : deviceKey;
                }
                if (deviceKey == null) {
                    return error(403, "no device key registered");
                }
                ObjectNode lic = Seed.JSON.createObjectNode().put("id", deviceKey.path("name").asText()).put("provider", "stand-in");
                try {
                    java.security.PublicKey pub = java.security.KeyFactory.getInstance("RSA").generatePublic(new java.security.spec.X509EncodedKeySpec(
                            java.util.Base64.getMimeDecoder().decode(deviceKey.path("value").asText())));
                    javax.crypto.Cipher rsa = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
                    rsa.init(javax.crypto.Cipher.ENCRYPT_MODE, pub);
                    byte[] contentKey = new byte[32];
                    new java.security.SecureRandom().nextBytes(contentKey);
                    lic.putObject("encryption").putObject("content_key").put("algorithm", "http://www.w3.org/2001/04/xmlenc#aes256-cbc")
                            .put("encrypted_value", java.util.Base64.getEncoder().encodeToString(rsa.doFinal(contentKey)));
                } catch (java.security.GeneralSecurityException e) {
                    return error(400, "device key unusable: " + e);
                }
                lic.putArray("links").addObject().put("rel", "publication")
                        .put("href", "https://api.bratatro.com/contents/" + id).put("type", "application/epub+zip");
                return StandIns.Reply.json(200, lic.toString());
            case "audiobook":
                return new StandIns.Reply(200, "application/zip", Seed.audiobook(a.path("title").asText(),
                        a.path("text_file").asText("book1.txt")));
            default:
                if (a.has("text")) {
                    return new StandIns.Reply(200, "application/epub+zip", Seed.epub(a.path("title").asText(), id, a.path("text").asText(), false));
                }
                return new StandIns.Reply(200, "application/epub+zip", Seed.epub(a.path("title").asText(),
                        a.path("text_file").asText("book1.txt"), "pre-paginated".equals(a.path("epub").path("rendition").path("layout").asText())));
        }
    }

    /**
     * The other hosts: store search (api.bookstore.example/v2, the books of /store/v3/books), the
     * table of contents (cdn.bookstore.example and reader.example, from the book's text file), the
     * QR and short-link hosts (a HEAD check and a page), the document upload URL (PUT keeps the
     * file's size on the document) and the marketing SDK's remote configuration.
     */
    private StandIns.Reply other(HttpExchange ex, String host, String path, Map<String, String> q) throws IOException {
        if (host.equals("api.bookstore.example")) {
            return search(path, q);
        }
        if (path.matches("/(api/)?book/toc/(preview/)?[^/]+")) {
            ObjectNode book = byKey.get("books/" + path.replaceFirst(".*/", "").replace(".json", ""));
            if (book == null) {
                return error(404, "no toc " + path);
            }
            ObjectNode toc = Seed.JSON.createObjectNode().put("label", book.path("attributes").path("title").asText());
            ArrayNode points = toc.putArray("navPoint");
            List<String> chapters = Seed.chapters(book.path("attributes").path("text_file").asText("book1.txt"));
            for (int i = 0; i < chapters.size(); i++) {
                points.addObject().put("label", chapters.get(i)).put("section", "p" + (i + 1) + ".xhtml");
            }
            return StandIns.Reply.json(200, toc.toString());
        }
        if (host.equals("uploads.bratatro.com") && ex.getRequestMethod().equals("PUT")) {
            ObjectNode doc = byKey.get(path.substring(1));
            if (doc == null) {
                return error(404, "no upload " + path);
            }
            ObjectNode a = (ObjectNode) doc.path("attributes");
            byte[] file = ex.getRequestBody().readAllBytes();
            a.put("filesize", file.length).put("uploaded", true);
            if (doc.path("type").asText().equals("documents")) {
                a.put("text", new String(file, StandardCharsets.UTF_8)); // the converted book's text
                // Converted as the server does once the file is in: named after the file, with
                // a cover, a word count and a converted file.
                ObjectNode f = (ObjectNode) a.path("file");
                // The file's name: the posted metadata's, else the PUT's Content-Disposition filename*.
                String disposition = ex.getRequestHeaders().getFirst("Content-Disposition");
                if (!f.hasNonNull("name") && disposition != null && disposition.contains("filename*=UTF-8''")) {
                    f.put("name", java.net.URLDecoder.decode(disposition.replaceFirst(".*filename\\*=UTF-8''([^;]*).*", "$1"), StandardCharsets.UTF_8));
                }
                a.put("title", f.path("name").asText("document")).put("creator", "Reader");
                a.putObject("cover").put("adult_only", false).put("medium", "https://cdn.bookstore.example/covers/" + doc.path("id").asText() + ".jpg");
                a.putObject("count").put("amount", a.path("filesize").asLong()).put("unit", "words");
                a.putObject("reading").put("progress", 0.0).put("created_at", java.time.Instant.now().toString());
                f.put("filesize", a.path("filesize").asLong()).put("status", "finished")
                        .put("file_extension", f.path("name").asText("").replaceAll(".*\\.", ""));
            }
            return StandIns.Reply.json(200, "{}");
        }
        if (host.startsWith("config") && host.endsWith(".sdk.example")) {
            return StandIns.Reply.json(200, Seed.JSON.writeValueAsString(Seed.load().root.path("sdk_config")));
        }
        if (host.equals("events.sdk.example") && ex.getRequestMethod().equals("GET")) {
            // The user server (endpoints.user): the in-app campaigns of the SDK's configuration.
            events.add("GET " + ex.getRequestURI().getRawQuery());
            ObjectNode user = Seed.JSON.createObjectNode();
            user.set("inapp", Seed.load().root.path("sdk_config").path("inapp"));
            return StandIns.Reply.json(200, user.toString());
        }
        if (host.equals("events.sdk.example")) {
            // Events and user data are kept (in order) and acknowledged as the SDK's DataSender reads it.
            events.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            return StandIns.Reply.json(200, "{\"success\":true}");
        }
        if (host.equals("reco.sdk.example")) {
            return recommend(path, q);
        }
        if (host.equals("qr.example") || host.equals("short.example")) {
            // The sign-in codes other devices show (seed "sign_in_codes"): a typed short link
            // (/q/ABC-123) leads to the code's QR page; an unknown code is not found.
            String code = path.startsWith("/q/") ? path.substring(3).replace("-", "") : "";
            boolean known = false;
            for (JsonNode c : Seed.load().root.path("sign_in_codes")) {
                known |= c.asText().equals(code);
            }
            if (!known) {
                return error(404, host + path);
            }
            if (host.equals("short.example")) {
                return StandIns.Reply.redirect("https://qr.example/q/" + code);
            }
            return new StandIns.Reply(200, "text/html; charset=utf-8", ("<!doctype html><html><body><p>" + host + path
                    + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
        }
        return error(404, host + path);
    }

    /**
     * The SDK's recommendations: ".../tags" gives the store's category names, ".../products" the
     * books whose title or category names hold one of the given tags (all books when none is given).
     */
    private StandIns.Reply recommend(String path, Map<String, String> q) {
        ArrayNode items = Seed.JSON.createArrayNode();
        if (path.endsWith("/tags")) {
            // A tag's id is its name: the app hands it back as the seed of tag and product requests.
            collections.get("/store/v3/categories").forEach(k -> items.addObject()
                    .put("id", byKey.get(k).path("attributes").path("name").asText())
                    .put("tagName", byKey.get(k).path("attributes").path("name").asText()));
        } else {
            String[] tags = q.getOrDefault("tags", "").replaceAll("[\\[\\]'\"]", "").split(",");
            for (String k : collections.get("/store/v3/books")) {
                ObjectNode b = byKey.get(k);
                StringBuilder words = new StringBuilder(b.path("attributes").path("title").asText());
                b.path("relationships").path("categories").path("data").forEach(c -> words.append(' ')
                        .append(byKey.getOrDefault(key(c), Seed.JSON.createObjectNode()).path("attributes").path("name").asText()));
                boolean hit = tags.length == 1 && tags[0].isEmpty();
                for (String t : tags) {
                    hit |= !t.isBlank() && words.indexOf(t.trim()) >= 0;
                }
                if (hit) {
                    items.addObject().put("id", b.path("id").asText());
                }
            }
        }
        // The names the SDK reads (recId, modelId, items: WebViewBridge, TagsResponse, ProductsResponse);
        // one page of num_items from page_num.
        int num = Integer.parseInt(q.getOrDefault("num_items", "20")), from = num * Integer.parseInt(q.getOrDefault("page_num", "0"));
        ObjectNode doc = Seed.JSON.createObjectNode().put("modelId", "stand-in")
                .put("recId", java.util.UUID.randomUUID().toString()).put("totalItem", items.size());
        ArrayNode page = doc.putArray("items");
        for (int i = from; i < Math.min(items.size(), from + num); i++) {
            page.add(items.get(i));
        }
        return StandIns.Reply.json(200, doc.toString());
    }

    /** Store search: suggestions, top keywords, keyword, contributor and publisher lists. */
    private StandIns.Reply search(String path, Map<String, String> q) {
        List<ObjectNode> books = new ArrayList<>();
        collections.get("/store/v3/books").forEach(k -> books.add(byKey.get(k)));
        ArrayNode out = Seed.JSON.createArrayNode();
        if (path.equals("/v2/navigation/top_keyword")) {
            books.forEach(b -> out.add(b.path("attributes").path("title").asText()));
            return StandIns.Reply.json(200, out.toString());
        }
        String suggest = q.get("suggest");
        String keyword = suggest != null ? suggest : q.getOrDefault("keyword", "");
        String who = path.startsWith("/v2/navigation/") ? path.replaceFirst(".*/", "") : null;
        for (ObjectNode b : books) {
            JsonNode a = b.path("attributes");
            JsonNode pub = byKey.getOrDefault(key(b.path("relationships").path("publisher").path("data")),
                    Seed.JSON.createObjectNode());
            String publisher = pub.path("attributes").path("name").asText();
            boolean hit = who == null ? (a.path("title").asText() + a.path("author").asText()).contains(keyword)
                    : path.contains("/contributor/") ? a.path("author").asText().equals(who) : publisher.equals(who);
            if (!hit || (a.path("adult_only").asBoolean() && ("false".equals(q.get("is_adult")) || "false".equals(q.get("show_18x"))))) {
                continue;
            }
            if (suggest != null) {
                out.addObject().put("id", b.path("id").asText()).put("type", "book").put("value", a.path("title").asText());
                continue;
            }
            ObjectNode e = out.addObject().put("id", b.path("id").asText()).put("type", a.path("product_type").asText())
                    .put("title", a.path("title").asText()).put("author", a.path("author").asText())
                    .put("publisher", publisher).put("publication_date", a.path("publication_date").asText())
                    .put("short_description", a.path("short_description").asText())
                    .put("18x", a.path("adult_only").asBoolean())
                    .put("own", collections.getOrDefault("/store/v3/me/library_items", List.of()).contains("library_items/" + b.path("id").asText()));
            e.putObject("covers").put("medium", "");
        }
        if (suggest != null) {
            return StandIns.Reply.json(200, out.toString());
        }
        ObjectNode doc = Seed.JSON.createObjectNode();
        doc.set("data", out);
        doc.putObject("pagination");
        return StandIns.Reply.json(200, doc.toString());
    }

    private static StandIns.Reply error(int status, String detail) {
        return StandIns.Reply.api(status, "{\"errors\":[{\"status\":\"" + status + "\",\"detail\":\""
                + detail.replace('"', '\'') + "\"}]}");
    }
}
