/*
 * Inflates and holds one layout with a search view, three lists, an expandable list, six panels,
 * three icons and four bottom tabs. inflate looks up twenty-nine children in a fixed order, keeps
 * twenty-six of them, checks three text views only for presence, and passes the kept ones along
 * with the root to the constructor. The constructor stores them and gives the first three panels
 * second names for the annotation popup. If any child is missing, no binding is made and a
 * NullPointerException names the first missing one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.support.ReaderUtils;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.library.store.view.MooSearchView;
import com.bratatro.mooreader.ui.views.Component.MooTabItemView;

public final class StoreSearchBinding {

    /**
     * The inflated root itself, which inflate passes as the view it inflated, cast to
     * LinearLayout.
     */
    public final LinearLayout rootLayout;

    public final LinearLayout headerLayout;

    public final ListView firstList;

    public final TextView titleText;

    public final TextView subtitleText;

    public final Button actionButton;

    public final RelativeLayout contentLayout;

    public final LinearLayout footerLayout;

    public final ListView secondList;

    /**
     * Found by id; like every final field here, it is never null when the binding is built by
     * inflate, because inflate throws on any missing child.
     */
    public final MooSearchView searchView;

    public final BasicIconImage iconOne;

    public final BasicIconImage iconTwo;

    public final BasicIconImage iconThree;

    /**
     * panelOne to panelSix are six separate LinearLayouts found by distinct ids; only the first
     * three also get second names.
     */
    public final LinearLayout panelOne;

    public final LinearLayout panelTwo;

    public final LinearLayout panelThree;

    public final LinearLayout panelFour;

    public final LinearLayout panelFive;

    public final LinearLayout panelSix;

    /**
     * The only expandable list in the layout; as an ExpandableListView it takes an
     * ExpandableListAdapter rather than a plain list adapter.
     */
    public final ExpandableListView expandableList;

    public final Button secondActionButton;

    public final LinearLayout bottomLayout;

    public final ListView thirdList;

    /**
     * The four tab items are looked up last, in the order home, shelf, store, mine.
     */
    public final MooTabItemView tabHome;

    public final MooTabItemView tabShelf;

    public final MooTabItemView tabStore;

    public final MooTabItemView tabMine;

    /**
     * The annotation popup's bookmark and highlight colour-filter containers and its empty view,
     * under the names the popup reads (panelOne, panelTwo and panelThree).
     */
    public final LinearLayout bookmarkFilterContainer;

    public final LinearLayout highlightFilterContainer;

    public final LinearLayout emptyView;

    /**
     * Stores the root and the twenty-six children and does no lookups, so a caller building this
     * directly must supply non-null views itself to match what inflate ensures.
     */
    public StoreSearchBinding(
            LinearLayout rootLayout,
            LinearLayout headerLayout,
            ListView firstList,
            TextView titleText,
            TextView subtitleText,
            Button actionButton,
            RelativeLayout contentLayout,
            LinearLayout footerLayout,
            ListView secondList,
            MooSearchView searchView,
            BasicIconImage iconOne,
            BasicIconImage iconTwo,
            BasicIconImage iconThree,
            LinearLayout panelOne,
            LinearLayout panelTwo,
            LinearLayout panelThree,
            LinearLayout panelFour,
            LinearLayout panelFive,
            LinearLayout panelSix,
            ExpandableListView expandableList,
            Button secondActionButton,
            LinearLayout bottomLayout,
            ListView thirdList,
            MooTabItemView tabHome,
            MooTabItemView tabShelf,
            MooTabItemView tabStore,
            MooTabItemView tabMine) {
        this.rootLayout = rootLayout;
        this.headerLayout = headerLayout;
        this.firstList = firstList;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.actionButton = actionButton;
        this.contentLayout = contentLayout;
        this.footerLayout = footerLayout;
        this.secondList = secondList;
        this.searchView = searchView;
        this.iconOne = iconOne;
        this.iconTwo = iconTwo;
        this.iconThree = iconThree;
        this.panelOne = panelOne;
        this.panelTwo = panelTwo;
        this.panelThree = panelThree;
        this.panelFour = panelFour;
        this.panelFive = panelFive;
        this.panelSix = panelSix;
        this.expandableList = expandableList;
        this.secondActionButton = secondActionButton;
        this.bottomLayout = bottomLayout;
        this.thirdList = thirdList;
        this.tabHome = tabHome;
        this.tabShelf = tabShelf;
        this.tabStore = tabStore;
        this.tabMine = tabMine;
        // The second names are the same objects as panelOne to panelThree, so changing visibility
        // through either name changes the one view; if a panel is swapped, both assignments have
        // to move together.
        this.bookmarkFilterContainer = panelOne;
        this.highlightFilterContainer = panelTwo;
        this.emptyView = panelThree;
    }

    /**
     * Builds the layout and binds it; this is the only path that checks that the children exist.
     */
    public static StoreSearchBinding inflate(final LayoutInflater layoutInflater) {
        // Inflated with a null parent, so no layout parameters are generated for the root from a
        // parent; the caller gets a detached view and attaches it itself.
        final View view2 = layoutInflater.inflate(2131493048, null, false);
        // Id of the view being looked up, reported if it is missing.
        int missingId = 2131296453;
        // missingId is updated before each lookup; when a lookup returns null, control skips every
        // inner block and reaches the throw with that id still set.
        final LinearLayout headerLayout = (LinearLayout) ReaderUtils.findChildViewById(view2, 2131296453);
        if (headerLayout != null) {
            missingId = 2131296454;
            // firstList, secondList and thirdList are three distinct ListViews, numbered only by
            // the order in which they are looked up.
            ListView firstList = (ListView) ReaderUtils.findChildViewById(view2, 2131296454);
            if (firstList != null) {
                missingId = 2131296517;
                TextView titleText = (TextView) ReaderUtils.findChildViewById(view2, 2131296517);
                if (titleText != null) {
                    missingId = 2131296575;
                    TextView subtitleText = (TextView) ReaderUtils.findChildViewById(view2, 2131296575);
                    if (subtitleText != null) {
                        missingId = 2131296598;
                        final Button actionButton = (Button) ReaderUtils.findChildViewById(view2, 2131296598);
                        if (actionButton != null) {
                            missingId = 2131296731;
                            RelativeLayout contentLayout = (RelativeLayout) ReaderUtils.findChildViewById(view2, 2131296731);
                            if (contentLayout != null) {
                                missingId = 2131296972;
                                final LinearLayout footerLayout = (LinearLayout) ReaderUtils.findChildViewById(view2, 2131296972);
                                if (footerLayout != null) {
                                    missingId = 2131296973;
                                    ListView secondList = (ListView) ReaderUtils.findChildViewById(view2, 2131296973);
                                    if (secondList != null) {
                                        missingId = 2131296975;
                                        MooSearchView searchView = (MooSearchView) ReaderUtils.findChildViewById(view2, 2131296975);
                                        if (searchView != null) {
                                            missingId = 2131296983;
                                            BasicIconImage iconOne = (BasicIconImage) ReaderUtils.findChildViewById(view2, 2131296983);
                                            if (iconOne != null) {
                                                missingId = 2131296986;
                                                // iconOne to iconThree are BasicIconImage views
                                                // looked up in order, so a missing iconTwo is
                                                // reported before any panel is checked.
                                                final BasicIconImage iconTwo = (BasicIconImage) ReaderUtils.findChildViewById(view2, 2131296986);
                                                if (iconTwo != null) {
                                                    missingId = 2131296988;
                                                    final BasicIconImage iconThree = (BasicIconImage) ReaderUtils.findChildViewById(view2, 2131296988);
                                                    if (iconThree != null) {
                                                        missingId = 2131297376;
                                                        // The first three panels found here later double as
                                                        // the popup's bookmark filter, highlight filter and
                                                        // empty view through the constructor's second names.
                                                        LinearLayout panelOne = (LinearLayout) ReaderUtils.findChildViewById(view2, 2131297376);
                                                        if (panelOne != null) {
                                                            missingId = 2131297391;
                                                            final LinearLayout panelTwo = (LinearLayout) ReaderUtils.findChildViewById(view2, 2131297391);
                                                            if (panelTwo != null) {
                                                                missingId = 2131297647;
                                                                final LinearLayout panelThree = (LinearLayout) ReaderUtils.findChildViewById(view2, 2131297647);
                                                                if (panelThree != null) {
                                                                    missingId = 2131297671;
                                                                    final LinearLayout panelFour = (LinearLayout) ReaderUtils.findChildViewById(view2, 2131297671);
                                                                    if (panelFour != null) {
                                                                        missingId = 2131297698;
                                                                        final LinearLayout panelFive = (LinearLayout) ReaderUtils.findChildViewById(view2, 2131297698);
                                                                        if (panelFive != null) {
                                                                            missingId = 2131297831;
                                                                            final LinearLayout panelSix = (LinearLayout) ReaderUtils.findChildViewById(view2, 2131297831);
                                                                            if (panelSix != null) {
                                                                                missingId = 2131297833;
                                                                                // A view of another class under this id throws
                                                                                // ClassCastException instead of producing the
                                                                                // missing-view error.
                                                                                ExpandableListView expandableList = (ExpandableListView) ReaderUtils.findChildViewById(view2, 2131297833);
                                                                                if (expandableList != null) {
                                                                                    missingId = 2131297835;
                                                                                    final Button secondActionButton = (Button) ReaderUtils.findChildViewById(view2, 2131297835);
                                                                                    if (secondActionButton != null) {
                                                                                        missingId = 2131297876;
                                                                                        final LinearLayout bottomLayout = (LinearLayout) ReaderUtils.findChildViewById(view2, 2131297876);
                                                                                        if (bottomLayout != null) {
                                                                                            missingId = 2131297877;
                                                                                            final ListView thirdList = (ListView) ReaderUtils.findChildViewById(view2, 2131297877);
                                                                                            if (thirdList != null) {
                                                                                                missingId = 2131298316;
                                                                                                // These three text views must exist for the binding
                                                                                                // to succeed, but their references are dropped after
                                                                                                // the check; code that needs them has to look them
                                                                                                // up again.
                                                                                                if ((TextView) ReaderUtils.findChildViewById(view2, 2131298316) != null) {
                                                                                                missingId = 2131298317;
                                                                                                if ((TextView) ReaderUtils.findChildViewById(view2, 2131298317) != null) {
                                                                                                missingId = 2131298329;
                                                                                                if ((TextView) ReaderUtils.findChildViewById(view2, 2131298329) != null) {
                                                                                                missingId = 2131298773;
                                                                                                // Tab lookups come after the text checks, so a
                                                                                                // missing tab is reported only when every earlier
                                                                                                // child was found.
                                                                                                final MooTabItemView tabHome = (MooTabItemView) ReaderUtils.findChildViewById(view2, 2131298773);
                                                                                                if (tabHome != null) {
                                                                                                missingId = 2131298774;
                                                                                                final MooTabItemView tabShelf = (MooTabItemView) ReaderUtils.findChildViewById(view2, 2131298774);
                                                                                                if (tabShelf != null) {
                                                                                                missingId = 2131298775;
                                                                                                final MooTabItemView tabStore = (MooTabItemView) ReaderUtils.findChildViewById(view2, 2131298775);
                                                                                                if (tabStore != null) {
                                                                                                missingId = 2131298776;
                                                                                                final MooTabItemView tabMine = (MooTabItemView) ReaderUtils.findChildViewById(view2, 2131298776);
                                                                                                if (tabMine != null) {
                                                                                                // Reached only after all twenty-nine lookups
                                                                                                // succeed; the root must be a LinearLayout, or the
                                                                                                // cast throws ClassCastException.
                                                                                                return new StoreSearchBinding((LinearLayout) view2, headerLayout, firstList, titleText, subtitleText, actionButton, contentLayout, footerLayout, secondList, searchView, iconOne, iconTwo, iconThree, panelOne, panelTwo, panelThree, panelFour, panelFive, panelSix, expandableList, secondActionButton, bottomLayout, thirdList, tabHome, tabShelf, tabStore, tabMine);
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
        // Example: if panelFour is absent, missingId is 2131297671 when the chain stops, and the
        // message carries that id's resource name; getResourceName throws
        // Resources.NotFoundException for an id the resources do not know.
        throw new NullPointerException(
                "Missing required view with ID: ".concat(view2.getResources().getResourceName(missingId)));
    }
}
