/*
 * Receives top-badge taps forwarded by BadgeClickListener kind 2.
 */
package app.galvilix;

import android.view.View;

public interface TopBadgeListener {
    void onTopBadgeClicked(View view);
}
