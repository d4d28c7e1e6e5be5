package callback;

/**
 * The screen a sign-in reports back to; LoginMapper casts it to OAuthRouterActivity.
 */
public interface AuthResultHandler {
}
