/*
 * Gives screens one holder type for several layouts: the library filter screen, a set of sorter
 * option views, a system menu and several more layouts whose views are passed in already found.
 * Each of the seven constructors fills the fourteen general final fields, which are typed View,
 * Object or LinearLayout so that widgets of many classes fit. Only the constructor used by inflate
 * also sets the typed list names, and only the system-menu constructor sets the menu-item names,
 * so every other named field stays null. inflate is the one path that builds a layout itself: it
 * inflates the filter layout, looks each required child up in a fixed order, and either returns a
 * binding or throws an exception naming the first missing child.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import app.support.ReaderUtils;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.library.store.view.MooSearchView;
import com.bratatro.mooreader.ui.views.Component.DropDownToolbar;
import com.bratatro.mooreader.ui.views.Component.moocategoryfilter.MooCategoryFilter;
import com.bratatro.mooreader.ui.views.SorterOptionView;
import com.bratatro.mooreader.ui.views.setting.SystemMenuItem;

/**
 * Holds the views of several layouts; the field names follow the library filter layout
 * built by {@link #inflate(LayoutInflater, ViewGroup)}.
 */
public final class LibraryFilterBinding {
    /**
     * These fields are typed View so that one constructor can pass a Button, another a
     * LinearLayout and another a SystemMenuItem; a caller has to cast to the class stored by the
     * constructor it knows was used.
     */
    public final View rootView;

    public final View confirmButton;

    public final View resetButton;

    public final View contentLayout;

    public final View iconFirst;

    public final View iconSecond;

    public final View iconThird;

    /**
     * sortListOne and sortListTwo are typed LinearLayout, so every constructor's argument for them
     * must be assignable to LinearLayout.
     */
    public final LinearLayout sortListOne;

    public final LinearLayout sortListTwo;

    /**
     * Object rather than View because the inflate constructor stores a FilterBarBinding here, and
     * a RelativeButtonBinding in the header slot, while the other constructors store plain views.
     */
    public final Object includedFilterBar;

    public final Object includedHeader;

    /**
     * categoryFilter, dropDownToolbar and resultList are View so that the inflate path can store a
     * category filter, a toolbar and a RecyclerView, while other layouts pass rows or text views.
     */
    public final View categoryFilter;

    public final View dropDownToolbar;

    public final View resultList;

    /**
     * The bookshelf list built by inflate is read under these names too: its root, filter bar,
     * header button bar, result list, sort button and sort icon.
     */
    public RelativeLayout root;
    /**
     * Like root, these are set only by the constructor called from inflate; every other
     * constructor leaves all six of them null.
     */
    public FilterBarBinding filterBar;
    public RelativeButtonBinding buttonBar;
    public RecyclerView recyclerView;
    public Button sortButton;
    public BasicIconImage sortIcon;

    /**
     * The system menu (view_system_menu_layout) under one name per row: the rows its own click
     * codes name (tag rename 1, tag delete 2, installment list 3, sync 9, batch 10, unlimited
     * info 11), the rows without a code of their own, and the sections that hold the
     * installment-folding switch and the download settings.
     */
    public SystemMenuItem firstMenuItem;
    /**
     * Like firstMenuItem, set only by the constructor that takes a ConstraintLayout; the other
     * constructors leave all thirteen menu fields null.
     */
    public SystemMenuItem secondMenuItem;
    public SystemMenuItem thirdMenuItem;
    public SystemMenuItem fifthMenuItem;
    public SystemMenuItem sixthMenuItem;
    public SystemMenuItem renameTagItem;
    public SystemMenuItem deleteTagItem;
    public SystemMenuItem bookListItem;
    public SystemMenuItem batchItem;
    public SystemMenuItem syncItem;
    public SystemMenuItem unlimitedInfoItem;
    public LinearLayout foldSection;
    public LinearLayout downloadBookArea;

    /**
     * Binds thirteen sorter option views and one icon, putting the sorter options into every
     * general field except iconFirst, whatever the field names say.
     */
    public LibraryFilterBinding(
            RelativeLayout layout,
            BasicIconImage iconFirst,
            SorterOptionView rootView,
            SorterOptionView contentLayout,
            SorterOptionView includedFilterBar,
            SorterOptionView includedHeader,
            SorterOptionView confirmButton,
            SorterOptionView resetButton,
            SorterOptionView iconSecond,
            SorterOptionView iconThird,
            SorterOptionView sortListOne,
            SorterOptionView sortListTwo,
            SorterOptionView categoryFilter,
            SorterOptionView resultList,
            SorterOptionView dropDownToolbar) {
        this.iconFirst = iconFirst;
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.includedFilterBar = includedFilterBar;
        this.includedHeader = includedHeader;
        this.confirmButton = confirmButton;
        this.resetButton = resetButton;
        this.iconSecond = iconSecond;
        this.iconThird = iconThird;
        this.sortListOne = sortListOne;
        this.sortListTwo = sortListTwo;
        this.categoryFilter = categoryFilter;
        this.resultList = resultList;
        this.dropDownToolbar = dropDownToolbar;
    }

    /**
     * Called by inflate with the filter layout's children; besides the general fields it sets the
     * typed names, so root is the same object as rootView and recyclerView the same as resultList.
     */
    public LibraryFilterBinding(
            RelativeLayout rootView,
            FilterBarBinding includedFilterBar,
            RelativeButtonBinding includedHeader,
            Button confirmButton,
            Button resetButton,
            BasicIconImage iconFirst,
            BasicIconImage iconSecond,
            BasicIconImage iconThird,
            LinearLayout sortListOne,
            LinearLayout sortListTwo,
            MooCategoryFilter categoryFilter,
            RecyclerView resultList,
            RelativeLayout contentLayout,
            DropDownToolbar dropDownToolbar) {
        this.rootView = rootView;
        this.includedFilterBar = includedFilterBar;
        this.includedHeader = includedHeader;
        this.confirmButton = confirmButton;
        this.resetButton = resetButton;
        this.iconFirst = iconFirst;
        this.iconSecond = iconSecond;
        this.iconThird = iconThird;
        this.sortListOne = sortListOne;
        this.sortListTwo = sortListTwo;
        this.categoryFilter = categoryFilter;
        this.resultList = resultList;
        this.contentLayout = contentLayout;
        this.dropDownToolbar = dropDownToolbar;
        this.root = rootView;
        this.filterBar = includedFilterBar;
        this.buttonBar = includedHeader;
        this.recyclerView = resultList;
        // sortButton is the reset button and sortIcon the first icon, not separate lookups; both
        // names refer to the same widgets as resetButton and iconFirst.
        this.sortButton = resetButton;
        this.sortIcon = iconFirst;
    }

    /**
     * Takes fourteen already found views of another layout, including a Button for contentLayout,
     * and sets none of the named alias fields.
     */
    public LibraryFilterBinding(
            RelativeLayout rootView,
            Button confirmButton,
            Button resetButton,
            Button contentLayout,
            BasicIconImage iconFirst,
            BasicIconImage iconSecond,
            BasicIconImage iconThird,
            LinearLayout sortListOne,
            LinearLayout sortListTwo,
            LinearLayout includedFilterBar,
            LinearLayout includedHeader,
            LinearLayout categoryFilter,
            LinearLayout dropDownToolbar,
            RecyclerView resultList) {
        this.rootView = rootView;
        this.confirmButton = confirmButton;
        this.resetButton = resetButton;
        this.contentLayout = contentLayout;
        this.iconFirst = iconFirst;
        this.iconSecond = iconSecond;
        this.iconThird = iconThird;
        this.sortListOne = sortListOne;
        this.sortListTwo = sortListTwo;
        this.includedFilterBar = includedFilterBar;
        this.includedHeader = includedHeader;
        this.categoryFilter = categoryFilter;
        this.dropDownToolbar = dropDownToolbar;
        this.resultList = resultList;
    }

    /**
     * Binds the system menu, whose root is a ConstraintLayout; most parameters are SystemMenuItem
     * rows, and three LinearLayouts fill sortListOne, sortListTwo and iconSecond.
     */
    public LibraryFilterBinding(
            ConstraintLayout layout,
            SystemMenuItem rootView,
            SystemMenuItem contentLayout,
            SystemMenuItem includedFilterBar,
            SystemMenuItem includedHeader,
            SystemMenuItem confirmButton,
            SystemMenuItem resetButton,
            SystemMenuItem iconFirst,
            LinearLayout sortListOne,
            LinearLayout sortListTwo,
            LinearLayout iconSecond,
            SystemMenuItem iconThird,
            SystemMenuItem categoryFilter,
            SystemMenuItem resultList,
            SystemMenuItem dropDownToolbar) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.includedFilterBar = includedFilterBar;
        this.includedHeader = includedHeader;
        this.confirmButton = confirmButton;
        this.resetButton = resetButton;
        this.iconFirst = iconFirst;
        this.sortListOne = sortListOne;
        this.sortListTwo = sortListTwo;
        this.iconSecond = iconSecond;
        this.iconThird = iconThird;
        this.categoryFilter = categoryFilter;
        this.resultList = resultList;
        this.dropDownToolbar = dropDownToolbar;
        // The menu names share the objects just stored and are mapped by parameter: for example,
        // deleteTagItem is the includedHeader argument and renameTagItem the iconFirst argument,
        // so a row reached through either name is one view.
        this.firstMenuItem = rootView;
        this.secondMenuItem = contentLayout;
        this.thirdMenuItem = includedFilterBar;
        this.fifthMenuItem = confirmButton;
        this.sixthMenuItem = resetButton;
        this.renameTagItem = iconFirst;
        this.deleteTagItem = includedHeader;
        this.bookListItem = categoryFilter;
        this.batchItem = iconThird;
        this.syncItem = resultList;
        this.unlimitedInfoItem = dropDownToolbar;
        // Of the three LinearLayout arguments, sortListTwo becomes foldSection and iconSecond
        // becomes downloadBookArea, while sortListOne gets no menu name.
        this.foldSection = sortListTwo;
        this.downloadBookArea = iconSecond;
    }

    /**
     * Fourteen views of yet another layout; here includedFilterBar holds a BasicIconImage, and
     * categoryFilter and dropDownToolbar hold TextViews.
     */
    public LibraryFilterBinding(
            RelativeLayout rootView,
            Button confirmButton,
            Button resetButton,
            BasicIconImage iconFirst,
            BasicIconImage iconSecond,
            BasicIconImage iconThird,
            BasicIconImage includedFilterBar,
            LinearLayout sortListOne,
            LinearLayout sortListTwo,
            LinearLayout includedHeader,
            RecyclerView resultList,
            RelativeLayout contentLayout,
            TextView categoryFilter,
            TextView dropDownToolbar) {
        this.rootView = rootView;
        this.confirmButton = confirmButton;
        this.resetButton = resetButton;
        this.iconFirst = iconFirst;
        this.iconSecond = iconSecond;
        this.iconThird = iconThird;
        this.includedFilterBar = includedFilterBar;
        this.sortListOne = sortListOne;
        this.sortListTwo = sortListTwo;
        this.includedHeader = includedHeader;
        this.resultList = resultList;
        this.contentLayout = contentLayout;
        this.categoryFilter = categoryFilter;
        this.dropDownToolbar = dropDownToolbar;
    }

    /**
     * Here rootView and contentLayout are Groups and resetButton is a RatingBar, so a caller
     * reading these fields must cast to those classes, not to the ones the names suggest.
     */
    public LibraryFilterBinding(
            Group rootView,
            Group contentLayout,
            ImageView includedFilterBar,
            ImageView includedHeader,
            LinearLayout sortListOne,
            LinearLayout sortListTwo,
            LinearLayout confirmButton,
            RatingBar resetButton,
            TextView iconFirst,
            TextView iconSecond,
            TextView iconThird,
            TextView categoryFilter,
            TextView resultList,
            TextView dropDownToolbar) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.includedFilterBar = includedFilterBar;
        this.includedHeader = includedHeader;
        this.sortListOne = sortListOne;
        this.sortListTwo = sortListTwo;
        this.confirmButton = confirmButton;
        this.resetButton = resetButton;
        this.iconFirst = iconFirst;
        this.iconSecond = iconSecond;
        this.iconThird = iconThird;
        this.categoryFilter = categoryFilter;
        this.resultList = resultList;
        this.dropDownToolbar = dropDownToolbar;
    }

    /**
     * Binds a layout that holds a search view: resultList is a MooSearchView and dropDownToolbar a
     * TextView.
     */
    public LibraryFilterBinding(
            RelativeLayout layout,
            BasicIconImage iconFirst,
            Button confirmButton,
            LinearLayout sortListOne,
            LinearLayout sortListTwo,
            LinearLayout rootView,
            LinearLayout contentLayout,
            LinearLayout includedFilterBar,
            LinearLayout includedHeader,
            LinearLayout resetButton,
            LinearLayout iconSecond,
            LinearLayout iconThird,
            LinearLayout categoryFilter,
            MooSearchView resultList,
            TextView dropDownToolbar) {
        this.iconFirst = iconFirst;
        this.confirmButton = confirmButton;
        this.sortListOne = sortListOne;
        this.sortListTwo = sortListTwo;
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.includedFilterBar = includedFilterBar;
        this.includedHeader = includedHeader;
        this.resetButton = resetButton;
        this.iconSecond = iconSecond;
        this.iconThird = iconThird;
        this.categoryFilter = categoryFilter;
        this.resultList = resultList;
        this.dropDownToolbar = dropDownToolbar;
    }

    /**
     * Inflates the library filter layout and binds it, checking the children in a fixed order so
     * that the first absent one decides the error; the returned root is not attached to viewGroup.
     */
    public static LibraryFilterBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // attachToRoot is false: viewGroup only supplies layout parameters, the inflated root
        // comes back detached, and the caller has to add it to a parent.
        final View view2 = layoutInflater.inflate(2131493018, viewGroup, false);
        // Id of the view being looked up, reported if it is missing.
        int missingId = 2131296456;
        // This first child, and the progress bar further down, are only checked for presence;
        // neither is stored.
        if ((LinearLayout) ReaderUtils.findChildViewById(view2, 2131296456) != null) {
            // Each step sets missingId before its lookup, so when a lookup returns null the
            // nesting falls straight through to the throw with that id still set.
            missingId = 2131296457;
            View includedFilterBarView = ReaderUtils.findChildViewById(view2, 2131296457);
            if (includedFilterBarView != null) {
                // The included filter bar view is wrapped in its own binding at once, before the
                // later children are checked, so FilterBarBinding.bind runs even when a later
                // child is absent and this method throws.
                FilterBarBinding includedFilterBar = FilterBarBinding.bind(includedFilterBarView);
                missingId = 2131296458;
                View includedHeaderView = ReaderUtils.findChildViewById(view2, 2131296458);
                if (includedHeaderView != null) {
                    // The header child is bound the same way, into a RelativeButtonBinding that
                    // ends up in includedHeader.
                    RelativeButtonBinding includedHeader = RelativeButtonBinding.bind(includedHeaderView);
                    missingId = 2131296518;
                    Button confirmButton = (Button) ReaderUtils.findChildViewById(view2, 2131296518);
                    if (confirmButton != null) {
                        missingId = 2131296519;
                        Button resetButton = (Button) ReaderUtils.findChildViewById(view2, 2131296519);
                        if (resetButton != null) {
                            missingId = 2131296984;
                            BasicIconImage iconFirst = (BasicIconImage) ReaderUtils.findChildViewById(view2, 2131296984);
                            if (iconFirst != null) {
                                missingId = 2131297162;
                                BasicIconImage iconSecond = (BasicIconImage) ReaderUtils.findChildViewById(view2, 2131297162);
                                if (iconSecond != null) {
                                    missingId = 2131297184;
                                    BasicIconImage iconThird = (BasicIconImage) ReaderUtils.findChildViewById(view2, 2131297184);
                                    if (iconThird != null) {
                                        missingId = 2131297666;
                                        LinearLayout sortListOne = (LinearLayout) ReaderUtils.findChildViewById(view2, 2131297666);
                                        if (sortListOne != null) {
                                            missingId = 2131297718;
                                            LinearLayout sortListTwo = (LinearLayout) ReaderUtils.findChildViewById(view2, 2131297718);
                                            if (sortListTwo != null) {
                                                missingId = 2131297797;
                                                MooCategoryFilter categoryFilter = (MooCategoryFilter) ReaderUtils.findChildViewById(view2, 2131297797);
                                                if (categoryFilter != null) {
                                                    missingId = 2131297920;
                                                    if ((ProgressBar) ReaderUtils.findChildViewById(view2, 2131297920) != null) {
                                                        missingId = 2131298040;
                                                        RecyclerView resultList = (RecyclerView) ReaderUtils.findChildViewById(view2, 2131298040);
                                                        if (resultList != null) {
                                                            missingId = 2131298117;
                                                            RelativeLayout contentLayout = (RelativeLayout) ReaderUtils.findChildViewById(view2, 2131298117);
                                                            if (contentLayout != null) {
                                                                missingId = 2131298779;
                                                                DropDownToolbar dropDownToolbar = (DropDownToolbar) ReaderUtils.findChildViewById(view2, 2131298779);
                                                                if (dropDownToolbar != null) {
                                                                    // Reached only when all fifteen lookups succeeded;
                                                                    // the inflated root must be a RelativeLayout, or the
                                                                    // cast throws ClassCastException.
                                                                    return new LibraryFilterBinding((RelativeLayout) view2, includedFilterBar, includedHeader, confirmButton, resetButton, iconFirst, iconSecond, iconThird, sortListOne, sortListTwo, categoryFilter, resultList, contentLayout, dropDownToolbar);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if the confirm button lookup returns null, missingId holds 2131296518,
        // getResourceName turns it into that id's full resource name, and the message names that
        // view; an id the resources do not know makes getResourceName throw
        // Resources.NotFoundException instead.
        final String resourceName = view2.getResources().getResourceName(missingId);
        // A missing child always ends in an exception rather than a null return, so callers of
        // inflate never get a partly bound object.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
