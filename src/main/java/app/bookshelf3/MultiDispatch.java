/*
 * Adapts one object to many callback interfaces (RxJava combiners and predicate, a lifecycle
 * observer, an activity-result callback and several app listeners) so that each callback can be
 * passed as a single instance. The constructor fixes a `target`, and each callback casts that
 * target to the type it expects. `onChanged`, `onPositionSelected` and `onItemToggled` also branch
 * on `kind`, so the kind and target must be created as a matching pair. The other methods ignore
 * `kind`. A mismatched target fails with a ClassCastException at the first cast. Results either
 * flow into shared caches and status holders or end up as UI updates on the target screen.
 */
package app.bookshelf3;

import android.view.Gravity;
import app.oblanex.AuthManager;


import app.bookshelf4.DashboardRepository;

import app.background.AddTaggedBooksFragment;

import app.borrow.BookListObserver;
import app.borrow.MuseumBorrowViewModel;
import app.borrow.MuseumUserState;

import app.bridge.TaggedDelegate;

import app.dialog.DismissHandler;

import app.search.SearchTextCallback;


import app.callback.ResultCallback;



import app.library.SortComparator;
import app.library.TagVO;


import logging.Logger2;



import app.profile.ChangePasswordFragment;
import app.profile.CodeInputFragment;
import app.profile.CodeTextWatcher;
import app.profile.DeviceExceededFragment;
import app.profile.DialogClickListener;
import app.profile.OnItemToggledListener;
import app.profile.UserCenterDialogClickListener;
import app.profile.UserFragment;


import app.reader.ui.DialogDismissListener;
import app.reader.ui.ReadingFinishedFragment;
import app.reader.ui.SelectionListener;


import androidx.activity.result.ActivityResultCallback;

import com.journeyapps.barcodescanner.ScanIntentResult;


import app.support.ReaderUtils;

import app.sync.BookItemCallback;





import resource.Resource;



import widget.PositionListener;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.OAuthRouterActivity;
import com.bratatro.mooreader.library.achievement.highlight.MyHighlightsActivity;
import com.bratatro.mooreader.library.bookshelf.CategoryFilter;
import com.bratatro.mooreader.library.bookshelf.online.tag.TagPresenter;
import com.bratatro.mooreader.library.user.CustomScannerActivity;
import com.bratatro.mooreader.library.user.HighlightSettingActivity;
import com.bratatro.mooreader.ui.views.Component.moocategoryfilter.MooCategoryFilter;
import com.bratatro.mooservice.model.MooUser;
import com.bratatro.mooservice.model.moobiz.MooBizMuseumItem;
import com.bratatro.mooservice.model.moobiz.MooBizUserItem;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;


import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.Observer;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function3;
import io.reactivex.functions.Function5;
import io.reactivex.functions.Predicate;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class MultiDispatch implements PositionListener, Predicate, Function3, ResultCallback, BiFunction, Function5, androidx.lifecycle.Observer, OnItemToggledListener, SelectionListener, ActivityResultCallback, BookItemCallback {
    /**
     * Selects the branch taken in the methods that switch on it: 10 and 20 in `onChanged`, 0 in
     * `onPositionSelected`, 21 in `onItemToggled`; any other value takes each method's default
     * branch.
     */
    public final int kind;
    /**
     * Receiver of every callback, stored untyped; each method casts it, so its real type must
     * match whichever callback this instance is registered for.
     */
    public final Object target;

    /**
     * Five-way combiner that writes all results into the shared `MuseumUserState` and returns the
     * cache's `museumItems` list, not a fresh copy.
     */
    @Override
    public final Object apply(Object userItemList, Object reservationList, Object museumItemList, Object searchResultList, Object filterList) {
        BookListObserver bookListObserver = (BookListObserver) this.target;
        ArrayList userItems = (ArrayList) userItemList;
        ArrayList reservations = (ArrayList) reservationList;
        ArrayList museumItems = (ArrayList) museumItemList;
        ArrayList searchResults = (ArrayList) searchResultList;
        ArrayList filters = (ArrayList) filterList;
        // The whole update runs under the cache's lock, so another thread synchronizing on the
        // same cache never sees user items, reservations and tags from different emissions.
        synchronized (bookListObserver.viewModel.cache) {
            MuseumUserState museumUserState = bookListObserver.viewModel.cache;
            museumUserState.museumSearchResults = searchResults;
            museumUserState.museumFilters = filters;
            museumUserState.setUserItems(userItems);
            bookListObserver.viewModel.cache.setUserReservations(reservations);
            MuseumUserState currentState = bookListObserver.viewModel.cache;
            ArrayList museumTags = currentState.museumTags;
            // The tag list is cleared and refilled in place rather than replaced, so anything
            // holding a reference to `museumTags` sees the new contents.
            museumTags.clear();
            museumTags.addAll(museumItems);
            HashSet collectedIds = currentState.collectedBookIds;
            // The ID set is rebuilt from scratch on every emission, so IDs from a previous result
            // never linger; duplicate items collapse to one entry.
            collectedIds.clear();
            Iterator it = museumTags.iterator();
            while (it.hasNext()) {
                collectedIds.add(((MooBizMuseumItem) it.next()).id());
            }
            // Runs only after items, reservations, tags and IDs are all set, so the derived state
            // is computed from one consistent snapshot.
            bookListObserver.viewModel.cache.applyUserState();
        }
        return bookListObserver.viewModel.cache.museumItems;
    }

    /**
     * Three-way combiner that merges three book lists, sorts them, keeps at most 20 and marks
     * which of those can be updated.
     */
    @Override
    public final Object apply(Object first, Object second, Object third) {
        DashboardRepository dashboardRepository = (DashboardRepository) this.target;
        List firstBooks = (List) first;
        List secondBooks = (List) second;
        List thirdBooks = (List) third;
        // Throws NullPointerException here, before any merging, if the target is null.
        dashboardRepository.getClass();
        ArrayList merged = new ArrayList();
        List result = merged;
        merged.addAll(firstBooks);
        merged.addAll(secondBooks);
        merged.addAll(thirdBooks);
        // All three sources are sorted together, so the 20-item cap keeps the top of the combined
        // order, not the first lists' items.
        Collections.sort(result, new SortComparator(3));
        // Example: 12 + 8 + 5 = 25 books are sorted, and the first 20 are kept; with 20 or fewer
        // the full merged list is returned. `subList` is a view backed by `merged`, not a copy.
        if (merged.size() > 20) {
            result = merged.subList(0, 20);
        }
        // Only the capped list is marked, so books cut by the limit are never checked for updates.
        dashboardRepository.markUpdatableBooks(result);
        return result;
    }

    /**
     * Two-way combiner that stores both lists in the view model's cache and publishes each as a
     * success resource; the returned 0 is only a completion marker.
     */
    @Override
    public final Object apply(Object userItems, Object reservations) {
        MuseumBorrowViewModel museumBorrowViewModel = (MuseumBorrowViewModel) this.target;
        MuseumUserState cache = museumBorrowViewModel.cache;
        cache.setUserItems((ArrayList) userItems);
        cache.setUserReservations((ArrayList) reservations);
        // The cache is written before the status holders are set, so observers reacting to these
        // values read the updated cache.
        museumBorrowViewModel.reservationStatus.setValue(Resource.success(reservations));
        museumBorrowViewModel.summaryStatus.setValue(Resource.success(userItems));
        return 0;
    }

    public MultiDispatch(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Observer for status resources whose target depends on `kind`. In every branch, ordinal 2
     * shows progress, ordinal 1 hides it with an error reaction, and ordinal 0 handles the result.
     * Other ordinals are ignored.
     */
    @Override
    public final void onChanged(Object value) {
        switch (this.kind) {
            case 10:
                ReadingFinishedFragment readingFinishedFragment = (ReadingFinishedFragment) this.target;
                Resource resource = (Resource) value;
                int ordinal = resource.status.ordinal();
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal == 2) {
                            Logger2.log();
                            readingFinishedFragment.setProgressVisible(true);
                            return;
                        }
                        return;
                    }
                    Logger2.log();
                    readingFinishedFragment.setProgressVisible(false);
                    return;
                }
                // Any exception while reading the data or building the dialog is only printed, and
                // progress is still hidden below, so the screen never stays stuck in a loading
                // state.
                try {
                    Logger2.log();
                    // The casts below assume the data is a `MooBizUserItem` and the fragment's
                    // activity is a `LibraryBaseActivity`.
                    MooBizUserItem mooBizUserItem = (MooBizUserItem) resource.data;
                    ((LibraryBaseActivity) readingFinishedFragment.getActivity()).sendStatusUpdateBroadcast();
                    ((LibraryBaseActivity) readingFinishedFragment.getActivity()).sendBorrowUpdateBroadcast();
                    AlertDialog.Builder builder = new AlertDialog.Builder(readingFinishedFragment.getContext());
                    View dialogView = readingFinishedFragment.getLayoutInflater().inflate(R.layout.finish_reading_dialog, (ViewGroup) null);
                    TextView startDateText = (TextView) dialogView.findViewById(R.id.start_date_txt);
                    TextView endDateText = (TextView) dialogView.findViewById(R.id.end_date_txt);
                    // Both dates are formatted with the same year/month/day pattern.
                    startDateText.setText(ReaderUtils.formatDateWithPattern(mooBizUserItem.startedAt(), "yyyy/MM/dd"));
                    endDateText.setText(ReaderUtils.formatDateWithPattern(mooBizUserItem.returnedAt(), "yyyy/MM/dd"));
                    builder.setView(dialogView);
                    AlertDialog dialog = builder.show();
                    // Dismissing the dialog by any route goes through the handler, while the two
                    // buttons get their own listeners, indexed 0 and 1.
                    dialog.setOnDismissListener(new DismissHandler(readingFinishedFragment, 8));
                    dialogView.findViewById(R.id.btn_cancel).setOnClickListener(new DialogDismissListener(readingFinishedFragment, dialog, 0));
                    dialogView.findViewById(R.id.btn_ok).setOnClickListener(new DialogDismissListener(readingFinishedFragment, dialog, 1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                readingFinishedFragment.setProgressVisible(false);
                return;
            case 20:
                ChangePasswordFragment changePasswordFragment = (ChangePasswordFragment) this.target;
                Resource passwordResource = (Resource) value;
                int passwordStatus = passwordResource.status.ordinal();
                if (passwordStatus != 0) {
                    if (passwordStatus != 1) {
                        if (passwordStatus == 2) {
                            Logger2.log();
                            changePasswordFragment.setProgressVisible(true);
                            return;
                        }
                        return;
                    }
                    Logger2.log();
                    // On failure the resource's own message is shown, and the user stays on the
                    // screen to retry.
                    Toast.makeText(changePasswordFragment.getContext(), passwordResource.message, Toast.LENGTH_SHORT).show();
                    changePasswordFragment.setProgressVisible(false);
                    return;
                }
                Logger2.log();
                try {
                    // Success shows a custom-layout toast stretched along the bottom edge. Layout
                    // errors are only logged, so progress is still hidden and the screen is still
                    // popped.
                    Toast toast = new Toast(changePasswordFragment.getContext());
                    toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(LayoutInflater.from(changePasswordFragment.getContext()).inflate(R.layout.fragment_toast_change_password, (ViewGroup) null));
                    toast.show();
                } catch (Exception e) {
                    e.getMessage();
                    Logger2.log();
                }
                changePasswordFragment.setProgressVisible(false);
                // Leaves the password screen only after a success.
                changePasswordFragment.popBackStack();
                return;
            default:
                DeviceExceededFragment deviceExceededFragment = (DeviceExceededFragment) this.target;
                int deviceStatus = ((Resource) value).status.ordinal();
                if (deviceStatus != 0) {
                    if (deviceStatus != 1) {
                        if (deviceStatus == 2) {
                            deviceExceededFragment.setProgressVisible(true);
                            return;
                        }
                        return;
                    }
                    deviceExceededFragment.setProgressVisible(false);
                    // On failure the user is asked to confirm through a dialog built from string
                    // resources, handled by listener code 6.
                    deviceExceededFragment.showConfirm(deviceExceededFragment.getString(R.string.device_login_alert_fetch_api_limit), deviceExceededFragment.getString(R.string.device_login_verify_ok), deviceExceededFragment.getString(R.string.cancel), new DialogClickListener(6));
                    return;
                }
                // On success the hosting activity is assumed to be an `OAuthRouterActivity`; any
                // other host throws ClassCastException here.
                OAuthRouterActivity oAuthRouterActivity = (OAuthRouterActivity) ((LibraryBaseActivity) deviceExceededFragment.getActivity());
                oAuthRouterActivity.showProgress(true);
                AuthManager authManager = oAuthRouterActivity.authManager;
                MooUser mooUser = (MooUser) authManager.user;
                // Re-applies the tokens already held for the current user, with the activity as
                // the receiver and the two trailing flags fixed at false and true.
                authManager.applyToken(mooUser.accessToken, mooUser.refreshToken, mooUser.tokenExpiresIn, mooUser.tokenAuthorizationTime, oAuthRouterActivity, false, true);
                return;
        }
    }

    /**
     * Kind 0 refreshes the whole tag list and ignores the position; every other kind forwards the
     * position to the highlights screen.
     */
    @Override
    public final void onPositionSelected(int position) {
        switch (this.kind) {
            case 0:
                ((TagPresenter) ((TagFragment) this.target).presenter).adapter.notifyDataSetChanged();
                return;
            default:
                ((MyHighlightsActivity) this.target).onPositionSelected(position);
                return;
        }
    }

    /**
     * Switches the highlight style only when the selected index points to the other style (index 1
     * from "block", index 0 from "underline"). Choosing the current style leaves it as is.
     */
    @Override
    public final void onSelected(int index) {
        HighlightSettingActivity highlightSettingActivity = (HighlightSettingActivity) this.target;
        int defaultValue = HighlightSettingActivity.DEFAULT_VALUE;
        Logger2.log();
        if ("block".equals(highlightSettingActivity.style) && index == 1) {
            highlightSettingActivity.style = "underline";
            highlightSettingActivity.binding.styleButton.setText("底線");
            // Programmatically clicking an opacity option sets the default opacity for the new
            // style through that option's own click handling.
            highlightSettingActivity.binding.opacityOption5.performClick();
        } else if ("underline".equals(highlightSettingActivity.style) && index == 0) {
            highlightSettingActivity.style = "block";
            highlightSettingActivity.binding.styleButton.setText("螢光筆");
            // Block style picks a different default opacity option depending on the device check.
            if (app.remote.ReaderUtils.isPb1041Device()) {
                highlightSettingActivity.binding.opacityOption4.performClick();
            } else {
                highlightSettingActivity.binding.opacityOption2.performClick();
            }
        }
        // Runs for every selection, including no-op ones, so the preview is refreshed with the
        // current color and style.
        highlightSettingActivity.applyColor(highlightSettingActivity.color);
    }

    /**
     * Serializes the chosen filter to a JSON string with Jackson and pushes it into the filter's
     * subject.
     */
    @Override
    public final void onCategorySelected(Object value) {
        MooCategoryFilter mooCategoryFilter = (MooCategoryFilter) this.target;
        CategoryFilter categoryFilter = (CategoryFilter) value;
        int defaultFilterType = MooCategoryFilter.DEFAULT_FILTER_TYPE;
        ObjectMapper objectMapper = new ObjectMapper();
        String str = null;
        try {
            // A serialization failure is only printed and leaves `str` as null.
            str = objectMapper.writeValueAsString(categoryFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Observer observer = mooCategoryFilter.subject;
        // Nothing is emitted while the subject is null.
        if (observer != null) {
            observer.onNext(str);
        }
    }

    /**
     * Reports whether a scanned or typed code was accepted; code 429 gets its own limit message in
     * both branches.
     */
    @Override
    public final void onItemToggled(int code, boolean valid) {
        switch (this.kind) {
            case 21:
                // For kind 21 the target is a delegate, and the scanner activity is its inner
                // target.
                CustomScannerActivity customScannerActivity = (CustomScannerActivity) ((TaggedDelegate) this.target).target;
                ((Vibrator) customScannerActivity.getSystemService("vibrator")).vibrate(VibrationEffect.createOneShot(500L, -1));
                if (!valid) {
                    // An invalid scan resumes the camera and clears the pending text so the next
                    // code can be read; a valid one leaves scanning paused.
                    customScannerActivity.barcodeView.resume();
                    customScannerActivity.pendingText = "";
                    if (code == 429) {
                        customScannerActivity.showConfirmDialog(customScannerActivity.getString(R.string.scan_limit_title), customScannerActivity.getString(R.string.scan_limit_content), customScannerActivity.getString(R.string.cancel), new DialogClickListener(5), true);
                        return;
                    }
                    return;
                }
                return;
            default:
                CodeTextWatcher codeTextWatcher = (CodeTextWatcher) this.target;
                CodeInputFragment codeInputFragment = codeTextWatcher.fragment;
                // A valid code shows one badge row, hides the other and recolors the six
                // backgrounds with the success color.
                if (valid) {
                    ((LinearLayout) codeInputFragment.binding.unownedBadges).setVisibility(View.VISIBLE);
                    ((LinearLayout) codeTextWatcher.fragment.binding.allBadges).setVisibility(View.INVISIBLE);
                    ((RelativeLayout) codeTextWatcher.fragment.binding.pendingBadges).setBackgroundColor(Color.parseColor("#2ADAAC"));
                    ((RelativeLayout) codeTextWatcher.fragment.binding.adapter).setBackgroundColor(Color.parseColor("#2ADAAC"));
                    ((RelativeLayout) codeTextWatcher.fragment.binding.disposable).setBackgroundColor(Color.parseColor("#2ADAAC"));
                    ((RelativeLayout) codeTextWatcher.fragment.binding.loadingView).setBackgroundColor(Color.parseColor("#2ADAAC"));
                    ((RelativeLayout) codeTextWatcher.fragment.binding.emptyView).setBackgroundColor(Color.parseColor("#2ADAAC"));
                    ((RelativeLayout) codeTextWatcher.fragment.binding.progressMetaById).setBackgroundColor(Color.parseColor("#2ADAAC"));
                    return;
                }
                ((Vibrator) codeInputFragment.getContext().getSystemService("vibrator")).vibrate(VibrationEffect.createOneShot(500L, -1));
                ((LinearLayout) codeTextWatcher.fragment.binding.allBadges).setVisibility(View.VISIBLE);
                ((LinearLayout) codeTextWatcher.fragment.binding.unownedBadges).setVisibility(View.INVISIBLE);
                ((RelativeLayout) codeTextWatcher.fragment.binding.pendingBadges).setBackgroundColor(Color.parseColor("#E36D63"));
                ((RelativeLayout) codeTextWatcher.fragment.binding.adapter).setBackgroundColor(Color.parseColor("#E36D63"));
                ((RelativeLayout) codeTextWatcher.fragment.binding.disposable).setBackgroundColor(Color.parseColor("#E36D63"));
                ((RelativeLayout) codeTextWatcher.fragment.binding.loadingView).setBackgroundColor(Color.parseColor("#E36D63"));
                ((RelativeLayout) codeTextWatcher.fragment.binding.emptyView).setBackgroundColor(Color.parseColor("#E36D63"));
                ((RelativeLayout) codeTextWatcher.fragment.binding.progressMetaById).setBackgroundColor(Color.parseColor("#E36D63"));
                // Example: code 429 shows the scan-limit text, while any other failing code, such
                // as 400, shows the generic re-verify error.
                if (code == 429) {
                    ((TextView) codeTextWatcher.fragment.binding.badgeById).setText(codeTextWatcher.fragment.getString(R.string.scan_limit_content));
                    return;
                } else {
                    ((TextView) codeTextWatcher.fragment.binding.badgeById).setText(codeTextWatcher.fragment.getString(R.string.code_reverify_error));
                    return;
                }
        }
    }

    /**
     * Shows the selected-book count only when it is positive. Zero or a negative count hides the
     * label with GONE, so it takes no layout space.
     */
    public final void updateSelectedCount(int count) {
        AddTaggedBooksFragment addTaggedBooksFragment = (AddTaggedBooksFragment) this.target;
        if (count > 0) {
            addTaggedBooksFragment.binding.selectedCountText.setVisibility(View.VISIBLE);
            // Example: a count of 3 fills the format placeholder with 3.
            addTaggedBooksFragment.binding.selectedCountText.setText(String.format("共選取 %d 本書", Integer.valueOf(count)));
            return;
        }
        addTaggedBooksFragment.binding.selectedCountText.setVisibility(View.GONE);
    }

    /**
     * Handles only scans that returned no contents; a scan with contents is ignored here.
     */
    @Override
    public final void onActivityResult(Object value) {
        UserFragment userFragment = (UserFragment) this.target;
        ScanIntentResult scanResult = (ScanIntentResult) value;
        if (scanResult.getContents() == null) {
            // A missing original intent means there is no detail about why the scan returned
            // nothing, so only an error is logged.
            Intent intent = scanResult.getOriginalIntent();
            if (intent != null) {
                // The missing-permission extra leads to a dialog offering a settings button,
                // handled by the user-center listener, or a cancel button. Other empty results
                // return silently.
                if (intent.hasExtra("MISSING_CAMERA_PERMISSION")) {
                    Logger2.logError();
                    ((LibraryBaseActivity) userFragment.getActivity()).showDialogWithButtons("無法使用相機", "「Pagebloom 看書」無法取用你的相機，請確認功能正常並打開相關設定以掃描 QR Code 登入。", "前往設定", new UserCenterDialogClickListener(userFragment, 1), "取消", new DialogClickListener(15), true);
                    return;
                }
                return;
            }
            Logger2.logError();
        }
    }

    /**
     * Filter that keeps tags whose name contains the query and that are not already selected.
     */
    @Override
    public final boolean test(Object value) {
        String query = (String) this.target;
        TagVO tagVO = (TagVO) value;
        // The match is case-sensitive. An empty query matches every unselected tag, since every
        // string contains "". Example: query "sci" keeps an unselected "science" tag but drops a
        // selected one.
        return tagVO.tagName.contains(query) && !tagVO.selected;
    }
}
