/*
 * Holds the image view and list view of an image-list layout; the root layout passed to the
 * constructor is not stored.
 */
package app.binding;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

public final class ImageListBinding {
    public final ImageView imageView;
    public final ListView listView;

    public ImageListBinding(RelativeLayout relativeLayout, ImageView imageView, ListView listView) {
        this.imageView = imageView;
        this.listView = listView;
    }
}
