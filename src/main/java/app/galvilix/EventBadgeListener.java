/*
 * Callback for a click on an event badge, given the clicked view.
 */
package app.galvilix;

import android.view.View;

public abstract interface EventBadgeListener {
     void onEventBadgeClicked(View v);
}
