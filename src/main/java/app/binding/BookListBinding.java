/*
 * A screen selects its layout through the overloaded constructor it calls, and Java resolves the
 * overload from the argument types, so constructors sharing leading parameter types are told apart
 * by a later one. Some fields are filled by more than one layout: titleText, recyclerView,
 * cancelButton, saveButton, sortButton, sortIcon and colorIcon each hold whichever view the chosen
 * constructor passed. A few arguments land in fields with other names, so the parameter name does
 * not always match the field a screen must read.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.ui.views.Component.MooToolbar;
import com.google.android.material.chip.ChipGroup;

/**
 * Views of several layouts that the code binds under one name (a book list, the profile editor,
 * the annotation editor, the bookshelf group lists, the private-bookshelf lock, the reader
 * preference rows, the wishlist and an audiobook pin row). Each constructor keeps the views its
 * screen reads; the other fields stay null. No null checks are made.
 */
public final class BookListBinding {

    /**
     * Every constructor sets this except the audiobook pin-row one, which takes no root, so it is
     * null on a pin-row binding.
     */
    public RelativeLayout root;

    /**
     * Set by the book list, annotation editor, bookshelf group, wishlist and pin-row constructors,
     * each from its own layout.
     */
    public TextView titleText;

    /**
     * Set by the book list, bookshelf group, integrated bookshelf and wishlist constructors; the
     * other layouts leave it null.
     */
    public RecyclerView recyclerView;

    // book list
    public BasicIconImage backButton;

    /**
     * Book list's empty-state block; the wishlist keeps its own in emptyView and the integrated
     * bookshelf in relativeButton, all of the same binding type.
     */
    public RelativeButtonBinding emptyState;

    public LinearLayout loadingView;

    public LinearLayout footerView;

    /**
     * Book list's progress block; the wishlist's goes to progressView, so the two screens read
     * different fields.
     */
    public ProgressBarBinding progressState;

    // profile editor
    public EditText aliasInput;

    /**
     * aliasInput, avatar, clearButton, pickImageButton, loginLayout and warningLayout come only
     * from the profile constructor.
     */
    public ImageView avatar;

    public BasicIconImage clearButton;

    public BasicIconImage pickImageButton;

    public LinearLayout loginLayout;

    public LinearLayout warningLayout;

    /**
     * Set by both the profile and the annotation editor constructors, as is saveButton; each
     * passes the view from its own layout.
     */
    public TextView cancelButton;

    public TextView saveButton;
    /**
     * Filled from the profile constructor's text2, text3 and text4, in that order; no parameter
     * carries these names.
     */
    public TextView accountText;
    public TextView departmentsText;
    public TextView emailText;

    // annotation editor
    public EditText noteEdit;

    public TextView highlightText;

    public ImageView colorIcon;

    public RelativeLayout blueOption;

    public RelativeLayout greenOption;

    public RelativeLayout purpleOption;

    public RelativeLayout redOption;

    public RelativeLayout yellowOption;

    // bookshelf groups
    public Button secondButton;

    /**
     * image, image1 and image2, with layout, layout2 and bottomLayout, are set only by the
     * bookshelf-group constructor.
     */
    public BasicIconImage image;

    public BasicIconImage image1;

    public BasicIconImage image2;

    public LinearLayout layout;

    public LinearLayout layout2;

    public RelativeLayout bottomLayout;

    // integrated bookshelf
    public FilterBarBinding filterBar;

    public RelativeButtonBinding relativeButton;

    /**
     * Holds the integrated bookshelf's filter button, but the bookshelf-group constructor also
     * stores its firstButton here, so the meaning depends on which constructor ran.
     */
    public Button filterButton;

    /**
     * Set by both the integrated bookshelf and the wishlist constructors, as is sortIcon.
     */
    public Button sortButton;

    public BasicIconImage sortIcon;

    public BasicIconImage backIcon;

    public LinearLayout settingsLayout;

    public LinearLayout sortingLayout;

    public RelativeLayout batchBarContainer;

    // private bookshelf lock
    public MooToolbar toolbar;

    public BasicIconImage icon;

    public LinearLayout setPasswordLayout;

    public LinearLayout biometricLayout;

    public LinearLayout contentLayout;

    public LinearLayout changePasswordLayout;

    public Switch lockSwitch;

    public Switch biometricSwitch;

    public TextView changePinText;

    public TextView statusText;

    public TextView forgotPasswordText;

    // reader preference rows
    public BasicIconImage headerIcon;

    public LinearLayout codeRow;

    public LinearLayout keyRow;

    public LinearLayout modeDetailRow;

    public LinearLayout modeRow;

    public LinearLayout valueDetailRow;

    public TextView codeText;

    public TextView keyText;

    public TextView modeDescriptionText;

    public TextView modeNameText;

    public TextView valueText;

    // wishlist
    public RelativeButtonBinding emptyView;

    /**
     * toolbarIcon, footerLayout, sortBarLayout and sorterLayout are set only by the wishlist
     * constructor.
     */
    public BasicIconImage toolbarIcon;

    public LinearLayout footerLayout;

    public LinearLayout sortBarLayout;

    public LinearLayout sorterLayout;

    /**
     * Wishlist's progress block, kept apart from the book list's progressState.
     */
    public ProgressBarBinding progressView;

    // audiobook pin row
    public View divider;

    /**
     * With pinnedAtText, deleteButton, editNoteButton, deviceIcon, hiddenIcon, subtitleText and
     * numberText, set only by the pin-row constructor.
     */
    public TextView noteText;

    public BasicIconImage deleteButton;

    public BasicIconImage editNoteButton;

    public BasicIconImage deviceIcon;

    public ImageView hiddenIcon;

    public TextView pinnedAtText;

    public TextView subtitleText;

    public TextView numberText;

    // The book list screen reads these views under the names below.
    public ChipGroup chipGroup;

    public HorizontalScrollView filterScroll;

    public LinearLayout emptyLayout;

    /**
     * Book list: the only constructor whose second parameter is a ChipGroup, and the only one
     * setting chipGroup, filterScroll and emptyLayout.
     */
    public BookListBinding(RelativeLayout root, ChipGroup chipGroup, RelativeButtonBinding emptyState,
            BasicIconImage backButton, LinearLayout loadingView, LinearLayout footerView, LinearLayout emptyLayout,
            ProgressBarBinding progressState, RecyclerView recyclerView, HorizontalScrollView filterScroll,
            TextView titleText) {
        this.root = root;
        this.chipGroup = chipGroup;
        this.filterScroll = filterScroll;
        this.emptyLayout = emptyLayout;
        this.emptyState = emptyState;
        this.backButton = backButton;
        this.loadingView = loadingView;
        this.footerView = footerView;
        this.progressState = progressState;
        this.recyclerView = recyclerView;
        this.titleText = titleText;
    }

    /**
     * Profile editor: shares RelativeLayout and EditText as first two parameters with the
     * annotation editor, so overload resolution rests on the third, an ImageView here.
     */
    public BookListBinding(RelativeLayout root, EditText aliasInput, ImageView avatar, BasicIconImage clearButton,
            BasicIconImage pickImageButton, LinearLayout loginLayout, LinearLayout warningLayout,
            TextView cancelButton, TextView text2, TextView text3, TextView text4, TextView saveButton) {
        this.root = root;
        this.aliasInput = aliasInput;
        this.avatar = avatar;
        this.clearButton = clearButton;
        this.pickImageButton = pickImageButton;
        this.loginLayout = loginLayout;
        this.warningLayout = warningLayout;
        this.cancelButton = cancelButton;
        this.accountText = text2;
        this.departmentsText = text3;
        this.emailText = text4;
        this.saveButton = saveButton;
    }

    /**
     * Annotation editor: a TextView third parameter separates it from the profile editor; the only
     * constructor setting noteEdit, highlightText and the five colour options.
     */
    public BookListBinding(RelativeLayout root, EditText noteEdit, TextView titleText, TextView highlightText,
            ImageView colorIcon, RelativeLayout blueOption, RelativeLayout greenOption, RelativeLayout purpleOption,
            RelativeLayout redOption, RelativeLayout yellowOption, TextView cancelButton, TextView saveButton) {
        this.root = root;
        this.noteEdit = noteEdit;
        this.titleText = titleText;
        this.highlightText = highlightText;
        this.colorIcon = colorIcon;
        this.blueOption = blueOption;
        this.greenOption = greenOption;
        this.purpleOption = purpleOption;
        this.redOption = redOption;
        this.yellowOption = yellowOption;
        this.cancelButton = cancelButton;
        this.saveButton = saveButton;
    }

    /**
     * Bookshelf groups: two leading Buttons set it apart from the wishlist, whose second parameter
     * is a RelativeButtonBinding.
     */
    public BookListBinding(RelativeLayout root, Button firstButton, Button secondButton, BasicIconImage image,
            BasicIconImage image1, BasicIconImage image2, LinearLayout layout, LinearLayout layout2,
            RecyclerView recyclerView, RelativeLayout bottomLayout, TextView titleText) {
        this.root = root;
        this.filterButton = firstButton;
        this.secondButton = secondButton;
        this.image = image;
        this.image1 = image1;
        this.image2 = image2;
        this.layout = layout;
        this.layout2 = layout2;
        this.recyclerView = recyclerView;
        this.bottomLayout = bottomLayout;
        this.titleText = titleText;
    }

    /**
     * Integrated bookshelf: the only constructor that sets filterBar, relativeButton, backIcon,
     * settingsLayout, sortingLayout and batchBarContainer.
     */
    public BookListBinding(RelativeLayout root, FilterBarBinding filterBar, RelativeButtonBinding relativeButton,
            Button filterButton, Button sortButton, BasicIconImage sortIcon, BasicIconImage backIcon,
            LinearLayout settingsLayout, LinearLayout sortingLayout, RecyclerView recyclerView,
            RelativeLayout batchBarContainer) {
        this.root = root;
        this.filterBar = filterBar;
        this.relativeButton = relativeButton;
        this.filterButton = filterButton;
        this.sortButton = sortButton;
        this.sortIcon = sortIcon;
        this.backIcon = backIcon;
        this.settingsLayout = settingsLayout;
        this.sortingLayout = sortingLayout;
        this.recyclerView = recyclerView;
        this.batchBarContainer = batchBarContainer;
    }

    /**
     * Private-bookshelf lock: the only constructor taking a MooToolbar second, and the only one
     * that sets statusText and the two Switch fields.
     */
    public BookListBinding(RelativeLayout root, MooToolbar toolbar, BasicIconImage icon,
            LinearLayout setPasswordLayout, LinearLayout biometricLayout, LinearLayout contentLayout,
            LinearLayout changePasswordLayout, Switch lockSwitch, Switch biometricSwitch, TextView changePinText,
            TextView statusText, TextView forgotPasswordText) {
        this.root = root;
        this.toolbar = toolbar;
        this.icon = icon;
        this.setPasswordLayout = setPasswordLayout;
        this.biometricLayout = biometricLayout;
        this.contentLayout = contentLayout;
        this.changePasswordLayout = changePasswordLayout;
        this.lockSwitch = lockSwitch;
        this.biometricSwitch = biometricSwitch;
        this.changePinText = changePinText;
        this.statusText = statusText;
        this.forgotPasswordText = forgotPasswordText;
    }

    /**
     * Reader preference rows: selected by a BasicIconImage second parameter, and the only
     * constructor setting headerIcon and the code, key, mode and value fields.
     */
    public BookListBinding(RelativeLayout root, BasicIconImage headerIcon, LinearLayout codeRow, LinearLayout keyRow,
            LinearLayout modeDetailRow, LinearLayout modeRow, LinearLayout valueDetailRow, TextView codeText,
            TextView keyText, TextView modeDescriptionText, TextView modeNameText, TextView valueText) {
        this.root = root;
        this.headerIcon = headerIcon;
        this.codeRow = codeRow;
        this.keyRow = keyRow;
        this.modeDetailRow = modeDetailRow;
        this.modeRow = modeRow;
        this.valueDetailRow = valueDetailRow;
        this.codeText = codeText;
        this.keyText = keyText;
        this.modeDescriptionText = modeDescriptionText;
        this.modeNameText = modeNameText;
        this.valueText = valueText;
    }

    /**
     * Wishlist: a Button then a RelativeButtonBinding selects it; it shares sortButton and
     * sortIcon with the integrated bookshelf, and titleText and recyclerView with the book list.
     */
    public BookListBinding(RelativeLayout root, Button sortButton, RelativeButtonBinding emptyView,
            BasicIconImage sortIcon, BasicIconImage toolbarIcon, LinearLayout footerLayout, LinearLayout sortBarLayout,
            LinearLayout sorterLayout, ProgressBarBinding progressView, RecyclerView recyclerView, TextView titleText,
            TextView messageText) {
        this.root = root;
        this.sortButton = sortButton;
        this.emptyView = emptyView;
        this.sortIcon = sortIcon;
        this.toolbarIcon = toolbarIcon;
        this.footerLayout = footerLayout;
        this.sortBarLayout = sortBarLayout;
        this.sorterLayout = sorterLayout;
        this.progressView = progressView;
        this.recyclerView = recyclerView;
        this.titleText = titleText;
    }

    /**
     * Audiobook pin row: the only constructor not starting with a RelativeLayout; it sets no root
     * and keeps colorIcon in the field the annotation editor also uses.
     */
    public BookListBinding(TextView divider, TextView titleText, TextView pinnedAtText, BasicIconImage deleteButton,
            BasicIconImage editNoteButton, ImageView colorIcon, BasicIconImage deviceIcon, ImageView hiddenIcon,
            TextView noteText, TextView subtitleText, TextView numberText) {
        // The divider arrives as a TextView but is stored as a plain View, so code wanting text
        // calls needs a cast back.
        this.divider = divider;
        this.noteText = noteText;
        this.pinnedAtText = pinnedAtText;
        this.deleteButton = deleteButton;
        this.editNoteButton = editNoteButton;
        this.colorIcon = colorIcon;
        this.deviceIcon = deviceIcon;
        this.hiddenIcon = hiddenIcon;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.numberText = numberText;
    }
}
