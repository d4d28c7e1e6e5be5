/*
 * Lets a Fragment receive card taps forwarded by BadgeClickListener kind 0.
 */
package app.galvilix;

import android.view.View;

public interface CardClickListener {
    void onCardClicked(View view);
}
