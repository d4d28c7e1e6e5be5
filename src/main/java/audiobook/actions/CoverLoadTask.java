package audiobook.actions;

import android.widget.ImageView;

import app.bookshelf6.UnlimitedsBookshelfSearchFragment;
import app.observer.DelayedUiTask;

import com.bratatro.mooreader.library.audiobookplayer.AudiobookPlayerActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * Work posted to the UI thread; kind picks it, and target must be of the class that kind casts to.
 * Kind 0 loads a preview audiobook's cover from its URL into the player, over a blurred copy as
 * the background (no blur where blur is disabled). Kind 1 runs the debounced unlimited-shelf
 * search.
 */
public final class CoverLoadTask implements Runnable {
    public final Object target;
    public final int kind;

    public CoverLoadTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                AudiobookPlayerActivity activity = (AudiobookPlayerActivity) this.target;
                String coverUrl = activity.book.coverUrl;
                if (!app.remote.ReaderUtils.isPb1041Device()) {
                    Glide.with(activity).load(coverUrl)
                            .apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 1)))
                            .into((ImageView) activity.binding.thumbImage);
                }
                Glide.with(activity).load(coverUrl).into((ImageView) activity.binding.actionView);
                return;
            default:
                ((UnlimitedsBookshelfSearchFragment) ((DelayedUiTask) this.target).target).searchBooks();
                return;
        }
    }
}
