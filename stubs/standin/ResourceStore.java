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
 * (/epub, /contents, /lcpl, /audiobook) are served only for books in the user's library items.
 */
final class ResourceStore {

    private final Map<String, ObjectNode> byKey = new LinkedHashMap<>();
    private final Map<String, List<String>> collections = new LinkedHashMap<>();
    private final Map<String, String> singles = new LinkedHashMap<>();
    private final SignIn signIn;
    private int nextId = 1000;

    ResourceStore(Seed seed, SignIn signIn) {
        this.signIn = signIn;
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
    }

    static String key(JsonNode r) {
        return r.path("type").asText() + "/" + r.path("id").asText();
    }

    synchronized StandIns.Reply handle(HttpExchange ex, String host, String rawPath) throws IOException {
        String path = rawPath.replaceAll("/+", "/").replaceAll("(.)/$", "$1");
        String method = ex.getRequestMethod();
        Map<String, String> query = StandIns.params(ex.getRequestURI().getRawQuery());
        if (!host.endsWith("bratatro.com")) {
            return other(host, path);
        }
        boolean mine = path.matches("/[a-z]+/v3[.0-9]*/me(/.*)?");
        if (mine && !signIn.authorized(ex)) {
            return error(401, "not signed in");
        }
        if (path.matches("/(epub|contents|lcpl|audiobook|jsons|jpgs|svgs)/[^/]+")) {
            return download(ex, path);
        }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonNode data = body.isEmpty() ? null : Seed.JSON.readTree(body).path("data");
        if (singles.containsKey(path)) {
            ObjectNode one = byKey.get(singles.get(path));
            if (method.equals("PATCH") && data != null) {
                merge(one, data);
            }
            return document(one, List.of(one));
        }
        boolean bulk = path.endsWith("/bulk");
        String coll = bulk ? path.substring(0, path.length() - 5) : path;
        if (bulk && coll.endsWith("/bulk/relationships/library_items")) {
            coll = coll.replace("/bulk/", "/");
        }
        switch (method) {
            case "GET":
                if (collections.containsKey(coll)) {
                    return list(coll, query);
                }
                ObjectNode one = member(coll);
                return one == null ? error(404, "no " + path) : document(one, List.of(one));
            case "POST":
                return create(coll, data);
            case "PATCH":
                return change(coll, data);
            case "DELETE":
                return remove(coll, data);
            default:
                return error(405, method);
        }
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

    private StandIns.Reply list(String coll, Map<String, String> query) {
        List<ObjectNode> found = new ArrayList<>();
        for (String k : collections.get(coll)) {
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
        doc.putObject("meta").put("total", found.size()).put("count", found.size());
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
            if (name.equals("keyword")) {
                if (!(attrs.path("title").asText() + " " + attrs.path("author").asText()).contains(q.getValue())) {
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

    /** The resources the given ones name in their relationships, two levels deep (a cell's book). */
    private ArrayNode included(List<ObjectNode> primary) {
        Set<String> seen = new LinkedHashSet<>();
        primary.forEach(p -> seen.add(key(p)));
        ArrayNode out = Seed.JSON.createArrayNode();
        List<ObjectNode> level = primary;
        for (int depth = 0; depth < 2; depth++) {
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

    private StandIns.Reply create(String coll, JsonNode data) {
        if (data == null || data.isMissingNode() || data.isNull()) {
            return error(400, "no data");
        }
        List<ObjectNode> made = new ArrayList<>();
        List<String> keys = collections.computeIfAbsent(coll, c -> new ArrayList<>());
        boolean refs = coll.contains("/relationships/");
        for (JsonNode d : data.isArray() ? data : List.of(data)) {
            ObjectNode r = (ObjectNode) d.deepCopy();
            if (refs && byKey.containsKey(key(r))) {
                r = byKey.get(key(r));
            } else {
                if (!r.hasNonNull("id") || byKey.containsKey(key(r))) {
                    r.put("id", String.valueOf(nextId++));
                }
                if (r.path("type").asText().isEmpty()) {
                    r.put("type", coll.substring(coll.lastIndexOf('/') + 1));
                }
                byKey.put(key(r), r);
            }
            if (!keys.contains(key(r))) {
                keys.add(key(r));
            }
            made.add(r);
        }
        ObjectNode doc = Seed.JSON.createObjectNode();
        if (data.isArray()) {
            doc.putArray("data").addAll(made);
        } else {
            doc.set("data", made.get(0));
        }
        doc.set("included", included(made));
        return StandIns.Reply.api(201, doc.toString());
    }

    private StandIns.Reply change(String coll, JsonNode data) {
        if (data == null) {
            return error(400, "no data");
        }
        if (coll.contains("/relationships/")) {
            return create(coll, data);
        }
        List<ObjectNode> changed = new ArrayList<>();
        for (JsonNode d : data.isArray() ? data : List.of(data)) {
            ObjectNode r = data.isArray() ? member(coll + "/" + d.path("id").asText()) : member(coll);
            if (r == null && coll.contains("/devices/")) {
                // A device registers itself by PATCHing its own id.
                return create(coll.substring(0, coll.lastIndexOf('/')), d);
            }
            if (r == null) {
                return error(404, "no " + coll);
            }
            merge(r, d);
            changed.add(r);
        }
        if (!data.isArray()) {
            return document(changed.get(0), changed);
        }
        ObjectNode doc = Seed.JSON.createObjectNode();
        doc.putArray("data").addAll(changed);
        return StandIns.Reply.api(200, doc.toString());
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
            byKey.remove(key(r));
            collections.values().forEach(keys -> keys.remove(key(r)));
        }
        return StandIns.Reply.api(204, "");
    }

    private static void merge(ObjectNode into, JsonNode d) {
        for (String part : new String[]{"attributes", "relationships"}) {
            if (d.path(part).isObject()) {
                JsonNode have = into.get(part);
                ObjectNode target = have instanceof ObjectNode ? (ObjectNode) have : into.putObject(part);
                target.setAll((ObjectNode) d.get(part));
            }
        }
    }

    /** The downloads: only for a book that one of the user's library items names. */
    private StandIns.Reply download(HttpExchange ex, String path) throws IOException {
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
        for (String k : collections.getOrDefault("/store/v3/me/library_items", List.of())) {
            ObjectNode li = byKey.get(k);
            if (li != null && (k.equals("library_items/" + id) || related(li, "book", "books", bookId))) {
                owned = true;
            }
        }
        ObjectNode book = byKey.get("books/" + bookId);
        if (book == null) {
            return error(404, "no book " + bookId);
        }
        if (!owned) {
            return error(403, "not in the library");
        }
        JsonNode a = book.path("attributes");
        switch (kind) {
            case "lcpl":
                ObjectNode lic = Seed.JSON.createObjectNode().put("id", "lic-" + bookId).put("provider", "stand-in");
                lic.putArray("links").addObject().put("rel", "publication")
                        .put("href", "https://api.bratatro.com/contents/" + id).put("type", "application/epub+zip");
                return StandIns.Reply.json(200, lic.toString());
            case "audiobook":
                ObjectNode manifest = Seed.JSON.createObjectNode().put("title", a.path("title").asText());
                manifest.putArray("tracks").addObject().put("href", "track1.wav").put("duration", 1);
                return new StandIns.Reply(200, "application/json", manifest.toString().getBytes(StandardCharsets.UTF_8));
            default:
                return new StandIns.Reply(200, "application/epub+zip", Seed.epub(a.path("title").asText(),
                        a.path("text_file").asText("book1.txt"), "pre-paginated".equals(a.path("layout").asText())));
        }
    }

    /** The QR and short-link hosts: a HEAD check and a page. Other hosts: 404. */
    private StandIns.Reply other(String host, String path) {
        if (host.equals("qr.example") || host.equals("short.example")) {
            return new StandIns.Reply(200, "text/html; charset=utf-8", ("<!doctype html><html><body><p>" + host + path
                    + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
        }
        return error(404, host + path);
    }

    private static StandIns.Reply error(int status, String detail) {
        return StandIns.Reply.api(status, "{\"errors\":[{\"status\":\"" + status + "\",\"detail\":\""
                + detail.replace('"', '\'') + "\"}]}");
    }
}
