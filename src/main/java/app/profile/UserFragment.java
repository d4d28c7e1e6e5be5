/*
 * Builds and drives the user centre screen inside the library activity. onCreateView resolves
 * injected stores, inflates the layout and fills a view binding only after finding the views it
 * needs. onViewCreated then applies the member or guest layout, registers a receiver for three
 * profile update broadcasts and attaches a numbered click listener to each row. The session
 * supplies the nickname, email, avatar URL and borrowing figures, and the preference store holds a
 * one-time instruction flag and the borrow limit. The binding and receiver exist only from view
 * creation until onDestroyView, so every method that touches the binding must run in that window.
 */
package app.profile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.library.BaseLibraryFragment;
import com.bratatro.mooreader.library.LibraryActivity;

import app.account.SessionManager;
import androidx.activity.result.ActivityResultLauncher;
import app.bookdetails.DismissDialogClickListener;
import app.borrow.MuseumUserState;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.journeyapps.barcodescanner.ScanContract;
import app.di.AppComponent;
import app.bookshelf3.MultiDispatch;
import helpers.FragmentTransactions;
import app.reader4.ReaderHelper;
import logging.Logger2;
import app.reader.NetworkMonitor;
import app.bookshelf.prefs.BookshelfSettingStore;
import app.bookshelf.prefs.UserPreferenceStore;
import app.bookshelf.ActionReceiver;
import app.library2.ServiceRegistry;
import app.sync.DownloadManager;
import app.support.ReaderUtils;

/**
 * Extends the library fragment base class. onContentReady and getSimpleClassName are the hooks it
 * overrides from that base, and the rest uses the standard fragment lifecycle.
 */
public class UserFragment extends BaseLibraryFragment {
    /**
     * Null before onCreateView and again after onDestroyView. Each method below that reads it
     * throws NullPointerException if called outside that window, so new code that runs from
     * callbacks or broadcasts must respect this.
     */
    public UserFragmentBinding binding;
    /**
     * Registered in the field initializer because AndroidX requires registerForActivityResult to
     * be called before the fragment is created. Results from the scan contract are handed to
     * MultiDispatch with kind 25.
     */
    public final ActivityResultLauncher resultLauncher = registerForActivityResult(new ScanContract(), new MultiDispatch(this, 25));
    /**
     * Source of the login state and of the user's profile and borrowing fields. It is set in
     * onCreateView, so it is unavailable before the view is created.
     */
    public SessionManager session;
    /**
     * Filled from the same provider as session. Whether both fields hold one instance depends on
     * that provider's scope. onViewCreated only dereferences it.
     */
    public SessionManager userStore;
    /**
     * Non-null only while registered. onViewCreated creates and registers it only when the field
     * is null, and onDestroyView unregisters it and nulls the field, so it is never registered
     * twice.
     */
    public ActionReceiver updateReceiver;
    /**
     * Its value is cast to SharedPreferences at each use. It holds the one-time instruction flag
     * and the borrow limit read by updateReservationCounts.
     */
    public UserPreferenceStore preferences;

    @Override
    public final void onContentReady() {
        // Resets the scroll position to the top when the base class hook fires. It relies on the
        // binding, so it must not run after the view is destroyed.
        this.binding.scrollView.scrollTo(0, 0);
    }

    /**
     * Shows a one-time instruction dialog and records that it was shown.
     */
    public final void showCoverStatusInstruction() {
        // The flag defaults to true when absent, and the dialog also needs a logged-in user. For a
        // guest the flag stays true, so the dialog can appear on a later visit after login. For
        // example, a first visit while logged in shows it and stores false, and every later
        // onViewCreated or unhide skips it.
        if (((SharedPreferences) this.preferences.value).getBoolean("show_cover_status_flag_instruction", true) && this.session.isLoggedIn()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            // Inflated with a null parent because the dialog hosts the view itself. As a result,
            // layout parameters on the layout's root are not applied.
            View inflate = getLayoutInflater().inflate(2131493108, (ViewGroup) null);
            builder.setView(inflate);
            AlertDialog show = builder.show();
            // show() both displays the dialog and returns it. That returned dialog is handed to
            // the listener so a tap on that view inside the dialog layout can dismiss it, which is
            // why the listener is attached after show().
            inflate.findViewById(2131296536).setOnClickListener(new DismissDialogClickListener(show, 14));
            // The flag is written as soon as the dialog appears, not when it is dismissed. Leaving
            // the screen or recreating the activity while the dialog is open still counts as seen.
            FragmentTransactions.putBoolean((SharedPreferences) this.preferences.value, "show_cover_status_flag_instruction", false);
        }
    }

    /**
     * Decides which of the two image views is visible from the avatar URL, then loads that URL
     * into the circular avatar view.
     */
    public final void loadAvatar() {
        try {
            // A URL containing this fixed marker hides the avatar image and shows the separate
            // icon image instead. Any other URL does the reverse.
            if (this.session.user.avatarUrl.contains("mooer-icon")) {
                this.binding.avatarImage.setVisibility(View.GONE);
                this.binding.mooerIconImage.setVisibility(View.VISIBLE);
            } else {
                this.binding.avatarImage.setVisibility(View.VISIBLE);
                this.binding.mooerIconImage.setVisibility(View.GONE);
            }
            ((RequestBuilder) ((RequestBuilder) Glide.with(this).load(this.session.user.avatarUrl).circleCrop()).diskCacheStrategy(DiskCacheStrategy.DATA)).into(this.binding.avatarImage);
        } catch (Exception e) {
            // Any failure, such as a null user or avatar URL, is traced and swallowed, so the
            // profile still shows without an avatar. If the failure comes from the load itself,
            // the visibility switch above has already been applied.
            e.getMessage();
            Logger2.trace();
        }
    }

    /**
     * Reloads the avatar and alias without loadAvatar's visibility switch and without its
     * try/catch. A null user, avatar URL or profile data object therefore throws to the caller.
     */
    public final void refreshProfile() {
        ((RequestBuilder) ((RequestBuilder) Glide.with(this).load(this.session.user.avatarUrl).circleCrop()).diskCacheStrategy(DiskCacheStrategy.DATA)).into(this.binding.avatarImage);
        // The alias comes from the user's nested profile data object, not from the nickname shown
        // by updateLoginState.
        this.binding.aliasNameText.setText(this.session.user.mooBizMeData.getAliasName());
    }

    public final void updateReservationCounts() {
        // Shows borrowing plus reserving as one total against a stored limit.
        int borrowIngCount = this.session.user.mooBizMeData.getBorrowIngCount();
        // Despite its name, this variable holds the sum of both counts. For example, 2 borrowed
        // and 3 reserved gives 5.
        int reservingCount = this.session.user.mooBizMeData.getReservingCount() + borrowIngCount;
        this.binding.borrowCountText.setText(String.valueOf(reservingCount));
        // The limit defaults to 10 when no value is stored and is only display text. Nothing here
        // compares the total with it, so a total above the limit is shown as is, for example "12"
        // next to "/10".
        this.binding.borrowLimitText.setText("/" + ((SharedPreferences) this.preferences.value).getInt("moobiz_borrow_reservation_limit", 10));
    }

    /**
     * Switches the screen between member and guest layouts from the session's login state.
     */
    public final void updateLoginState() {
        Logger2.trace();
        // The progress indicator is hidden on every call, whichever branch follows.
        setProgressVisible(false);
        if (this.session.isLoggedIn()) {
            // The row for action 4 is shown to logged-in users except on devices the device check
            // matches, where it stays hidden.
            if (!app.remote.ReaderUtils.isPb1041Device()) {
                this.binding.rowForAction4.setVisibility(View.VISIBLE);
            } else {
                this.binding.rowForAction4.setVisibility(View.GONE);
            }
            // A null nickname or email shows as empty text, because TextView treats null as an
            // empty string.
            this.binding.nicknameText.setText(this.session.user.nickName);
            this.binding.emailText.setText(this.session.user.email);
            // The avatar is loaded only in the logged-in branch, so a guest never triggers an
            // avatar request from here.
            loadAvatar();
            this.session.getClass();
            // Member rows and the member panel are shown, and every guest row and the guest panel
            // are hidden. These must stay mirror images if rows are added.
            this.binding.memberRowOne.setVisibility(View.VISIBLE);
            this.binding.memberRowThree.setVisibility(View.VISIBLE);
            this.binding.memberRowTwo.setVisibility(View.VISIBLE);
            this.binding.guestRowFive.setVisibility(View.GONE);
            this.binding.guestRowThree.setVisibility(View.GONE);
            this.binding.guestRowTwo.setVisibility(View.GONE);
            this.binding.guestRowOne.setVisibility(View.GONE);
            this.binding.guestRowFour.setVisibility(View.GONE);
            this.binding.guestPanel.setVisibility(View.GONE);
            this.binding.memberPanel.setVisibility(View.VISIBLE);
            ((LibraryActivity) getActivity()).navigationBar.setVisibility(View.VISIBLE);
            ((RelativeLayout) this.binding.promotion.primary).setVisibility(View.GONE);
            return;
        }
        // The guest branch toggles only row 4 and the two panels. Member rows, the navigation bar
        // and the promotion area keep the state they had in this view. After a switch from member
        // to guest without recreating the view, the promotion area therefore stays hidden.
        this.binding.rowForAction4.setVisibility(View.GONE);
        this.binding.guestPanel.setVisibility(View.VISIBLE);
        this.binding.memberPanel.setVisibility(View.GONE);
    }

    @Override // androidx.fragment.app.Fragment
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only this exact request and result pair is handled, and any other pair is left to the
        // superclass call above. The binding must still exist when the result arrives.
        if (requestCode == 59224 && resultCode == 70214) {
            // callOnClick invokes the attached listener directly, without the press feedback of
            // performClick. It replays the listener onViewCreated attached with kind 2.
            this.binding.buttonForAction2.callOnClick();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Every dependency is fetched from the component. Only session, userStore and preferences
        // are stored in fields for use outside this method.
        AppComponent component = getComponent();
        NetworkMonitor networkMonitor = (NetworkMonitor) component.networkMonitorProvider.get();
        this.session = (SessionManager) component.sessionManagerProvider.get();
        DownloadManager downloadManager = (DownloadManager) component.downloadManagerProvider.get();
        this.userStore = (SessionManager) component.sessionManagerProvider.get();
        BookshelfSettingStore settingStore = (BookshelfSettingStore) component.settingStoreProvider.get();
        ServiceRegistry serviceRegistry = (ServiceRegistry) component.serviceRegistryProvider.get();
        MuseumUserState museumUserState = (MuseumUserState) component.museumUserStateProvider.get();
        this.preferences = (UserPreferenceStore) component.userPreferenceStoreProvider.get();
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View inflate = layoutInflater.inflate(2131493072, viewGroup, false);
        // viewId always holds the ID of the lookup in progress. When any main-layout lookup
        // returns null, the code after the labelled block can name that resource in the exception,
        // so each new lookup must set viewId first.
        int viewId = 2131296580;
        // Each result is null-checked, and the chain nests one level deeper only when the view is
        // present. A view whose type differs from its cast fails with ClassCastException instead
        // of the missing-view exception.
        Button button = (Button) ReaderUtils.findViewByIdRecursive(inflate, viewId);
        // Leaving this block means a view of the main layout is missing
        missingView:
        {
            if (button != null) {
                viewId = 2131296581;
                Button button2 = (Button) ReaderUtils.findViewByIdRecursive(inflate, viewId);
                if (button2 != null) {
                    viewId = 2131297063;
                    ImageView imageView = (ImageView) ReaderUtils.findViewByIdRecursive(inflate, viewId);
                    if (imageView != null) {
                        viewId = 2131297141;
                        ImageView imageView2 = (ImageView) ReaderUtils.findViewByIdRecursive(inflate, viewId);
                        if (imageView2 != null) {
                            viewId = 2131297150;
                            // Some IDs, here and further down, are only checked for presence and
                            // never kept. The layout must still contain them even though the
                            // binding does not receive them.
                            if (((ImageView) ReaderUtils.findViewByIdRecursive(inflate, viewId)) != null) {
                                viewId = 2131297012;
                                if (((BasicIconImage) ReaderUtils.findViewByIdRecursive(inflate, viewId)) != null) {
                                    viewId = 2131297233;
                                    if (((BasicIconImage) ReaderUtils.findViewByIdRecursive(inflate, viewId)) != null) {
                                        viewId = 2131297238;
                                        if (((ImageView) ReaderUtils.findViewByIdRecursive(inflate, viewId)) != null) {
                                            viewId = 2131297243;
                                            if (((BasicIconImage) ReaderUtils.findViewByIdRecursive(inflate, viewId)) != null) {
                                                viewId = 2131297284;
                                                // The promotion view is a sub-layout, and its
                                                // children are looked up inside it. Those lookups
                                                // use promotionViewId, so a missing child is
                                                // reported through the sub-layout's resources rather
                                                // than through viewId.
                                                View promotionView = ReaderUtils.findViewByIdRecursive(inflate, viewId);
                                                if (promotionView != null) {
                                                    int promotionViewId = 2131296366;
                                                    if (((ImageView) ReaderUtils.findViewByIdRecursive(promotionView, promotionViewId)) != null) {
                                                        promotionViewId = 2131296582;
                                                        Button button3 = (Button) ReaderUtils.findViewByIdRecursive(promotionView, promotionViewId);
                                                        if (button3 != null) {
                                                            // Unlike the other lookups, these two text views are
                                                            // not null-checked. A missing one is passed to
                                                            // ReaderHelper as null instead of stopping view
                                                            // creation.
                                                            TextView textView = (TextView) ReaderUtils.findViewByIdRecursive(promotionView, 2131298600);
                                                            TextView textView2 = (TextView) ReaderUtils.findViewByIdRecursive(promotionView, 2131298601);
                                                            // Wraps the promotion layout, its button and the two
                                                            // text views with kind 22. The cast requires the
                                                            // promotion root to be a RelativeLayout.
                                                            ReaderHelper readerHelper = new ReaderHelper((RelativeLayout) promotionView, button3, textView, textView2, 22);
                                                            viewId = 2131297298;
                                                            // From here on the lookups return to the main layout
                                                            // and use viewId again.
                                                            LinearLayout linearLayout = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, viewId);
                                                            if (linearLayout != null) {
                                                                viewId = 2131297372;
                                                                LinearLayout linearLayout2 = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, viewId);
                                                                if (linearLayout2 != null) {
                                                                    viewId = 2131297560;
                                                                    LinearLayout linearLayout3 = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, viewId);
                                                                    if (linearLayout3 != null) {
                                                                        viewId = 2131297587;
                                                                        LinearLayout linearLayout4 = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, viewId);
                                                                        if (linearLayout4 != null) {
                                                                            viewId = 2131297588;
                                                                            LinearLayout linearLayout5 = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, viewId);
                                                                            if (linearLayout5 != null) {
                                                                                viewId = 2131297589;
                                                                                LinearLayout linearLayout6 = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, viewId);
                                                                                if (linearLayout6 != null) {
                                                                                    viewId = 2131297597;
                                                                                    LinearLayout linearLayout7 = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, viewId);
                                                                                    if (linearLayout7 != null) {
                                                                                        viewId = 2131297598;
                                                                                        LinearLayout linearLayout8 = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, viewId);
                                                                                        if (linearLayout8 != null) {
                                                                                            viewId = 2131297601;
                                                                                            LinearLayout linearLayout9 = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, viewId);
                                                                                            if (linearLayout9 != null) {
                                                                                                viewId = 2131297605;
                                                                                                if (((LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, viewId)) != null) {
                                                                                                    viewId = 2131297606;
                                                                                                    LinearLayout linearLayout10 = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, viewId);
                                                                                                    if (linearLayout10 != null) {
                                                                                                        viewId = 2131297607;
                                                                                                        LinearLayout linearLayout11 = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, viewId);
                                                                                                        if (linearLayout11 != null) {
                                                                                                            viewId = 2131297620;
                                                                                                            if (((LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, viewId)) != null) {
                                                                                                                viewId = 2131297621;
                                                                                                                LinearLayout linearLayout12 = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, viewId);
                                                                                                                if (linearLayout12 != null) {
                                                                                                                    viewId = 2131297634;
                                                                                                                    LinearLayout linearLayout13 = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, viewId);
                                                                                                                    if (linearLayout13 != null) {
                                                                                                                        viewId = 2131297640;
                                                                                                                        LinearLayout linearLayout14 = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, viewId);
                                                                                                                        if (linearLayout14 != null) {
                                                                                                                            viewId = 2131297641;
                                                                                                                            LinearLayout linearLayout15 = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, viewId);
                                                                                                                            if (linearLayout15 != null) {
                                                                                                                                viewId = 2131297648;
                                                                                                                                LinearLayout linearLayout16 = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, viewId);
                                                                                                                                if (linearLayout16 != null) {
                                                                                                                                    viewId = 2131297663;
                                                                                                                                    LinearLayout linearLayout17 = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, viewId);
                                                                                                                                    if (linearLayout17 != null) {
                                                                                                                                        viewId = 2131297684;
                                                                                                                                        LinearLayout linearLayout18 = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, viewId);
                                                                                                                                        if (linearLayout18 != null) {
                                                                                                                                            viewId = 2131297685;
                                                                                                                                            LinearLayout linearLayout19 = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, viewId);
                                                                                                                                            if (linearLayout19 != null) {
                                                                                                                                                viewId = 2131297686;
                                                                                                                                                LinearLayout linearLayout20 = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, viewId);
                                                                                                                                                if (linearLayout20 != null) {
                                                                                                                                                    viewId = 2131297688;
                                                                                                                                                    LinearLayout linearLayout21 = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, viewId);
                                                                                                                                                    if (linearLayout21 != null) {
                                                                                                                                                        viewId = 2131297690;
                                                                                                                                                        LinearLayout linearLayout22 = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, viewId);
                                                                                                                                                        if (linearLayout22 != null) {
                                                                                                                                                            viewId = 2131297704;
                                                                                                                                                            LinearLayout linearLayout23 = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, viewId);
                                                                                                                                                            if (linearLayout23 != null) {
                                                                                                                                                                viewId = 2131297725;
                                                                                                                                                                LinearLayout linearLayout24 = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, viewId);
                                                                                                                                                                if (linearLayout24 != null) {
                                                                                                                                                                    viewId = 2131297730;
                                                                                                                                                                    LinearLayout linearLayout25 = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, viewId);
                                                                                                                                                                    if (linearLayout25 != null) {
                                                                                                                                                                        viewId = 2131297757;
                                                                                                                                                                        LinearLayout linearLayout26 = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, viewId);
                                                                                                                                                                        if (linearLayout26 != null) {
                                                                                                                                                                            viewId = 2131297775;
                                                                                                                                                                            LinearLayout linearLayout27 = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, viewId);
                                                                                                                                                                            if (linearLayout27 != null) {
                                                                                                                                                                                viewId = 2131297803;
                                                                                                                                                                                LinearLayout linearLayout28 = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, viewId);
                                                                                                                                                                                if (linearLayout28 != null) {
                                                                                                                                                                                    // The inflated root must be a RelativeLayout. It
                                                                                                                                                                                    // becomes the binding root and the view returned to
                                                                                                                                                                                    // the fragment manager. This cast is reached only
                                                                                                                                                                                    // after every earlier lookup has succeeded.
                                                                                                                                                                                    RelativeLayout relativeLayout = (RelativeLayout) inflate;
                                                                                                                                                                                    viewId = 2131298147;
                                                                                                                                                                                    // This scroll view is the one onContentReady scrolls
                                                                                                                                                                                    // back to the top.
                                                                                                                                                                                    ScrollView scrollView = (ScrollView) ReaderUtils.findViewByIdRecursive(inflate, viewId);
                                                                                                                                                                                    if (scrollView != null) {
                                                                                                                                                                                        viewId = 2131298452;
                                                                                                                                                                                        TextView textView3 = (TextView) ReaderUtils.findViewByIdRecursive(inflate, viewId);
                                                                                                                                                                                        if (textView3 != null) {
                                                                                                                                                                                            viewId = 2131298479;
                                                                                                                                                                                            TextView textView4 = (TextView) ReaderUtils.findViewByIdRecursive(inflate, viewId);
                                                                                                                                                                                            if (textView4 != null) {
                                                                                                                                                                                                viewId = 2131298599;
                                                                                                                                                                                                TextView textView5 = (TextView) ReaderUtils.findViewByIdRecursive(inflate, viewId);
                                                                                                                                                                                                if (textView5 != null) {
                                                                                                                                                                                                    viewId = 2131298602;
                                                                                                                                                                                                    TextView textView6 = (TextView) ReaderUtils.findViewByIdRecursive(inflate, viewId);
                                                                                                                                                                                                    if (textView6 != null) {
                                                                                                                                                                                                        viewId = 2131298603;
                                                                                                                                                                                                        TextView textView7 = (TextView) ReaderUtils.findViewByIdRecursive(inflate, viewId);
                                                                                                                                                                                                        if (textView7 != null) {
                                                                                                                                                                                                            viewId = 2131298649;
                                                                                                                                                                                                            TextView textView8 = (TextView) ReaderUtils.findViewByIdRecursive(inflate, viewId);
                                                                                                                                                                                                            if (textView8 != null) {
                                                                                                                                                                                                                viewId = 2131298370;
                                                                                                                                                                                                                // Presence-only lookup. Of the ten text view lookups
                                                                                                                                                                                                                // in this stretch, the binding keeps eight.
                                                                                                                                                                                                                if (((TextView) ReaderUtils.findViewByIdRecursive(inflate, viewId)) != null) {
                                                                                                                                                                                                                    viewId = 2131298751;
                                                                                                                                                                                                                    TextView textView9 = (TextView) ReaderUtils.findViewByIdRecursive(inflate, viewId);
                                                                                                                                                                                                                    if (textView9 != null) {
                                                                                                                                                                                                                        viewId = 2131298753;
                                                                                                                                                                                                                        if (((TextView) ReaderUtils.findViewByIdRecursive(inflate, viewId)) != null) {
                                                                                                                                                                                                                            viewId = 2131298754;
                                                                                                                                                                                                                            TextView textView10 = (TextView) ReaderUtils.findViewByIdRecursive(inflate, viewId);
                                                                                                                                                                                                                            if (textView10 != null) {
                                                                                                                                                                                                                                viewId = 2131298922;
                                                                                                                                                                                                                                LinearLayout linearLayout29 = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, viewId);
                                                                                                                                                                                                                                // The last view passed to the binding. The
                                                                                                                                                                                                                                // RelativeLayout checked next is presence-only and
                                                                                                                                                                                                                                // is the final condition before the binding is
                                                                                                                                                                                                                                // built.
                                                                                                                                                                                                                                if (linearLayout29 != null) {
                                                                                                                                                                                                                                    viewId = 2131298975;
                                                                                                                                                                                                                                    if (((RelativeLayout) ReaderUtils.findViewByIdRecursive(inflate, viewId)) != null) {
                                                                                                                                                                                                                                        // Arguments are positional and must match
                                                                                                                                                                                                                                        // UserFragmentBinding's constructor order. Adding a
                                                                                                                                                                                                                                        // view therefore needs a new lookup in this chain
                                                                                                                                                                                                                                        // and a new constructor parameter at the same
                                                                                                                                                                                                                                        // position.
                                                                                                                                                                                                                                        this.binding = new UserFragmentBinding(relativeLayout, button, button2, imageView, imageView2, readerHelper, linearLayout, linearLayout2, linearLayout3, linearLayout4, linearLayout5, linearLayout6, linearLayout7, linearLayout8, linearLayout9, linearLayout10, linearLayout11, linearLayout12, linearLayout13, linearLayout14, linearLayout15, linearLayout16, linearLayout17, linearLayout18, linearLayout19, linearLayout20, linearLayout21, linearLayout22, linearLayout23, linearLayout24, linearLayout25, linearLayout26, linearLayout27, linearLayout28, scrollView, textView3, textView4, textView5, textView6, textView7, textView8, textView9, textView10, linearLayout29);
                                                                                                                                                                                                                                        setHasOptionsMenu(true);
                                                                                                                                                                                                                                        // Row 0 is wired here, while the other rows are
                                                                                                                                                                                                                                        // wired in onViewCreated. Both run on each view
                                                                                                                                                                                                                                        // creation because the binding is new each time.
                                                                                                                                                                                                                                        this.binding.rowForAction0.setOnClickListener(new UserCenterClickListener(this, 0));
                                                                                                                                                                                                                                        // Any exception from the casts or from a null
                                                                                                                                                                                                                                        // promotion control is recorded to Crashlytics
                                                                                                                                                                                                                                        // instead of failing view creation. An exception
                                                                                                                                                                                                                                        // also stops the promotion listeners after it from
                                                                                                                                                                                                                                        // being set, so those controls stay inert.
                                                                                                                                                                                                                                        try {
                                                                                                                                                                                                                                            ((Button) this.binding.promotion.secondary).setOnClickListener(new UserCenterClickListener(this, 11));
                                                                                                                                                                                                                                            ((TextView) this.binding.promotion.tertiary).setOnClickListener(new UserCenterClickListener(this, 14));
                                                                                                                                                                                                                                            ((TextView) this.binding.promotion.quaternary).setOnClickListener(new UserCenterClickListener(this, 15));
                                                                                                                                                                                                                                        } catch (Exception e) {
                                                                                                                                                                                                                                            FirebaseCrashlytics.getInstance().recordException(e);
                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                        // This root is the same view the framework then
                                                                                                                                                                                                                                        // passes to onViewCreated.
                                                                                                                                                                                                                                        return this.binding.root;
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
                                                            // Reached when the promotion lookups all succeeded
                                                            // but a later main-layout lookup failed. Breaking
                                                            // out of the labelled block skips the promotion
                                                            // throw and lands on the main-layout throw, which
                                                            // uses the last viewId.
                                                            break missingView;
                                                        }
                                                    }
                                                    // Only a failed lookup inside the promotion layout
                                                    // reaches here. The name is resolved from
                                                    // promotionViewId, which at this point is the child
                                                    // that was missing.
                                                    String resourceName = promotionView.getResources().getResourceName(promotionViewId);
                                                    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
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
        // Every success path has already returned, so only a failed main-layout lookup reaches
        // this point. getResourceName turns the last attempted ID into a readable resource name
        // for the exception.
        String resourceName = inflate.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override // androidx.fragment.app.Fragment
    public final void onDestroyView() {
        super.onDestroyView();
        // getContext is still non-null here because onDestroyView runs before the fragment
        // detaches. The null check keeps unregisterReceiver from being called for a receiver that
        // was never registered.
        if (this.updateReceiver != null) {
            getContext().unregisterReceiver(this.updateReceiver);
            this.updateReceiver = null;
        }
        // Clearing the binding releases the destroyed view tree. Any later call into a method that
        // reads the binding throws until onCreateView runs again.
        this.binding = null;
    }

    @Override // androidx.fragment.app.Fragment
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger2.trace();
        // Hiding needs no work. Becoming visible retries the one-time instruction, so switching
        // back to this fragment after logging in can show the dialog that was skipped while logged
        // out.
        if (hidden) {
            return;
        }
        showCoverStatusInstruction();
    }

    @Override // androidx.fragment.app.Fragment
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // updateLoginState needs the binding and session, which onCreateView set before this
        // callback runs.
        updateLoginState();
        // onDestroyView unregisters the receiver and clears this field, so it is registered again
        // each time the view is recreated.
        if (this.updateReceiver == null) {
            // Created with this fragment and kind 15. The three actions added below are the only
            // ones it is registered for: borrow, reservation and profile data updates.
            this.updateReceiver = new ActionReceiver(this, 15);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("moobiz_profile_borrow_update_broadcast");
            intentFilter.addAction("moobiz_profile_reservation_update_broadcast");
            intentFilter.addAction("moobiz_profile_data_update_broadcast");
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app, so
            // other apps cannot trigger these updates.
            getContext().registerReceiver(this.updateReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        }
        // Called here as well as from onHiddenChanged, so the instruction can appear when the view
        // is first created and on each later unhide until its flag is cleared.
        showCoverStatusInstruction();
        this.userStore.getClass();
        // Each row or button gets its own listener instance, and only the number passed in differs
        // between them. Together with kinds 0, 11, 14 and 15 from onCreateView, every kind from 0
        // to 21 is used once, so changing a number here changes which handler that row reaches.
        this.binding.rowForAction16.setOnClickListener(new UserCenterClickListener(this, 16));
        this.binding.rowForAction4.setOnClickListener(new UserCenterClickListener(this, 4));
        this.binding.rowForAction5.setOnClickListener(new UserCenterClickListener(this, 5));
        this.binding.rowForAction6.setOnClickListener(new UserCenterClickListener(this, 6));
        this.binding.rowForAction7.setOnClickListener(new UserCenterClickListener(this, 7));
        this.binding.buttonForAction8.setOnClickListener(new UserCenterClickListener(this, 8));
        this.binding.rowForAction9.setOnClickListener(new UserCenterClickListener(this, 9));
        this.binding.rowForAction10.setOnClickListener(new UserCenterClickListener(this, 10));
        this.binding.rowForAction12.setOnClickListener(new UserCenterClickListener(this, 12));
        this.binding.rowForAction13.setOnClickListener(new UserCenterClickListener(this, 13));
        this.binding.rowForAction17.setOnClickListener(new UserCenterClickListener(this, 17));
        this.binding.rowForAction18.setOnClickListener(new UserCenterClickListener(this, 18));
        this.binding.rowForAction19.setOnClickListener(new UserCenterClickListener(this, 19));
        this.binding.rowForAction20.setOnClickListener(new UserCenterClickListener(this, 20));
        this.binding.rowForAction21.setOnClickListener(new UserCenterClickListener(this, 21));
        this.binding.rowForAction1.setOnClickListener(new UserCenterClickListener(this, 1));
        // This button is also clicked programmatically from onActivityResult, so this listener
        // serves both real taps and that replay.
        this.binding.buttonForAction2.setOnClickListener(new UserCenterClickListener(this, 2));
        this.binding.rowForAction3.setOnClickListener(new UserCenterClickListener(this, 3));
    }

    @Override
    public final String getSimpleClassName() {
        // A fixed literal rather than a name taken from the runtime class.
        return "UserFragment";
    }
}
