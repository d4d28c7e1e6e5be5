/*
 * Turns a click into an action on a host object, choosing the action by an integer code fixed when
 * the listener is built. Each case casts the stored host to the one type that code expects, so a
 * code paired with a host of another type fails with ClassCastException on the first click. Most
 * codes dismiss a popup or dialog or finish an activity. A few do more: build and show a drop-down
 * list popup or a category filter popup, reload category items through RxJava, flip a sort
 * direction, or start an activity with a filled Bundle. The listener is also created inside
 * itself: the list popup built for code 11 gets a confirm button wired with code 4, which closes
 * that same popup.
 */
package app.bookshelf4;

import app.reader.ui.ReaderPainterListener;
import app.reader.ui.ReadingModeDialog;
import app.reader.ui.IntroDialog;
import app.reader.ui.IntroPageFragment;
import app.bookdetails.ReportReasonDialog;
import app.library.popup.SorterPopupWindow;
import app.library.popup.ListPopup;
import app.library.popup.ItemClickPopup;
import app.library.popup.SortingPopupWindow;
import app.library.popup.UnlimitedSwitchPopupWindow;
import app.library.popup.FilterPopup;
import app.library.popup.CallbackDispatcher;
import app.library.popup.DismissClickListener;
import app.bookshelf.ItemClickListener;
import app.bookshelf3.MultiDispatch;
import app.bookshelf3.DismissHandler;
import app.picker.ChoiceListAdapter;
import app.library.DispatchClickListener;
import app.borrow.MuseumPopupWindow;
import widget.DropDownView;
import shelf.ShelfAdapter;
import app.support.ReaderUtils;
import app.bookshelf.db.BookshelfDao;
import app.reader4.ReaderHelper;
import app.library.ViewClickListener;
import logging.Logger2;
import app.unlimited.UnlimitedSearchFragment;
import app.unlimited.CategoryRow;
import app.unlimited.CategoryItemsSource;
import app.unlimited.ClickDismissListener;
import app.review.CommentViewHolder;
import app.galvilix.BadgeDetailFragment;
import app.galvilix.BadgeGridHolder;
import app.galvilix.BadgeGroupFragment;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.library.achievement.badge.ShareBadgeActivity;
import com.bratatro.mooreader.library.bookshelf.BookshelfType;
import com.bratatro.mooreader.library.dashboard.CampaignType;
import com.bratatro.mooreader.library.reader.ExternalLinkActivity;
import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooreader.library.unlimiteds.UnlimitedsFragment;
import com.bratatro.mooreader.library.unlimiteds.UnlimitedsStoreActivity;
import com.bratatro.mooreader.library.unlimiteds.UnlimitedsStoreCategoryActivity;
import com.bratatro.mooreader.ui.popup.CategoryMenuPopupWindow;
import com.bratatro.mooreader.ui.views.Component.MooSwitch3;
import com.bratatro.mooreader.ui.views.Component.moocategoryfilter.MooCategoryFilter;
import com.bratatro.mooreader.ui.views.SorterOptionView;
import com.bratatro.mooreader.widget.intro.IntroActivity;
import com.bratatro.mooservice.model.v3.BratatroBadge;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the switch case in onClick; codes 0 to 28 have their own case, and every other value
     * falls to the default badge-sharing branch.
     */
    public final int action;
    /**
     * Untyped receiver of the action; its runtime type must match what the case for the action
     * casts it to.
     */
    public final Object host;

    public ActionClickListener(Object host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        int kind = action;
        Object target = host;
        switch (kind) {
            // Code 0 is the one ListOptionsDialogFragment gives its done button, so a click here
            // closes that bottom sheet.
            case 0:
                ((ListOptionsDialogFragment) target).dismiss();
                return;
            case 1:
                ((SorterPopupWindow) target).dismiss();
                return;
            case 2:
            {
            ((SorterPopupWindow) target).dismiss();
                return;
            }
            case 3:
            {
            // The popup's activity field must hold the category activity; the expiry check runs
            // before any view state changes, so an expired type only shows the alert and loads
            // nothing.
            UnlimitedsStoreCategoryActivity categoryActivity = (UnlimitedsStoreCategoryActivity) ((CategoryMenuPopupWindow) target).activity;
            Logger2.log();
            if (!categoryActivity.dataStore.isNotExpired(categoryActivity.unlimitedTypeId)) {
              categoryActivity.showAlert();
              return;
            }
            // The view state is set before the load is subscribed, so it is in place before any
            // item can arrive.
            categoryActivity.setViewState(3);
        
            // Emit the cached items first, then the freshly loaded ones
            List observableList = new ArrayList<>();
            Observable cachedObservable = Observable.create(new CategoryItemsSource(categoryActivity, 2));
            observableList.add(cachedObservable);
            Observable firstObservable = Observable.create(new CategoryItemsSource(categoryActivity, 0));
            observableList.add(firstObservable);
        
            // Concat subscribes to the second source only after the first completes, so source 2
            // always finishes before source 0 starts, and an error in source 2 stops source 0 from
            // running. subscribeOn runs both sources on the io scheduler, and observeOn hands
            // every item and the end signal to ClickDismissListener on the main thread.
            Observable.concat(observableList)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new ClickDismissListener(categoryActivity, 2));
        
        
                return;
            }
            // Code 4 is the code given to the confirm button of the list popup that case 11
            // builds, so pressing it closes that popup.
            case 4:
                ((ListPopup) target).dismiss();
                return;
            case 5:
                ((ItemClickPopup) target).dismiss();
                return;
            case 6:
                ((ItemClickPopup) target).dismiss();
                return;
            case 7:
                ((SortingPopupWindow) target).dismiss();
                return;
            case 8:
                ((UnlimitedSwitchPopupWindow) target).dismiss();
                return;
            case 9:
                ((SortingPopupWindow) target).dismiss();
                return;
            case 10:
            {
                // Toggles a sort option. Nothing happens while the external listener is in select
                // mode.
                SorterOptionView optionView = (SorterOptionView) target;
                if (!optionView.externalListener.isSelectMode()) {
                    // First tap on an inactive option activates it ascending and reports 0. Each
                    // later tap flips the direction, turns the arrow to -180 degrees when reversed
                    // or back to 0, and reports 1 for reversed or 0 otherwise. For example, taps
                    // 1, 2 and 3 report 0, 1, 0.
                    if (!optionView.activated) {
                        optionView.setActivated(true);
                        optionView.reverseOrder = false;
                    } else {
                        optionView.reverseOrder = !optionView.reverseOrder;
                        ((ImageView) optionView.holder.scratchBuffer).animate()
                                .rotation(optionView.reverseOrder ? -180f : 0f)
                                .start();
                    }
                    // Views are refreshed before the listener is told, so the listener sees the
                    // option already in its new state.
                    optionView.updateViews();
                    optionView.externalListener.onItemClick(view, optionView.reverseOrder ? 1 : 0);
                }
                return;
            }
            case 11:
            {
            // Builds a full-screen list popup from the drop-down's items and shows it anchored to
            // the clicked view. The selected position starts at -1 and is copied from the
            // drop-down only when the drop-down holds a real position, meaning one other than -1.
            DropDownView dropDown = (DropDownView) target;
            Context context = dropDown.getContext();
            ListPopup popup = new ListPopup(context);
            popup.selectedPosition = -1;
            View selfView = LayoutInflater.from(context).inflate(2131492988, null);
            popup.listView = (ListView) selfView.findViewById(2131296806);
            popup.adapter = new ChoiceListAdapter(context);
            popup.listView.setAdapter(popup.adapter);
            popup.listView.setOnItemClickListener(new ItemClickListener(popup, 3));
            // The adapter gets its source and the row click listener before any data is loaded, so
            // the first refresh already routes clicks to the popup.
            popup.adapter.source = new MultiDispatch(popup, 4);
            ChoiceListAdapter adapter = popup.adapter;
            popup.setContentView(selfView);
            // -1 is MATCH_PARENT for both width and height, so the popup covers the whole window.
            popup.setWidth(-1);
            popup.setHeight(-1);
            popup.setFocusable(true);
            popup.setTouchable(true);
            popup.setOutsideTouchable(true);
            Resources res = context.getResources();
            BitmapDrawable bitmapDrawable = new BitmapDrawable(res, (Bitmap) null);
            popup.setBackgroundDrawable(bitmapDrawable);
            View confirmButton = selfView.findViewById(2131297307);
            confirmButton.setOnClickListener(new ActionClickListener(popup, 4));
            // The drop-down's strings are copied into the adapter's own list, which is cleared
            // first. Later changes to the drop-down's list are therefore not seen by the popup.
            List<String> data = dropDown.items;
            List<String> items = adapter.items;
            items.clear();
            items.addAll(data);
            ChoiceListAdapter adapterUpdated = popup.adapter;
            adapterUpdated.notifyDataSetChanged();
            // Item choices made in the popup go straight to the drop-down's own listener.
            popup.itemClickListener = dropDown.itemClickListener;
            popup.setAnimationStyle(2131886858);
            popup.showAtLocation(view, 0, 0, 0);
            // The stored position is applied after the popup is shown. With position -1 the popup
            // keeps its initial -1 and no row starts selected.
            int position = dropDown.position;
            if (position != -1) {
                popup.selectedPosition = position;
            }
            return;
            }
            case 12:
            {
            // Builds and shows a full-screen filter popup for the current shelf, list and filter
            // type, all read from the filter view's fields.
            MooCategoryFilter filter = (MooCategoryFilter) target;
            int defaultType = MooCategoryFilter.DEFAULT_FILTER_TYPE;
            Context context = filter.getContext();
            BookshelfDao bookshelfDao = filter.dataSource;
            int filterType = filter.filterType;
            String categoryName = filter.categoryName;
            BookshelfType bookshelfType = filter.bookshelfType;
            String listId = filter.listId;
            String filterMode = filter.unlimitedProductType;
            CampaignType campaignType = filter.campaignType;
            FilterPopup popup = new FilterPopup(context);
            popup.bookshelfType = BookshelfType.BRATATRO;
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            View contentView = inflater.inflate(2131493094, null, false);
        
            // Each of the four views is required. When one is missing, a NullPointerException
            // naming its resource is thrown before any popup field is touched beyond the content
            // inflate.
            Button applyButton = (Button) ReaderUtils.findViewByIdRecursive(contentView, 2131296524);
            if (applyButton == null) {
              throw new NullPointerException("Missing required view with ID: ".concat(contentView.getResources().getResourceName(2131296524)));
            }
            BasicIconImage closeIcon = (BasicIconImage) ReaderUtils.findViewByIdRecursive(contentView, 2131296529);
            if (closeIcon == null) {
              throw new NullPointerException("Missing required view with ID: ".concat(contentView.getResources().getResourceName(2131296529)));
            }
            RecyclerView filterList = (RecyclerView) ReaderUtils.findViewByIdRecursive(contentView, 2131298129);
            if (filterList == null) {
              throw new NullPointerException("Missing required view with ID: ".concat(contentView.getResources().getResourceName(2131298129)));
            }
            MooSwitch3 mooSwitch3 = (MooSwitch3) ReaderUtils.findViewByIdRecursive(contentView, 2131298245);
            if (mooSwitch3 == null) {
              throw new NullPointerException("Missing required view with ID: ".concat(contentView.getResources().getResourceName(2131298245)));
            }
            // The helper bundles the views in constructor order: primary holds the apply button,
            // secondary the close icon, tertiary the option list and quaternary the three-way
            // switch. The casts below rely on that order.
            ReaderHelper helper = new ReaderHelper((RelativeLayout) contentView, applyButton, closeIcon, filterList, mooSwitch3, 19);
            popup.db = helper;
            FilterPopup filterPopup = popup;
            popup.setContentView(contentView);
            filterPopup.setWidth(-1);
            filterPopup.setHeight(-1);
            filterPopup.setFocusable(true);
            filterPopup.setTouchable(true);
            filterPopup.setOutsideTouchable(true);
            Resources res = context.getResources();
            BitmapDrawable bitmapDrawable = new BitmapDrawable(res, (Bitmap) null);
            filterPopup.setBackgroundDrawable(bitmapDrawable);
            MooSwitch3 mooSwitchView = (MooSwitch3) helper.quaternary;
            mooSwitchView.setOnSwitchClickListener(filterPopup);
            filterPopup.dataManager = bookshelfDao;
            filterPopup.items = new ArrayList<>();
        
            ShelfAdapter adapter = new ShelfAdapter();
            adapter.selectedPosition = 0;
            // Adapter and popup share one list object, so filling filterItems below fills the
            // adapter's rows as well.
            adapter.items = filterPopup.items;
            filterPopup.adapter = adapter;
            filterPopup.selectedName = categoryName;
            filterPopup.bookshelfType = bookshelfType;
            // Magazine and unlimited shelves hide one child view inside the switch; all other
            // shelf types keep it.
            if (bookshelfType == BookshelfType.MAGAZINE || bookshelfType == BookshelfType.UNLIMITEDS) {
              MooSwitch3 mooSwitchView2 = (MooSwitch3) helper.quaternary;
              View languageText = mooSwitchView2.findViewById(2131298404);
              languageText.setVisibility(View.GONE);
            }
            filterPopup.campaignType = campaignType;
            filterPopup.typeId = listId;
            filterPopup.filterMode = filterMode;
            // For list id "12" the switch shows two captions and an empty right one, written both
            // to the stored texts and to the buttons.
            if ("12".equals(listId)) {
              MooSwitch3 mooSwitch3View = (MooSwitch3) helper.quaternary;
              mooSwitch3View.leftText = "標籤";
              mooSwitch3View.middleText = "語言";
              mooSwitch3View.rightText = "";
              mooSwitch3View.leftButton.setText("標籤");
              mooSwitch3View.middleButton.setText(mooSwitch3View.middleText);
              mooSwitch3View.rightButton.setText(mooSwitch3View.rightText);
            }
            
            PopupWindow.OnDismissListener dismissHandler = new DismissHandler(filterPopup, 6);
            filterPopup.setOnDismissListener(dismissHandler);
            View clearButton = (View) helper.secondary;
            BasicIconImage iconImage = (BasicIconImage) clearButton;
            DismissClickListener dismissClickListener = new DismissClickListener(filterPopup, 0);
            iconImage.setOnClickListener(dismissClickListener);
            View confirmButton = (View) helper.primary;
            Button button = (Button) confirmButton;
            DismissClickListener dismissClickListener2 = new DismissClickListener(filterPopup, 1);
            button.setOnClickListener(dismissClickListener2);
            // Dispatches that target the filter view rather than the popup; the option list's
            // callback and the apply button both use it below.
            MultiDispatch filterOptionDispatch = new MultiDispatch(filter, 5);
            // Fill the option list for the current filter type
            List<String> filterItems = filterPopup.items;
            filterItems.clear();
            // Type 0 loads categories, 1 contributors, 2 publishers, 3 tags and 4 languages. Any
            // other type leaves the list empty after the clear above.
            switch (filterType) {
                      case 0:
                List categories = filterPopup.queryCategories(bookshelfType, listId);
                List<String> items = filterPopup.toFilterItems((ArrayList) categories);
                filterItems.addAll(items);
                      break;
                
                      case 4:
                List languages = filterPopup.queryLanguages(listId);
                List<String> items5 = filterPopup.toFilterItems((ArrayList) languages);
                filterItems.addAll(items5);
                      break;
                
                      case 3:
                List tags = filterPopup.queryTags(listId);
                List<String> items4 = filterPopup.toFilterItems((ArrayList) tags);
                filterItems.addAll(items4);
                      break;
                
                      case 1:
                List contributors = filterPopup.queryContributors(bookshelfType, listId);
                List<String> items2 = filterPopup.toFilterItems((ArrayList) contributors);
                
                filterItems.addAll(items2);
                      break;
                
                      case 2:
                List publishers = filterPopup.queryPublishers(bookshelfType, listId);
                List<String> items3 = filterPopup.toFilterItems((ArrayList) publishers);
                
                filterItems.addAll(items3);
                      break;
            }
            
            
            // Filter type 3 shares the switch tab of type 0, type 4 the tab of type 2
            int status = filterType;
            // Types 1 and 2 keep their own value, as do unknown types. For example, type 4 puts
            // the switch on tab 2 while the adapter below still marks row 4.
            switch (status) {
              case 0:
              case 3:
                status = 0;
                break;
              case 4:
                status = 2;
                break;
            }
            MooSwitch3 mooSwitch3View3 = (MooSwitch3) filterPopup.db.quaternary;
            mooSwitch3View3.setStatus(status);
            
            // The adapter's selection is the raw filter type, not the mapped switch status, and
            // the refresh draws the rows filled above.
            adapter.selectedPosition = filterType;
            adapter.notifyDataSetChanged();
            CallbackDispatcher adapterListener = new CallbackDispatcher(0, filterPopup, filterOptionDispatch);
            adapter.listener = adapterListener;
            RecyclerView recyclerView = (RecyclerView) filterPopup.db.tertiary;
            recyclerView.setAdapter(adapter);
            ((RecyclerView) filterPopup.db.tertiary).setHasFixedSize(true);
        
            View applyButtonRef = (View) filterPopup.db.primary;
            Button applyButton2 = (Button) applyButtonRef;
            DispatchClickListener dispatchClickListener = new DispatchClickListener(4, filterPopup, filterOptionDispatch);
            applyButton2.setOnClickListener(dispatchClickListener);
            filterPopup.setAnimationStyle(2131886858);
            // Anchored to the filter view itself, not to the clicked view.
            filterPopup.showAtLocation(filter, 0, 0, 0);
            return;
            }
            case 13:
                ((MuseumPopupWindow) target).dismiss();
                return;
            case 14:
                ((MuseumPopupWindow) target).dismiss();
                return;
            case 15:
                ((IntroDialog) target).dismiss();
                return;
            case 16:
            {
                IntroPageFragment fragment = (IntroPageFragment) target;
                fragment.dialog.dismiss();
                return;
            }
            case 17:
            {
                Activity delegate = (ExternalLinkActivity) target;
                delegate.finish();
                return;
            }
            case 18:
                ((ReadingModeDialog) target).dismiss();
                return;
            case 19:
            {
                ReaderPainterListener listener = (ReaderPainterListener) target;
                ReaderActivity activity = listener.activity;
                // Each speed option view must carry an Integer tag; a missing tag fails here while
                // unboxing, before the speed is set or the sheet is closed.
                int speed = (Integer) view.getTag();
                activity.audioPopup.setSpeed(speed);
                activity.bottomSheet.dismiss();
                return;
            }
            case 20:
                ((IntroActivity) target).finish();
                return;
            case 21:
                ((ReportReasonDialog) target).dismiss();
                return;
            case 22:
            {
                IntroDialog dialog = (IntroDialog) target;
                // The keyboard is hidden only when some view in the dialog holds focus, and always
                // before the dismiss, while that view is still attached.
                View focusView = dialog.getCurrentFocus();
                if (focusView != null) {
                    ViewClickListener.hideKeyboard(dialog.getCurrentFocus());
                }
                dialog.dismiss();
                return;
            }
            case 23:
            {
                // The link view is hidden first, then its tag, which must be non-null, is passed
                // as the URL together with that view.
                CommentViewHolder holder = (CommentViewHolder) target;
                View linkView = holder.linkView;
                linkView.setVisibility(View.GONE);
                String url = linkView.getTag().toString();
                holder.listener.onLinkClick(linkView, url);
                return;
            }
            case 24:
            {
                UnlimitedSearchFragment fragment = (UnlimitedSearchFragment) target;
                FragmentActivity activity = fragment.getActivity();
                activity.onBackPressed();
                return;
            }
            case 25:
            {
                UnlimitedsFragment fragment = (UnlimitedsFragment) target;
                Context context = fragment.getContext();
                // The fragment's context must be a FragmentActivity; the same object is passed as
                // both the context and the activity of the intro dialog.
                FragmentActivity activity = (FragmentActivity) fragment.getContext();
                new IntroDialog(context, activity, 2, false).show();
                return;

            }
            case 26:
            {
                // Opens the category activity for a store row, passing the row label, the store
                // activity's type id, experience type and title, and the row's favour and active
                // flags.
                CategoryRow row = (CategoryRow) target;
                Bundle bundle  = new Bundle();
                bundle.putString("list_label", row.label);
                UnlimitedsStoreActivity activity = row.activity;

                bundle.putString("unlimited_type_id", activity.unlimitedTypeId);
                String link = row.link;
                // The link must contain "=": the text after the first "=", up to any next "=",
                // becomes list_id. For example, "x=42" gives "42"; a link without "=" throws
                // before the activity starts.
                String[] parts = link.split("=");
                
                String assetId = parts[1];
                bundle.putString("list_id", assetId);
                bundle.putBoolean("allow_favor", row.allowFavor);
                bundle.putBoolean("is_active", row.fromStore);
                bundle.putString("unlimited_experience_type", activity.experienceType);
                bundle.putString("unlimited_title", activity.unlimitedTitle);
                Intent intent = new Intent(activity, UnlimitedsStoreCategoryActivity.class);
                intent.putExtras(bundle);
                // The result comes back to the store activity under request code 59213.
                activity.startActivityForResult(intent, 59213);
                return;
            }

            case 27:
            {
                // Opens the share screen for the fragment's badge with directShare set, so the
                // badge is shared at once.
                BadgeDetailFragment fragment = (BadgeDetailFragment) target;
                Logger2.log();
                BratatroBadge badge = fragment.badge;
                Context context = fragment.getContext();
                Intent intent = new Intent(context, ShareBadgeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("badge", badge);
                bundle.putBoolean("directShare", true);
                intent.putExtras(bundle);
                fragment.startActivity(intent);
                return;
            }
            case 28:
            {
                BadgeGridHolder holder = (BadgeGridHolder) target;
                // Forwards the clicked view to the host activity held by the holder's adapter.
                holder.adapter.hostActivity.onEventBadgeClicked(view);
                return;
            }
            default:
            {
                // Same share intent as code 27, but failures while logging or starting the
                // activity are printed and swallowed. The cast sits outside the try, so an
                // unexpected host type still throws.
                BadgeGroupFragment fragment = (BadgeGroupFragment) target;
                try {
                    Logger2.log();
                    Context context = fragment.getContext();
                    Intent intent = new Intent(context, ShareBadgeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("badge", fragment.badge);
                    bundle.putBoolean("directShare", true);
                    intent.putExtras(bundle);
                    fragment.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }
}
