/*
 * Routes a click to one of eleven branches chosen by type, each reading its own context objects
 * from first, second and third by casting them. Type 0 flips a book row's selection and reports
 * the new selected count. Types 3 and 5 log a recommended-tag click and then open a filtered list.
 * The other types confirm or cancel dialogs, toggle comment likes, switch a pair of radio buttons,
 * open a store page or save a preference. Because the fields are untyped, whoever builds a
 * listener must pass objects in the classes and order the matching case casts to, or the click
 * throws ClassCastException.
 */
package app.background;

import android.content.Context;
import app.reader.ui.IntroDialog;
import app.reader.ui.ReadingFinishedFragment;

import app.bookdetails.BookDetailsFragment;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.bookshelf3.MultiDispatch;
import app.book.model.BookItemViewModel;
import app.bookshelf5.BookshelfViewModel;
import app.bookshelf5.StoreDetailFragment;
import app.holder.MultiTypeHolder;
import app.review.ActionCallback;
import app.bridge.TaggedDelegate;
import app.utils.AppHelper;
import ui.booklist.BookListFragment;
import helpers.FragmentTransactions;

import com.minevel.aiqua.api.model.Tag;
import com.minevel.aiqua.api.model.TagsResponse;
import com.quantumgraph.sdk.QG;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.achievement.review.MyReviewDetailActivity;
import com.bratatro.mooreader.library.store.bookdetails.BookDetailsPresenter;
import com.bratatro.mooreader.library.store.bookdetails.allreviews.reviewdetail.ReviewDetailActivity;
import com.bratatro.mooreader.library.store.filter_book_list.BookFilter;
import com.bratatro.mooreader.library.user.moobiz.MooBizUserCurrentBorrowActivity;
import com.bratatro.mooreader.ui.viewModels.Comment;
import com.bratatro.mooservice.model.moobiz.MooBizMuseumItem;
import com.bratatro.mooservice.model.moobiz.MooBizUserItem;

import java.util.ArrayList;

import org.json.JSONObject;

public final class DispatchClickListener implements View.OnClickListener {
    // Selects which click action this listener performs
    public final int type;
    /**
     * Their classes depend on type; a wrong class or a null that a case calls into fails only when
     * the view is clicked, not at construction.
     */
    public final Object first, second, third;

    public DispatchClickListener(Object first, Object second, Object third, int type) {
        this.type = type;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                MultiTypeAdapter adapter = (MultiTypeAdapter) this.first;
                BookItemViewModel model = (BookItemViewModel) this.second;
                BookItemHolder holder = (BookItemHolder) this.third;

                // The flag is flipped on the shared model, so MultiTypeAdapter mode 0 draws the
                // same state when this row is rebound.
                model.isReturned = !model.isReturned;

                View checkIcon = holder.checkIcon;
                // Only an ImageView check icon gets a new drawable; any other check view keeps its
                // look although the flag still flips.
                if (checkIcon instanceof ImageView) {
                    int res =
                            model.isReturned ?
                                    R.drawable.bullet_selected
                                    : R.drawable.bullet_unselected;
                    ((ImageView) checkIcon).setImageResource(res);
                }

                // The count is recomputed over all items on each click: with two of five already
                // selected, selecting a third reports 3. A null listener skips counting entirely.
                MultiDispatch listener = (MultiDispatch) adapter.listener;
                if (listener != null) {
                    int count = 0;
                    for (BookItemViewModel item : (ArrayList<BookItemViewModel>) adapter.items) {
                        if (item.isReturned) {
                            ++count;
                        }
                    }
                    listener.updateSelectedCount(count);
                }
                break;
            case 1:
                final RadioButton languageRadio = (RadioButton) this.first;
                final RadioButton orderRadio = (RadioButton) this.second;
                final ImageView expansionIcon = (ImageView) this.third;
                // The two buttons are kept mutually exclusive by hand, and the icon is set to
                // match; clicks from any other view id leave both buttons and the icon unchanged.
                switch (view.getId()) {
                    case R.id.season_order:
                        languageRadio.setChecked(false);
                        orderRadio.setChecked(true);
                        expansionIcon.setImageResource(R.drawable.btn_bar_open);
                        break;
                    case R.id.publish_season:
                        languageRadio.setChecked(true);
                        orderRadio.setChecked(false);
                        expansionIcon.setImageResource(R.drawable.btn_bar_close);
                        break;
                }
                break;
            case 2:
                ReadingFinishedFragment fragment = (ReadingFinishedFragment) this.first;
                MooBizUserItem subscribedList = (MooBizUserItem) this.second;
                AlertDialog alertDialog = (AlertDialog) this.third;
                // The return is requested before the dialog closes, and the dialog is dismissed as
                // long as returnBook does not throw.
                fragment.viewModel.returnBook(subscribedList);
                alertDialog.dismiss();
                break;
            case 3:
                final BookDetailsFragment fragment2 = (BookDetailsFragment) this.first;
                final TagsResponse response = (TagsResponse) this.second;
                final Tag tag1 = (Tag) this.third;
                BookDetailsPresenter bdPresenter2 = fragment2.presenter;
                // Throws NullPointerException if the fragment has no presenter, before anything is
                // logged.
                bdPresenter2.getClass();
                JSONObject clickedData = new JSONObject();
                // All event fields are built inside the try, so a failing getter, put or log call
                // skips the remaining logging but still lets the filter open below.
                try {
                    clickedData.put("model_id", response.getModelId());
                    clickedData.put("recommendation_id", response.getRecId());
                    clickedData.put("scenario_id", "n9yqK7vRQstJ2PdwM4Ynph");
                    clickedData.put("seed_product_id", bdPresenter2.bookItem.bookId);
                    clickedData.put("rec_type", "product");
                    clickedData.put("tag", tag1.getId());
                    QG.getInstance(bdPresenter2.userState.application).logEvent("tag_clicked", clickedData);

                    AppHelper.logTagClicked(tag1.getTagName());
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                // The filter carries the tag's id and name with the source recommendation and
                // opens whether or not logging succeeded.
                fragment2.showFilter(new BookFilter(tag1.getId(), tag1.getTagName(), "recommendation"));
                break;
            case 4:
                final MultiTypeHolder holder3 = (MultiTypeHolder) this.first;
                Comment comment3 = (Comment) this.second;
                View anchor4 = (View) this.third;
                // The holder's target must be a ReviewDetailActivity; the like is toggled for that
                // activity's book through its bookDetailsViewModel, with the anchor view passed
                // along.
                final ReviewDetailActivity activity1 = (ReviewDetailActivity) holder3.target;
                activity1.bookDetailsViewModel.toggleCommentLike(activity1.bookItem, comment3, anchor4);
                break;
            case 5:
                final BookListFragment fragment5 = (BookListFragment) this.first;
                final TagsResponse response2 = (TagsResponse) this.second;
                final Tag tag5 = (Tag) this.third;
                BookshelfViewModel viewModel5 = fragment5.viewModel;
                String seedTag = fragment5.seedTag;
                viewModel5.getClass();
                JSONObject clickedData2 = new JSONObject();
                try {
                    clickedData2.put("model_id", response2.getModelId());
                    clickedData2.put("recommendation_id", response2.getRecId());
                    clickedData2.put("scenario_id", "PNKYjDUUExyV5iYy4FKsbn");
                    // The seed tag is written as a one-element list literal inside a string: a
                    // seedTag of drama becomes ['drama'].
                    clickedData2.put("seed_tags", "['" + seedTag + "']");
                    clickedData2.put("rec_type", "tag");
                    clickedData2.put("tag", tag5.getId());
                    QG.getInstance(viewModel5.app.getApplicationContext()).logEvent("tag_clicked", clickedData2);

                    AppHelper.logTagClicked(tag5.getTagName());
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                BookFilter filter2 = new BookFilter(tag5.getId(), tag5.getTagName(), "recommendation");
                // Without a fragment manager the click is still logged, but the code neither
                // navigates nor shows the toast.
                if (fragment5.getFragmentManager() == null) {
                    break;
                }
                // When the user is not logged in, showToast runs instead of opening a new
                // list.
                if (fragment5.isLoggedIn()) {
                    // The new list reuses this fragment's root container, is added on top rather
                    // than replacing the current list, and goes on the back stack, so Back returns
                    // to this list.
                    BookListFragment fragment6 = BookListFragment.newInstance(filter2);
                    fragment6.rootContainerId = fragment5.rootContainerId;
                    FragmentManager manager2 = fragment5.getFragmentManager();
                    FragmentTransaction transaction = FragmentTransactions.begin(manager2, manager2);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    transaction.add(fragment5.rootContainerId, fragment6, "c");
                    transaction.addToBackStack(null);
                    transaction.commit();
                    break;
                }
                fragment5.showToast();
                break;
            case 6:
                final LibraryBaseActivity activity6 = (LibraryBaseActivity) this.first;
                CompoundButton checkBox6 = (CheckBox) this.second;
                android.app.AlertDialog dialog6 = (android.app.AlertDialog) this.third;

                // Only a checked box stores the opt-out; the dialog closes either way. apply
                // updates the in-memory preferences at once and writes to disk asynchronously.
                if (checkBox6.isChecked()) {
                    SharedPreferences p6 = activity6.getSharedPreferences("user", Context.MODE_PRIVATE);
                    activity6.getResources().getInteger(2131361829);
                    p6.edit().putBoolean("show_iap_remove_alert_p2", false).apply();
                }

                dialog6.dismiss();
                break;
            case 7:
                final StoreDetailFragment fragment7 = (StoreDetailFragment) this.first;
                Intent intent7 = (Intent) this.second;
                String packageName7 = (String) this.third;
                // A prepared intent is launched as is. Otherwise the store page for the package
                // name opens through the market scheme, and if no activity handles that, through
                // the web URL.
                if (intent7 != null) {
                    fragment7.startActivity(intent7);
                } else {
                    try {
                        fragment7.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName7)));
                    } catch (ActivityNotFoundException e) {
                        fragment7.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName7)));
                    }
                }
                // The snackbar is dismissed after any launch that returns normally.
                fragment7.snackbar.dismiss();
                break;
            case 8:
                final MooBizUserCurrentBorrowActivity activity8 = (MooBizUserCurrentBorrowActivity) this.first;
                MooBizMuseumItem subscribedList8 = (MooBizMuseumItem) this.second;
                AlertDialog alertDialog8 = (AlertDialog) this.third;
                // Same order as type 2: the cancel request goes out first, then the dialog closes.
                activity8.viewModel.cancelMuseumItem(subscribedList8);
                alertDialog8.dismiss();
                break;
            case 9:
                final IntroDialog dialog9 = (IntroDialog) this.first;
                ActionCallback callback9 = (ActionCallback) this.second;
                // The keyboard is hidden before the callback runs, and third is handed to onCancel
                // unchanged.
                dialog9.dismissKeyboard();
                callback9.onCancel(this.third);
                break;
            // Every type above 9 lands here. It mirrors type 4, but the delegate's target must be
            // a MyReviewDetailActivity and the like goes through its readingViewModel.
            default:
                final TaggedDelegate delegate = (TaggedDelegate) this.first;
                Comment comment = (Comment) this.second;
                View anchor = (View) this.third;
                final MyReviewDetailActivity activity = (MyReviewDetailActivity) delegate.target;
                activity.readingViewModel.toggleCommentLike(activity.bookItem, comment, anchor);
        }
    }
}
