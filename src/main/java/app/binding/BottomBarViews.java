/*
 * Gathers the views of three unrelated layouts in one mutable class, and each constructor fills
 * only its own layout's fields. Which fields are usable therefore depends on which constructor
 * built the instance. root and rootLayout are the only fields set by all three; filterBar is
 * shared by the reader panel and the group content screen. Every constructor stores some object
 * under more than one name, and the reader-panel constructor also derives bottomLayout from the
 * seek bar's parent.
 */
package app.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.ui.views.BookSettingItemView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Views of three layouts that the code binds under one name: the reader's bottom settings panel,
 * the per-book settings popup and the group content screen. Each constructor fills the fields of
 * its layout; the others stay null. No null checks are made.
 */
public final class BottomBarViews {

    /**
     * Typed ViewGroup so it can hold both the RelativeLayout of the reader panel and group content
     * screen and the separate LinearLayout of the settings popup.
     */
    public ViewGroup rootLayout;

    // reader bottom panel
    public RelativeLayout root;

    /**
     * Set only by the reader-panel constructor, to the same object as root. Under the other two
     * constructors it stays null.
     */
    public RelativeLayout container;

    public FilterBarBinding filterBar;

    public TextView pageText;

    public BasicIconImage tocIcon;

    public BasicIconImage iconView;

    public BasicIconImage markerIcon;

    public BasicIconImage thumbnailButton;

    public BasicIconImage fontIcon;

    public BasicIconImage settingIcon;

    public TextView pageLabel;

    public TextView percentLabel;

    /**
     * Same object as progressSeekBar after the reader-panel constructor, and null otherwise.
     */
    public SeekBar seekBar;

    // The reader's bottom bar reads its seek bar, and the part of the panel holding it, under these
    // names too: each chapter load shows that part, while the panel itself (container) comes and
    // goes with the menu.
    public ViewGroup bottomLayout;

    public SeekBar progressSeekBar;

    public TextView chapterText;

    // book settings popup
    public BookSettingItemView addBookshelf;

    public BookSettingItemView delete;

    public BookSettingItemView detail;

    public BookSettingItemView documentSetting;

    public BookSettingItemView illustrator;

    public BookSettingItemView loan;

    public BookSettingItemView loanSetting;

    public BookSettingItemView renew;

    public BookSettingItemView reserve;

    public BookSettingItemView returnBook;

    public BookSettingItemView storage;

    public TextView txtBookTitle;

    public BookSettingItemView unlimited;

    // The unlimited shelves show the entry that drops an unlimited favourite (loan's) under this name.
    public BookSettingItemView itemView;

    // group content screen
    public RelativeButtonBinding relativeButton;

    public BasicIconImage iconImage;

    public Button filterButton;

    public Button sortButton;

    public BasicIconImage menuIcon;

    public BasicIconImage searchIcon;

    public LinearLayout filterLayout;

    public LinearLayout sortLayout;

    public RecyclerView recyclerView;

    public RelativeLayout loadingLayout;

    public TextView titleText;

    /**
     * This and the group-content constructor both start with RelativeLayout and FilterBarBinding
     * and differ at the third parameter, TextView versus RelativeButtonBinding. A bare null there
     * is rejected by the compiler as ambiguous and needs a cast.
     */
    public BottomBarViews(RelativeLayout root, FilterBarBinding filterBar, TextView pageText,
            BasicIconImage tocIcon, BasicIconImage iconView, BasicIconImage markerIcon,
            BasicIconImage thumbnailButton, BasicIconImage fontIcon, BasicIconImage settingIcon,
            TextView pageLabel, TextView percentLabel, SeekBar seekBar, TextView chapterText) {
        this.rootLayout = root;
        this.root = root;
        this.container = root;
        this.filterBar = filterBar;
        this.pageText = pageText;
        this.tocIcon = tocIcon;
        this.iconView = iconView;
        this.markerIcon = markerIcon;
        this.thumbnailButton = thumbnailButton;
        this.fontIcon = fontIcon;
        this.settingIcon = settingIcon;
        this.pageLabel = pageLabel;
        this.percentLabel = percentLabel;
        this.seekBar = seekBar;
        this.chapterText = chapterText;
        // getParent() returns a ViewParent, so the cast throws ClassCastException if the seek
        // bar's parent is not a ViewGroup. A null seekBar throws NullPointerException here, and a
        // seek bar not yet attached to a parent gives a null bottomLayout.
        this.bottomLayout = (ViewGroup) seekBar.getParent();
        this.progressSeekBar = seekBar;
    }

    /**
     * Unlike the others, this constructor receives root and rootLayout as separate arguments, a
     * RelativeLayout and a LinearLayout, so here the two names can refer to different views.
     */
    public BottomBarViews(RelativeLayout root, BookSettingItemView addBookshelf, BookSettingItemView detail,
            BookSettingItemView documentSetting, BookSettingItemView delete, LinearLayout rootLayout,
            BookSettingItemView illustrator, BookSettingItemView loan, BookSettingItemView loanSetting,
            BookSettingItemView renew, BookSettingItemView reserve, BookSettingItemView returnBook,
            BookSettingItemView storage, TextView txtBookTitle, BookSettingItemView unlimited) {
        this.root = root;
        this.rootLayout = rootLayout;
        this.addBookshelf = addBookshelf;
        this.delete = delete;
        this.detail = detail;
        this.documentSetting = documentSetting;
        this.illustrator = illustrator;
        this.loan = loan;
        this.loanSetting = loanSetting;
        this.renew = renew;
        this.reserve = reserve;
        this.returnBook = returnBook;
        this.storage = storage;
        this.txtBookTitle = txtBookTitle;
        this.unlimited = unlimited;
        this.itemView = loan;
    }

    public BottomBarViews(RelativeLayout rootLayout, FilterBarBinding filterBar, RelativeButtonBinding relativeButton,
            BasicIconImage iconImage, Button filterButton, Button sortButton, BasicIconImage menuIcon,
            BasicIconImage searchIcon, LinearLayout filterLayout, LinearLayout sortLayout,
            RecyclerView recyclerView, RelativeLayout loadingLayout, TextView titleText) {
        // root and rootLayout are the same object here, while container, the seek bar fields and
        // the popup entries stay null.
        this.rootLayout = rootLayout;
        this.root = rootLayout;
        this.filterBar = filterBar;
        this.relativeButton = relativeButton;
        this.iconImage = iconImage;
        this.filterButton = filterButton;
        this.sortButton = sortButton;
        this.menuIcon = menuIcon;
        this.searchIcon = searchIcon;
        this.filterLayout = filterLayout;
        this.sortLayout = sortLayout;
        this.recyclerView = recyclerView;
        this.loadingLayout = loadingLayout;
        this.titleText = titleText;
    }
}
