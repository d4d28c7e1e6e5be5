/*
 * Builds a shareable picture of a highlighted passage and saves it as a PNG. onCreate reads the
 * book, cover, message and share templates from the intent extras, keeps only the templates whose
 * time window is open now, and lists them as thumbnails. applyHighlightShare then loads the
 * images, box sizes and colours of the selected template and shape, and loadHtmlContent renders
 * the message in a WebView. The user picks the template, shape, font, size and alignment; each
 * choice updates shared fields that these two methods read, and the update*Buttons methods mark
 * the matching buttons. Saving returns through onActivityResult, which draws the preview layout
 * into a bitmap and writes it to the chosen Uri.
 */
package com.bratatro.mooreader.library.reader;

import com.google.android.material.shape.ShapeAppearanceModel;

import app.account.SessionManager;
import app.background.TaskCallable;
import app.bookdetails.ErrorConsumer;
import app.bookshelf.db.BookshelfDao;
import app.di.AppComponent;
import app.reader.ui.HighlightLongClickListener;
import app.reader.ui.HighlightResizeTouchListener;
import app.reader.ui.HighlightShareClickListener;
import app.reader.ui.LayoutListener;
import app.sync.DownloadManager;
import app.support.ReaderUtils;

import imaging.ShareImageCallback;
import logging.Logger2;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.imageview.ShapeableImageView;
import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooservice.model.v3.BratatroHighlightShare;
import com.bratatro.mooservice.model.v3.BratatroHighlightShareImageStyle;
import com.bratatro.mooservice.model.v3.BratatroHighlightShareTextStyle;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Extends the library base activity; bookStore and loanManager are inherited fields, which
 * onCreate fills from the application's component.
 */
public class HighlightPictureShareV2Activity extends LibraryBaseActivity {
    public static final int DEFAULT_MODE = 0;
    public String bookId;
    public String coverPath;
    /**
     * Holds the template share models. It starts as the full list from the intent, and onCreate
     * replaces it with the filtered list that selectedIndex and the thumbnail tags index.
     */
    public ArrayList highlightShares;
    public String textColor;
    public int fontSize;
    public int dpPadding;
    /**
     * Holds every view this screen uses; onDestroy sets it to null.
     */
    public HighlightShareBinding binding;
    public Typeface qingGothicFont;
    public Typeface kaiShuFont;
    public Typeface fangSongFont;
    public Typeface mingFont;
    public Typeface iansuiFont;
    public Typeface bpmfIansuiFont;
    /**
     * These sizes and the margins below are in pixels, worked out in applyHighlightShare from
     * margin fractions of the preview size.
     */
    public double contentBoxWidth;
    public double contentBoxHeight;
    public double titleBoxWidth;
    public double titleBoxHeight;
    public int titleTopMargin;
    public int titleRightMargin;
    public int titleBottomMargin;
    public int contentTopMargin;
    public int contentRightMargin;
    public int contentBottomMargin;
    public String fontName;
    public String textAlign;
    public String shareMessage;
    public SessionManager sessionManager;
    public final int landscapeShape = 1;
    public final int portraitShape = 2;
    /**
     * Picks the shape variant that applyHighlightShare reads: 1 is landscape, 2 is portrait, and
     * any other value takes the square set. updateShapeButtons lights the square button only when
     * the value is 0.
     */
    public int shapeType = landscapeShape;
    /**
     * Indexes both the filtered highlightShares list and the thumbnailContainer children, which
     * line up because one thumbnail is added per kept share, in list order.
     */
    public int selectedIndex = 0;
    public int titleLeftMargin;
    public RelativeLayout.LayoutParams contentLayoutParams;
    public RelativeLayout.LayoutParams titleLayoutParams;
    public int contentLeftMargin;
    public float touchStartX;
    public float touchStartY;
    public float touchLastX;
    public float touchLastY;
    public float boxStartX;
    public float boxStartY;
    public float boxStartWidth;
    public float boxStartHeight;
    public int contentRotation;
    public int titleRotation;
    public int screenWidth;
    public int screenHeight;
    public int previewSize;
    // Set once the template image has been laid out; saving and sharing wait for it.
    public boolean layoutReady;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dependencies come from the application's component providers, so getApplication must be
        // the app's own Application class for the cast to work.
        AppComponent appComponent = ((MooApplication) getApplication()).appComponent;
        bookStore = (DownloadManager) appComponent.downloadManagerProvider.get();
        loanManager = (BookshelfDao) appComponent.bookshelfDaoProvider.get();
        sessionManager = (SessionManager) appComponent.sessionManagerProvider.get();

        // The layout is inflated without a parent, and each required child is found with
        // requireView. A missing id throws before setContentView, so the screen never shows half
        // built.
        View rootView = getLayoutInflater().inflate(R.layout.activity_highlight_picture_share_v2, null, false);
        HighlightShareBinding inflatedBinding = new HighlightShareBinding((RelativeLayout) rootView,
                (Button) requireView(rootView, R.id.btn_cancel),
                (Button) requireView(rootView, R.id.btn_font_bpmf_iansui),
                (Button) requireView(rootView, R.id.btn_font_fang_song),
                (Button) requireView(rootView, R.id.btn_font_iansui),
                (Button) requireView(rootView, R.id.btn_font_kai),
                (Button) requireView(rootView, R.id.btn_font_ming),
                (Button) requireView(rootView, R.id.btn_font_qing_gothic),
                (Button) requireView(rootView, R.id.btn_menu),
                (Button) requireView(rootView, R.id.btn_save),
                (Button) requireView(rootView, R.id.btn_shape_landscape),
                (Button) requireView(rootView, R.id.btn_shape_portrait),
                (Button) requireView(rootView, R.id.btn_shape_square),
                (Button) requireView(rootView, R.id.btn_text_size_down),
                (Button) requireView(rootView, R.id.btn_text_size_up),
                (ImageView) requireView(rootView, R.id.iv_cover),
                (ImageView) requireView(rootView, R.id.iv_template_1),
                (ImageView) requireView(rootView, R.id.iv_template_2),
                (ImageView) requireView(rootView, R.id.activity_share_badge_decoration_image),
                (BasicIconImage) requireView(rootView, R.id.btn_align_center),
                (BasicIconImage) requireView(rootView, R.id.btn_align_justify),
                (BasicIconImage) requireView(rootView, R.id.btn_align_left),
                (BasicIconImage) requireView(rootView, R.id.btn_align_right),
                (ImageView) requireView(rootView, R.id.iv_content_box),
                (ImageView) requireView(rootView, R.id.iv_title_box),
                (RelativeLayout) requireView(rootView, R.id.rl_handle_bottom_left),
                (RelativeLayout) requireView(rootView, R.id.rl_handle_bottom_right),
                (RelativeLayout) requireView(rootView, R.id.rl_handle_top_left),
                (RelativeLayout) requireView(rootView, R.id.rl_handle_top_right),
                (LinearLayout) requireView(rootView, R.id.ll_thumbnail_container),
                (RelativeLayout) requireView(rootView, R.id.rl_preview),
                (TextView) requireView(rootView, R.id.tv_book_menu_title),
                (WebView) requireView(rootView, R.id.wv_content));
        // These three views are only checked to exist; no reference to them is kept.
        requireView(rootView, R.id.share_template_1);
        requireView(rootView, R.id.share_template_2);
        requireView(rootView, R.id.share_template_3);
        binding = inflatedBinding;
        setContentView(rootView);

        // 獲取傳遞的 Bundle 數據
        Bundle bundle = getIntent().getExtras();

        // The preview is the full display width, with height at 0.6675 of that, and previewSize at
        // 0.6675 again. For example, width 1080 gives screenHeight 720 (720.9 truncated) and
        // previewSize 480 (480.6 truncated).
        screenWidth = (getResources().getDisplayMetrics().widthPixels);
        screenHeight = (int) (screenWidth * 0.6675);
        previewSize = (int) (screenHeight * 0.6675);
        binding.templateImage1.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this, 1));
        // Converts 32 dp to pixels, where adding 0.5 before the int cast rounds to nearest. At
        // density 2.75, 88.0 + 0.5 truncates to 88.
        dpPadding = (int) (32 * getResources().getDisplayMetrics().density + 0.5f);

        // The extras must be present; this reads coverPath, bookId and highlightShares, and later
        // shareMessage and bookTitle. A null bundle throws here.
        coverPath = bundle.getString("coverPath");
        bookId = bundle.getString("bookId");
        highlightShares = (ArrayList<BratatroHighlightShare>) bundle.getSerializable("highlightShares");

        highlightShares.size();
        Logger2.debug();

        // This local list shadows the field while filtering. A share with no start and no end is
        // kept. One with only an end is kept while the end is after now, and one with only a start
        // once the start is before now. One with both is kept only strictly between them. Now is
        // parsed through the same ReaderUtils parser as the share dates. Any exception while
        // parsing drops that share.
        ArrayList highlightShares = new ArrayList();
        for (BratatroHighlightShare module : (ArrayList<BratatroHighlightShare>) this.highlightShares) {
            try {
                if (module.getStartedAt()==null) {
                    if (module.getEndedAt() == null) {
                        highlightShares.add(module);
                    } else {
                        Date endTime = ReaderUtils.parseDate(module.getEndedAt(), true);
                        Date now = ReaderUtils.parseDate(ReaderUtils.getNowGmtIso(), true);
                        if (endTime.after(now)) {
                            highlightShares.add(module);
                        }
                    }
                } else {
                    if (module.getEndedAt() == null) {
                        Date startTime = ReaderUtils.parseDate(module.getStartedAt(), true);
                        Date now = ReaderUtils.parseDate(ReaderUtils.getNowGmtIso(), true);
                        if (startTime.before(now)) {
                            highlightShares.add(module);
                        }
                    } else {
                        Date startTime = ReaderUtils.parseDate(module.getStartedAt(), true);
                        Date endTime = ReaderUtils.parseDate(module.getEndedAt(), true);
                        Date now = ReaderUtils.parseDate(ReaderUtils.getNowGmtIso(), true);
                        if (startTime.before(now) && endTime.after(now)) {
                            highlightShares.add(module);
                        }
                    }
                }
            } catch (Exception e) {
                // Shares whose dates cannot be parsed are skipped
            }
        }
        // From here on the field is the filtered list, and every later index refers to it.
        this.highlightShares = highlightShares;

        // One thumbnail per kept share. The view's tag holds its index in the filtered list, and
        // every thumbnail gets the same listener with code 0.
        for (int i = 0; i < this.highlightShares.size(); i++) {
            BratatroHighlightShare share = (BratatroHighlightShare) this.highlightShares.get(i);
            share.getName();
            Logger2.debug();
            View view = LayoutInflater.from(this).inflate(R.layout.view_highlight_share_thumbnail, null);
            ShapeableImageView thumbnail = view.findViewById(R.id.thumbnailImage);
            ImageView temp = new ImageView(this);
            temp.setTag(Integer.valueOf(i));

            view.setTag(Integer.valueOf(i)); //設置標籤為索引值

            // All thumbnails share this background; applyHighlightShare marks only the selected
            // one activated.
            view.setBackground(getResources().getDrawable(R.drawable.shape_thumbnail_selected));
            binding.thumbnailContainer.addView(view);
            ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(this).load(share.getThumbnail()).centerCrop())
                    .diskCacheStrategy(DiskCacheStrategy.DATA)).into(thumbnail);
            // setAllCornerSizes takes pixels, so the thumbnail corners are 16 px on any screen
            // density.
            ShapeAppearanceModel.Builder shapeBuilder = thumbnail.getShapeAppearanceModel().toBuilder();
            shapeBuilder.setAllCornerSizes(16.0f);
            thumbnail.setShapeAppearanceModel(shapeBuilder.build());
            view.setOnClickListener(new HighlightShareClickListener(this, 0));
        }

        // A cover cached under the app files directory takes priority. Otherwise the cover is
        // shown from coverPath, and a background task is started with the cache file, running on
        // the IO scheduler with results observed on the main thread. With neither source, the
        // cover stays empty.
        String coverUri = sessionManager.application.getFilesDir() + "/" + SessionManager.coverPath(bookId);
        File cache2 = new File(coverUri);
        if (cache2.exists()) {
            // 使用 Glide 載入封面圖片並顯示
            ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(this).load(coverUri).centerCrop()).into(binding.coverImage);
        } else {
            // Load or task-start failures are logged only, so the screen still opens without a
            // cover.
            if (coverPath != null) {
                try {
                    ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(this).load(coverPath).centerCrop()).into(binding.coverImage);
                    Observable.fromCallable(new TaskCallable(6, this, cache2)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorConsumer(20), new ErrorConsumer(21));
                } catch (Exception e) {
                    Logger2.error();
                }
            }
        }

        // 設定文本字體、大小、顏色並顯示內容
        this.fontName = "QingGothic";
        // Defaults for the WebView text: the font name selects both a CSS file under fonts_css and
        // the active font button, and the alignment is used as the CSS text-align value.
        this.fontSize = 14;
        this.textAlign = "left";
        this.shareMessage = bundle.getString("shareMessage");
        this.textColor = "#000000";

        // Colour 0 is fully transparent, so the template images behind the WebView show through.
        this.binding.contentWebView.setBackgroundColor(0);
        this.binding.contentWebView.setOnLongClickListener(new HighlightLongClickListener(0));

        // Each corner handle gets its own listener index: 0 top-left, 1 top-right, 2 bottom-left,
        // 3 bottom-right.
        this.binding.handleTopLeft.setOnTouchListener(new HighlightResizeTouchListener(this, 0));
        this.binding.handleTopRight.setOnTouchListener(new HighlightResizeTouchListener(this, 1));
        this.binding.handleBottomLeft.setOnTouchListener(new HighlightResizeTouchListener(this, 2));
        this.binding.handleBottomRight.setOnTouchListener(new HighlightResizeTouchListener(this, 3));

        // Needs binding, the filtered list and the default text settings set above. It reads the
        // template at selectedIndex, so it has to come after the thumbnails are added.
        applyHighlightShare();
        loadHtmlContent();
        updateShapeButtons();
        updateAlignmentButtons();
        updateFontButtons();

        // 設定書本標題
        this.binding.titleText.setText("《" + bundle.getString("bookTitle") + "》");

        // 設定預設字體
        this.qingGothicFont = Typeface.createFromAsset(getAssets(), "fonts/DFQingGothicTC1-W5.ttf");
        // Typefaces come from bundled assets and are only applied to the font buttons, so each
        // button previews its own font; the WebView gets fonts through CSS instead.
        this.kaiShuFont = Typeface.createFromAsset(getAssets(), "fonts/DFKaiShuStd-W5.ttf");
        this.fangSongFont = Typeface.createFromAsset(getAssets(), "fonts/DFFangSongStd-W6.otf");
        this.mingFont = Typeface.createFromAsset(getAssets(), "fonts/DFMingStd-W5.ttf");
        this.iansuiFont = Typeface.createFromAsset(getAssets(), "fonts/Iansui/Iansui-Regular.ttf");
        this.bpmfIansuiFont = Typeface.createFromAsset(getAssets(), "fonts/BpmfIansui/BpmfIansui-Regular.ttf");
        this.binding.fontQingGothicButton.setTypeface(this.qingGothicFont);
        this.binding.fontKaiButton.setTypeface(this.kaiShuFont);
        this.binding.fontFangSongButton.setTypeface(this.fangSongFont);
        this.binding.fontMingButton.setTypeface(this.mingFont);
        this.binding.fontIansuiButton.setTypeface(this.iansuiFont);
        this.binding.fontBpmfIansuiButton.setTypeface(this.bpmfIansuiFont);

        // onRequestPermissionsResult only logs the outcome for request code 1.
        requestStoragePermission();

        // Every button here passes this activity and a distinct integer to the same listener
        // class. The codes set in onCreate differ from one another, apart from the thumbnails,
        // which all share 0.
        this.binding.menuButton.setOnClickListener(new HighlightShareClickListener(this, 18));
        this.binding.closeButton.setOnClickListener(new HighlightShareClickListener(this, 9));

        // 設定字體按鈕的點擊事件
        this.binding.fontQingGothicButton.setOnClickListener(new HighlightShareClickListener(this, 10));
        this.binding.fontKaiButton.setOnClickListener(new HighlightShareClickListener(this, 11));
        this.binding.fontFangSongButton.setOnClickListener(new HighlightShareClickListener(this, 12));
        this.binding.fontMingButton.setOnClickListener(new HighlightShareClickListener(this, 13));
        this.binding.fontIansuiButton.setOnClickListener(new HighlightShareClickListener(this, 14));
        this.binding.fontBpmfIansuiButton.setOnClickListener(new HighlightShareClickListener(this, 15));
        this.binding.saveButton.setOnClickListener(new HighlightShareClickListener(this, 16));

        this.binding.textSizeDownButton.setOnClickListener(new HighlightShareClickListener(this, 17));
        this.binding.textSizeUpButton.setOnClickListener(new HighlightShareClickListener(this, 1));

        //設定分享內容版型(橫式)點擊事件
        this.binding.shapeLandscapeButton.setOnClickListener(new HighlightShareClickListener(this, 2));
        //設定分享內容版型(正方形)點擊事件
        this.binding.shapeSquareButton.setOnClickListener(new HighlightShareClickListener(this, 3));
        //設定分享內容版型(直式)點擊事件
        this.binding.shapePortraitButton.setOnClickListener(new HighlightShareClickListener(this, 4));

        //設定文字對齊(置左)點擊事件
        this.binding.alignLeftButton.setOnClickListener(new HighlightShareClickListener(this, 5));
        //設定文字對齊(置中)點擊事件
        this.binding.alignCenterButton.setOnClickListener(new HighlightShareClickListener(this, 6));
        //設定文字對齊(置右)點擊事件
        this.binding.alignRightButton.setOnClickListener(new HighlightShareClickListener(this, 7));
        //設定文字對齊(齊邊)點擊事件
        this.binding.alignJustifyButton.setOnClickListener(new HighlightShareClickListener(this, 8));
    }

    // 取得版面中必要的元件，找不到時以其資源名稱拋出例外
    private static View requireView(View rootView, int id) {
        // Thrown with the resource name so a missing view can be traced to its layout id.
        View found = ReaderUtils.findChildViewById(rootView, id);
        if (found == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        return found;
    }

    // 處理權限請求結果
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled, and each permission and grant pair is visited, but the
        // logger call is given neither value.
        if (requestCode == 1) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int grantResult = grantResults[i];

                Logger2.verbose();
            }
        }
    } // 處理權限請求結果結束

    public final void applyHighlightShare() {
        Logger2.debug();
        List<BratatroHighlightShareImageStyle> largeSet;
        // The image set comes from the shape variant of the selected template; the same three-way
        // choice picks the text boxes further down.
        switch(shapeType) {
            case portraitShape:
                largeSet = ((BratatroHighlightShare) this.highlightShares.get(selectedIndex)).getShapes().getPortrait().getLargeSet();
                break;
            case landscapeShape:
                largeSet = ((BratatroHighlightShare) this.highlightShares.get(selectedIndex)).getShapes().getLandscape().getLargeSet();
                break;
            default:
                largeSet = ((BratatroHighlightShare) this.highlightShares.get(selectedIndex)).getShapes().getSquare().getLargeSet();
        }

        // Clears the activated state on all thumbnails and then sets it on the selected one, so
        // exactly one is marked. This requires selectedIndex to be below the thumbnail count.
        for (int i = 0; i < binding.thumbnailContainer.getChildCount(); i++) {
            binding.thumbnailContainer.getChildAt(i).setActivated(false);
        }
        binding.thumbnailContainer.getChildAt(selectedIndex).setActivated(true);

        try {
            // The cover is made fully transparent before the template images start loading.
            binding.coverImage.setAlpha(0f);
            ImageView[] templateImages = new ImageView[3];
            templateImages[0] = binding.templateImage1;
            templateImages[1] = binding.templateImage2;
            templateImages[2] = binding.templateImage3;
            // At most three images are requested, one per template slot. Each bitmap arrives
            // asynchronously in a callback that gets the style, the slot array and its index.
            // Slots past the list's size are not changed here.
            for (int i = 0; i < Math.min(largeSet.size(), 3); i++) {
                final BratatroHighlightShareImageStyle style = largeSet.get(i);
                com.bumptech.glide.Glide.with(this)
                        .asBitmap()
                        .load(style.getUrl())
                        .into(new ShareImageCallback(this, style, templateImages, i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        BratatroHighlightShare selectedShare = (BratatroHighlightShare) highlightShares.get(selectedIndex);
        BratatroHighlightShareTextStyle contentBox = shapeType == portraitShape ? selectedShare.getShapes().getPortrait().getContentBox()
                : shapeType == landscapeShape ? selectedShare.getShapes().getLandscape().getContentBox()
                : selectedShare.getShapes().getSquare().getContentBox();
        BratatroHighlightShareTextStyle titleBox = shapeType == portraitShape ? selectedShare.getShapes().getPortrait().getTitleBox()
                : shapeType == landscapeShape ? selectedShare.getShapes().getLandscape().getTitleBox()
                : selectedShare.getShapes().getSquare().getTitleBox();
        // The title colour must be a string that Color.parseColor accepts, such as #RRGGBB;
        // otherwise it throws IllegalArgumentException, and this line is outside the try.
        int titleTextColor = Color.parseColor(titleBox.getTextColor());
        binding.titleText.setTextColor(titleTextColor);
        // The content colour stays a string because it goes into CSS; loadHtmlContent HTML-escapes
        // it.
        textColor = contentBox.getTextColor();
        // Margins are fractions of the preview. With width 1080, height 720, left and right 0.1,
        // top 0.2 and bottom 0.1, the box is 864 by 504. Its margins come out as 108, 144, 108 and
        // 72.
        contentBoxWidth = screenWidth * (1 - (contentBox.getMarginInfo().getLeft() + contentBox.getMarginInfo().getRight()));
        contentBoxHeight = screenHeight * (1 - (contentBox.getMarginInfo().getTop() + contentBox.getMarginInfo().getBottom()));
        contentLayoutParams = new RelativeLayout.LayoutParams((int)contentBoxWidth, (int)contentBoxHeight);

        contentLeftMargin = (int) (screenWidth * contentBox.getMarginInfo().getLeft());
        contentTopMargin = (int) (screenHeight * contentBox.getMarginInfo().getTop());
        contentRightMargin = (int) (screenWidth * contentBox.getMarginInfo().getRight());
        contentBottomMargin = (int) (screenHeight * contentBox.getMarginInfo().getBottom());
        contentLayoutParams.setMargins(contentLeftMargin, contentTopMargin, contentRightMargin, contentBottomMargin);
        binding.contentBox.setLayoutParams(contentLayoutParams);

        // The title box is widened and heightened by 10% of the preview, with each margin pulled
        // in by 5%, so it spreads past the template's box on every side. With left 0.1 and right
        // 0.5 on a 1080 width, the width is 540 and the left margin 54. A fraction below 0.05
        // gives a negative margin.
        titleBoxWidth = screenWidth * ((1 - (titleBox.getMarginInfo().getLeft() + titleBox.getMarginInfo().getRight())) + 0.10);
        titleBoxHeight = screenHeight * ((1 - (titleBox.getMarginInfo().getTop() + titleBox.getMarginInfo().getBottom())) + 0.10);
        titleLayoutParams = new RelativeLayout.LayoutParams((int) titleBoxWidth, (int) titleBoxHeight);
        titleLeftMargin = (int) (screenWidth * (titleBox.getMarginInfo().getLeft() - 0.05));
        titleTopMargin = (int) (screenHeight * (titleBox.getMarginInfo().getTop() - 0.05));
        titleRightMargin = (int) (screenWidth * (titleBox.getMarginInfo().getRight() - 0.05));
        titleBottomMargin = (int) (screenHeight * (titleBox.getMarginInfo().getBottom() - 0.05));
        Logger2.debug();
        Logger2.debug();
        Logger2.debug();
        Logger2.debug();
        titleLayoutParams.setMargins(titleLeftMargin, titleTopMargin, titleRightMargin, titleBottomMargin);
        binding.titleBox.setLayoutParams(titleLayoutParams);
        // Rotation is reset on every apply, so changing template or shape discards any rotation of
        // the boxes.
        contentRotation = 0;
        titleRotation = 0;
        binding.contentBox.setRotation(contentRotation);
        binding.titleBox.setRotation(titleRotation);
        // Re-renders so the WebView uses the new template's text colour.
        loadHtmlContent();
    }

    public final void loadHtmlContent() {
        // The colour and message are HTML-escaped, and String.valueOf writes null as the text
        // null. The font name, alignment and size go in unescaped, and the size is in CSS pixels
        // with 150% line height.
        String html = "<html><body style='overflow:clip'><link type='text/css' id='font-setting' rel='stylesheet' href='file:///android_asset/fonts/fonts_css/"+ fontName +".css'>" +
                "<div style='color:" + TextUtils.htmlEncode(String.valueOf(textColor)) + ";text-align:" + textAlign + ";font-size:" + fontSize + "px;line-height:150%;" + "'>" +
                TextUtils.htmlEncode(String.valueOf(shareMessage)) + "</div></body></html>";
        // The asset base URL lets the relative font stylesheet path resolve to the bundled CSS
        // files.
        binding.contentWebView.loadDataWithBaseURL( "file:///android_asset/", html, "text/html", "utf-8", null);
    }

    public final void updateFontButtons() {
        binding.fontQingGothicButton.setActivated(false);
        binding.fontKaiButton.setActivated(false);
        binding.fontFangSongButton.setActivated(false);
        binding.fontMingButton.setActivated(false);
        binding.fontIansuiButton.setActivated(false);
        binding.fontBpmfIansuiButton.setActivated(false);

        // Names are matched case-sensitively. An unmatched name leaves every font button inactive,
        // and a null fontName throws from the string switch.
        switch (fontName) {
            case "QingGothic":
                binding.fontQingGothicButton.setActivated(true);
                break;
            case "kai":
                binding.fontKaiButton.setActivated(true);
                break;
            case "fang-song":
                binding.fontFangSongButton.setActivated(true);
                break;
            case "ming":
                binding.fontMingButton.setActivated(true);
                break;
            case "Iansui":
                binding.fontIansuiButton.setActivated(true);
                break;
            case "BpmfIansui":
                binding.fontBpmfIansuiButton.setActivated(true);
                break;
        }
    }

    public final void updateShapeButtons() {
        binding.shapeLandscapeButton.setActivated(false);
        binding.shapeSquareButton.setActivated(false);
        binding.shapePortraitButton.setActivated(false);

        // All three buttons are cleared first, so at most one shape button ends up activated.
        switch (shapeType) {
            case landscapeShape:
                binding.shapeLandscapeButton.setActivated(true);
                break;
            case portraitShape:
                binding.shapePortraitButton.setActivated(true);
                break;
            case 0: // 正方形
                binding.shapeSquareButton.setActivated(true);
                break;
        }
    }

    public final void updateAlignmentButtons() {
        binding.alignLeftButton.setActivated(false);
        binding.alignCenterButton.setActivated(false);
        binding.alignRightButton.setActivated(false);
        binding.alignJustifyButton.setActivated(false);

        // Same clear-then-set pattern; any value besides the four CSS alignments leaves no button
        // active.
        switch (textAlign) {
            case "left":
                binding.alignLeftButton.setActivated(true);
                break;
            case "center":
                binding.alignCenterButton.setActivated(true);
                break;
            case "right":
                binding.alignRightButton.setActivated(true);
                break;
            case "justify":
                binding.alignJustifyButton.setActivated(true);
                break;
        }
    }

    /** The template image has been laid out: the preview takes its size and can be captured. */
    public final void onLayoutReady() {
        // The flag is set before resizing, and nothing in this class clears it again.
        layoutReady = true;
        updateLayoutSize();
    }

    /** Saving and sharing capture the preview, which needs a laid-out size first. */
    public final boolean isClickBlocked() {
        return !layoutReady;
    }

     public final void updateLayoutSize() {
        // These are LinearLayout params, so the preview's parent must be a LinearLayout for the
        // size to apply.
        LinearLayout.LayoutParams previewLayoutParams = new LinearLayout.LayoutParams(screenWidth, screenHeight);
        binding.previewLayout.setLayoutParams(previewLayoutParams);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.92), previewSize);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
    } // 更新分享板大小結束


    @Override
    public final void onDestroy() {
        super.onDestroy();
        binding = null;
    } // 當 Activity 被銷毀時釋放綁定

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 43 is the save result, carrying the destination Uri in data. RESULT_OK with
        // null data does nothing.
        if (requestCode == 43) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Uri uri = data.getData();
                    try {
                        // 將所需畫面從看板中取出來並存到圖片中
                        binding.handleTopLeft.setVisibility(View.GONE);
                        // The corner handles are hidden so they are not drawn into the saved
                        // picture.
                        binding.handleBottomLeft.setVisibility(View.GONE);
                        binding.handleTopRight.setVisibility(View.GONE);
                        binding.handleBottomRight.setVisibility(View.GONE);
                        // The stream is closed in the finally block even when drawing or
                        // compressing fails; any failure reaches the catch and shows the error
                        // toast.
                        OutputStream outputStream = getContentResolver().openOutputStream(uri);
                        try {
                            // The bitmap takes the preview's current pixel size, so the preview
                            // must already be laid out; a zero width or height makes createBitmap
                            // throw. For example, 1080 by 720 at four bytes per pixel is 3,110,400
                            // bytes.
                            Bitmap bitmap = Bitmap.createBitmap(binding.previewLayout.getWidth(), binding.previewLayout.getHeight(), Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bitmap);
                            binding.previewLayout.draw(canvas);
                            // PNG is lossless, so the quality value of 100 has no effect on the
                            // output.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                            outputStream.flush();
                        } finally {
                            outputStream.close();
                        }

                        Toast.makeText(this, "儲存完畢", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, "發生錯誤", Toast.LENGTH_SHORT).show();
                    }
                    // The handles are shown again after both success and failure, because this
                    // runs after the try/catch.
                    binding.handleTopLeft.setVisibility(View.VISIBLE);
                    binding.handleBottomLeft.setVisibility(View.VISIBLE);
                    binding.handleTopRight.setVisibility(View.VISIBLE);
                    binding.handleBottomRight.setVisibility(View.VISIBLE);
                }
            }  else if (resultCode != Activity.RESULT_CANCELED) {
                Toast.makeText(this, "發生錯誤", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
