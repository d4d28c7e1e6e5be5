/*
 * Receives read-badge taps forwarded by BadgeClickListener kind 1.
 */
package app.galvilix;

import android.view.View;

public interface ReadBadgeListener {
    void onReadBadgeClicked(View view);
}
