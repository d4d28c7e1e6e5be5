/*
 * Installed on a view, it recomputes the view's top and bottom padding on each insets pass; the
 * host activity only decides whether padding applies.
 */
package com.bratatro.mooreader.library;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.bratatro.mooreader.library.user.appsetting.AppSettingActivity;

// Pads the view by the system bar insets, using the display cutout when it is taller.
public final class InsetsPaddingListener implements View.OnApplyWindowInsetsListener {
    public final LibraryBaseActivity activity;

    public InsetsPaddingListener(LibraryBaseActivity libraryBaseActivity) {
        this.activity = libraryBaseActivity;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        int safeInsetTop;
        // Type mask 7 combines status bars, navigation bars and caption bar.
        Insets insets = WindowInsetsCompat.toWindowInsetsCompat(windowInsets, view).getInsets(7);
        int top = insets.top;
        // Cutout data exists only from API 28; older devices use the bar inset alone.
        DisplayCutout displayCutout = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? windowInsets.getDisplayCutout() : null;
        // Example: a bar top of 24 px and a cutout safe top of 80 px give a top padding of 80.
        if (displayCutout != null && (safeInsetTop = displayCutout.getSafeInsetTop()) > top) {
            top = safeInsetTop;
        }
        if (!(this.activity instanceof AppSettingActivity)) {
            view.setPadding(0, top, 0, insets.bottom);
        }
        // The insets are returned unconsumed, so child views still receive them.
        return windowInsets;
    }
}
