package binding;

import android.widget.TextView;

/**
 * A bar of the reader: its title (the footer's chapter title) or its icon (the highlight bar's
 * colour icon). A bar holds the one its screen uses; the other stays null.
 */
public final class BarBinding {
    public final TextView titleView;
    public final IconBinding iconBinding;

    public BarBinding(TextView titleView, IconBinding iconBinding) {
        this.titleView = titleView;
        this.iconBinding = iconBinding;
    }
}
