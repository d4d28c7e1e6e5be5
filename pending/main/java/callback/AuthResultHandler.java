package callback;

/**
 * The screen that a sign-in reports back to (OAuthRouterActivity); the login steps reach its
 * progress and dialogs through it.
 */
public interface AuthResultHandler {
}
