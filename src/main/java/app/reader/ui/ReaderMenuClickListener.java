/*
 * Handles clicks on the reader screen's controls. Each instance is built with a ReaderActivity and
 * a fixed action number, and onClick switches on that number to run one action. Nearly every
 * action works by reading and writing the activity's own fields, such as its zoom matrix, view
 * bindings, reader settings, the pending highlight anchor, the current highlight and the
 * isActionModeActive flag; the listener keeps no state beyond its two fields. Selection actions
 * talk to the page by loading javascript: URLs into the activity's WebView, and several first look
 * up the stored highlight for pendingAnchor. Larger actions build and show a popup or dialog and
 * hand the activity to it as host or callback.
 */
package app.reader.ui;

import androidx.viewbinding.ViewBindings;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentManager;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooreader.library.reader.ReaderComponent;
import com.bratatro.mooreader.library.reader.view.NavigatorDialogFragment$NavigatorListType;
import com.bratatro.mooservice.data.BookDirection;
import com.bratatro.mooservice.data.Reading;
import com.bratatro.mooservice.epub.MooEpubSpineSource;
import com.bratatro.mooservice.model.MooHighlight;

import annotation.AnnotationPopup;
import annotation.ChapterItemClickListener;
import annotation.DebugClickListener;
import annotation.ExpandableListCallback;
import annotation.MenuClickListener;
import app.library2.ServiceRegistry;
import app.oblanex.JumpPageBinding;
import app.oblanex.TrailRecordBinding;
import app.background.DismissClickListener;
import app.binding.BottomBarViews;
import app.binding.LibrarySyncController;
import app.binding.StoreSearchBinding;
import app.bookshelf3.DismissHandler;
import app.chart.BarValueFormatterBase;
import app.binding.ContentBinding;
import app.di.AppComponent;
import app.dialog.JumpDialog;
import app.dialog.ClickHandler;
import app.account.SessionManager;
import app.filter.FilterSelector;
import app.holder.MultiTypeHolder;
import inject.DependencyProvider;
import app.library.InputWatcher;
import app.library.popup.LocatorListener;
import app.library.popup.ReaderPopupDialog;
import app.pagination.EpubBookLoader;
import app.pagination.ReaderController;
import app.reader.notes.BookmarkAdapter;
import app.reader.notes.ExpandableBookAdapter;
import app.reader.notes.MultiTypeAdapter;
import app.reader.notes.NoteListAdapter;
import notes.WritingListAdapter;
import app.db.BookDataStore;
import app.search.SearchTextCallback;
import app.settings.ReaderSettings;
import app.sync.HighlightDrawer;
import app.utils.AppHelper;
import epub.ChunkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

// Click handler for the reader's controls; actionId selects which action runs.
public final class ReaderMenuClickListener implements View.OnClickListener {
    /**
     * Chooses the branch of onClick and is fixed at construction, so one instance always performs
     * the same action. Values 0 to 28 have their own case; any other value, negative ones
     * included, falls through to the default lookup branch.
     */
    public final int actionId;
    /**
     * Activity whose fields every action reads or changes; onClick uses it without a null check,
     * so it must be set before a click arrives.
     */
    public final ReaderActivity activity;

    /**
     * Stores both arguments without checking them; menuId is not validated, so an unknown value
     * selects the default branch.
     */
    public ReaderMenuClickListener(ReaderActivity readerActivity, int menuId) {
        this.actionId = menuId;
        this.activity = readerActivity;
    }

    /**
     * Runs the action picked by actionId. Only action 0 looks at which view was clicked; every
     * other action ignores the view argument.
     */
    @Override
    public final void onClick(View view) {
        switch (this.actionId) {
            case 0: {
                // The zoom pivot is the centre of the image container. For example, a 1080 by 1920
                // container gives a pivot of (540, 960), so the image grows or shrinks around the
                // middle of the visible area.
                int width = activity.imageContainer.getWidth() / 2;
                int height = activity.imageContainer.getHeight() / 2;
                new Matrix().postConcat(activity.coverImage.getImageMatrix());
                switch (view.getId()) {
                    case R.id.ib_plus /* R.id.ib_plus */:
                        // Scales are multiplied into the activity's shared zoomMatrix, so repeated
                        // clicks compound: two plus clicks give 1.2 × 1.2 = 1.44, and a plus
                        // followed by a minus gives 0.96 rather than 1. The ImageView is handed
                        // the matrix again after each change so that the new scale is applied.
                        activity.zoomMatrix.postScale(1.2f, 1.2f, width, height);
                        activity.coverImage.setImageMatrix(activity.zoomMatrix);
                        return;
                    case R.id.ib_sub /* R.id.ib_sub */:
                        activity.zoomMatrix.postScale(0.8f, 0.8f, width, height);
                        activity.coverImage.setImageMatrix(activity.zoomMatrix);
                        return;
                    // Clicks from any view other than the plus and minus buttons leave the zoom
                    // unchanged.
                    default:
                        return;
                }
            }
            case 1: {
                int state = ReaderActivity.UNSET_STATE;
                // Closes the settings panel with GONE, so it is removed from layout and takes no
                // space.
                activity.findViewById(R.id.settingsView).setVisibility(View.GONE);
                return;
            }
            case 2:
                // The header is made visible before its slide-down animation starts, so the
                // animation has a shown view to move.
                activity.viewBinding.headerLayout.setVisibility(View.VISIBLE);
                activity.viewBinding.headerLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_down));
                return;
            case 3:
                // Toggles the sync binding's local-source panel: VISIBLE becomes GONE, and
                // anything else (INVISIBLE or GONE) becomes VISIBLE.
                if (((RelativeLayout) ((LibrarySyncController) activity.viewBinding.syncBinding).localSource).getVisibility() == View.VISIBLE) {
                    ((RelativeLayout) ((LibrarySyncController) activity.viewBinding.syncBinding).localSource).setVisibility(View.GONE);
                    return;
                } else {
                    ((RelativeLayout) ((LibrarySyncController) activity.viewBinding.syncBinding).localSource).setVisibility(View.VISIBLE);
                    return;
                }
            case 4: {
                // Stops the text-to-speech timer. A pending countdown is cancelled when one
                // exists, and remainingMillis is reset to zero so the controller records no time
                // left.
                TtsController ttsController = activity.ttsController;
                CountDownTimer countDownTimer = ttsController.countDownTimer;
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                ttsController.remainingMillis = 0L;
                ((Button) ((LibrarySyncController) activity.viewBinding.syncBinding).headerBinding).setText("無");
                ((ImageButton) activity.viewBinding.iconTwo).setVisibility(View.GONE);
                ((RelativeLayout) ((LibrarySyncController) activity.viewBinding.syncBinding).localSource).setVisibility(View.GONE);
                // The timer button label has been reset and the timer icon and local-source panel
                // hidden; only then is speech itself stopped.
                activity.ttsController.stop();
                TtsController ttsController2 = activity.ttsController;
                // The page is posted the current chapter only when there was text to speak and a
                // valid chapter index. A null or empty texts array, or a negative chapterIndex,
                // skips the post.
                if (ttsController2.texts != null && ttsController2.texts.length > 0 && ttsController2.chapterIndex >= 0) {
                    ReaderController.postToView(activity.webView, ttsController2.chapterIndex, 4);
                    return;
                }
                return;
            }
            case 5: {
                // Builds the annotation navigator popup from scratch on each click. It fills the
                // popup with the reader's current position and dependencies, wires its lists and
                // tabs, then shows it over the bottom bar's window.
                EpubBookLoader epubBookLoader = activity.readingSettings;
                Reading.Layout layout = epubBookLoader.layout;
                // Painting mode needs both a Fixed layout and an active activity. For example, a
                // reflowable book, or an inactive Fixed one, gets the writings adapter in the
                // third list instead.
                boolean isPaintingMode = layout == Reading.Layout.Fixed && activity.isActive;
                String targetHref;
                String targetFragment;
                // The target is where the reader is now. For Fixed layout it is the href of the
                // spine entry at currentSpineIndex2, with no fragment. For other layouts the
                // segment containing currentLocation supplies name and label, and both stay null
                // when no segment is found.
                if (layout == Reading.Layout.Fixed) {
                    targetHref = ((MooEpubSpineSource) epubBookLoader.spineSources.get(activity.currentSpineIndex2)).href;
                    targetFragment = null;
                } else {
                    ChunkInfo chunkInfo = epubBookLoader.spineInfo.findSegmentAt(activity.currentLocation);
                    if (chunkInfo != null) {
                        targetHref = chunkInfo.name;
                        targetFragment = chunkInfo.label;
                    } else {
                        targetHref = null;
                        targetFragment = null;
                    }
                }
                // Book identity, settings, annotation list and page direction are gathered before
                // the popup is built and are assigned to it further down.
                MooBookItem mooBookItem = activity.bookItem;
                String bookId = mooBookItem.bookId;
                String readingId = mooBookItem.readingId;
                String filePath = mooBookItem.localFilePath;
                ReaderSettings readerSettings = activity.readerSettings;
                ArrayList arrayList = activity.annotationList;
                BookDirection bookDirection = activity.readingSettings.pageDirection;
                AnnotationPopup annotationPopup = new AnnotationPopup(activity);
                // Every list field and adapter starts empty, so the popup holds no data until
                // reloadAll fills it. targetHref and targetFragment are cleared here and set to
                // the computed target later.
                annotationPopup.currentTab = 0;
                annotationPopup.targetHref = null;
                annotationPopup.targetFragment = null;
                annotationPopup.rootNodes = new ArrayList<>();
                annotationPopup.childrenByKey = new HashMap<>();
                annotationPopup.bookmarks = new ArrayList<>();
                annotationPopup.highlights = new ArrayList<>();
                ExpandableBookAdapter expandableBookAdapter = new ExpandableBookAdapter();
                annotationPopup.contentsAdapter = expandableBookAdapter;
                BookmarkAdapter bookmarkAdapter = new BookmarkAdapter();
                bookmarkAdapter.bookmarks = new ArrayList<>();
                bookmarkAdapter.spineItems = new ArrayList<>();
                annotationPopup.bookmarkAdapter = bookmarkAdapter;
                NoteListAdapter highlightAdapter = new NoteListAdapter(1);
                annotationPopup.highlightAdapter = highlightAdapter;
                MultiTypeAdapter paintingAdapter = new MultiTypeAdapter(0);
                paintingAdapter.items = new ArrayList<>();
                paintingAdapter.host = new ArrayList<>();
                annotationPopup.paintingAdapter = paintingAdapter;
                WritingListAdapter writingAdapterImpl = new WritingListAdapter();
                writingAdapterImpl.writings = new ArrayList<>();
                annotationPopup.writingAdapter = writingAdapterImpl;
                annotationPopup.paintingMode = false;
                annotationPopup.spineItems = new ArrayList<>();
                annotationPopup.paintings = new ArrayList<>();
                annotationPopup.writings = new ArrayList<>();
                annotationPopup.searchKeyword = "";
                annotationPopup.hostActivity = activity;
                // The data store, reader controller, session manager and service registry are
                // taken from the activity's component providers rather than built here.
                ReaderComponent trailRecordBinding = activity.bookshelfNavigator;
                AppComponent appComponent = trailRecordBinding.appComponent;
                annotationPopup.repository = (BookDataStore) appComponent.bookDataStoreProvider.get();
                annotationPopup.apiClient = (ReaderController) trailRecordBinding.readerControllerProvider.get();
                annotationPopup.fileNameHelper = (SessionManager) appComponent.sessionManagerProvider.get();
                annotationPopup.apiProvider = (ServiceRegistry) appComponent.serviceRegistryProvider.get();
                // Inflates the popup layout and makes its root the content view. The filter
                // selectors below take their context from getContentView, so this must come before
                // them.
                StoreSearchBinding inflate = StoreSearchBinding.inflate(activity.getLayoutInflater());
                annotationPopup.views = inflate;
                LinearLayout rootLayout = inflate.rootLayout;
                annotationPopup.rootLayout = rootLayout;
                annotationPopup.setContentView(rootLayout);
                annotationPopup.sortLabels = activity.getResources().getStringArray(R.array.SEARCH_TYPES);
                annotationPopup.bookId = bookId;
                annotationPopup.readingId = readingId;
                new File(filePath);
                annotationPopup.settings = readerSettings;
                // Two colour filter selectors, one for highlights and one for bookmarks, are added
                // to their containers with the popup as their listener.
                FilterSelector filterSelector = new FilterSelector(annotationPopup.getContentView().getContext(), NavigatorDialogFragment$NavigatorListType.Highlight);
                annotationPopup.highlightColorFilter = filterSelector;
                annotationPopup.views.highlightFilterContainer.addView(filterSelector);
                annotationPopup.highlightColorFilter.setListener(annotationPopup);
                FilterSelector filterSelector2 = new FilterSelector(annotationPopup.getContentView().getContext(), NavigatorDialogFragment$NavigatorListType.Bookmark);
                annotationPopup.bookmarkColorFilter = filterSelector2;
                annotationPopup.views.bookmarkFilterContainer.addView(filterSelector2);
                annotationPopup.bookmarkColorFilter.setListener(annotationPopup);
                annotationPopup.paintingMode = isPaintingMode;
                // spineItems is replaced by the activity's annotation list, so the popup now holds
                // a reference to that same list object instead of the empty list created above.
                annotationPopup.spineItems = arrayList;
                annotationPopup.bookDirection = bookDirection;
                annotationPopup.targetHref = targetHref;
                annotationPopup.targetFragment = targetFragment;
                // -2 and -1 are WRAP_CONTENT and MATCH_PARENT, so the popup is as wide as its
                // content and as tall as the window. Focusable, touchable and outside-touchable
                // are set together with a non-null, empty background drawable.
                annotationPopup.setWidth(-2);
                annotationPopup.setHeight(-1);
                annotationPopup.setFocusable(true);
                annotationPopup.setTouchable(true);
                annotationPopup.setOutsideTouchable(true);
                annotationPopup.setBackgroundDrawable(new BitmapDrawable(annotationPopup.getContentView().getResources(), (Bitmap) null));
                // Each list gets its adapter, and each adapter gets callbacks that point back at
                // the popup, so item events reach the popup's handlers.
                annotationPopup.views.expandableList.setAdapter(expandableBookAdapter);
                expandableBookAdapter.groupClickListener = new ExpandableListCallback(annotationPopup);
                expandableBookAdapter.childClickListener = new ExpandableListCallback(annotationPopup);
                expandableBookAdapter.collapseListener = new ExpandableListCallback(annotationPopup);
                annotationPopup.views.firstList.setAdapter(bookmarkAdapter);
                bookmarkAdapter.listener = new BarValueFormatterBase(annotationPopup, 24);
                annotationPopup.views.secondList.setAdapter(highlightAdapter);
                highlightAdapter.source = new MultiTypeHolder(annotationPopup, 18);
                // Only one of the two third-list adapters is attached, depending on painting mode,
                // though both receive their callback just below.
                if (isPaintingMode) {
                    annotationPopup.views.thirdList.setAdapter(paintingAdapter);
                } else {
                    annotationPopup.views.thirdList.setAdapter(writingAdapterImpl);
                }
                paintingAdapter.extra = new ExpandableListCallback(annotationPopup);
                writingAdapterImpl.callback = new ExpandableListCallback(annotationPopup);
                if (annotationPopup.rootNodes.size() == 0) {
                    annotationPopup.views.emptyView.callOnClick();
                }
                // reloadAll is called once all adapters are attached to their lists and before the
                // click listeners are set.
                annotationPopup.reloadAll();
                // Each MenuClickListener number selects one popup action, so the four tabs, the
                // two text views and both action buttons are told apart by the number alone. The
                // three lists use ChapterItemClickListener with their own numbers.
                annotationPopup.views.secondActionButton.setOnClickListener(new MenuClickListener(annotationPopup, 7));
                annotationPopup.views.tabStore.setOnClickListener(new MenuClickListener(annotationPopup, 0));
                annotationPopup.views.tabHome.setOnClickListener(new MenuClickListener(annotationPopup, 1));
                annotationPopup.views.tabShelf.setOnClickListener(new MenuClickListener(annotationPopup, 2));
                annotationPopup.views.tabMine.setOnClickListener(new MenuClickListener(annotationPopup, 3));
                annotationPopup.views.emptyView.setOnClickListener(new DebugClickListener(0));
                annotationPopup.views.actionButton.setOnClickListener(new MenuClickListener(annotationPopup, 4));
                annotationPopup.views.subtitleText.setOnClickListener(new MenuClickListener(annotationPopup, 5));
                annotationPopup.views.titleText.setOnClickListener(new MenuClickListener(annotationPopup, 6));
                annotationPopup.views.firstList.setOnItemClickListener(new ChapterItemClickListener(annotationPopup, 2));
                annotationPopup.views.thirdList.setOnItemClickListener(new ChapterItemClickListener(annotationPopup, 0));
                annotationPopup.views.secondList.setOnItemClickListener(new ChapterItemClickListener(annotationPopup, 1));
                // The search view hides its back icon and delays invoking the text callback. Its
                // cancel button and the popup's dismissal also report back to the popup.
                annotationPopup.views.searchView.setBackIconVisible(false);
                annotationPopup.views.searchView.setDelayInvoke(true);
                annotationPopup.views.searchView.setOnSearchTextChangedListener(new SearchTextCallback(annotationPopup, 20));
                annotationPopup.views.searchView.setOnSearchCancelClickListener(new ExpandableListCallback(annotationPopup));
                annotationPopup.setOnDismissListener(new DismissHandler(annotationPopup, 21));
                // The popup is stored on the activity as tocHelper before the tab hiding below,
                // which reaches it through that field.
                activity.tocHelper = annotationPopup;
                // The paintings tab is hidden for Fixed layout unless it lists paintings, and the
                // highlights tab when isActive is false.
                if (activity.readingSettings.layout == Reading.Layout.Fixed && !isPaintingMode) {
                    annotationPopup.rootLayout.findViewById(R.id.tab_paintings).setVisibility(View.GONE);
                }
                if (!activity.isActive) {
                    activity.tocHelper.rootLayout.findViewById(R.id.tab_highlights).setVisibility(View.GONE);
                }
                AnnotationPopup annotationPopup2 = activity.tocHelper;
                // Each of the four tabs gets its own ReaderBookLoader bound to the activity, and
                // the contents host and reader host are set to activity objects so tab actions
                // reach the reader.
                annotationPopup2.contentsTab = new ReaderBookLoader(activity);
                annotationPopup2.bookmarksTab = new ReaderBookLoader(activity);
                annotationPopup2.paintingsTab = new ReaderBookLoader(activity);
                annotationPopup2.highlightsTab = new ReaderBookLoader(activity);
                annotationPopup2.contentsHost = activity.activityHolder;
                annotationPopup2.readerHost = new DismissHandler(activity, 19);
                // When showNavigation is 0 and the popup has a content view and root view, the
                // popup window hides the navigation bar. 4098 is SYSTEM_UI_FLAG_HIDE_NAVIGATION
                // (2) plus SYSTEM_UI_FLAG_IMMERSIVE_STICKY (4096), and a visibility listener is
                // attached to the same root view.
                if (annotationPopup2.getContentView() != null && activity.readerSettings.showNavigation == 0) {
                    View rootView = activity.tocHelper.getContentView().getRootView();
                    if (rootView != null) {
                        rootView.setSystemUiVisibility(4098);
                        rootView.setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(rootView, 1));
                    }
                }
                // Gravity 0 with offsets 0, 0 places the popup at the top-left of the window
                // holding the toc icon; the anchor view only supplies that window.
                activity.tocHelper.setAnimationStyle(R.style.popwin_anim_style_slider);
                activity.tocHelper.showAtLocation(activity.viewBinding.bottomBar.tocIcon, 0, 0, 0);
                activity.setScreenBrightness(0.5f);
                return;
            }
            case 6: {
                // Focus is taken from the WebView before the settings dialog opens.
                activity.webView.clearFocus();
                EpubBookLoader epubBookLoader2 = activity.readingSettings;
                Reading.Layout layout2 = epubBookLoader2.layout;
                Reading.Flow flow = epubBookLoader2.flow;
                // The settings dialog receives a fresh ReaderBookLoader as host, the activity, the
                // book's layout and flow, four label arrays from resources, and two flags.
                ReaderBookLoader readerBookLoader = new ReaderBookLoader(activity);
                ReaderSettings settings = activity.readerSettings;
                // Each flag is true only when its setting is exactly 0; any other value gives
                // false.
                boolean defaultSettingMode = settings.showNotification == 0;
                boolean defaultSystemUiMode = settings.showNavigation == 0;
                ReaderSettingsDialog2 readerSettingsDialog2 = new ReaderSettingsDialog2();
                readerSettingsDialog2.readerHost = readerBookLoader;
                readerSettingsDialog2.activity = activity;
                readerSettingsDialog2.layoutType = layout2;
                readerSettingsDialog2.flowType = flow;
                readerSettingsDialog2.columnGapLabels = activity.getResources().getStringArray(R.array.ReaderTitleFontSizes);
                readerSettingsDialog2.verticalColumnGapLabels = activity.getResources().getStringArray(R.array.ReaderFontFamily);
                readerSettingsDialog2.justifyLabels = activity.getResources().getStringArray(R.array.ReaderLineHeights);
                readerSettingsDialog2.writingModeLabels = activity.getResources().getStringArray(R.array.ReaderLettingSpcings);
                readerSettingsDialog2.lightStatusBar = defaultSettingMode;
                readerSettingsDialog2.lightNavigationBar = defaultSystemUiMode;
                // Shown through the support fragment manager with the tag "Dialog", so the
                // fragment manager owns the dialog fragment from here on.
                readerSettingsDialog2.show(activity.getSupportFragmentManager(), "Dialog");
                return;
            }
            case 7: {
                activity.webView.clearFocus();
                // The book info dialog takes the current book item and the same two flags computed
                // from showNotification and showNavigation.
                MooBookItem mooBookItem2 = activity.bookItem;
                ReaderSettings settings = activity.readerSettings;
                boolean defaultSettingMode = settings.showNotification == 0;
                boolean defaultSystemUiMode = settings.showNavigation == 0;
                BookInfoDialog bookInfoDialog = new BookInfoDialog(0);
                bookInfoDialog.book = mooBookItem2;
                bookInfoDialog.statusBarLight = defaultSettingMode;
                bookInfoDialog.navBarLight = defaultSystemUiMode;
                bookInfoDialog.show(activity.getSupportFragmentManager(), "dialog");
                // clickListener is assigned after show(). show() only commits a fragment transaction,
                // so this still runs before the dialog's views are created.
                bookInfoDialog.clickListener = activity;
                return;
            }
            case 8: {
                int state = ReaderActivity.UNSET_STATE;
                // maxPage starts at -1 and keeps that value when the book reports no positive
                // totalOffset.
                JumpDialog jumpDialog = new JumpDialog(activity, 0);
                jumpDialog.maxPage = -1L;
                // Inflated with no parent; the required child views are then found one by one
                // below.
                View dialogView = jumpDialog.getLayoutInflater().inflate(R.layout.readerui_jump_page_dialog, null, false);
                // Binds the dialog layout; missingId names the first child that is not found.
                int missingId = R.id.readerui_jump_page_dialog_cancel_button;
                AppCompatButton cancelButton = (AppCompatButton) ViewBindings.findChildViewById(dialogView, R.id.readerui_jump_page_dialog_cancel_button);
                if (cancelButton != null) {
                    missingId = R.id.readerui_jump_page_dialog_current_page_text;
                    TextView currentPageText = (TextView) ViewBindings.findChildViewById(dialogView, R.id.readerui_jump_page_dialog_current_page_text);
                    if (currentPageText != null) {
                        missingId = R.id.readerui_jump_page_dialog_v3;
                        // This view, and the one checked further down, must exist for the dialog
                        // to open but are not kept in the binding.
                        if ((TextView) ViewBindings.findChildViewById(dialogView, R.id.readerui_jump_page_dialog_v3) != null) {
                            missingId = R.id.readerui_jump_page_dialog_page_input;
                            EditText pageInput = (EditText) ViewBindings.findChildViewById(dialogView, R.id.readerui_jump_page_dialog_page_input);
                            if (pageInput != null) {
                                missingId = R.id.readerui_jump_page_dialog_page_range_text;
                                TextView pageRangeText = (TextView) ViewBindings.findChildViewById(dialogView, R.id.readerui_jump_page_dialog_page_range_text);
                                if (pageRangeText != null) {
                                    missingId = R.id.readerui_jump_page_dialog_error_text;
                                    TextView errorText = (TextView) ViewBindings.findChildViewById(dialogView, R.id.readerui_jump_page_dialog_error_text);
                                    if (errorText != null) {
                                        missingId = R.id.readerui_jump_page_dialog_v7;
                                        if ((TextView) ViewBindings.findChildViewById(dialogView, R.id.readerui_jump_page_dialog_v7) != null) {
                                            missingId = R.id.readerui_jump_page_dialog_error_layout;
                                            LinearLayout errorLayout = (LinearLayout) ViewBindings.findChildViewById(dialogView, R.id.readerui_jump_page_dialog_error_layout);
                                            if (errorLayout != null) {
                                                missingId = R.id.readerui_jump_page_dialog_confirm_button;
                                                AppCompatButton confirmButton = (AppCompatButton) ViewBindings.findChildViewById(dialogView, R.id.readerui_jump_page_dialog_confirm_button);
                                                if (confirmButton != null) {
                                                    // The root is cast to LinearLayout, so the layout's
                                                    // top element must be one.
                                                    LinearLayout dialogRoot = (LinearLayout) dialogView;
                                                    jumpDialog.binding = new JumpPageBinding(dialogRoot, cancelButton, currentPageText,
                                                            pageInput, pageRangeText, errorText, errorLayout, confirmButton);
                                                    jumpDialog.setContentView(dialogRoot);
                                                    // Confirm, cancel and input-change handlers all
                                                    // point at the dialog; errorMessage holds the
                                                    // out-of-range text for it to use.
                                                    jumpDialog.setOnDismissListener(new app.dialog.DismissHandler(jumpDialog, 0));
                                                    ((AppCompatButton) jumpDialog.binding.confirmButton).setOnClickListener(new ClickHandler(jumpDialog, 0));
                                                    ((AppCompatButton) jumpDialog.binding.cancelButton).setOnClickListener(new ClickHandler(jumpDialog, 1));
                                                    ((EditText) jumpDialog.binding.pageInput).addTextChangedListener(new InputWatcher(jumpDialog, 1));
                                                    jumpDialog.errorMessage = activity.getString(R.string.readerui_jump_page_out_of_range);
                                                    // The range label uses fullwidth parentheses: a
                                                    // totalOffset of 250 gives "（1-250）" in the label
                                                    // and "1-250" as the input hint.
                                                    long totalPages = activity.readingSettings.spineInfo.totalOffset;
                                                    if (totalPages > 0L) {
                                                        jumpDialog.maxPage = totalPages;
                                                        String rangeText = "\uff081-" + totalPages + "\uff09";
                                                        ((TextView) jumpDialog.binding.pageRangeText).setText(rangeText);
                                                        ((EditText) jumpDialog.binding.pageInput).setHint("1-" + totalPages);
                                                        // Fixed layout shows the 0-based spine index plus
                                                        // one, so index 4 shows page 5; other layouts show
                                                        // currentLocation unchanged.
                                                        if (activity.readingSettings.layout == Reading.Layout.Fixed) {
                                                            long page = activity.currentSpineIndex2 + 1;
                                                            ((TextView) jumpDialog.binding.currentPageText).setText(String.valueOf(page));
                                                        } else {
                                                            long page = activity.currentLocation;
                                                            ((TextView) jumpDialog.binding.currentPageText).setText(String.valueOf(page));
                                                        }
                                                        // pageJumper is set only when a page count exists.
                                                        // With a totalOffset of 0 or less the dialog still
                                                        // opens, with maxPage -1 and no range text or
                                                        // jumper.
                                                        jumpDialog.pageJumper = new ReaderCallback(activity);
                                                    }
                                                    jumpDialog.show();
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached when any lookup returned null. missingId was advanced just before each
                // lookup, so the message names the first absent view, and a NullPointerException
                // is thrown out of the click.
                String message = "Missing required view with ID: ".concat(dialogView.getResources().getResourceName(missingId));
                throw new NullPointerException(message);
            }
            case 9: {
                // Toggles the info container flag both in memory and in preferences under
                // "should-show-info-container". commit writes synchronously before returning, so
                // the stored value already matches when the visibility update runs.
                ReaderSettings settings = activity.readerSettings;
                if (settings.showInfoContainer) {
                    settings.showInfoContainer = false;
                    settings.preferences.edit().putBoolean("should-show-info-container", false).commit();
                } else {
                    settings.showInfoContainer = true;
                    settings.preferences.edit().putBoolean("should-show-info-container", true).commit();
                }
                activity.updatePageInfoVisibility();
                return;
            }
            case 10:
                // A book whose item is marked selected refuses this action with a message; actions
                // 18, 20 and 21 make the same check.
                if (activity.bookItem.selected) {
                    activity.showMessage(activity.getString(R.string.tr_bookIsFinishedMsg));
                    return;
                }
                // isActionModeActive is true while the highlight request and the JavaScript
                // selection clear run, then false again. currentChapter is set to 1 here, while
                // actions 18 and 22 use 2 and 3.
                activity.isActionModeActive = true;
                activity.currentChapter = 1;
                HighlightDrawer.requestHighlight(activity.webView);
                activity.webView.loadUrl("javascript:moo.clearSelect()");
                activity.isActionModeActive = false;
                activity.hideSelectionMenu();
                return;
            case 11: {
                // Looks up the highlight stored for pendingAnchor. A highlight with a non-empty
                // note asks for confirmation first, and the delete button's listener does the
                // removal.
                activity.currentHighlight = activity.annotationManager.highlights.getHighlight(activity.pendingAnchor);
                String annotation = activity.currentHighlight.annotation;
                if (annotation != null && !annotation.equals("")) {
                    activity.showDialogWithButtons(activity.getString(R.string.common_prompt_title), activity.getString(R.string.readerui_delete_highlight_with_note_message), activity.getString(R.string.readerui_delete_button),
                            new ReaderDialogClickListener(activity, 6), activity.getString(R.string.dialog_cancel), new DismissClickListener(3), true);
                    return;
                }
                // A highlight whose note is null or empty is removed at once by its id, with a
                // callback that carries the highlight.
                MooHighlight highlight = activity.currentHighlight;
                activity.readerSettings2.removeHighlight(highlight.id, new ReaderCallback(1, activity, highlight));
                return;
            }
            case 12: {
                // Stops the video and hides its panel and controls, then shows again the dialog
                // stored as active; when none is stored, nothing more happens.
                activity.viewBinding.videoView.stopPlayback();
                ((RelativeLayout) activity.viewBinding.panelFive).setVisibility(View.GONE);
                activity.mediaController.hide();
                Dialog dialog = activity.activeDialog;
                if (dialog != null) {
                    dialog.show();
                    return;
                }
                return;
            }
            case 13: {
                int state = ReaderActivity.UNSET_STATE;
                // Cases 13 to 17 each apply one fixed colour name to the selection through the
                // activity.
                activity.applyHighlightColor("yellow");
                return;
            }
            case 14: {
                int state = ReaderActivity.UNSET_STATE;
                activity.applyHighlightColor("red");
                return;
            }
            case 15: {
                int state = ReaderActivity.UNSET_STATE;
                activity.applyHighlightColor("green");
                return;
            }
            case 16: {
                int state = ReaderActivity.UNSET_STATE;
                activity.applyHighlightColor("purple");
                return;
            }
            case 17: {
                int state = ReaderActivity.UNSET_STATE;
                activity.applyHighlightColor("blue");
                return;
            }
            case 18: {
                if (activity.bookItem.selected) {
                    activity.showMessage(activity.getString(R.string.tr_bookIsFinishedMsg));
                    return;
                }
                activity.isActionModeActive = true;
                // With a pending anchor, the stored highlight's content, note and colour open the
                // note editor, tagged with the dialog's class name, and isActionModeActive stays
                // true. Without an anchor, a highlight is requested with currentChapter 2 and the
                // flag is reset.
                String anchor = activity.pendingAnchor;
                if (anchor != null) {
                    activity.currentHighlight = activity.annotationManager.highlights.getHighlight(anchor);
                    String simpleName = AnnotationDialog.class.getSimpleName();
                    FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                    MooHighlight highlight = activity.currentHighlight;
                    AnnotationDialog annotationDialog = AnnotationDialog.newInstance(highlight.content, highlight.annotation, highlight.color);
                    annotationDialog.callback = activity;
                    annotationDialog.show(supportFragmentManager, simpleName);
                    return;
                }
                activity.currentChapter = 2;
                HighlightDrawer.requestHighlight(activity.webView);
                activity.isActionModeActive = false;
                return;
            }
            case 19:
                // Actions 19 and 20 swap which of the selection menu and colour menu is visible,
                // and both mark action mode active.
                activity.isActionModeActive = true;
                activity.selectionMenu.setVisibility(View.VISIBLE);
                activity.colorMenu.setVisibility(View.GONE);
                return;
            case 20:
                if (activity.bookItem.selected) {
                    activity.showMessage(activity.getString(R.string.tr_bookIsFinishedMsg));
                    return;
                }
                activity.isActionModeActive = true;
                activity.colorMenu.setVisibility(View.VISIBLE);
                activity.selectionMenu.setVisibility(View.GONE);
                return;
            case 21: {
                if (activity.bookItem.selected) {
                    activity.showMessage(activity.getString(R.string.tr_bookIsFinishedMsg));
                    return;
                }
                activity.isActionModeActive = true;
                String anchor = activity.pendingAnchor;
                // An existing highlight shares its stored content, with newlines turned into <br>;
                // with no anchor, the page shares its live selection.
                if (anchor != null) {
                    activity.currentHighlight = activity.annotationManager.highlights.getHighlight(anchor);
                    // Escape backslashes and quotes so the text stays inside the JavaScript string literal.
                    activity.webView.loadUrl("javascript:Android.shareSelection('" + activity.currentHighlight.content.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "<br>") + "');");
                    return;
                }
                activity.webView.loadUrl("javascript:Android.shareSelection(window.getSelection().toString());");
                return;
            }
            case 22: {
                activity.isActionModeActive = true;
                // Reporting needs an active activity; otherwise a confirmation dialog is shown and
                // isActionModeActive stays true.
                if (!activity.isActive) {
                    activity.showConfirmDialog("文件無法進行報錯", activity.getString(R.string.dialog_ok), null);
                    return;
                }
                // currentChapter 3 marks this path. With an anchor, the popup shows the
                // highlight's mid locator; otherwise a highlight is requested. The flag is reset
                // afterwards in both cases.
                activity.currentChapter = 3;
                String anchor = activity.pendingAnchor;
                if (anchor != null) {
                    activity.currentHighlight = activity.annotationManager.highlights.getHighlight(anchor);
                    ReaderPopupDialog readerPopupDialog = new ReaderPopupDialog((LibraryBaseActivity) activity, (LocatorListener) activity);
                    String mid = activity.currentHighlight.locators.mid;
                    ((TextView) ((ContentBinding) readerPopupDialog.binding).locatorText).setText(mid);
                    readerPopupDialog.show();
                } else {
                    HighlightDrawer.requestHighlight(activity.webView);
                }
                activity.isActionModeActive = false;
                return;
            }
            case 23: {
                int state = ReaderActivity.UNSET_STATE;
                activity.finishReading(null);
                return;
            }
            case 24:
                // Actions 24 and 25 both hide the selection and colour menus and mark action mode
                // active.
                activity.isActionModeActive = true;
                activity.selectionMenu.setVisibility(View.GONE);
                activity.colorMenu.setVisibility(View.GONE);
                return;
            case 25:
                activity.isActionModeActive = true;
                activity.selectionMenu.setVisibility(View.GONE);
                activity.colorMenu.setVisibility(View.GONE);
                return;
            case 26: {
                activity.isActionModeActive = true;
                // Cases 26 to 28 and the default share one shape. With an anchor, the stored
                // content is sent with a lookup target; without one, the page script builds the
                // pair from the live selection.
                String anchor = activity.pendingAnchor;
                if (anchor != null) {
                    activity.currentHighlight = activity.annotationManager.highlights.getHighlight(anchor);
                    // Backslashes are doubled before quotes are escaped, so the backslash added
                    // for a quote is not doubled again: a\b'c becomes a\\b\'c. Newlines become the
                    // two characters \n, so JSON.stringify receives the original line break.
                    activity.webView.loadUrl("javascript:Android.getSelectionCB(JSON.stringify(['" + activity.currentHighlight.content.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n") + "','https://www.moedict.tw/%s']));");
                    return;
                }
                activity.webView.loadUrl("javascript:Android.getSelectionCB(moo.getSelectionToSearch('https://www.moedict.tw/%s'));");
                // The action is logged only on the live-selection path; the anchor path returns
                // before logging.
                AppHelper.logReflowableReaderAction("moeDictionary");
                return;
            }
            case 27: {
                activity.isActionModeActive = true;
                String anchor = activity.pendingAnchor;
                if (anchor != null) {
                    activity.currentHighlight = activity.annotationManager.highlights.getHighlight(anchor);
                    // LOCAL_DICTIONARY takes the place of a URL template, with the same two paths
                    // and escaping.
                    activity.webView.loadUrl("javascript:Android.getSelectionCB(JSON.stringify(['" + activity.currentHighlight.content.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n") + "','LOCAL_DICTIONARY']));");
                    return;
                }
                activity.webView.loadUrl("javascript:Android.getSelectionCB(moo.getSelectionToSearch('LOCAL_DICTIONARY'));");
                AppHelper.logReflowableReaderAction("nativeDictionary");
                return;
            }
            case 28: {
                activity.isActionModeActive = true;
                String anchor = activity.pendingAnchor;
                if (anchor != null) {
                    activity.currentHighlight = activity.annotationManager.highlights.getHighlight(anchor);
                    activity.webView.loadUrl("javascript:Android.getSelectionCB(JSON.stringify(['" + activity.currentHighlight.content.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n") + "','https://www.google.com.tw/search?q=%s']));");
                    return;
                }
                // Logged under its own name, again only when no anchor is pending.
                activity.webView.loadUrl("javascript:Android.getSelectionCB(moo.getSelectionToSearch('https://www.google.com.tw/search?q=%s'));");
                AppHelper.logReflowableReaderAction("google");
                return;
            }
            // Reached for action 29 and any other number without a case. It performs the same
            // anchor or live-selection lookup with its own URL template and logs only on the
            // live-selection path.
            default: {
                activity.isActionModeActive = true;
                String anchor = activity.pendingAnchor;
                if (anchor != null) {
                    activity.currentHighlight = activity.annotationManager.highlights.getHighlight(anchor);
                    activity.webView.loadUrl("javascript:Android.getSelectionCB(JSON.stringify(['" + activity.currentHighlight.content.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n") + "','https://zh.m.wikipedia.org/wiki/%s']));");
                    return;
                }
                activity.webView.loadUrl("javascript:Android.getSelectionCB(moo.getSelectionToSearch('https://zh.m.wikipedia.org/wiki/%s'));");
                AppHelper.logReflowableReaderAction("wiki");
                return;
            }
        }
    }
}
