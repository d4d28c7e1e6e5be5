/*
 * Screen for adding books to one tag. onCreate reads the tag id and name from the arguments and
 * builds a LibraryTagRepository from the app component's providers. onCreateView inflates the
 * layout and collects its views into a binding. onViewCreated then wires that binding to an empty
 * list adapter, the search box, the title and the cancel and confirm buttons. The binding exists
 * only between onCreateView and onDestroyView, so onViewCreated relies on onCreateView having
 * succeeded first. Subscriptions gathered in disposables and the timer are released in onDestroy,
 * which belongs to the fragment rather than to any single view.
 */
package app.background;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bookshelf.db.BookshelfDao;
import app.bookshelf3.MultiDispatch;
import app.databinding.FragmentTaggedBooksEditBinding;
import app.db.BookDataStore;
import app.di.AppComponent;
import app.library.LibraryTagRepository;
import app.library2.ServiceRegistry;
import app.search.SearchTextCallback;
import app.views.ViewFinder;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooreader.library.BaseLibraryFragment;
import com.bratatro.mooreader.library.store.view.MooSearchView;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Timer;

public class AddTaggedBooksFragment extends BaseLibraryFragment {

	public FragmentTaggedBooksEditBinding binding;
	public String tagId;
	public String tagName;
	public BookshelfDao viewModel;
	public LibraryTagRepository presenter;
	public MultiTypeAdapter adapter;
	public Timer timer = new Timer();
	public final CompositeDisposable disposables = new CompositeDisposable();

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppComponent component = getComponent();
		viewModel = (BookshelfDao) component.bookshelfDaoProvider.get();
		presenter = new LibraryTagRepository((ServiceRegistry) component.serviceRegistryProvider.get(),
				(BookDataStore) component.bookDataStoreProvider.get(),
				(BookshelfDao) component.bookshelfDaoProvider.get(),
				(MooApplication) component.appModule.target);

		// With no arguments both fields stay null, and the title set in onViewCreated then
		// contains the text "null" through string concatenation.
		if (getArguments() != null) {
			tagId = getArguments().getString("tagId");
			tagName = getArguments().getString("tagName");
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(2131493008, container, false);
		// Bind each required view; fail with the id of the first one that is missing
		int missingId = 2131297132;
		// missingId is set just before each lookup, so a null lookup makes the throw report that
		// view; for example, a layout without the search view ends with missingId 2131298156.
		BasicIconImage cancelButton = (BasicIconImage) ViewFinder.findChildViewById(view, 2131297132);
		if (cancelButton != null) {
			missingId = 2131297004;
			// This view must exist but is not passed into the binding.
			if ((ImageView) ViewFinder.findChildViewById(view, 2131297004) != null) {
				missingId = 2131297611;
				LinearLayout contentLayout = (LinearLayout) ViewFinder.findChildViewById(view, 2131297611);
				if (contentLayout != null) {
					missingId = 2131298040;
					RecyclerView contentList = (RecyclerView) ViewFinder.findChildViewById(view, 2131298040);
					if (contentList != null) {
						missingId = 2131298156;
						MooSearchView searchView = (MooSearchView) ViewFinder.findChildViewById(view, 2131298156);
						if (searchView != null) {
							missingId = 2131298699;
							TextView confirmButton = (TextView) ViewFinder.findChildViewById(view, 2131298699);
							if (confirmButton != null) {
								missingId = 2131298710;
								TextView titleView = (TextView) ViewFinder.findChildViewById(view, 2131298710);
								if (titleView != null) {
									missingId = 2131298354;
									// Also only checked for presence and not stored in the
									// binding.
									if ((TextView) ViewFinder.findChildViewById(view, 2131298354) != null) {
										missingId = 2131298894;
										TextView statusView = (TextView) ViewFinder.findChildViewById(view, 2131298894);
										if (statusView != null) {
											// The inflated root is cast to RelativeLayout, so the
											// layout's top element must be one.
											RelativeLayout root = (RelativeLayout) view;
											binding = new FragmentTaggedBooksEditBinding(root, cancelButton, contentLayout,
													contentList, searchView, confirmButton, titleView, statusView);
											return root;
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// getResourceName turns the id into its full "package:type/entry" name for the error
		// message.
		String resourceName = view.getResources().getResourceName(missingId);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// clear() disposes every subscription added so far but leaves the container usable, unlike
		// dispose().
		disposables.clear();
		// A cancelled Timer cannot be reused; scheduling on it afterwards throws
		// IllegalStateException.
		timer.cancel();
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		// The fragment can outlive its view, for example on the back stack, so the binding is
		// dropped here. Any use of it before the next onCreateView fails with a
		// NullPointerException.
		binding = null;
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// A fresh adapter with an empty list is made for every new view, so list contents are not
		// carried across view recreation.
		adapter = new MultiTypeAdapter(0);
		adapter.items = new ArrayList<>();
		adapter.listener = new MultiDispatch(this, 1);
		binding.contentList.setLayoutManager(new LinearLayoutManager(getContext()));
		binding.contentList.setAdapter(adapter);
		binding.searchView.setBackIconVisible(false);
		binding.searchView.setOnSearchTextChangedListener(new SearchTextCallback(this, 6));
		// The title places tagName inside corner quotes after a fixed prefix.
		binding.titleView.setText("新增書籍至「" + this.tagName + "」");
		// Both buttons use the same listener class, built with index 0 for cancel and 1 for
		// confirm.
		binding.cancelButton.setOnClickListener(new BookSelectionClickListener(this, 0));
		binding.confirmButton.setOnClickListener(new BookSelectionClickListener(this, 1));
	}

	@Override
	public final String getSimpleClassName() {
		return "AddTaggedBooksFragment";
	}
}
