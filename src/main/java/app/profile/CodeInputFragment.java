/*
 * Shows six code-entry fields and wires them so a code can be typed one box at a time.
 * onCreateView inflates the layout and looks up each required view by id. It stores them on a
 * MyBadgesPresenter held in binding, and throws at once if any view is absent. onViewCreated then
 * gathers the six EditTexts into codeFields in screen order and gives each a CodeTextWatcher and a
 * CodeKeyListener that carry its position, so those helpers can move focus between neighbours
 * through the shared array. binding is set only between onCreateView and onDestroyView, and every
 * helper that reads it depends on that window.
 */
package app.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratatro.mooreader.library.BaseLibraryFragment;

import app.binding.MyBadgesPresenter;
import app.support.ReaderUtils;

/**
 * The binding and codeFields fields are public so that the watcher, key listener and back listener
 * can reach the same views and array. Each of them is built with a reference to this fragment.
 */
public class CodeInputFragment extends BaseLibraryFragment {
    /**
     * Assigned as the last step of a successful onCreateView and set back to null in
     * onDestroyView. CodeTextWatcher reads it on every text change, so it must not run after the
     * view is destroyed.
     */
    public MyBadgesPresenter binding;
    /**
     * The six code EditTexts in screen order, created in onViewCreated. Position i here matches
     * the index given to that field's watcher and key listener, which use it to reach positions
     * i+1 and i-1.
     */
    public EditText[] codeFields;

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated without attaching to the container, because the fragment framework adds the
        // returned view itself. The root is later cast to RelativeLayout, so the layout's top
        // element must be of that type.
        View root = layoutInflater.inflate(2131493040, viewGroup, false);
        // Before each lookup, missingId is set to the id about to be checked. If a lookup returns
        // null, the nesting falls through to the throw, and the message names the first view that
        // was missing.
        int missingId = 2131296823;
        // The EditTexts are looked up first. Each cast assumes that the view with that id has that
        // type. A view of another type throws ClassCastException instead of the missing-view
        // error.
        EditText editText = (EditText) ReaderUtils.findViewByIdRecursive(root, 2131296823);
        if (editText != null) {
            missingId = 2131296824;
            EditText editText2 = (EditText) ReaderUtils.findViewByIdRecursive(root, 2131296824);
            if (editText2 != null) {
                missingId = 2131296825;
                EditText editText3 = (EditText) ReaderUtils.findViewByIdRecursive(root, 2131296825);
                if (editText3 != null) {
                    missingId = 2131296826;
                    EditText editText4 = (EditText) ReaderUtils.findViewByIdRecursive(root, 2131296826);
                    if (editText4 != null) {
                        missingId = 2131296827;
                        EditText editText5 = (EditText) ReaderUtils.findViewByIdRecursive(root, 2131296827);
                        if (editText5 != null) {
                            missingId = 2131296828;
                            EditText editText6 = (EditText) ReaderUtils.findViewByIdRecursive(root, 2131296828);
                            if (editText6 != null) {
                                missingId = 2131297012;
                                // This lookup and the two near the end only check that the view is
                                // present. Their results are not kept on the binding.
                                if (ReaderUtils.findViewByIdRecursive(root, 2131297012) != null) {
                                    missingId = 2131297226;
                                    ImageView imageView = (ImageView) ReaderUtils.findViewByIdRecursive(root, 2131297226);
                                    if (imageView != null) {
                                        missingId = 2131297389;
                                        LinearLayout linearLayout = (LinearLayout) ReaderUtils.findViewByIdRecursive(root, 2131297389);
                                        if (linearLayout != null) {
                                            missingId = 2131297390;
                                            LinearLayout linearLayout2 = (LinearLayout) ReaderUtils.findViewByIdRecursive(root, 2131297390);
                                            if (linearLayout2 != null) {
                                                missingId = 2131298071;
                                                RelativeLayout relativeLayout = (RelativeLayout) ReaderUtils.findViewByIdRecursive(root, 2131298071);
                                                if (relativeLayout != null) {
                                                    missingId = 2131298072;
                                                    RelativeLayout relativeLayout2 = (RelativeLayout) ReaderUtils.findViewByIdRecursive(root, 2131298072);
                                                    if (relativeLayout2 != null) {
                                                        missingId = 2131298073;
                                                        RelativeLayout relativeLayout3 = (RelativeLayout) ReaderUtils.findViewByIdRecursive(root, 2131298073);
                                                        if (relativeLayout3 != null) {
                                                            missingId = 2131298074;
                                                            RelativeLayout relativeLayout4 = (RelativeLayout) ReaderUtils.findViewByIdRecursive(root, 2131298074);
                                                            if (relativeLayout4 != null) {
                                                                missingId = 2131298075;
                                                                RelativeLayout relativeLayout5 = (RelativeLayout) ReaderUtils.findViewByIdRecursive(root, 2131298075);
                                                                if (relativeLayout5 != null) {
                                                                    missingId = 2131298076;
                                                                    RelativeLayout relativeLayout6 = (RelativeLayout) ReaderUtils.findViewByIdRecursive(root, 2131298076);
                                                                    if (relativeLayout6 != null) {
                                                                        missingId = 2131298463;
                                                                        TextView textView = (TextView) ReaderUtils.findViewByIdRecursive(root, 2131298463);
                                                                        if (textView != null) {
                                                                            missingId = 2131298733;
                                                                            TextView textView2 = (TextView) ReaderUtils.findViewByIdRecursive(root, 2131298733);
                                                                            if (textView2 != null) {
                                                                                missingId = 2131298370;
                                                                                if (ReaderUtils.findViewByIdRecursive(root, 2131298370) != null) {
                                                                                    missingId = 2131298378;
                                                                                    if (ReaderUtils.findViewByIdRecursive(root, 2131298378) != null) {
                                                                                        // Reached only when every one of the twenty lookups
                                                                                        // returned a view.
                                                                                        RelativeLayout rootLayout = (RelativeLayout) root;
                                                                                        // The presenter is filled field by field.
                                                                                        // onViewCreated and CodeTextWatcher read the
                                                                                        // EditTexts back as fields one to six through
                                                                                        // listenerRef, badgeSlotA, activity, selectedBadge,
                                                                                        // badgeGroups and ownedList, in that order. Changing
                                                                                        // this order changes which box advances to which.
                                                                                        MyBadgesPresenter myBadgesPresenter = new MyBadgesPresenter();
                                                                                        myBadgesPresenter.listenerRef = editText;
                                                                                        myBadgesPresenter.badgeSlotA = editText2;
                                                                                        myBadgesPresenter.activity = editText3;
                                                                                        myBadgesPresenter.selectedBadge = editText4;
                                                                                        myBadgesPresenter.badgeGroups = editText5;
                                                                                        myBadgesPresenter.ownedList = editText6;
                                                                                        // The ImageView and the second TextView (badgeCache
                                                                                        // and badgeByIdSafe) are the two views that get
                                                                                        // back-click handlers in onViewCreated.
                                                                                        myBadgesPresenter.badgeCache = imageView;
                                                                                        // allBadges and unownedBadges are the two
                                                                                        // LinearLayouts that the watcher sets invisible on
                                                                                        // every text change.
                                                                                        myBadgesPresenter.allBadges = linearLayout;
                                                                                        myBadgesPresenter.unownedBadges = linearLayout2;
                                                                                        // The six RelativeLayouts are stored once under the
                                                                                        // names the watcher uses and again under codeBox
                                                                                        // names. The watcher sets the background of each one
                                                                                        // to white when a change only removes text.
                                                                                        myBadgesPresenter.pendingBadges = relativeLayout;
                                                                                        myBadgesPresenter.adapter = relativeLayout2;
                                                                                        myBadgesPresenter.disposable = relativeLayout3;
                                                                                        myBadgesPresenter.loadingView = relativeLayout4;
                                                                                        myBadgesPresenter.emptyView = relativeLayout5;
                                                                                        myBadgesPresenter.progressMetaById = relativeLayout6;
                                                                                        myBadgesPresenter.badgeById = textView;
                                                                                        myBadgesPresenter.badgeByIdSafe = textView2;
                                                                                        // The code-check results read the same views under these names.
                                                                                        myBadgesPresenter.codeBox1 = relativeLayout;
                                                                                        myBadgesPresenter.codeBox2 = relativeLayout2;
                                                                                        myBadgesPresenter.codeBox3 = relativeLayout3;
                                                                                        myBadgesPresenter.codeBox4 = relativeLayout4;
                                                                                        myBadgesPresenter.codeBox5 = relativeLayout5;
                                                                                        myBadgesPresenter.codeBox6 = relativeLayout6;
                                                                                        myBadgesPresenter.errorLayout = linearLayout;
                                                                                        myBadgesPresenter.successLayout = linearLayout2;
                                                                                        myBadgesPresenter.errorText = textView;
                                                                                        // binding is published only after every field is
                                                                                        // filled, so no reader sees a partly built
                                                                                        // presenter.
                                                                                        this.binding = myBadgesPresenter;
                                                                                        return rootLayout;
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
        // Only reached when a lookup failed. getResourceName turns the numeric missingId into a
        // resource name for the message. For example, if the fourth EditText is absent, missingId
        // still holds the fourth EditText's id when the nesting exits, and that name appears in
        // the message.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));
    }

    @Override // androidx.fragment.app.Fragment
    public final void onDestroyView() {
        // The superclass runs first. Then the reference is dropped, so the presenter stops holding
        // the destroyed views.
        super.onDestroyView();
        this.binding = null;
    }

    @Override // androidx.fragment.app.Fragment
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The framework calls onCreateView before this method. That method either set binding or
        // threw, so binding holds the views here.
        MyBadgesPresenter myBadgesPresenter = this.binding;
        // The EditTexts are cast back from the presenter's fields. The order in this array fixes
        // the index that each field's helpers receive.
        this.codeFields = new EditText[]{(EditText) myBadgesPresenter.listenerRef, (EditText) myBadgesPresenter.badgeSlotA, (EditText) myBadgesPresenter.activity, (EditText) myBadgesPresenter.selectedBadge, (EditText) myBadgesPresenter.badgeGroups, (EditText) myBadgesPresenter.ownedList};
        int index = 0;
        // codeFields is read afresh on each pass, and the loop ends when index reaches the array
        // length of six.
        while (true) {
            EditText[] editTextArr = this.codeFields;
            if (index >= editTextArr.length) {
                break;
            }
            // For example, the field at index 2 moves focus to index 3 when one character is typed
            // into it. When delete is pressed while it is empty, focus steps back to index 1 and
            // that field is cleared.
            editTextArr[index].addTextChangedListener(new CodeTextWatcher(this, index));
            this.codeFields[index].setOnKeyListener(new CodeKeyListener(this, index));
            index++;
        }
        ((TextView) this.binding.badgeByIdSafe).setOnClickListener(new FragmentBackClickListener(this, 0));
        ((ImageView) this.binding.badgeCache).setOnClickListener(new FragmentBackClickListener(this, 1));
    }

    /**
     * Returns a fixed string, so renaming this class does not change the name reported.
     */
    @Override
    public final String getSimpleClassName() {
        return "MachineCodeFragment";
    }
}
