package imaging;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bratatro.mooreader.library.reader.HighlightPictureShareV2Activity;
import com.bratatro.mooservice.model.v3.BratatroHighlightShareImageStyle;
import com.bratatro.mooservice.model.v3.BratatroHighlightShareMarginInfo;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Receives one template image of the highlight share preview and shows it in templateImages[index],
 * placed and faded by its style: width and margins are fractions of the preview size, opacity is the
 * image alpha. The cover hidden while the templates load is shown again once an image is in place.
 */
public final class ShareImageCallback extends CustomTarget<Bitmap> {
    public final HighlightPictureShareV2Activity activity;
    public final BratatroHighlightShareImageStyle style;
    public final ImageView[] templateImages;
    public final int index;

    public ShareImageCallback(HighlightPictureShareV2Activity activity, BratatroHighlightShareImageStyle style,
            ImageView[] templateImages, int index) {
        this.activity = activity;
        this.style = style;
        this.templateImages = templateImages;
        this.index = index;
    }

    @Override
    public final void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        ImageView imageView = this.templateImages[this.index];
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (int) (this.activity.screenWidth * this.style.getWidth()), RelativeLayout.LayoutParams.WRAP_CONTENT);
        BratatroHighlightShareMarginInfo margin = this.style.getMarginInfo();
        params.setMargins((int) (this.activity.screenWidth * margin.getLeft()),
                (int) (this.activity.screenHeight * margin.getTop()), 0, 0);
        imageView.setLayoutParams(params);
        imageView.setAdjustViewBounds(true);
        imageView.setAlpha((float) this.style.getOpacity());
        imageView.setImageBitmap(resource);
        this.activity.binding.coverImage.setAlpha(1f);
    }

    @Override
    public final void onLoadCleared(Drawable placeholder) {
    }
}
