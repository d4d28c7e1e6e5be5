/*
 * Keeps the views of five layouts in one set of fifteen final slots, and every constructor assigns
 * all of them. Named fields point at selected slots for the screens that read them. Each named
 * field is set only by the constructor of its layout, so on other instances it stays null. The
 * cover-and-list constructor also tests its Object arguments with instanceof and fills the typed
 * nested-binding fields only when the runtime type matches.
 */
package app.binding;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.library.reader.DummyBoardView;
import com.bratatro.mooreader.library.reader.PainterBrushButtonView;
import com.bratatro.mooreader.library.store.bookdetails.BookCoverView;
import com.bratatro.mooreader.ui.views.Component.MooRatingStar;
import com.bratatro.mooreader.ui.views.Component.MooSwitch3;
import com.bratatro.mooreader.ui.views.Component.MooToolbar;
import com.bratatro.mooreader.ui.views.MooImageView;

import app.binding.ContentBinding;

// Shared holder of view references; each constructor fills it from a different layout.
public final class PageViewsBinding {
    public final View coverView;
    /**
     * Object-typed slots hold either a plain view or a nested binding (RelativeButtonBinding,
     * ProgressBarBinding or ContentBinding), depending on the constructor. Readers must cast to
     * the type that constructor stored.
     */
    public final Object infoPanel;
    public final View iconImage;
    public final Object firstImage;
    public final ViewGroup contentLayout;
    public final LinearLayout headerLayout;
    public final View secondImage;
    public final Object tabState;
    public final Object scrollContainer;
    public final Object chartState;
    public final View recyclerList;
    public final Object extraState;
    public final View footerView;
    public final TextView titleText;
    /**
     * toolbar only requires a ViewGroup. It holds a MooToolbar in four constructors and the
     * WebView in the painter one. footerView likewise takes a DummyBoardView, a MooSwitch3, a
     * TextView or a plain View.
     */
    public final ViewGroup toolbar;

    /**
     * The review detail screen reads the cover-and-list layout under these names; its header card
     * comes in as the descriptionContainer argument.
     */
    public BookCoverView bookCover;
    public BasicIconImage iconButton;
    /**
     * loadingView and progressBar both hold a ProgressBarBinding but are set by different
     * constructors, so at most one is non-null on an instance.
     */
    public ProgressBarBinding loadingView;
    public NestedScrollView scrollView;
    public RelativeLayout commentInputLayout;
    public RecyclerView recyclerView;
    public View inputDivider;
    public ReviewDetailCardBinding reviewCard;
    public LoadingFailBinding loadingFailView;
    public ContentBinding emptyView;

    /**
     * The reading-finished screen (fifteen-argument constructor) reads its rows under these
     * names: favourite, love and recommend, the action row clicked when the finish dialog closes,
     * and the note label.
     */
    public LinearLayout imageFav;
    public LinearLayout imageLove;
    public LinearLayout imageRecommend;
    public LinearLayout actionLayout;
    public TextView parent;

    /**
     * The painter (second constructor) is read under these names by its task and tool listeners:
     * the four brushes (marker, pencil, custom, eraser), the tutorial and hint layer with its close
     * button, the progress view, the floating tool row (root, container) and its drag handle.
     */
    public PainterBrushButtonView markerButton;
    public PainterBrushButtonView penButton;
    public PainterBrushButtonView brushButton;
    public PainterBrushButtonView pencilButton;
    public PainterBrushButtonView currentBrushButton;
    public PainterBrushButtonView customPenButton;
    public PainterBrushButtonView eraserButton;
    public Button tutorialCloseButton;
    public RelativeLayout tutorialLayout;
    public RelativeLayout hintLayout;
    public ProgressBarBinding progressBar;
    public LinearLayout root;
    public LinearLayout container;
    public BasicIconImage dragHandle;
    /**
     * The my-review detail screen's card (descriptionContainer), its comment list and its cover
     * background, under the names its observers read.
     */
    public LibraryFilterBinding header;
    public RecyclerView reviewList;
    public ImageView coverImage;

    /**
     * Cover-and-list layout. infoPanel gets an RelativeButtonBinding, tabState a ProgressBarBinding
     * and chartState a ContentBinding.
     */
    public PageViewsBinding(RelativeLayout view, BookCoverView bookCoverView, Object glLayoutG, BasicIconImage imageButton, ImageView imageView, ImageView imageView2, LinearLayout linearLayout, ProgressBarBinding recyclerNote, NestedScrollView scrollView, RelativeLayout relativeLayout, RecyclerView recyclerView, MooToolbar mooToolbar, TextView product_view, Object contentBinding, Object descriptionContainer, View stateMessage) {
        this.coverView = bookCoverView;
        this.infoPanel = glLayoutG;
        this.iconImage = imageButton;
        this.firstImage = imageView;
        this.secondImage = imageView2;
        this.headerLayout = linearLayout;
        this.tabState = recyclerNote;
        this.scrollContainer = scrollView;
        this.contentLayout = relativeLayout;
        this.recyclerList = recyclerView;
        this.toolbar = mooToolbar;
        this.titleText = product_view;
        this.chartState = contentBinding;
        this.extraState = descriptionContainer;
        // The same arguments are also stored under the review-screen names. bookCoverView becomes
        // bookCover, recyclerView becomes both recyclerView and reviewList, imageView becomes
        // coverImage, and stateMessage becomes inputDivider.
        this.footerView = stateMessage;        this.bookCover = bookCoverView;
        this.iconButton = imageButton;
        this.loadingView = recyclerNote;
        this.scrollView = scrollView;
        this.commentInputLayout = relativeLayout;
        this.recyclerView = recyclerView;
        this.inputDivider = stateMessage;
        // instanceof is false for null, so a null argument leaves the matching typed field null
        // without error.
        if (descriptionContainer instanceof ReviewDetailCardBinding) {
            this.reviewCard = (ReviewDetailCardBinding) descriptionContainer;
        }
        if (glLayoutG instanceof LoadingFailBinding) {
            this.loadingFailView = (LoadingFailBinding) glLayoutG;
        }
        if (contentBinding instanceof ContentBinding) {
            this.emptyView = (ContentBinding) contentBinding;
        }
        if (descriptionContainer instanceof LibraryFilterBinding) {
            this.header = (LibraryFilterBinding) descriptionContainer;
        }
        this.reviewList = recyclerView;
        this.coverImage = imageView;
    }

    /**
     * Painter layout. Two names map onto each brush view: view2 is both markerButton and
     * penButton, view3 is both brushButton and pencilButton, and painterBrushButtonView is both
     * currentBrushButton and customPenButton. Either name changes the same view. relativeLayout
     * serves as tutorialLayout and hintLayout, and linearLayout as root and container. The
     * ProgressBarBinding arrives as the parameter scrollView and goes into scrollContainer and
     * progressBar.
     */
    public PageViewsBinding(RelativeLayout view, Button btn2, PainterBrushButtonView painterBrushButtonView, PainterBrushButtonView painterBrushButtonView2, PainterBrushButtonView view2, PainterBrushButtonView view3, BasicIconImage imageButton, BasicIconImage basicIconImage1, LinearLayout linearLayout, RelativeLayout relativeLayout, ProgressBarBinding scrollView, TextView textView, TextView textView2, TextView descriptionContainer, DummyBoardView dummyBoardView, WebView view4) {
        this.coverView = btn2;
        this.infoPanel = painterBrushButtonView;
        this.iconImage = painterBrushButtonView2;
        this.firstImage = view2;
        this.secondImage = view3;
        this.tabState = imageButton;
        this.chartState = basicIconImage1;
        this.headerLayout = linearLayout;
        this.contentLayout = relativeLayout;
        this.scrollContainer = scrollView;
        this.titleText = textView;
        this.recyclerList = textView2;
        this.extraState = descriptionContainer;
        this.footerView = dummyBoardView;
        // The WebView is stored in toolbar, which only needs a ViewGroup, so readers expecting a
        // MooToolbar must not use a painter instance.
        this.toolbar = view4;
        this.markerButton = view2;
        this.penButton = view2;
        this.brushButton = view3;
        this.pencilButton = view3;
        this.currentBrushButton = painterBrushButtonView;
        this.customPenButton = painterBrushButtonView;
        this.eraserButton = painterBrushButtonView2;
        this.tutorialCloseButton = btn2;
        this.tutorialLayout = relativeLayout;
        this.hintLayout = relativeLayout;
        this.progressBar = scrollView;
        this.root = linearLayout;
        this.container = linearLayout;
        this.dragHandle = basicIconImage1;
    }

    /**
     * Fifteen-argument layout. chart is both headerLayout and actionLayout. freeTierRowSeparator,
     * eBookStoreFreeTierBookInfoRow and eBookStoreFreeTierBookReadMoreRow also become imageFav,
     * imageLove and imageRecommend. The TextView passed as scrollView is stored as extraState and
     * parent. The LinearLayout named imageButton fills tabState, and the MooRatingStar fills
     * scrollContainer.
     */
    public PageViewsBinding(RelativeLayout relativeLayout, MooImageView mooImageView, TextView author, LinearLayout chart, LinearLayout freeTierRowSeparator, LinearLayout imageButton, LinearLayout text_view, LinearLayout eBookStoreFreeTierBookInfoRow, LinearLayout eBookStoreFreeTierBookReadMoreRow, MooRatingStar chartHeader, TextView basicIconImage1, TextView textView, TextView scrollView, TextView descriptionContainer, MooToolbar mooToolbar) {
        this.contentLayout = relativeLayout;
        this.coverView = mooImageView;
        this.titleText = author;
        this.headerLayout = chart;
        this.secondImage = freeTierRowSeparator;
        this.tabState = imageButton;
        this.infoPanel = text_view;
        this.iconImage = eBookStoreFreeTierBookInfoRow;
        this.firstImage = eBookStoreFreeTierBookReadMoreRow;
        this.scrollContainer = chartHeader;
        this.chartState = basicIconImage1;
        this.recyclerList = textView;
        this.extraState = scrollView;
        this.footerView = descriptionContainer;
        this.toolbar = mooToolbar;
        this.actionLayout = chart;
        this.imageFav = freeTierRowSeparator;
        this.imageLove = eBookStoreFreeTierBookInfoRow;
        this.imageRecommend = eBookStoreFreeTierBookReadMoreRow;
        this.parent = scrollView;
    }

    /**
     * Chart layout. iconImage holds the HorizontalBarChart, firstImage an RelativeButtonBinding and
     * scrollContainer a ProgressBarBinding.
     */
    public PageViewsBinding(RelativeLayout view, Button button, Button button2, HorizontalBarChart horizontalBarChart, RelativeButtonBinding emptyState, RelativeLayout relativeLayout, LinearLayout linearLayout, LinearLayout linearLayout2, LinearLayout linearLayout3, ProgressBarBinding loadingState, ViewPager2 viewPager, RecyclerView recyclerView, RecyclerView recyclerView2, MooSwitch3 mooSwitch3, TextView textView, MooToolbar mooToolbar) {
        this.coverView = button;
        this.infoPanel = button2;
        this.iconImage = horizontalBarChart;
        this.firstImage = emptyState;
        this.contentLayout = relativeLayout;
        this.headerLayout = linearLayout;
        this.secondImage = linearLayout2;
        this.tabState = linearLayout3;
        this.scrollContainer = loadingState;
        this.chartState = viewPager;
        this.recyclerList = recyclerView;
        this.extraState = recyclerView2;
        this.footerView = mooSwitch3;
        this.titleText = textView;
        this.toolbar = mooToolbar;
    }

    /**
     * Button-and-text layout. Like the chart constructor, it assigns only the final slots and
     * leaves every named field null. Arguments go in by position, not by name. The AppCompatButton
     * named scrollView fills firstImage, the ScrollView named textView fills scrollContainer, and
     * the ConstraintLayouts named linearLayout and toolbar fill contentLayout and tabState.
     */
    public PageViewsBinding(ConstraintLayout constraintLayout, AppCompatButton appCompatButton, AppCompatButton appCompatButton2, AppCompatButton appCompatButton3, AppCompatButton scrollView, ConstraintLayout linearLayout, ConstraintLayout toolbar, LinearLayout imageView, LinearLayout appCompatButton1, ScrollView textView, MooToolbar brandLoader, TextView s, TextView relativeLayout, TextView btn2, TextView bottomBar, TextView imageView2) {
        this.coverView = appCompatButton;
        this.infoPanel = appCompatButton2;
        this.iconImage = appCompatButton3;
        this.firstImage = scrollView;
        this.contentLayout = linearLayout;
        this.tabState = toolbar;
        this.headerLayout = imageView;
        this.secondImage = appCompatButton1;
        this.scrollContainer = textView;
        this.toolbar = brandLoader;
        this.titleText = s;
        this.chartState = relativeLayout;
        this.recyclerList = btn2;
        this.extraState = bottomBar;
        this.footerView = imageView2;
    }
}
