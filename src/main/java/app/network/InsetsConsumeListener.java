/*
 * Marks the system window insets as consumed whenever a view receives insets, and returns the
 * consumed copy.
 */
package app.network;

import android.view.View;
import android.view.WindowInsets;

public final class InsetsConsumeListener implements View.OnApplyWindowInsetsListener {

  @Override
  public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
    return insets.consumeSystemWindowInsets();
  }
}
