/*
 * Handles clicks for several screens through one listener class. actionType picks the branch,
 * index says which item was clicked, and target is the object the branch casts and acts on. The
 * branches cover a rating star, the category and tag filters of a museum list, opening a review's
 * detail screen, a store banner, and choosing a page turn-over option.
 */
package widget;

import app.borrow.CategoryTagAdapter;

import app.borrow.MuseumBorrowViewModel;

import app.borrow.MuseumFragment;

import library.reviews.AllReviewsFragment;

import library.reviews.ReviewViewHolder;

import app.store.view.BannerPagerAdapter;

import app.notification.StoreActionMapper;

import app.background.MultiTypeAdapter;

import turnover.TurnOverHandler;
import turnover.TurnOverOption;
import turnover.TurnOverMode;

import brightness.BrightnessDialog;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.library.store.bookdetails.allreviews.reviewdetail.ReviewDetailActivity;
import com.bratatro.mooreader.library.store.bookdetails.vo.ReviewVO;
import com.bratatro.mooreader.library.user.customturnover.CustomTurnOverActivity;
import com.bratatro.mooreader.ui.views.Component.MooRatingStar;
import com.bratatro.mooservice.model.moobiz.MooBizMuseumCategory;
import com.bratatro.mooservice.model.moobiz.MooBizMuseumTag;

import java.util.ArrayList;
import java.util.Iterator;

public final class ItemClickListener implements View.OnClickListener {
    // selects which kind of item the click belongs to
    public final int actionType;
    /**
     * Means something different in each branch: the rating to set, an index into an adapter's
     * items, or the review position sent as an extra.
     */
    public final int index;
    public final Object target;

    /**
     * The caller must pass a target whose type matches the branch that type selects. Otherwise the
     * cast in onClick fails.
     */
    public ItemClickListener(int index, Object target, int type) {
        actionType = type;
        this.target = target;
        this.index = index;
    }

    /**
     * Only the binder and the position are stored. The option argument is not kept; the default
     * branch reads the options from the activity's adapter.
     */
    public ItemClickListener(TurnOverHandler binder, TurnOverOption option, int position) {
        actionType = 5;
        target = binder;
        index = position;
    }

    @Override
    public final void onClick(View view) {
        int index = this.index;
        Object target = this.target;
        switch (actionType) {
            case 0: {
                int rating = MooRatingStar.DEFAULT_RATING;
                ((MooRatingStar) target).setRating(index);
                return;
            }

            case 1: {
                // Handles picking a category. It closes the tag popup, stores the category id,
                // clears selectedFilter and reloads with the current category and tag ids.
                CategoryTagAdapter adapter = (CategoryTagAdapter) target;
                MuseumFragment fragment = adapter.itemDisplayHelper;
                MooBizMuseumCategory mooBizMuseumCategory = (MooBizMuseumCategory) adapter.items.get(index);
                if (fragment.selectedTagFilter != null) {
                    fragment.selectedTagFilter.dismiss();
                }
                fragment.selectedCategoryId = mooBizMuseumCategory.id();
                // An id of -1 skips the highlight and the hiding of the other filters. The label
                // update and the reload below still run.
                if (fragment.selectedCategoryId != -1) {
                    fragment.resetFilterColors();
                    fragment.binding.categoryFilterLayout.setActivated(true);
                    fragment.binding.categoryArrowIcon.setColorFilter(fragment.getResources().getColor(2131099907));
                    fragment.binding.categoryFilterIcon.setColorFilter(fragment.getResources().getColor(2131099907));
                    fragment.binding.tagFilterLayout.setVisibility(View.GONE);
                    fragment.binding.optionsGroup.setVisibility(View.GONE);
                    fragment.binding.primaryOptionText.setVisibility(View.GONE);
                    fragment.binding.secondaryOptionText.setVisibility(View.GONE);
                    fragment.binding.tertiaryOptionText.setVisibility(View.GONE);
                }
                // Cleared before the reload, so loadUserBooks always receives null as its filter
                // in this branch.
                fragment.selectedFilter = null;
                fragment.binding.categoryLabel.setText(mooBizMuseumCategory.name());
                fragment.binding.categoryArrowIcon.setImageResource(2131231213);
                MuseumBorrowViewModel musuemBorrowViewModel = fragment.viewModel;
                int categoryId = fragment.selectedCategoryId;
                int tagId = fragment.selectedTagId;
                musuemBorrowViewModel.loadUserBooks(fragment.selectedFilter, categoryId, tagId, false);
                return;
            }

            case 2: {
                CategoryTagAdapter adapter = (CategoryTagAdapter) target;
                MuseumFragment fragment = adapter.itemDisplayHelper;
                // Mirrors the category branch for tags. Here it is the category popup that gets
                // dismissed, and the tag filter is highlighted while the category filter is
                // hidden.
                MooBizMuseumTag mooBizMuseumTag = (MooBizMuseumTag) adapter.items.get(index);
                if (fragment.selectedCategoryFilter != null) {
                    fragment.selectedCategoryFilter.dismiss();
                }
                fragment.selectedTagId = mooBizMuseumTag.id();
                if (fragment.selectedTagId != -1) {
                    fragment.resetFilterColors();
                    fragment.binding.tagFilterLayout.setActivated(true);
                    fragment.binding.tagArrowIcon.setColorFilter(fragment.getResources().getColor(2131099907));
                    fragment.binding.tagFilterIcon.setColorFilter(fragment.getResources().getColor(2131099907));
                    fragment.binding.categoryFilterLayout.setVisibility(View.GONE);
                    fragment.binding.optionsGroup.setVisibility(View.GONE);
                    fragment.binding.primaryOptionText.setVisibility(View.GONE);
                    fragment.binding.secondaryOptionText.setVisibility(View.GONE);
                    fragment.binding.tertiaryOptionText.setVisibility(View.GONE);
                }
                fragment.selectedFilter = null;
                fragment.binding.tagLabel.setText(mooBizMuseumTag.name());
                fragment.binding.tagArrowIcon.setImageResource(2131231213);
                MuseumBorrowViewModel musuemBorrowViewModel = fragment.viewModel;
                int categoryId = fragment.selectedCategoryId;
                int tagId = fragment.selectedTagId;
                // Receives the stored category id along with the new tag id, so both selections
                // apply together.
                musuemBorrowViewModel.loadUserBooks(fragment.selectedFilter, categoryId, tagId, false);
                return;
            }

            case 3: {
                ReviewViewHolder holder = (ReviewViewHolder) target;
                AllReviewsFragment allReviewsFragment = holder.adapter;
                ReviewVO reviewVO = holder.review;
                // Packs the review, its position and the book details into extras for the detail
                // screen.
                Intent intent = new Intent(allReviewsFragment.context, ReviewDetailActivity.class);
                intent.putExtra("REVIEW", reviewVO);
                intent.putExtra("productType", allReviewsFragment.productType);
                intent.putExtra("review_position", index);
                intent.putExtra("bookItem", allReviewsFragment.book);
                intent.putExtra("bookTitle", allReviewsFragment.bookTitle);
                intent.putExtra("reviewUrl", reviewVO.webPageUrl);
                // Any result handling for this screen has to match request code 59220.
                allReviewsFragment.startActivityForResult(intent, 59220);
                return;
            }

            case 4: {
                BannerPagerAdapter adapter = (BannerPagerAdapter) target;
                // The clicked banner's index selects the item whose page is opened.
                StoreActionMapper item = (StoreActionMapper) adapter.items.get(index);
                adapter.holder.host.openStorePage(item.page);
                return;
            }

            default: {
                // Every other actionType, including 5 from the second constructor, ends up here.
                CustomTurnOverActivity activity = ((TurnOverHandler) target).activity;
                MultiTypeAdapter multiTypeAdapter = activity.adapter;
                ArrayList arrayList = (ArrayList) multiTypeAdapter.items;
                Iterator it = arrayList.iterator();
                // Clears every option before marking the clicked one, so only one stays selected.
                // For example, with three options and index 2 the flags become false, false, true.
                while (it.hasNext()) {
                    ((TurnOverOption) it.next()).selected = false;
                }
                ((TurnOverOption) arrayList.get(index)).selected = true;
                multiTypeAdapter.refresh();
                BrightnessDialog preview = activity.viewModel;
                TurnOverMode settings = preview.turnOverMode;
                // Writes the index into the current turn-over mode, then applies that same object.
                settings.index = index;
                preview.applySettings(settings);
                return;
            }
        }
    }
}
