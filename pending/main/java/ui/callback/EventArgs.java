package ui.callback;

/**
 * The arguments FragmentCallback.onFragmentReady passes through. Nothing in the app builds or
 * reads one.
 */
public final class EventArgs {
}
