package app.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

// Shared holder of view references; each constructor fills it from a different layout.
public final class ContentBinding {
    public final ViewGroup root;
    /**
     * Kind 5 (subscription menu popup): item is the menu row and toggle the downloads switch.
     * Kind 2 (password security screen): image is the back icon and container the row.
     */
    public Object item;
    public Object toggle;
    public Object image;
    public Object container;
    /**
     * Review edit dialog: input is the content field and titleInput the title field.
     */
    public Object input;
    public Object titleInput;
    public Object confirmText;
    public Object cancelText;
    public Object titleText;
    /**
     * Tab item (kind 7): first is the active dot and second the label.
     */
    public Object first;
    public Object second;

    public ContentBinding(ViewGroup root, View first, View second, int kind) {
        this.root = root;
        switch (kind) {
            case 2:
                this.image = first;
                this.container = second;
                return;
            default:
                this.item = first;
                this.toggle = second;
        }
    }

    public ContentBinding(int kind, Object first, Object second) {
        this.root = null;
        this.first = first;
        this.second = second;
    }

    public ContentBinding(RelativeLayout root, EditText input, EditText titleInput, TextView confirmText, TextView cancelText, TextView titleText) {
        this.root = root;
        this.input = input;
        this.titleInput = titleInput;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        this.titleText = titleText;
    }
}
