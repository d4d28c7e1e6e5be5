package app.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.ui.views.Component.MooSwitch;

import app.oblanex.BookshelfNavigator;
import binding.BarBinding;
import binding.FooterBinding;
import binding.IconBinding;
import binding.ToolPanelBinding;
import panel.PanelBinding;

/**
 * Views of three layouts that the code binds under one name: the book detail page, the badge
 * wall and the reader. Each constructor keeps the views its screen reads; the other fields stay null. No null
 * checks are made.
 */
public final class BookDetailViews {

    public RelativeLayout root;

    // book detail page
    public BasicIconImage backButton;

    public ImageView coverImage;

    public LinearLayout authorRow;

    public LinearLayout languageRow;

    public LinearLayout lengthRow;

    public LinearLayout originalTitleRow;

    public LinearLayout productSection;

    public LinearLayout publishDateRow;

    public LinearLayout publisherRow;

    public LinearLayout viewProductButton;

    public TextView authorText;

    public TextView descriptionText;

    public TextView isbnText;

    public TextView lengthLabel;

    public TextView lengthText;

    public TextView originalTitleText;

    public TextView publishDateText;

    public TextView publisherText;

    public TextView titleText;

    public TextView viewProductLabel;

    public TextView languageText;

    // badge wall
    public RelativeButtonBinding relativeButton;
    public ProgressBarBinding giftviewProgress;

    public View closeButton;

    public BasicIconImage imageAlt;

    public BasicIconImage imageBack;

    public BasicIconImage imageMore;

    public BasicIconImage shareButton;

    public LinearLayout emptyLayout;

    public LinearLayout emptyText;

    public RecyclerView gridRecycler;

    public RecyclerView gridRecycler2;

    public RecyclerView horizontalRecycler;

    public RecyclerView ownedRecycler;

    public NestedScrollView scrollView;

    public MooSwitch switchView;

    public TextView tabAll;

    public TextView tabOwned;

    /**
     * The badge wall under the names its load observer and sort button read: the loading block,
     * the top badges row and its count, the year's badges and their year, the link to the other
     * years (the tabOwned text) and the sort label and icon (the shareButton icon).
     */
    public ProgressBarBinding progressBinding;

    public RecyclerView topRecycler;

    public RecyclerView annualRecycler;

    public TextView countView;

    public TextView yearView;

    public TextView moreYearsView;

    public TextView sortLabel;

    public BasicIconImage sortIcon;

    // reader
    public ImageView popupCloseButton;

    public BasicIconImage iconView;

    public BottomBarViews bottomBar;

    public RelativeLayout readerContainer;

    public RootRelativeBinding overlay;

    public View pageInfoView;

    public RecyclerView thumbnailList;

    public TextView statusText;

    public VideoView videoView;

    public View webView;

    /** The reader's text-to-speech panel (a LibrarySyncController built as a view holder). */
    public Object syncBinding;

    /**
     * The text-to-speech panel under the other names the reader reads it by: its three buttons
     * (ttsPanel), and the panel with its play and pause icons (syncPanel, listViews).
     */
    public Object ttsPanel;

    public Object syncPanel;

    public Object listViews;

    /** The floating text-to-speech button, shown while speech runs. */
    public View speechButton;

    public View iconTwo;

    /** The highlight button and the highlight icon of the settings menu. */
    public View highlightButton;

    public Object highlightMenu;

    /** The settings menu (its root is shown and hidden with the settings panel). */
    public Object settingsPanel;

    /** The toolbar's book icon and label, hidden or relabelled for a selected book. */
    public Object navigator;

    public View headerLayout;

    public View menuLayout;

    /** The footer (chapter title, percent, page label) and the panel hidden with it. */
    public Object footer;

    public Object bottomPanel;

    public TextView titleView;

    /** The bar whose icon shows the current highlight colour. */
    public Object highlightBar;

    /** The image list panel and the labels under it. */
    public View imagePanel;

    public TextView imageCountText;

    public TextView pageInfoText;

    /** The video panel around videoView. */
    public View videoLayout;

    public View panelFive;

    public View badgeView;

    /** The selection toolbar, read through ReaderActivity.binding. */
    public ActivityReaderBinding activityBinding;

    public BookDetailViews(RelativeLayout root, BasicIconImage backButton, ImageView coverImage,
            LinearLayout authorRow, LinearLayout languageRow, LinearLayout lengthRow, LinearLayout originalTitleRow,
            LinearLayout productSection, LinearLayout publishDateRow, LinearLayout publisherRow,
            LinearLayout viewProductButton, TextView authorText, TextView descriptionText, TextView isbnText,
            TextView lengthLabel, TextView lengthText, TextView originalTitleText, TextView publishDateText,
            TextView publisherText, TextView titleText, TextView viewProductLabel, TextView languageText) {
        this.root = root;
        this.backButton = backButton;
        this.coverImage = coverImage;
        this.authorRow = authorRow;
        this.languageRow = languageRow;
        this.lengthRow = lengthRow;
        this.originalTitleRow = originalTitleRow;
        this.productSection = productSection;
        this.publishDateRow = publishDateRow;
        this.publisherRow = publisherRow;
        this.viewProductButton = viewProductButton;
        this.authorText = authorText;
        this.descriptionText = descriptionText;
        this.isbnText = isbnText;
        this.lengthLabel = lengthLabel;
        this.lengthText = lengthText;
        this.originalTitleText = originalTitleText;
        this.publishDateText = publishDateText;
        this.publisherText = publisherText;
        this.titleText = titleText;
        this.viewProductLabel = viewProductLabel;
        this.languageText = languageText;
    }

    public BookDetailViews(RelativeLayout root, RelativeButtonBinding relativeButton, BasicIconImage closeButton,
            BasicIconImage imageAlt, BasicIconImage imageBack, BasicIconImage imageMore, BasicIconImage shareButton,
            LinearLayout badgeLayout, LinearLayout emptyLayout, LinearLayout emptyText,
            ProgressBarBinding giftviewProgress, RecyclerView gridRecycler, RecyclerView gridRecycler2,
            RecyclerView horizontalRecycler, RecyclerView ownedRecycler, NestedScrollView scrollView,
            MooSwitch switchView, TextView firstText, TextView secondText, TextView thirdText, TextView tabAll,
            TextView tabOwned) {
        this.root = root;
        this.relativeButton = relativeButton;
        this.giftviewProgress = giftviewProgress;
        this.closeButton = closeButton;
        this.imageAlt = imageAlt;
        this.imageBack = imageBack;
        this.imageMore = imageMore;
        this.shareButton = shareButton;
        this.emptyLayout = emptyLayout;
        this.emptyText = emptyText;
        this.gridRecycler = gridRecycler;
        this.gridRecycler2 = gridRecycler2;
        this.horizontalRecycler = horizontalRecycler;
        this.ownedRecycler = ownedRecycler;
        this.scrollView = scrollView;
        this.switchView = switchView;
        this.tabAll = tabAll;
        this.tabOwned = tabOwned;
        this.progressBinding = giftviewProgress;
        this.topRecycler = horizontalRecycler;
        this.annualRecycler = gridRecycler;
        this.countView = firstText;
        this.yearView = secondText;
        this.sortLabel = thirdText;
        this.moreYearsView = tabOwned;
        this.sortIcon = shareButton;
    }

    /**
     * The reader's screen. The tool panel is kept as the text-to-speech panel, the second header
     * button as the highlight button and the second header image as the badge; the other panels
     * are looked up in root by id. The record panel and popup bindings and the note label are not
     * kept.
     */
    public BookDetailViews(RelativeLayout root, ImageButton closeButton, ImageButton headerButton2,
            ImageView popupCloseButton, ImageView headerImage2, BasicIconImage iconView, BottomBarViews bottomBar,
            Object recordBinding, Object popupBinding, Object toolPanelBinding, RelativeLayout readerContainer,
            RootRelativeBinding overlay, View pageInfoView, RecyclerView thumbnailList, RelativeLayout rootLayout,
            LinearLayout footerLayout, TextView statusText, TextView labelText, TextView noteText, VideoView videoView,
            View webView) {
        this.root = root;
        this.closeButton = closeButton;
        this.popupCloseButton = popupCloseButton;
        this.iconView = iconView;
        this.bottomBar = bottomBar;
        this.readerContainer = readerContainer;
        this.overlay = overlay;
        this.pageInfoView = pageInfoView;
        this.thumbnailList = thumbnailList;
        this.statusText = statusText;
        this.videoView = videoView;
        this.webView = webView;

        // The tool panel is the text-to-speech panel; its views go under the names the reader
        // reads: the panel (localSource, root), the mode, timer and language buttons (rootView,
        // headerBinding, database), play and pause (subtitleView, recyclerView), previous and
        // next (footerBinding, service), slower and faster (countView, emptyView), the stop row
        // (remoteSource) and the speed label (titleView).
        ToolPanelBinding tools = (ToolPanelBinding) toolPanelBinding;
        LibrarySyncController tts = new LibrarySyncController(0);
        tts.root = tools.root;
        tts.localSource = tools.root;
        tts.rootView = tools.firstButton;
        tts.database = tools.secondButton;
        tts.headerBinding = tools.thirdButton;
        tts.subtitleView = tools.firstIcon;
        tts.recyclerView = tools.secondIcon;
        tts.footerBinding = tools.thirdIcon;
        tts.service = tools.fourthIcon;
        tts.countView = tools.fifthIcon;
        tts.emptyView = tools.sixthIcon;
        tts.remoteSource = tools.iconRow;
        tts.titleView = tools.titleText;
        this.syncBinding = tts;
        this.syncPanel = tts;
        this.listViews = tts;
        this.ttsPanel = new TtsPanelBinding(tools.firstButton, tools.secondButton, tools.thirdButton);
        this.speechButton = closeButton;
        this.iconTwo = closeButton;

        this.highlightButton = headerButton2;
        BookshelfNavigator menu = new BookshelfNavigator((LinearLayout) root.findViewById(R.id.reader_settings_menu),
                root.findViewById(R.id.reader_menu_highlight_icon), null, null, null, null, null);
        this.highlightMenu = menu;
        this.settingsPanel = menu;
        this.navigator = new BookshelfNavigator(null, iconView, null, null, labelText, null, null);
        this.headerLayout = root.findViewById(R.id.reader_toolbar);
        this.menuLayout = bottomBar.container;

        // The chapter title over the page: the reader sets its text (titleView), its alpha and theme colour (titleText).
        this.titleView = (TextView) root.findViewById(R.id.reader_footer_title);
        this.titleText = this.titleView;
        this.footer = new FooterBinding((RelativeLayout) root.findViewById(R.id.reader_footer),
                new BarBinding(this.titleView, null), (TextView) root.findViewById(R.id.reader_footer_progress),
                (TextView) root.findViewById(R.id.reader_footer_page));
        this.bottomPanel = new PanelBinding(footerLayout);
        this.highlightBar = new BarBinding(null, new IconBinding((ImageView) root.findViewById(R.id.reader_highlight_icon)));

        this.imagePanel = root.findViewById(R.id.reader_image_panel);
        this.imageCountText = statusText;
        this.pageInfoText = statusText;
        this.videoLayout = root.findViewById(R.id.reader_video_layout);
        this.panelFive = this.videoLayout;
        this.badgeView = headerImage2;

        this.activityBinding = new ActivityReaderBinding(new ReaderToolbarBinding(root.findViewById(R.id.highlightPopupMenu),
                new ToolbarActionsBinding((LinearLayout) root.findViewById(R.id.reader_highlight_action))));
        // handleTap takes the menu as shown while menuButton is: it is shown exactly when the menu's top row is (not the read-aloud button).
        this.activityBinding.menuButton = new ImageButton(root.getContext()) {
            @Override
            public int getVisibility() {
                return ((View) menu.root).getVisibility();
            }
        };
    }
}
