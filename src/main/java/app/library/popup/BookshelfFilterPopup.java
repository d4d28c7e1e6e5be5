/*
 * Builds a full-screen popup that shows bookshelf filter options and keeps their check marks in
 * step with a BookshelfSetting. The constructor inflates the layout and looks up every required
 * view, failing with the missing view's resource name. It then hides sections by user kind,
 * bookshelf type and category, and routes every option row and the search view back to this
 * object. applySetting paints the marks from a setting, onClick changes them and reports to
 * presenter or clickListener, and afterTextChanged reports keyword edits. Each change ends by
 * recounting matching items from the shared setting field, so presenter, clickListener and setting
 * must be assigned before the user interacts.
 */
package app.library.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.bookshelf.DismissListener;
import app.bookshelf.ui.BaseBookshelfFragment;
import app.binding.BookshelfFilterBinding;
import app.remote.ReaderUtils;
import search.SearchTextListener;
import logging.Logger2;
import app.views.ViewFinder;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.library.bookshelf.BookshelfType;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfExtensionFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfProgressFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfSetting;
import com.bratatro.mooreader.library.store.view.MooSearchView;
import com.bratatro.mooservice.model.MooUser;

import java.util.Objects;

/**
 * One object is both the popup and the listener for its own rows and search box. Handlers tell the
 * sources apart only by view id, so each row id is tested in exactly one group inside onClick.
 */
public final class BookshelfFilterPopup extends PopupWindow implements View.OnClickListener, SearchTextListener {

    /**
     * Receives keyword changes and the on/off state of multi-select rows. It is not assigned in
     * this class, so it must be set before the user types or taps a progress or extension row, or
     * those handlers throw a NullPointerException.
     */
    public BaseBookshelfFragment presenter;
    public OnDismissListener dismissListener;
    /**
     * Read by every result-count refresh in afterTextChanged and onClick. applySetting counts from
     * its own argument and does not store it here, so this field has to be assigned separately and
     * should be the same setting the popup edits.
     */
    public BookshelfSetting setting;
    /**
     * Last search text already reported; starting empty means a first empty edit is not reported.
     * applySetting copies the setting's keyword here before filling the search box, so if that
     * fill raises afterTextChanged, the equal text is not treated as a user change.
     */
    public String keyword = "";

    /**
     * Holds every looked-up view. It is set only when the constructor's lookup succeeds, so after
     * construction none of its members is null.
     */
    public BookshelfFilterBinding views;

    /**
     * Set to true by any row click and never cleared in this class, so it records that at least
     * one option was tapped since the popup was built.
     */
    public boolean userChanged = false;

    /**
     * Receives clicks from the single-choice rows after their marks are updated. At the call it is
     * cast to View.OnClickListener, so the assigned object must implement that interface.
     */
    public BaseBookshelfFragment clickListener;

    /**
     * Defaults the category to "reading". Only the exact value "playback" changes behaviour, and
     * only for bookshelf type ordinal 6, so "reading" acts like any other category.
     */
    public BookshelfFilterPopup(Context context, BookshelfType bookshelfType, MooUser user) {
        this(context, bookshelfType, user, "reading");
    }

    public BookshelfFilterPopup(Context context, BookshelfType bookshelfType, MooUser user, final String category) {
        super(context);

        // The layout is inflated with no parent and is not attached, because the popup takes it as
        // its own content below. The root must be a RelativeLayout, since the binding receives it
        // through that cast.
        View root = LayoutInflater.from(context).inflate(2131493093, null, false);
        // Each step first stores the id it is about to find. When a lookup returns null and breaks
        // out of the block, this variable names the missing view for the error message.
        int missingId;
        // Every view of the layout is looked up in turn; the first missing one aborts with its id.
        lookup:
        {
            // Lookups run in a fixed order and stop at the first null. Example: if every view up
            // to the action button is present but the first due-date row is absent, missingId
            // holds that row's id when the block ends.
            missingId = 2131296503;
            BasicIconImage iconButton = (BasicIconImage) ViewFinder.findChildViewById(root, missingId);
            if (iconButton == null) break lookup;
            missingId = 2131296612;
            Button actionButton = (Button) ViewFinder.findChildViewById(root, missingId);
            if (actionButton == null) break lookup;
            missingId = 2131296885;
            LinearLayout duedateRow0 = (LinearLayout) ViewFinder.findChildViewById(root, missingId);
            if (duedateRow0 == null) break lookup;
            missingId = 2131296886;
            LinearLayout duedateRow1 = (LinearLayout) ViewFinder.findChildViewById(root, missingId);
            if (duedateRow1 == null) break lookup;
            missingId = 2131296887;
            LinearLayout extensionRow3 = (LinearLayout) ViewFinder.findChildViewById(root, missingId);
            if (extensionRow3 == null) break lookup;
            missingId = 2131296888;
            LinearLayout extensionRow0 = (LinearLayout) ViewFinder.findChildViewById(root, missingId);
            if (extensionRow0 == null) break lookup;
            missingId = 2131296889;
            LinearLayout extensionRow1 = (LinearLayout) ViewFinder.findChildViewById(root, missingId);
            if (extensionRow1 == null) break lookup;
            missingId = 2131296890;
            LinearLayout extensionRow2 = (LinearLayout) ViewFinder.findChildViewById(root, missingId);
            if (extensionRow2 == null) break lookup;
            missingId = 2131296891;
            LinearLayout extensionRow4 = (LinearLayout) ViewFinder.findChildViewById(root, missingId);
            if (extensionRow4 == null) break lookup;
            missingId = 2131296892;
            LinearLayout familyRow1 = (LinearLayout) ViewFinder.findChildViewById(root, missingId);
            if (familyRow1 == null) break lookup;
            missingId = 2131296893;
            LinearLayout familyRow0 = (LinearLayout) ViewFinder.findChildViewById(root, missingId);
            if (familyRow0 == null) break lookup;
            missingId = 2131296894;
            LinearLayout familyRow2 = (LinearLayout) ViewFinder.findChildViewById(root, missingId);
            if (familyRow2 == null) break lookup;
            missingId = 2131296895;
            LinearLayout displayRow0 = (LinearLayout) ViewFinder.findChildViewById(root, missingId);
            if (displayRow0 == null) break lookup;
            missingId = 2131296896;
            LinearLayout displayRow1 = (LinearLayout) ViewFinder.findChildViewById(root, missingId);
            if (displayRow1 == null) break lookup;
            missingId = 2131296897;
            LinearLayout displayRow2 = (LinearLayout) ViewFinder.findChildViewById(root, missingId);
            if (displayRow2 == null) break lookup;
            missingId = 2131296898;
            LinearLayout installmentRow1 = (LinearLayout) ViewFinder.findChildViewById(root, missingId);
            if (installmentRow1 == null) break lookup;
            missingId = 2131296899;
            LinearLayout installmentRow0 = (LinearLayout) ViewFinder.findChildViewById(root, missingId);
            if (installmentRow0 == null) break lookup;
            missingId = 2131296900;
            LinearLayout layoutRow0 = (LinearLayout) ViewFinder.findChildViewById(root, missingId);
            if (layoutRow0 == null) break lookup;
            missingId = 2131296901;
            LinearLayout layoutRow2 = (LinearLayout) ViewFinder.findChildViewById(root, missingId);
            if (layoutRow2 == null) break lookup;
            missingId = 2131296902;
            LinearLayout layoutRow1 = (LinearLayout) ViewFinder.findChildViewById(root, missingId);
            if (layoutRow1 == null) break lookup;
            missingId = 2131296903;
            LinearLayout mooBizSourceRow0 = (LinearLayout) ViewFinder.findChildViewById(root, missingId);
            if (mooBizSourceRow0 == null) break lookup;
            missingId = 2131296904;
            LinearLayout mooBizSourceRow1 = (LinearLayout) ViewFinder.findChildViewById(root, missingId);
            if (mooBizSourceRow1 == null) break lookup;
            missingId = 2131296905;
            LinearLayout mooBizSourceRow2 = (LinearLayout) ViewFinder.findChildViewById(root, missingId);
            if (mooBizSourceRow2 == null) break lookup;
            missingId = 2131296906;
            LinearLayout privacyRow0 = (LinearLayout) ViewFinder.findChildViewById(root, missingId);
            if (privacyRow0 == null) break lookup;
            missingId = 2131296907;
            LinearLayout privacyRow1 = (LinearLayout) ViewFinder.findChildViewById(root, missingId);
            if (privacyRow1 == null) break lookup;
            missingId = 2131296908;
            LinearLayout privacyRow2 = (LinearLayout) ViewFinder.findChildViewById(root, missingId);
            if (privacyRow2 == null) break lookup;
            missingId = 2131296909;
            LinearLayout progressRow4 = (LinearLayout) ViewFinder.findChildViewById(root, missingId);
            if (progressRow4 == null) break lookup;
            missingId = 2131296910;
            LinearLayout progressRow0 = (LinearLayout) ViewFinder.findChildViewById(root, missingId);
            if (progressRow0 == null) break lookup;
            missingId = 2131296911;
            LinearLayout progressRow3 = (LinearLayout) ViewFinder.findChildViewById(root, missingId);
            if (progressRow3 == null) break lookup;
            missingId = 2131296912;
            LinearLayout progressRow1 = (LinearLayout) ViewFinder.findChildViewById(root, missingId);
            if (progressRow1 == null) break lookup;
            missingId = 2131296913;
            LinearLayout progressRow2 = (LinearLayout) ViewFinder.findChildViewById(root, missingId);
            if (progressRow2 == null) break lookup;
            missingId = 2131296917;
            LinearLayout reviewRow0 = (LinearLayout) ViewFinder.findChildViewById(root, missingId);
            if (reviewRow0 == null) break lookup;
            missingId = 2131296918;
            LinearLayout reviewRow2 = (LinearLayout) ViewFinder.findChildViewById(root, missingId);
            if (reviewRow2 == null) break lookup;
            missingId = 2131296919;
            LinearLayout reviewRow1 = (LinearLayout) ViewFinder.findChildViewById(root, missingId);
            if (reviewRow1 == null) break lookup;
            missingId = 2131296920;
            LinearLayout ttsRow0 = (LinearLayout) ViewFinder.findChildViewById(root, missingId);
            if (ttsRow0 == null) break lookup;
            missingId = 2131296921;
            LinearLayout ttsRow1 = (LinearLayout) ViewFinder.findChildViewById(root, missingId);
            if (ttsRow1 == null) break lookup;
            missingId = 2131296922;
            LinearLayout ttsRow2 = (LinearLayout) ViewFinder.findChildViewById(root, missingId);
            if (ttsRow2 == null) break lookup;
            // These check-mark images are only tested for presence and are not kept. applySetting
            // and onClick later find each one again inside its row with findViewById, which relies
            // on every mark sitting under its own row.
            missingId = 2131297076;
            if ((ImageView) ViewFinder.findChildViewById(root, missingId) == null) break lookup;
            missingId = 2131297081;
            if ((ImageView) ViewFinder.findChildViewById(root, missingId) == null) break lookup;
            missingId = 2131297082;
            if ((ImageView) ViewFinder.findChildViewById(root, missingId) == null) break lookup;
            missingId = 2131297083;
            if ((ImageView) ViewFinder.findChildViewById(root, missingId) == null) break lookup;
            missingId = 2131297084;
            if ((ImageView) ViewFinder.findChildViewById(root, missingId) == null) break lookup;
            missingId = 2131297085;
            if ((ImageView) ViewFinder.findChildViewById(root, missingId) == null) break lookup;
            missingId = 2131297086;
            if ((ImageView) ViewFinder.findChildViewById(root, missingId) == null) break lookup;
            missingId = 2131297087;
            if ((ImageView) ViewFinder.findChildViewById(root, missingId) == null) break lookup;
            missingId = 2131297088;
            if ((ImageView) ViewFinder.findChildViewById(root, missingId) == null) break lookup;
            missingId = 2131297089;
            if ((ImageView) ViewFinder.findChildViewById(root, missingId) == null) break lookup;
            missingId = 2131297090;
            if ((ImageView) ViewFinder.findChildViewById(root, missingId) == null) break lookup;
            missingId = 2131297092;
            if ((ImageView) ViewFinder.findChildViewById(root, missingId) == null) break lookup;
            missingId = 2131297093;
            if ((ImageView) ViewFinder.findChildViewById(root, missingId) == null) break lookup;
            missingId = 2131297094;
            if ((ImageView) ViewFinder.findChildViewById(root, missingId) == null) break lookup;
            missingId = 2131297098;
            if ((ImageView) ViewFinder.findChildViewById(root, missingId) == null) break lookup;
            missingId = 2131297099;
            if ((ImageView) ViewFinder.findChildViewById(root, missingId) == null) break lookup;
            missingId = 2131297101;
            if ((ImageView) ViewFinder.findChildViewById(root, missingId) == null) break lookup;
            missingId = 2131297102;
            if ((ImageView) ViewFinder.findChildViewById(root, missingId) == null) break lookup;
            missingId = 2131297103;
            if ((ImageView) ViewFinder.findChildViewById(root, missingId) == null) break lookup;
            missingId = 2131297105;
            if ((ImageView) ViewFinder.findChildViewById(root, missingId) == null) break lookup;
            missingId = 2131297106;
            if ((ImageView) ViewFinder.findChildViewById(root, missingId) == null) break lookup;
            missingId = 2131297107;
            if ((ImageView) ViewFinder.findChildViewById(root, missingId) == null) break lookup;
            missingId = 2131297109;
            if ((ImageView) ViewFinder.findChildViewById(root, missingId) == null) break lookup;
            missingId = 2131297110;
            if ((ImageView) ViewFinder.findChildViewById(root, missingId) == null) break lookup;
            missingId = 2131297111;
            if ((ImageView) ViewFinder.findChildViewById(root, missingId) == null) break lookup;
            missingId = 2131297112;
            if ((ImageView) ViewFinder.findChildViewById(root, missingId) == null) break lookup;
            missingId = 2131297113;
            if ((ImageView) ViewFinder.findChildViewById(root, missingId) == null) break lookup;
            missingId = 2131297114;
            if ((ImageView) ViewFinder.findChildViewById(root, missingId) == null) break lookup;
            missingId = 2131297115;
            if ((ImageView) ViewFinder.findChildViewById(root, missingId) == null) break lookup;
            missingId = 2131297116;
            if ((ImageView) ViewFinder.findChildViewById(root, missingId) == null) break lookup;
            missingId = 2131297122;
            if ((ImageView) ViewFinder.findChildViewById(root, missingId) == null) break lookup;
            missingId = 2131297123;
            if ((ImageView) ViewFinder.findChildViewById(root, missingId) == null) break lookup;
            missingId = 2131297124;
            if ((ImageView) ViewFinder.findChildViewById(root, missingId) == null) break lookup;
            missingId = 2131297125;
            if ((ImageView) ViewFinder.findChildViewById(root, missingId) == null) break lookup;
            missingId = 2131297126;
            if ((ImageView) ViewFinder.findChildViewById(root, missingId) == null) break lookup;
            missingId = 2131297127;
            if ((ImageView) ViewFinder.findChildViewById(root, missingId) == null) break lookup;
            missingId = 2131297128;
            if ((ImageView) ViewFinder.findChildViewById(root, missingId) == null) break lookup;
            // Section containers. They are not clickable; the constructor and applySetting show or
            // hide them to match the user and the bookshelf type.
            missingId = 2131297655;
            LinearLayout bizSection = (LinearLayout) ViewFinder.findChildViewById(root, missingId);
            if (bizSection == null) break lookup;
            missingId = 2131297660;
            LinearLayout secondTypeSection = (LinearLayout) ViewFinder.findChildViewById(root, missingId);
            if (secondTypeSection == null) break lookup;
            missingId = 2131297662;
            LinearLayout familySection = (LinearLayout) ViewFinder.findChildViewById(root, missingId);
            if (familySection == null) break lookup;
            missingId = 2131297665;
            LinearLayout nonThirdTypeSection = (LinearLayout) ViewFinder.findChildViewById(root, missingId);
            if (nonThirdTypeSection == null) break lookup;
            missingId = 2131297673;
            LinearLayout firstTypeSection = (LinearLayout) ViewFinder.findChildViewById(root, missingId);
            if (firstTypeSection == null) break lookup;
            missingId = 2131297676;
            LinearLayout nonPlaybackSection = (LinearLayout) ViewFinder.findChildViewById(root, missingId);
            if (nonPlaybackSection == null) break lookup;
            missingId = 2131297687;
            LinearLayout bizExtraSection = (LinearLayout) ViewFinder.findChildViewById(root, missingId);
            if (bizExtraSection == null) break lookup;
            missingId = 2131297700;
            LinearLayout uncheckedSection = (LinearLayout) ViewFinder.findChildViewById(root, missingId);
            if (uncheckedSection == null) break lookup;
            missingId = 2131297702;
            LinearLayout standardSection = (LinearLayout) ViewFinder.findChildViewById(root, missingId);
            if (standardSection == null) break lookup;
            missingId = 2131297710;
            LinearLayout standardExtraSection = (LinearLayout) ViewFinder.findChildViewById(root, missingId);
            if (standardExtraSection == null) break lookup;
            missingId = 2131297726;
            LinearLayout extendedSection = (LinearLayout) ViewFinder.findChildViewById(root, missingId);
            if (extendedSection == null) break lookup;
            missingId = 2131297747;
            LinearLayout nonBizSection = (LinearLayout) ViewFinder.findChildViewById(root, missingId);
            if (nonBizSection == null) break lookup;
            missingId = 2131297748;
            LinearLayout archiveRow1 = (LinearLayout) ViewFinder.findChildViewById(root, missingId);
            if (archiveRow1 == null) break lookup;
            missingId = 2131297770;
            LinearLayout archiveRow0 = (LinearLayout) ViewFinder.findChildViewById(root, missingId);
            if (archiveRow0 == null) break lookup;
            missingId = 2131298153;
            // Search box whose text edits come back through afterTextChanged once the listener is
            // registered below.
            MooSearchView searchView = (MooSearchView) ViewFinder.findChildViewById(root, missingId);
            if (searchView == null) break lookup;
            missingId = 2131298643;
            TextView titleText = (TextView) ViewFinder.findChildViewById(root, missingId);
            if (titleText == null) break lookup;
            missingId = 2131298693;
            TextView firstLabel = (TextView) ViewFinder.findChildViewById(root, missingId);
            if (firstLabel == null) break lookup;
            missingId = 2131298694;
            TextView secondLabel = (TextView) ViewFinder.findChildViewById(root, missingId);
            if (secondLabel == null) break lookup;
            missingId = 2131298695;
            TextView thirdLabel = (TextView) ViewFinder.findChildViewById(root, missingId);
            if (thirdLabel == null) break lookup;
            missingId = 2131298853;
            // Label that setResultCount rewrites after every change.
            TextView resultCountText = (TextView) ViewFinder.findChildViewById(root, missingId);
            if (resultCountText == null) break lookup;

            // The binding constructor is positional, so this argument order must match its
            // parameter order exactly. A swap between two views of the same type would compile but
            // wire the wrong row.
            views = new BookshelfFilterBinding((RelativeLayout) root, iconButton, actionButton,
                    duedateRow0, duedateRow1, extensionRow3, extensionRow0, extensionRow1, extensionRow2,
                    extensionRow4, familyRow1, familyRow0, familyRow2, displayRow0, displayRow1, displayRow2,
                    installmentRow1, installmentRow0, layoutRow0, layoutRow2, layoutRow1,
                    mooBizSourceRow0, mooBizSourceRow1, mooBizSourceRow2, privacyRow0, privacyRow1, privacyRow2,
                    progressRow4, progressRow0, progressRow3, progressRow1, progressRow2,
                    reviewRow0, reviewRow2, reviewRow1, ttsRow0, ttsRow1, ttsRow2,
                    bizSection, secondTypeSection, familySection, nonThirdTypeSection, firstTypeSection,
                    nonPlaybackSection, bizExtraSection, uncheckedSection, standardSection, standardExtraSection,
                    extendedSection, nonBizSection, archiveRow1, archiveRow0, searchView,
                    titleText, firstLabel, secondLabel, thirdLabel, resultCountText);
            // The binding's root is the inflated view itself, so the popup shows the whole layout.
            setContentView(views.root);

            // MATCH_PARENT in both directions makes the popup cover the full area it is shown in
            // rather than wrapping its content.
            setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            setHeight(LinearLayout.LayoutParams.MATCH_PARENT);

            // Focusable lets the search box take keyboard input inside the popup. Touchable and
            // outside-touchable let taps reach the rows and let a tap outside the content close
            // the popup.
            setFocusable(true);
            setTouchable(true);
            setOutsideTouchable(true);

            // A drawable built from a null bitmap draws nothing but still gives the window a
            // background. PopupWindow relies on having one to handle outside touches and the back
            // key.
            setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));

            // For this user kind, the two business sections appear except on the UNLIMITEDS shelf,
            // and the family, non-business and unchecked sections are hidden.
            if (user.isMooBizUser) {
                if (bookshelfType != BookshelfType.UNLIMITEDS) {
                    views.bizSection.setVisibility(View.VISIBLE);
                    views.bizExtraSection.setVisibility(View.VISIBLE);
                } else {
                    views.bizSection.setVisibility(View.GONE);
                    views.bizExtraSection.setVisibility(View.GONE);
                }

                views.familySection.setVisibility(View.GONE);
                views.nonBizSection.setVisibility(View.GONE);
                views.uncheckedSection.setVisibility(View.GONE);
            } else {
                // Other users get the family and non-business sections. The unchecked section
                // keeps its layout visibility here; applySetting may hide it later.
                views.bizSection.setVisibility(View.GONE);
                views.bizExtraSection.setVisibility(View.GONE);
                views.familySection.setVisibility(View.VISIBLE);
                views.nonBizSection.setVisibility(View.VISIBLE);
            }

            // A zero inFamily value hides the family section even after the branch above showed
            // it. Example: a non-business user with inFamily 0 ends with the family section GONE.
            if (user.inFamily == 0) {
                views.familySection.setVisibility(View.GONE);
            }

            Objects.toString(bookshelfType);
            Logger2.log();
            // Hide the sections that do not apply to this bookshelf type.
            switch (bookshelfType.ordinal()) {
                // Ordinal 0 keeps everything except the second-type section.
                case 0:
                    views.secondTypeSection.setVisibility(View.GONE);
                    break;
                // Ordinal 1 hides the standard, unchecked, first-type, non-business, family,
                // standard-extra and extended sections. The second-type section remains as earlier
                // steps left it.
                case 1:
                    views.standardSection.setVisibility(View.GONE);
                    views.uncheckedSection.setVisibility(View.GONE);

                    views.firstTypeSection.setVisibility(View.GONE);
                    views.nonBizSection.setVisibility(View.GONE);
                    views.familySection.setVisibility(View.GONE);
                    views.standardExtraSection.setVisibility(View.GONE);
                    views.extendedSection.setVisibility(View.GONE);
                    break;
                // Ordinal 2 hides the most sections of any case. The business sections set by the
                // user rules and the non-playback section are left as they were.
                case 2:
                    views.standardSection.setVisibility(View.GONE);
                    views.secondTypeSection.setVisibility(View.GONE);
                    views.nonThirdTypeSection.setVisibility(View.GONE);
                    views.uncheckedSection.setVisibility(View.GONE);
                    views.familySection.setVisibility(View.GONE);
                    views.standardExtraSection.setVisibility(View.GONE);

                    views.nonBizSection.setVisibility(View.GONE);
                    views.firstTypeSection.setVisibility(View.GONE);
                    views.extendedSection.setVisibility(View.GONE);

                    views.firstTypeSection.setVisibility(View.GONE);
                    views.secondTypeSection.setVisibility(View.GONE);
                    break;
                // Ordinal 6 hides the first-type, non-business, family, second-type and extended
                // sections. Only the "playback" category also hides the non-playback section and
                // swaps in the title and label strings that ordinal 8 uses.
                case 6:
                    views.firstTypeSection.setVisibility(View.GONE);
                    views.nonBizSection.setVisibility(View.GONE);
                    views.familySection.setVisibility(View.GONE);
                    views.secondTypeSection.setVisibility(View.GONE);
                    views.extendedSection.setVisibility(View.GONE);

                    if ("playback".equals(category)) {
                        views.nonPlaybackSection.setVisibility(View.GONE);

                        // Labels are rewritten in place. Nothing resets them, so each popup
                        // instance keeps the texts chosen here for its lifetime.
                        views.titleText.setText(context.getString(2131820629));
                        views.thirdLabel.setText(context.getString(2131820628));
                        views.secondLabel.setText(context.getString(2131820627));
                        views.firstLabel.setText(context.getString(2131820626));
                    }
                    break;
                // Ordinal 8 always uses the alternate title and labels, whatever the category, and
                // always hides the non-playback section.
                case 8:
                    views.firstTypeSection.setVisibility(View.GONE);
                    views.nonPlaybackSection.setVisibility(View.GONE);
                    views.secondTypeSection.setVisibility(View.GONE);
                    views.extendedSection.setVisibility(View.GONE);

                    views.titleText.setText(context.getString(2131820629));
                    views.thirdLabel.setText(context.getString(2131820628));
                    views.secondLabel.setText(context.getString(2131820627));
                    views.firstLabel.setText(context.getString(2131820626));
                    break;
                // Every other ordinal, such as 3, 4, 5, 7 or any value above 8, hides just the
                // first-type and second-type sections.
                default:
                    views.firstTypeSection.setVisibility(View.GONE);
                    views.secondTypeSection.setVisibility(View.GONE);
                    break;
            }

            // Every option row routes to onClick on this popup, including rows inside sections
            // hidden above. Hidden rows cannot be tapped, but their marks are still kept up to
            // date.
            views.displayRow0.setOnClickListener(this);
            views.displayRow1.setOnClickListener(this);
            views.displayRow2.setOnClickListener(this);
            views.progressRow0.setOnClickListener(this);
            views.progressRow1.setOnClickListener(this);
            views.progressRow2.setOnClickListener(this);
            views.progressRow3.setOnClickListener(this);
            views.progressRow4.setOnClickListener(this);
            views.layoutRow0.setOnClickListener(this);
            views.layoutRow1.setOnClickListener(this);
            views.layoutRow2.setOnClickListener(this);
            views.installmentRow0.setOnClickListener(this);
            views.installmentRow1.setOnClickListener(this);
            views.privacyRow0.setOnClickListener(this);
            views.privacyRow1.setOnClickListener(this);
            views.privacyRow2.setOnClickListener(this);
            views.reviewRow0.setOnClickListener(this);
            views.reviewRow1.setOnClickListener(this);
            views.reviewRow2.setOnClickListener(this);
            views.duedateRow0.setOnClickListener(this);
            views.duedateRow1.setOnClickListener(this);
            views.archiveRow0.setOnClickListener(this);
            views.archiveRow1.setOnClickListener(this);
            views.familyRow0.setOnClickListener(this);
            views.familyRow1.setOnClickListener(this);
            views.familyRow2.setOnClickListener(this);

            views.extensionRow0.setOnClickListener(this);
            views.extensionRow1.setOnClickListener(this);
            views.extensionRow2.setOnClickListener(this);
            views.extensionRow3.setOnClickListener(this);
            views.extensionRow4.setOnClickListener(this);
            views.ttsRow0.setOnClickListener(this);
            views.ttsRow1.setOnClickListener(this);
            views.ttsRow2.setOnClickListener(this);
            views.mooBizSourceRow0.setOnClickListener(this);
            views.mooBizSourceRow1.setOnClickListener(this);
            views.mooBizSourceRow2.setOnClickListener(this);

            // The search box opens ready for typing, has no back icon, and reports text edits to
            // afterTextChanged on this popup.
            views.searchView.setState(MooSearchView.STATE.TYPING);
            views.searchView.setBackIconVisible(false);
            views.searchView.setOnSearchTextChangedListener(this);
            views.searchView.setDelayInvoke(false);

            // Dismissal is handled by a separate listener given this popup and the category, so
            // closing behaviour can depend on the same category that chose the labels above.
            setOnDismissListener(new DismissListener(this, category));

            // The icon and the action button share one listener type, told apart by the index 0 or
            // 1 passed with this popup.
            views.iconButton.setOnClickListener(new ShelfSettingsClickListener(this, 0));
            views.actionButton.setOnClickListener(new ShelfSettingsClickListener(this, 1));
            return;
        }
        // Reached only through a break from the lookup block. getResourceName turns the stored id
        // into its resource name so the exception message says which view the layout lacks.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * For each single-choice group, all of its marks are hidden first and then the mark at the
     * setting's ordinal is shown. Exactly one mark appears when the ordinal has a case and none
     * otherwise. Example: displayOption ordinal 1 shows only the second display row's mark.
     */
    public void applySetting(BookshelfSetting setting) {
        views.displayRow0.findViewById(2131297092).setVisibility(View.GONE);
        views.displayRow1.findViewById(2131297093).setVisibility(View.GONE);
        views.displayRow2.findViewById(2131297094).setVisibility(View.GONE);
        switch (setting.displayOption.ordinal()) {
            case 0:
                views.displayRow0.findViewById(2131297092).setVisibility(View.VISIBLE);
                break;
            case 1:
                views.displayRow1.findViewById(2131297093).setVisibility(View.VISIBLE);
                break;
            case 2:
                views.displayRow2.findViewById(2131297094).setVisibility(View.VISIBLE);
                break;
        }

        views.progressRow0.findViewById(2131297113).setVisibility(View.GONE);
        views.progressRow1.findViewById(2131297115).setVisibility(View.GONE);
        views.progressRow2.findViewById(2131297116).setVisibility(View.GONE);
        views.progressRow3.findViewById(2131297114).setVisibility(View.GONE);
        views.progressRow4.findViewById(2131297112).setVisibility(View.GONE);
        // Progress options can be chosen together, so each true entry shows its own mark.
        // values()[i].ordinal() equals i, so entry i drives progress row i. This assumes the enum
        // has at least five constants and the array is at least as long.
        for (int i = 0; i < 5; ++i) {
            if (setting.progressFilterSelection[BookshelfProgressFilter.values()[i].ordinal()]) {
                switch (i) {
                    case 0:
                        views.progressRow0.findViewById(2131297113).setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        views.progressRow1.findViewById(2131297115).setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        views.progressRow2.findViewById(2131297116).setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        views.progressRow3.findViewById(2131297114).setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        views.progressRow4.findViewById(2131297112).setVisibility(View.VISIBLE);
                        break;
                }
            }
        }

        // Extension options follow the same multi-select rule. Example: if entries 0 and 3 are
        // true, the marks under extension rows 0 and 3 show and the other three stay hidden.
        views.extensionRow0.findViewById(2131297084).setVisibility(View.GONE);
        views.extensionRow1.findViewById(2131297085).setVisibility(View.GONE);
        views.extensionRow2.findViewById(2131297086).setVisibility(View.GONE);
        views.extensionRow3.findViewById(2131297083).setVisibility(View.GONE);
        views.extensionRow4.findViewById(2131297087).setVisibility(View.GONE);
        for (int i = 0; i < 5; ++i) {
            if (setting.extensionSelection[BookshelfExtensionFilter.values()[i].ordinal()]) {
                switch (i) {
                    case 0:
                        views.extensionRow0.findViewById(2131297084).setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        views.extensionRow1.findViewById(2131297085).setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        views.extensionRow2.findViewById(2131297086).setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        views.extensionRow3.findViewById(2131297083).setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        views.extensionRow4.findViewById(2131297087).setVisibility(View.VISIBLE);
                        break;
                }
            }
        }

        // Layout filter: the three marks are cleared, then the one matching the ordinal is shown.
        // Ordinal 1 selects layoutRow1, whose view was looked up after layoutRow2.
        views.layoutRow0.findViewById(2131297101).setVisibility(View.GONE);
        views.layoutRow1.findViewById(2131297103).setVisibility(View.GONE);
        views.layoutRow2.findViewById(2131297102).setVisibility(View.GONE);
        switch (setting.layoutFilter.ordinal()) {
            case 0:
                views.layoutRow0.findViewById(2131297101).setVisibility(View.VISIBLE);
                break;
            case 1:
                views.layoutRow1.findViewById(2131297103).setVisibility(View.VISIBLE);
                break;
            case 2:
                views.layoutRow2.findViewById(2131297102).setVisibility(View.VISIBLE);
                break;
        }

        // Installment has just two rows. Any ordinal of 2 or more leaves both marks hidden.
        views.installmentRow0.findViewById(2131297099).setVisibility(View.GONE);
        views.installmentRow1.findViewById(2131297098).setVisibility(View.GONE);
        switch (setting.installmentFilter.ordinal()) {
            case 0:
                views.installmentRow0.findViewById(2131297099).setVisibility(View.VISIBLE);
                break;
            case 1:
                views.installmentRow1.findViewById(2131297098).setVisibility(View.VISIBLE);
                break;
        }

        // Privacy filter, cleared and then set by ordinal, using the same pattern as display.
        views.privacyRow0.findViewById(2131297109).setVisibility(View.GONE);
        views.privacyRow1.findViewById(2131297110).setVisibility(View.GONE);
        views.privacyRow2.findViewById(2131297111).setVisibility(View.GONE);
        switch (setting.privacyFilter.ordinal()) {
            case 0:
                views.privacyRow0.findViewById(2131297109).setVisibility(View.VISIBLE);
                break;
            case 1:
                views.privacyRow1.findViewById(2131297110).setVisibility(View.VISIBLE);
                break;
            case 2:
                views.privacyRow2.findViewById(2131297111).setVisibility(View.VISIBLE);
                break;
        }

        // Review filter. Ordinal 1 maps to reviewRow1 and ordinal 2 to reviewRow2, even though
        // their view lookups ran in the opposite order.
        views.reviewRow0.findViewById(2131297122).setVisibility(View.GONE);
        views.reviewRow1.findViewById(2131297124).setVisibility(View.GONE);
        views.reviewRow2.findViewById(2131297123).setVisibility(View.GONE);
        switch (setting.reviewFilter.ordinal()) {
            case 0:
                views.reviewRow0.findViewById(2131297122).setVisibility(View.VISIBLE);
                break;
            case 1:
                views.reviewRow1.findViewById(2131297124).setVisibility(View.VISIBLE);
                break;
            case 2:
                views.reviewRow2.findViewById(2131297123).setVisibility(View.VISIBLE);
                break;
        }

        // Due-date filter, with two rows handled like installment.
        views.duedateRow0.findViewById(2131297081).setVisibility(View.GONE);
        views.duedateRow1.findViewById(2131297082).setVisibility(View.GONE);
        switch (setting.duedateFilter.ordinal()) {
            case 0:
                views.duedateRow0.findViewById(2131297081).setVisibility(View.VISIBLE);
                break;
            case 1:
                views.duedateRow1.findViewById(2131297082).setVisibility(View.VISIBLE);
                break;
        }

        // Family filter with three rows. Its marks are still set when the family section is
        // hidden, so they are correct if the section is shown.
        views.familyRow0.findViewById(2131297089).setVisibility(View.GONE);
        views.familyRow1.findViewById(2131297088).setVisibility(View.GONE);
        views.familyRow2.findViewById(2131297090).setVisibility(View.GONE);
        switch (setting.familyFilter.ordinal()) {
            case 0:
                views.familyRow0.findViewById(2131297089).setVisibility(View.VISIBLE);
                break;
            case 1:
                views.familyRow1.findViewById(2131297088).setVisibility(View.VISIBLE);
                break;
            case 2:
                views.familyRow2.findViewById(2131297090).setVisibility(View.VISIBLE);
                break;
        }

        // Text-to-speech filter, three rows, cleared and then set by ordinal.
        views.ttsRow0.findViewById(2131297125).setVisibility(View.GONE);
        views.ttsRow1.findViewById(2131297126).setVisibility(View.GONE);
        views.ttsRow2.findViewById(2131297127).setVisibility(View.GONE);
        switch (setting.ttsFilter.ordinal()) {
            case 0:
                views.ttsRow0.findViewById(2131297125).setVisibility(View.VISIBLE);
                break;
            case 1:
                views.ttsRow1.findViewById(2131297126).setVisibility(View.VISIBLE);
                break;
            case 2:
                views.ttsRow2.findViewById(2131297127).setVisibility(View.VISIBLE);
                break;
        }

        // Archive filter, two rows. Ordinal 0 marks archiveRow0 and ordinal 1 marks archiveRow1.
        views.archiveRow0.findViewById(2131297128).setVisibility(View.GONE);
        views.archiveRow1.findViewById(2131297076).setVisibility(View.GONE);
        switch (setting.archiveFilter.ordinal()) {
            case 0:
                views.archiveRow0.findViewById(2131297128).setVisibility(View.VISIBLE);
                break;
            case 1:
                views.archiveRow1.findViewById(2131297076).setVisibility(View.VISIBLE);
                break;
        }

        // Business-source filter, three rows, set even when the business sections are hidden.
        views.mooBizSourceRow0.findViewById(2131297105).setVisibility(View.GONE);
        views.mooBizSourceRow1.findViewById(2131297106).setVisibility(View.GONE);
        views.mooBizSourceRow2.findViewById(2131297107).setVisibility(View.GONE);
        switch (setting.mooBizSourceFilter.ordinal()) {
            case 0:
                views.mooBizSourceRow0.findViewById(2131297105).setVisibility(View.VISIBLE);
                break;
            case 1:
                views.mooBizSourceRow1.findViewById(2131297106).setVisibility(View.VISIBLE);
                break;
            case 2:
                views.mooBizSourceRow2.findViewById(2131297107).setVisibility(View.VISIBLE);
                break;
        }

        // Assigned before the text is placed in the search box, so the equality check in
        // afterTextChanged treats that fill as no change.
        keyword = setting.keyword;
        views.searchView.setHint("請輸入關鍵字");
        views.searchView.setText(setting.keyword);

        // A checked setting hides the unchecked section. Nothing here shows it again when the flag
        // is false, so it keeps whatever the constructor decided.
        if (setting.checked) {
            views.uncheckedSection.setVisibility(View.GONE);
        }

        // The count comes from the argument, not the setting field, and only the first part of the
        // returned pair is used. The two nulls leave the other inputs of the count unspecified.
        setResultCount(ReaderUtils.countSettingsAndCategory(setting, null, null).first);
    }

    /**
     * Reports the keyword to presenter only when the text differs from the last reported one.
     * Example: typing "a" then deleting it reports "a" and then "". Retyping the same text reports
     * nothing, but the count is still refreshed.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        String text = editable.toString();
        if (!text.equals(keyword)) {
            keyword = text;
            presenter.onFilterChanged(text);
        }

        // A failure while counting, for example with a setting field that was never set, is
        // printed and swallowed, so typing keeps working. The keyword report above has already
        // happened by then.
        try {
            setResultCount(ReaderUtils.countSettingsAndCategory(setting, null, null).first);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onSearch(String keyword) {
    }

    /**
     * Zero uses its own message. Any other value, negatives included, fills the formatted message
     * with the number as text; for example 12 is passed as "12".
     */
    public void setResultCount(int count) {
        if (count == 0) {
            views.resultCountText.setText(views.resultCountText.getContext().getString(2131821011));
        } else {
            views.resultCountText.setText(views.resultCountText.getContext().getString(2131821012, String.valueOf(count)));
        }
    }

    @Override
    public void onClick(View view) {
        // Set before any branching, so a tap on any row counts as a user change, even one whose
        // mark was already shown.
        userChanged = true;

        // Progress rows toggle on their own. The mark's current visibility is taken as the
        // selection state, so the mark and the presenter's state must not be changed apart. This
        // branch returns early, so clickListener never sees these clicks.
        if (view.getId() == 2131296910 || view.getId() == 2131296912 || view.getId() == 2131296913 || view.getId() == 2131296911 || view.getId() == 2131296909) {
            LinearLayout radioButton = (LinearLayout) view;
            ImageView imageView;
            switch (radioButton.getId()) {
                case 2131296909:
                    imageView = radioButton.findViewById(2131297112);
                    break;
                case 2131296911:
                    imageView = radioButton.findViewById(2131297114);
                    break;
                case 2131296912:
                    imageView = radioButton.findViewById(2131297115);
                    break;
                case 2131296913:
                    imageView = radioButton.findViewById(2131297116);
                    break;
                default:
                    // The default branch covers the first progress row, the one id in the test
                    // above with no explicit case.
                    imageView = radioButton.findViewById(2131297113);
                    break;
            }

            // Flips the mark and passes the new state with the row id. Example: tapping a row
            // whose mark is hidden shows it and reports true.
            if (imageView.getVisibility() == View.VISIBLE) {
                imageView.setVisibility(View.GONE);
                presenter.setItemSelected(radioButton.getId(), false);
            } else {
                imageView.setVisibility(View.VISIBLE);
                presenter.setItemSelected(radioButton.getId(), true);
            }
            setResultCount(ReaderUtils.countSettingsAndCategory(setting, null, null).first);
            return;
        }

        // Extension rows use the same toggle scheme, but report through setGridMode instead of
        // setItemSelected, and also return before clickListener.
        if (view.getId() == 2131296888 || view.getId() == 2131296889 || view.getId() == 2131296890 || view.getId() == 2131296887 || view.getId() == 2131296891) {
            LinearLayout radioButton = (LinearLayout) view;
            ImageView imageView;
            switch (radioButton.getId()) {
                case 2131296887:
                    imageView = radioButton.findViewById(2131297083);
                    break;
                case 2131296889:
                    imageView = radioButton.findViewById(2131297085);
                    break;
                case 2131296890:
                    imageView = radioButton.findViewById(2131297086);
                    break;
                case 2131296891:
                    imageView = radioButton.findViewById(2131297087);
                    break;
                default:
                    // The default branch covers extensionRow0, the one id in the test above
                    // without its own case.
                    imageView = radioButton.findViewById(2131297084);
                    break;
            }

            if (imageView.getVisibility() == View.VISIBLE) {
                imageView.setVisibility(View.GONE);
                presenter.setGridMode(radioButton.getId(), false);
            } else {
                imageView.setVisibility(View.VISIBLE);
                presenter.setGridMode(radioButton.getId(), true);
            }

            for (int i = 0; i < BookshelfExtensionFilter.values().length; ++i) {
                boolean selected = setting.extensionSelection[BookshelfExtensionFilter.values()[i].ordinal()];
                Objects.toString(BookshelfExtensionFilter.values()[i]);
                boolean selectedAgain = setting.extensionSelection[BookshelfExtensionFilter.values()[i].ordinal()];
                Logger2.log();
            }
            // Recounted from the setting field, so the label follows whatever the presenter
            // changed in the shared setting during the call above.
            setResultCount(ReaderUtils.countSettingsAndCategory(setting, null, null).first);
            return;
        }

        // The remaining groups are single-choice. The tapped row's mark is shown and its siblings'
        // marks are hidden in one pass, and a group whose ids do not match the tap is untouched.
        // Example: tapping displayRow2 leaves only its mark visible among the display rows.
        if (view.getId() == 2131296895 || view.getId() == 2131296896 || view.getId() == 2131296897) {
            views.displayRow0.findViewById(2131297092).setVisibility(view.getId() == 2131296895 ? View.VISIBLE : View.GONE);
            views.displayRow1.findViewById(2131297093).setVisibility(view.getId() == 2131296896 ? View.VISIBLE : View.GONE);
            views.displayRow2.findViewById(2131297094).setVisibility(view.getId() == 2131296897 ? View.VISIBLE : View.GONE);
        }

        if (view.getId() == 2131296900 || view.getId() == 2131296902 || view.getId() == 2131296901) {
            views.layoutRow0.findViewById(2131297101).setVisibility(view.getId() == 2131296900 ? View.VISIBLE : View.GONE);
            views.layoutRow1.findViewById(2131297103).setVisibility(view.getId() == 2131296902 ? View.VISIBLE : View.GONE);
            views.layoutRow2.findViewById(2131297102).setVisibility(view.getId() == 2131296901 ? View.VISIBLE : View.GONE);
        }

        // Installment: of the two marks, the tapped row's is shown and the other is hidden.
        if (view.getId() == 2131296899 || view.getId() == 2131296898) {
            views.installmentRow0.findViewById(2131297099).setVisibility(view.getId() == 2131296899 ? View.VISIBLE : View.GONE);
            views.installmentRow1.findViewById(2131297098).setVisibility(view.getId() == 2131296898 ? View.VISIBLE : View.GONE);
        }

        if (view.getId() == 2131296906 || view.getId() == 2131296907 || view.getId() == 2131296908) {
            views.privacyRow0.findViewById(2131297109).setVisibility(view.getId() == 2131296906 ? View.VISIBLE : View.GONE);
            views.privacyRow1.findViewById(2131297110).setVisibility(view.getId() == 2131296907 ? View.VISIBLE : View.GONE);
            views.privacyRow2.findViewById(2131297111).setVisibility(view.getId() == 2131296908 ? View.VISIBLE : View.GONE);
        }

        // The review ids are tested in the same row order as the marks set below, each mark keyed
        // to its own row's id.
        if (view.getId() == 2131296917 || view.getId() == 2131296919 || view.getId() == 2131296918) {
            views.reviewRow0.findViewById(2131297122).setVisibility(view.getId() == 2131296917 ? View.VISIBLE : View.GONE);
            views.reviewRow1.findViewById(2131297124).setVisibility(view.getId() == 2131296919 ? View.VISIBLE : View.GONE);
            views.reviewRow2.findViewById(2131297123).setVisibility(view.getId() == 2131296918 ? View.VISIBLE : View.GONE);
        }

        if (view.getId() == 2131296885 || view.getId() == 2131296886) {
            views.duedateRow0.findViewById(2131297081).setVisibility(view.getId() == 2131296885 ? View.VISIBLE : View.GONE);
            views.duedateRow1.findViewById(2131297082).setVisibility(view.getId() == 2131296886 ? View.VISIBLE : View.GONE);
        }

        // The archive row ids lie outside the range of the other row ids, but they follow the same
        // single-choice pattern.
        if (view.getId() == 2131297770 || view.getId() == 2131297748) {
            views.archiveRow0.findViewById(2131297128).setVisibility(view.getId() == 2131297770 ? View.VISIBLE : View.GONE);
            views.archiveRow1.findViewById(2131297076).setVisibility(view.getId() == 2131297748 ? View.VISIBLE : View.GONE);
        }

        if (view.getId() == 2131296893 || view.getId() == 2131296892 || view.getId() == 2131296894) {
            views.familyRow0.findViewById(2131297089).setVisibility(view.getId() == 2131296893 ? View.VISIBLE : View.GONE);
            views.familyRow1.findViewById(2131297088).setVisibility(view.getId() == 2131296892 ? View.VISIBLE : View.GONE);
            views.familyRow2.findViewById(2131297090).setVisibility(view.getId() == 2131296894 ? View.VISIBLE : View.GONE);
        }

        // Text-to-speech rows: the tapped row's mark is shown and the other two are hidden.
        if (view.getId() == 2131296920 || view.getId() == 2131296921 || view.getId() == 2131296922) {
            views.ttsRow0.findViewById(2131297125).setVisibility(view.getId() == 2131296920 ? View.VISIBLE : View.GONE);
            views.ttsRow1.findViewById(2131297126).setVisibility(view.getId() == 2131296921 ? View.VISIBLE : View.GONE);
            views.ttsRow2.findViewById(2131297127).setVisibility(view.getId() == 2131296922 ? View.VISIBLE : View.GONE);
        }

        // Business-source rows, the last single-choice group. After the marks are updated, every
        // click from these groups is forwarded to clickListener.
        if (view.getId() == 2131296903 || view.getId() == 2131296904 || view.getId() == 2131296905) {
            views.mooBizSourceRow0.findViewById(2131297105).setVisibility(view.getId() == 2131296903 ? View.VISIBLE : View.GONE);
            views.mooBizSourceRow1.findViewById(2131297106).setVisibility(view.getId() == 2131296904 ? View.VISIBLE : View.GONE);
            views.mooBizSourceRow2.findViewById(2131297107).setVisibility(view.getId() == 2131296905 ? View.VISIBLE : View.GONE);
        }

        ((View.OnClickListener) clickListener).onClick(view);
        // Recounted after the click has been passed to clickListener, so the total reflects any
        // change that listener makes to the shared setting.
        setResultCount(ReaderUtils.countSettingsAndCategory(setting, null, null).first);
    }
}
