package ui.callback;

/**
 * Arguments of FragmentCallback.onFragmentReady. Its one implementer reads none of them.
 */
public final class EventArgs {
}
