package app.binding;

import android.view.View;

/**
 * The included load-failure block; the screen reaches its refresh button through the root.
 */
public final class LoadingFailBinding {

    public final View root;

    public LoadingFailBinding(View root) {
        this.root = root;
    }

    public static LoadingFailBinding bind(View view) {
        return new LoadingFailBinding(view);
    }
}
