/*
 * Checks under Robolectric, with a plain Application, that a literal resource id resolves to the
 * splash layout's name and that this layout inflates under AppTheme.
 */
package com.bratatro.mooreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The launcher's layout, pinned as SplashActivity names it, inflates under the app's theme. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    @Test
    public void splashLayoutInflatesUnderAppTheme() {
        Context app = RuntimeEnvironment.getApplication();
        // The name is checked before inflating, so a literal id that no longer points at the
        // splash layout fails here with the mismatched name.
        assertEquals("com.bratatro.mooreader.v2:layout/activity_splash", app.getResources().getResourceName(2131492937));
        // The bare Application does not carry AppTheme, so the wrapper makes the layout's theme
        // attributes resolve against it.
        Context themed = new ContextThemeWrapper(app, R.style.AppTheme);
        View root = LayoutInflater.from(themed).inflate(2131492937, null);
        assertNotNull(root);
    }
}
