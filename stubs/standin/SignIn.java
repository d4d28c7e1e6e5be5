package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN (not the real identity provider): a plain OAuth2 sign-in for the seeded user and the seeded
 * store member (seed.json's store_member: not a lending member, in the user's family). It serves
 * the token endpoints the app posts to (any host, /oauth2/token and /oauth/access_token) for the
 * password, authorization_code and refresh_token grants, the revoke endpoint, and the authorize
 * page (a form that redirects to the app's redirect_uri with a code). Tokens live in memory, each with
 * the account it was handed to; a wrong password, an unknown code or refresh token is refused.
 */
final class SignIn {

    private final String username;
    /** The user's password: the seeded one until the lending API's POST /me changes it ({@link Lending}). */
    volatile String password;
    /** The second account: its username, password and me (the resource key its /store/v3/me answers). */
    private final JsonNode member;
    /** Tokens and codes handed out, each with the username of the account it was handed to. */
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();

    SignIn(Seed seed) {
        JsonNode user = seed.root.path("user");
        username = user.path("username").asText();
        password = user.path("password").asText();
        member = seed.root.path("store_member");
    }

    boolean handles(String host, String path) {
        return path.startsWith("/oauth2/") || path.equals("/oauth/access_token");
    }

    /** True when the request carries a token handed out here. */
    boolean authorized(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        return auth != null && auth.startsWith("Bearer ") && accessTokens.containsKey(auth.substring(7).trim());
    }

    /** The signed-in account's me: the store member's when the request's token is its, else seeded (the user's). */
    String me(HttpExchange ex, String seeded) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String who = auth == null || !auth.startsWith("Bearer ") ? null : accessTokens.get(auth.substring(7).trim());
        return member.path("username").asText().equals(who) ? member.path("me").asText() : seeded;
    }

    /** The account that the username and password name (its username), or null. */
    private String account(String name, String pass) {
        if (username.equals(name) && password.equals(pass)) {
            return name;
        }
        return member.path("username").asText().equals(name) && member.path("password").asText().equals(pass) ? name : null;
    }

    StandIns.Reply handle(HttpExchange ex, String host, String path) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = StandIns.params(body);
        if (path.equals("/oauth2/authorize")) {
            return authorize(ex, form);
        }
        if (path.equals("/oauth2/revoke")) {
            String token = form.getOrDefault("token", "");
            accessTokens.remove(token);
            refreshTokens.remove(token);
            return StandIns.Reply.json(200, "{}");
        }
        String grant = form.getOrDefault("grant_type", "");
        String who;
        switch (grant) {
            case "password":
                who = account(form.get("username"), form.get("password"));
                break;
            case "authorization_code":
                who = codes.remove(form.getOrDefault("code", ""));
                break;
            case "refresh_token":
                who = refreshTokens.remove(form.getOrDefault("refresh_token", ""));
                break;
            default:
                return StandIns.Reply.json(400, "{\"error\":\"unsupported_grant_type\"}");
        }
        if (who == null) {
            return StandIns.Reply.json(401, "{\"error\":\"invalid_grant\"}");
        }
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, who);
        refreshTokens.put(refresh, who);
        return StandIns.Reply.json(200, "{\"access_token\":\"" + access + "\",\"refresh_token\":\"" + refresh
                + "\",\"token_type\":\"Bearer\",\"expires_in\":3600}");
    }

    /** GET shows the form; POST checks the password and sends the browser to redirect_uri with a code. */
    private StandIns.Reply authorize(HttpExchange ex, Map<String, String> form) {
        Map<String, String> query = StandIns.params(ex.getRequestURI().getRawQuery());
        query.putAll(form);
        String redirect = query.getOrDefault("redirect_uri", "");
        String state = query.get("state");
        if ("POST".equals(ex.getRequestMethod())) {
            String who = account(query.get("username"), query.get("password"));
            if (who != null) {
                String code = UUID.randomUUID().toString();
                codes.put(code, who);
                return StandIns.Reply.redirect(redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code
                        + (state != null ? "&state=" + state : ""));
            }
        }
        StringBuilder hidden = new StringBuilder();
        for (Map.Entry<String, String> e : query.entrySet()) {
            if (!e.getKey().equals("username") && !e.getKey().equals("password")) {
                hidden.append("<input type=hidden name=\"").append(esc(e.getKey())).append("\" value=\"")
                        .append(esc(e.getValue())).append("\">");
            }
        }
        String page = "<!doctype html><html><body><h1>Sign in</h1>"
                + ("POST".equals(ex.getRequestMethod()) ? "<p>Wrong account or password.</p>" : "")
                + "<form method=post>" + hidden + "<input name=username><input name=password type=password>"
                + "<button>Sign in</button></form></body></html>";
        return new StandIns.Reply("POST".equals(ex.getRequestMethod()) ? 401 : 200, "text/html; charset=utf-8",
                page.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }
}
