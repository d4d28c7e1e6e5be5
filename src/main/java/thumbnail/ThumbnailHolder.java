package thumbnail;

import android.view.View;
import android.widget.ImageView;

import recycler.BaseViewHolder;

/**
 * One picture of an image list (the page-turn options): the picture and the check mark shown on
 * the chosen one. The adapter fills both fields after construction.
 */
public final class ThumbnailHolder extends BaseViewHolder {
    public ImageView iconView;
    public View checkView;

    public ThumbnailHolder(View view) {
        super(view);
    }
}
