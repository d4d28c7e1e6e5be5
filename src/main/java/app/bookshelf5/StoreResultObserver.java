/*
 * Reacts to the store detail fragment's observed data and to item actions in its book list. As an
 * Observer, the type fixed at construction picks the stream it reads: 0 is the page's book list, 1
 * its categories, 2 a single item update, 3 a download request, 4 a collection action, and any
 * other type is a bare item position to redraw. Streams 0 to 4 deliver a Resource whose status
 * ordinal selects the branch, mostly switching the fragment's view state through showState. As a
 * ResultCallback, onAction takes a StoreCollectionAction and dispatches on its actionType.
 */
package app.bookshelf5;

import callback.ResultCallback;

import app.background.MultiTypeAdapter;

import app.utils.AppHelper;

import app.book.model.BookDetails;
import app.book.model.BookItemViewModel;

import highlights.BookActionDialog;

import app.bookshelf.ui.DismissClickListener;

import store.search.results.BookListAdapter;
import store.search.results.StoreCollectionAction;

import app.download.Cancellable;

import app.bookshelf4.ActionClickListener2;

import logging.Logger2;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.store.bookdetails.BookDetailsActivity;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import resource.Resource;

import app.borrow.DialogActionRunnable;

import android.util.Pair;

import app.support.ReaderUtils;

public final class StoreResultObserver
  implements Observer, ResultCallback
{
  public final int type;
  public final StoreDetailFragment fragment;
  
  public StoreResultObserver(StoreDetailFragment fragment, int type) 
  {
		this.type = type;
		this.fragment = fragment;
  }
  
  @Override
  public final void onChanged(Object value)
  {
    switch (type)
    {
      default: 
        {
          // A null position is ignored rather than unboxed.
          Integer position = (Integer) value;
          if (position != null) {
            fragment.adapter.notifyItemChanged(position);
          }
        }
        return;
      case 0: 
        {
          // Book list of the store page
          Resource resource = (Resource) value;
          if (resource != null)
          {
            // Ordinals outside 0 to 4 fall through and change nothing.
            switch (resource.status.ordinal())
            {
              case 4: 
                ((LibraryBaseActivity) fragment.getActivity()).showErrorMessage();
                return;
              // Ordinal 3 shows the loading layout and hides the empty one without calling
              // showState.
              case 3: 
                ((LinearLayout) fragment.binding.loadingLayout).setVisibility(View.VISIBLE);
                ((LinearLayout) fragment.binding.emptyLayout).setVisibility(View.GONE);
                return;
              case 2: 
                fragment.showState(2);
                return;
              case 1: 
                fragment.showState(0);
                ((LinearLayout) fragment.binding.loadingLayout).setVisibility(View.GONE);
                return;
              case 0: 
                List list = (List) resource.data;
                BookListAdapter bookListAdapter = fragment.adapter;
                // The adapter's list is replaced by the Resource data itself, and the whole list
                // is redrawn.
                bookListAdapter.items = list;
                bookListAdapter.notifyDataSetChanged();
                String str = fragment.storePage.pageType;
                String title = fragment.storePage.pageTitle;
                // Campaign pages carry their real type and value in a filter[...]=... query
                if ("campaign".equals(str)) {
                	try {
                	String decoded = Uri.decode(fragment.storePage.pageTitle);
                	// For example, a title that decodes to filter[publisher]=abc gives str
                	// publisher and title abc. The lazy first group stops at the first ] and the
                	// second group takes the rest. Without a match, both keep the page's own type
                	// and title.
                	Pattern p = Pattern.compile("filter\\[(.*?)\\]=(.*)");
                	Matcher matcher = p.matcher(decoded);
                	if (matcher.find()) {
                		str = matcher.group(1);
                		title = matcher.group(2);
					}
                } catch (Exception e) {
                	// A failing decode or match is only logged, and the log key then uses the
                	// original type and title.
                	Logger2.error();
					}
                }
                // Both blocks and block are logged as block, which also gets the more_ prefix, so
                // a blocks page titled new yields more_block_new.
                if ("blocks".equals(str)) {
                	str = "block";
                }
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("block".equals(str) ? "more_" : "").append(str);
                stringBuilder.append("_").append(title);
                AppHelper.logViewItemList(list, stringBuilder.toString(), fragment.storePage.categoryId);
				// The empty layout appears for an empty result unless the stored page title is
				// all. The showState(1) call and hiding of the loading layout follow in either
				// case.
				if (fragment.adapter.items.size() == 0 && !fragment.storePage.pageTitle.equals("all")) {
					((LinearLayout) fragment.binding.emptyLayout).setVisibility(View.VISIBLE);
				}
                fragment.showState(1);
                ((LinearLayout) fragment.binding.loadingLayout).setVisibility(View.GONE);
				return;
            }
          }
          return;
        }
      case 1: 
        {
          // Categories of the store page
          Resource resource = (Resource) value;
          if (resource != null) {
            switch (resource.status.ordinal())
            {
              case 0: 
                // The data pairs the category list with a string flag. A flag of 0 builds the
                // navigation grid, and any other value only reveals the anchor layout when
                // categories exist.
                Pair department = (Pair) resource.data;
                List categories = (List) department.first;
                String obj = (String) department.second;
                // Categories are stored and views touched when the fragment has a context or is
                // resumed. The closing showState(1) for flag 0 runs either way.
                if ((fragment.getContext() != null) || (fragment.isResumed()))
                {
                  fragment.categories = categories;
                  if (obj.equals("0"))
                  {
                    // navigation_rv is looked up in the activity rather than the fragment binding.
                    // It gets a two-column vertical grid, while the fragment's own recycler view
                    // is hidden.
                    RecyclerView recyclerView = (RecyclerView) fragment.getActivity().findViewById(R.id.navigation_rv);
                    fragment.getActivity();
                    LinearLayoutManager linearLayoutManager = new GridLayoutManager(fragment.getActivity(), 2);
                    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    MultiTypeAdapter multiTypeAdapter = new MultiTypeAdapter(2);
                    multiTypeAdapter.items = categories;
                    // Grid items click through StoreClickListener code 2, which opens the
                    // StorePage in the clicked view's tag.
                    multiTypeAdapter.listener = new StoreClickListener(fragment, 2);
                    recyclerView.setAdapter(multiTypeAdapter);
                    ((RecyclerView) fragment.binding.recyclerView).setVisibility(View.GONE);
                    fragment.showState(1);
                  }
                  else if (categories.size() != 0)
                  {
                    ((LinearLayout) fragment.binding.anchorLayout).setVisibility(View.VISIBLE);
                  }
                }
                fragment.viewModel.getClass();
                if (obj.equals("0"))
                {
                  fragment.showState(1);
                }
                return;
              case 2: 
                fragment.showState(2);
                return;
              // Ordinals 1 and 4 both show the activity's error message; ordinal 3 is ignored.
              case 1: 
              case 4: 
                ((LibraryBaseActivity) fragment.getActivity()).showErrorMessage();
                return;
            }
            return;
          }
          return;
        }
      case 2: 
        {
          Resource resource = (Resource) value;
          if (resource != null) {
            switch (resource.status.ordinal())
            {
            case 0: 
              // The data is the position of the changed item, and showState(1) runs even when it
              // is null.
              Integer position = (Integer) resource.data;
              if (position != null) {
                fragment.adapter.notifyItemChanged(position);
              }
              fragment.showState(1);
              return;
            case 2: 
              fragment.showState(3);
              return;
            case 1: 
              fragment.showState(1);
              Toast.makeText(fragment.getContext(), resource.message, Toast.LENGTH_SHORT).show();
              return;
            case 4: 
              ((LibraryBaseActivity) fragment.getActivity()).showErrorMessage();
              return;
            }

          }
          return;
        }
      case 3: 
        {
          Resource resource = (Resource) value;
          if (resource != null) {
            
						switch (resource.status.ordinal())
						{
						case 0: 
							fragment.showState(1);
							// The action is passed straight on to downloadBook, so the download
							// starts only after this Resource reports ordinal 0.
							this.fragment.viewModel.downloadBook((StoreCollectionAction) resource.data);
							return;
						case 2: 
							this.fragment.showState(3);
							return;
						case 1: 
							fragment.showState(1);
							// Ordinal 1 restores state 1 and shows an alert built from the
							// Resource message and a string resource.
							String str = this.fragment.getString(2131820758);
							fragment.showAlert(resource.message, str);
							return;
						case 4: 
							((LibraryBaseActivity) fragment.getActivity()).showErrorMessage();
							return;
						}
            return;
          }
          return;
        }
      case 4: 
        {
          Resource resource = (Resource) value;
          if (resource != null) {
            Object data = resource.data;
            switch (resource.status.ordinal())
            {
            case 0: 
              fragment.showState(1);
              StoreCollectionAction action = (StoreCollectionAction) data;
              if (action != null) {
                // A collection action reloads the page at the action's position; a null action
                // only resets the state.
                fragment.viewModel.loadPage(action.position);
              }
              return;
            case 1: 
              fragment.showState(1);
              fragment.showMessage(resource.message);
              return;
            case 2: 
              // Ordinal 2 toasts String data, and only null data switches to state 3; other data
              // types change nothing.
              if (data instanceof String) {
                Toast.makeText((LibraryBaseActivity) fragment.getActivity(), (String) data, Toast.LENGTH_SHORT).show();
              }
              if (data == null) {
                fragment.showState(3);
              }
              return;
            }
          }
          return;
        }
    }
  }
  
  @Override
  public final void onAction(Object value)
  {
      // The value must be a StoreCollectionAction. Its actionType selects the branch, and types
      // outside 0 to 5 throw IllegalStateException.
      StoreCollectionAction storeCollection = (StoreCollectionAction) value;
      int actionType = storeCollection.actionType;
      int position = storeCollection.position;
      final BookDetails bookDetails = storeCollection.model;
      switch (actionType)
      {
      case 2: 
        // Action 2 first needs fragment.isLoggedIn and then the syncer's login. Failing the first
        // shows a toast; failing the second shows a login prompt.
        if (fragment.isLoggedIn())
        {
          if (!fragment.syncer.isLoggedIn())
          {
            LibraryBaseActivity activity = (LibraryBaseActivity) fragment.getActivity();
            activity.showLoginPrompt((LibraryBaseActivity) fragment.getActivity(), activity.getString(2131821146));
            return;
          }
          fragment.viewModel.getClass();
          // Free books are registered with the view model and reported through two AppHelper
          // logging calls.
          if (bookDetails.isFree())
          {
            fragment.viewModel.registerListener(storeCollection);
            AppHelper.logProductReceivedQG(bookDetails);
            AppHelper.logFreeProductReceived(bookDetails);
            return;
          }
          // For paid books, the pre-order status ordinal decides. Ordinals 0 and 1 show the
          // pre-order notice, and 2 does nothing. Others show a fixed message only when the book
          // is not owned, suspended or shipping and fragment.isLoggedIn is false.
          switch (bookDetails.preOrderStatus.ordinal())
          {
          case 0: 
          case 1: 
            break;
          case 2: 
            return;
          default: 
            if ((bookDetails.isOwned) || (bookDetails.isSuspended) || (bookDetails.isShipping) || (fragment.isLoggedIn())) {
              return;
            }
            fragment.showMessage(fragment.getResources().getString(2131821263));
            return;
          }
          fragment.showMessage(bookDetails.preOrderNotice);
          return;
        }
        fragment.showToast();
        return;
      case 0: 
        if (fragment.isLoggedIn())
        {
          Intent intent = new Intent(fragment.getActivity(), BookDetailsActivity.class);
          MooBookItem bookItem = ReaderUtils.toMooBookItem(bookDetails);
          Bundle bundle = new Bundle();
          bundle.putSerializable("book-tag", bookItem);
          bundle.putBoolean("back_home", true);
          intent.putExtras(bundle);
          // Book details open with the book serialized as a MooBookItem under book-tag and with
          // back_home set to true. The result returns with request code 50010.
          fragment.startActivityForResult(intent, 50010);
          // For example, a publishers page titled abc logs publisher_abc. The more_ prefix here
          // depends on pageType being exactly block, so a page typed blocks gets no prefix, unlike
          // in the book-list log.
          String pageType = fragment.storePage.pageType;
          // Plural page types are logged in the singular
          String logType = pageType.equals("contributors") || pageType.equals("publishers") || pageType.equals("installments")
              ? pageType.substring(0, pageType.length() - 1) : pageType;
          AppHelper.logSelectItem(bookDetails, ("block".equals(fragment.storePage.pageType) ? "more_" : "") + logType + "_" + fragment.storePage.pageTitle, fragment.storePage.categoryId, position);
          return;
        }
        fragment.showToast();
        return;
      case 1: 
        // Action 1 runs the same two login checks as action 2, but a failed syncer login calls
        // promptLogin.
        if (fragment.isLoggedIn()) {
          if (!fragment.syncer.isLoggedIn())
          {
            ((LibraryBaseActivity) fragment.getActivity()).promptLogin((LibraryBaseActivity) fragment.getActivity());
            return;
          }
          fragment.viewModel.toggleWishlist(position, bookDetails);
          return;
        }
        fragment.showToast();
        return;
      case 3:
        // toBookItemPair yields whether the book is owned and its local entry. A null pair, or a
        // null in either half, shows the same message.
        Pair bookInfo = fragment.viewModel.toBookItemPair(bookDetails);
        if (bookInfo == null)
        {
          ((LibraryBaseActivity)fragment.getActivity()).showMessage(fragment.getString(2131820941));
          return;
        }
        Boolean owned = (Boolean) bookInfo.first;
        BookItemViewModel entry = (BookItemViewModel) bookInfo.second;
          if ((entry != null) && (owned != null)) {
            MooBookItem localItem = entry.bookItem;
            // Owned books open at once: audiobooks in the audio player and everything else in the
            // reader.
            if (owned.booleanValue())
            {
              if (bookDetails.isAudioBook())
              {
                ((LibraryBaseActivity)fragment.getActivity()).openAudiobook(localItem);
                return;
              }
              ((LibraryBaseActivity)fragment.getActivity()).openReaderForBook(localItem);
              return;
            }
            // A non-empty status label is shown as a message. Only an empty label opens
            // BookActionDialog, whose listener is a DialogActionRunnable with code 6.
            String label = fragment.viewModel.dataSource.getStatusLabel(entry);
            if (label.isEmpty())
            {
              BookActionDialog dialog = new BookActionDialog((LibraryBaseActivity)fragment.getActivity(), localItem, fragment.downloadManager);
              dialog.listener = new DialogActionRunnable(fragment, dialog, entry, 6);
              dialog.show();
              return;
            }
            ((LibraryBaseActivity)fragment.getActivity()).showMessage(label);
            return;
          }
          ((LibraryBaseActivity)fragment.getActivity()).showMessage(fragment.getString(2131820941));
          return;
      case 4: 
        Logger2.debug();
        // A preview first requires allowPreview, and for adult books also the adult preference.
        // The adult dialog cannot be cancelled, and its positive button continues through
        // ActionClickListener2 with code 13.
        if (!bookDetails.allowPreview)
        {
          AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
          builder.setMessage("出版社限制本書試讀功能");
          builder.setCancelable(true);
          builder.setPositiveButton("OK", new DismissClickListener(21));
          builder.show();
          return;
        }
        if ((bookDetails.isAdult) && (!fragment.userPreferenceStore.isAdult()))
        {
          AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
          builder.setMessage(fragment.getString(2131820663));
          builder.setCancelable(false);
          builder.setPositiveButton(fragment.getString(2131820661), new ActionClickListener2(13, fragment, storeCollection));
          builder.setNegativeButton(fragment.getString(2131820662), new DismissClickListener(22));
          builder.show();
          return;
        }
        // Only a book that passes both checks is downloaded and opened directly.
        fragment.downloadAndOpen(storeCollection);
        return;
      case 5: 
    	  Logger2.debug();
        // Action 5 cancels any running download, clears the task and the current book, and marks
        // the book unreadable before redrawing the whole list.
        Cancellable cancellable = fragment.downloadTask;
        if (cancellable != null) {
          cancellable.cancel();
        }
        fragment.downloadTask = null;
        fragment.currentBook = null;
        bookDetails.isReadable = false;
          fragment.adapter.notifyDataSetChanged();
        return;
      default: 
        throw new IllegalStateException("Unexpected value: " + storeCollection.actionType);
      }
  }
}
