package ui;

import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

// Window set-up that follows enableEdgeToEdge in LibraryBaseActivity: the content is laid out
// under a display cutout too, and InsetsPaddingListener pads it by the cutout's safe inset.
public final class WindowHelper {

    public static void configure(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(attributes);
        }
    }
}
