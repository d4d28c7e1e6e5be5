package app.profile;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The views of the change-password form, under the one-letter names its listeners read: three
 * password fields (a, b, c), their clear icons (d, e, f), the form layout (g) and three labels
 * (h, i, j).
 */
public final class ChangePasswordBinding {
    public final RelativeLayout root;
    public final EditText a;
    public final EditText b;
    public final EditText c;
    public final ImageView d;
    public final ImageView e;
    public final ImageView f;
    public final LinearLayout g;
    public final TextView h;
    public final TextView i;
    public final TextView j;

    public ChangePasswordBinding(RelativeLayout root, EditText a, EditText b, EditText c, ImageView d, ImageView e,
            ImageView f, LinearLayout g, TextView h, TextView i, TextView j) {
        this.root = root;
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
        this.i = i;
        this.j = j;
    }
}
