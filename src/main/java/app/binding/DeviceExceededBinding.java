package app.binding;

import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bratatro.mooreader.Classes.BasicIconImage;

/**
 * Views of the device-limit screen: the root, the action button, the close icon and the device
 * list. No null checks are made.
 */
public final class DeviceExceededBinding {

    public final RelativeLayout root;

    public final Button button;

    public final BasicIconImage image;

    public final ListView list;

    public DeviceExceededBinding(RelativeLayout root, Button button, BasicIconImage image, ListView list) {
        this.root = root;
        this.button = button;
        this.image = image;
        this.list = list;
    }
}
