package app.account;

/**
 * The application's single account helper, handed to the reader and the sign-in screen by the
 * app component.
 */
public final class AccountHelper {
}
