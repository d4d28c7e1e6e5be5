/*
 * Screen for tagging one book or several. Typed text filters the full tag list, chosen tags appear
 * as closable chips in a wrapping container, and a done button is enabled when the selection
 * allows it. onCreateView binds the views, then onActivityCreated gets the view model, attaches
 * four LiveData observers, reads the arguments and, when online, starts loading every tag through
 * TagManageConsumer. Each chip carries its TagVO as a view tag, and collectTags reads those back
 * in layout order.
 */
package app.library;

import androidx.lifecycle.ViewModelProvider;
import app.oblanex.BookshelfNavigator;
import app.bookshelf3.TagFragment;
import app.chart.BarValueFormatterBase;
import logging.Logger2;
import resource.Resource;
import app.support.ReaderUtils;
import app.viewmodel.ViewModelFactory;
import com.bratatro.mooreader.library.BaseLibraryFragment;
import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.bookshelf.online.taggedbooks.TaggedBooksFragment;
import com.bratatro.mooreader.library.bookshelf.search.AllBookshelfSearchFragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.chip.Chip;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TagManageFragment extends BaseLibraryFragment {
    /**
     * Used when MANAGE_TAG_TYPE is absent; it selects the several-books mode, which requires
     * BOOK_IDS.
     */
    public static final int DEFAULT_TYPE = 0;
    public BookshelfNavigator binding;
    /**
     * Required when tagType is 1, where it also becomes the view model's keyword.
     */
    public String bookId;
    /**
     * Required when tagType is 0; whether it is null also changes how updateDoneButton decides.
     */
    public ArrayList<String> bookIds;
    public TagListAdapter adapter;
    public ViewModelFactory factory;
    public int tagType;
    public TagViewModel viewModel;

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Cleared with the view, so any binding access after this throws NullPointerException.
        this.binding = null;
    }

    @Override
    public final String getSimpleClassName() {
        return "TagManageFragment";
    }

    public final void refreshFragments() {
        // Acts only inside LibraryActivity, where every attached tag, tagged-books and search
        // fragment is refreshed to show the changed tags.
        if ((LibraryBaseActivity) getActivity() instanceof LibraryActivity) {
            for (Fragment fragment : ((LibraryActivity) getActivity()).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof TagFragment) {
                    ((TagFragment) fragment).refreshList();
                }
                if (fragment instanceof TaggedBooksFragment) {
                    ((TaggedBooksFragment) fragment).refreshList();
                }
                if (fragment instanceof AllBookshelfSearchFragment) {
                    ((AllBookshelfSearchFragment) fragment).refreshList();
                }
            }
        }
    }

    public final void addTagChip(TagVO tag) {
        Objects.toString(tag);
        Logger2.debug();
        // Inflated with a null root, so the chip has no parent until it is added below.
        Chip chip = (Chip) ((LibraryBaseActivity) getActivity()).getLayoutInflater().inflate(2131492956, null);
        chip.setText(tag.tagName);
        chip.setEllipsize(TextUtils.TruncateAt.END);
        chip.setCloseIconVisible(true);
        chip.setOnCloseIconClickListener(new DispatchClickListener(1, this, chip));
        // The TagVO is stored under a fixed key so collectTags can tell chips from other children.
        // The chip is inserted before the container's last child, which stays last: with 3
        // children, the chip goes to index 2.
        chip.setTag(2131296276, tag);
        ((FlexboxLayout) this.binding.mapStorage).addView(chip, ((FlexboxLayout) this.binding.mapStorage).getChildCount() - 1);
        ((AppCompatEditText) this.binding.libraryHost).setText("");
        ((ScrollView) this.binding.typeSource).post(new DispatchRunnable(this, 0));
        // Runs after the input is cleared and scrolling is posted, so the hint and button follow
        // the new child count.
        updateHint();
        updateDoneButton();
    }

    public final void addNewTag(String str) {
        // A tag made here gets only a name and the selected flag, so its tagId stays null.
        TagVO tagVO = new TagVO();
        tagVO.tagName = str;
        tagVO.selected = true;
        TagViewModel tagViewModel = this.viewModel;
        tagViewModel.getClass();
        Logger2.debug();
        // Index 0 places the new tag ahead of every fetched tag.
        tagViewModel.tags.add(0, tagVO);
        addTagChip(tagVO);
    }

    /**
     * Exact, case-sensitive match over all known tags, including those added here; "Fiction" and
     * "fiction" count as different.
     */
    public final boolean isUniqueTag(String str) {
        for (TagVO tagVO : (List<TagVO>) this.viewModel.tags) {
            if (str.equals(tagVO.tagName)) {
                return false;
            }
        }
        return true;
    }

    public final ArrayList<TagVO> collectTags() {
        ArrayList<TagVO> arrayList = new ArrayList<>();
        // Children without a TagVO under the key are skipped, so the result holds only chips, in
        // on-screen order.
        for (int i = 0; i < ((FlexboxLayout) this.binding.mapStorage).getChildCount(); i++) {
            Object tag = ((FlexboxLayout) this.binding.mapStorage).getChildAt(i).getTag(2131296276);
            if (tag instanceof TagVO) {
                TagVO tagVO = (TagVO) tag;
                String str = tagVO.tagName;
                Logger2.debug();
                arrayList.add(tagVO);
            }
        }
        return arrayList;
    }

    /**
     * The mode is copied to the view model as page before any check. For example, tagType 1 with
     * no BOOK_ID throws with page already set to 1, and onActivityCreated only logs it.
     */
    public final void readArguments() throws Exception {
        if (getArguments() == null) {
            throw new Exception("input data is null");
        }
        this.tagType = getArguments().getInt("MANAGE_TAG_TYPE", DEFAULT_TYPE);
        this.bookId = getArguments().getString("BOOK_ID");
        this.bookIds = getArguments().getStringArrayList("BOOK_IDS");
        TagViewModel tagViewModel = this.viewModel;
        int i = this.tagType;
        tagViewModel.page = i;
        // Modes other than 0 and 1 pass without any checks.
        if (i != 0) {
            if (i == 1) {
                String str = this.bookId;
                if (str == null) {
                    throw new Exception("bookId is null");
                }
                tagViewModel.keyword = str;
            }
        } else if (this.bookIds == null) {
            throw new Exception("bookIdList is null");
        }
    }

    public final void updateDoneButton() {
        BookshelfNavigator bookshelfNavigator = this.binding;
        boolean z = false;
        // With no bookIds the button is always enabled; otherwise it needs more than one container
        // child, so 1 child leaves it disabled and 2 enable it.
        if (this.bookIds == null || ((FlexboxLayout) bookshelfNavigator.mapStorage).getChildCount() > 1) {
            z = true;
        }
        ((TextView) bookshelfNavigator.sourceSettings).setEnabled(z);
    }

    public final void updateHint() {
        // Uses the same threshold as the done button: the hint shows only while the container
        // holds a single child.
        if (((FlexboxLayout) this.binding.mapStorage).getChildCount() > 1) {
            ((AppCompatEditText) this.binding.libraryHost).setHint("");
            return;
        }
        ((AppCompatEditText) this.binding.libraryHost).setHint(getString(2131820588));
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        ViewModelFactory viewModelFactory = this.factory;
        // Uses the factory set in onCreateView, which must therefore have run first.
        this.viewModel = new ViewModelProvider(this, viewModelFactory).get(TagViewModel.class);
        // Observers follow the view lifecycle; LiveDataObserver's second argument selects which
        // stream it handles.
        this.viewModel.tagsLiveData.observe(getViewLifecycleOwner(), new LiveDataObserver(this, 0));
        this.viewModel.resultLiveData.observe(getViewLifecycleOwner(), new LiveDataObserver(this, 1));
        this.viewModel.filterLiveData.observe(getViewLifecycleOwner(), new LiveDataObserver(this, 2));
        this.viewModel.searchLiveData.observe(getViewLifecycleOwner(), new LiveDataObserver(this, 3));
        // Argument errors are only logged; setup continues with whatever readArguments had set
        // before failing.
        try {
            readArguments();
        } catch (Exception unused) {
            Logger2.error();
        }
        int type = this.tagType;
        // The title depends on the mode; other types keep the layout's text.
        if (type == 0) {
            ((TextView) this.binding.settingsMap).setText(getText(2131820588));
        } else if (type == 1) {
            ((TextView) this.binding.settingsMap).setText(getText(2131820926));
        }
        ((AppCompatEditText) this.binding.libraryHost).requestFocus();
        ArrayList<TagVO> arrayList = new ArrayList<>();
        // The adapter starts with an empty item list and has no footer; the BarValueFormatterBase
        // instance acts as its item listener.
        BarValueFormatterBase barValueFormatterBase = new BarValueFormatterBase(this, 10);
        TagListAdapter tagListAdapter = new TagListAdapter(0);
        new ArrayList<>();
        tagListAdapter.hasFooter = false;
        tagListAdapter.context = "";
        tagListAdapter.items = arrayList;
        tagListAdapter.listener = barValueFormatterBase;
        this.adapter = tagListAdapter;
        LibraryBaseActivity activity = (LibraryBaseActivity) getActivity();
        ((RecyclerView) this.binding.contextProvider).setLayoutManager(new LinearLayoutManager(activity));
        ((RecyclerView) this.binding.contextProvider).setAdapter(this.adapter);
        // Uses the state just read from the arguments, while no chips exist yet.
        updateDoneButton();
        ((AppCompatEditText) this.binding.libraryHost).setOnEditorActionListener(new SearchEditorActionListener(this));
        ((AppCompatEditText) this.binding.libraryHost).addTextChangedListener(new InputWatcher(this, 0));
        ((TextView) this.binding.valueKey).setOnClickListener(new ViewClickListener(this, 0));
        ((TextView) this.binding.sourceSettings).setOnClickListener(new ViewClickListener(this, 1));
        TagViewModel tagViewModel = this.viewModel;
        // When offline, the state becomes idle and no request is made. The views above are
        // already set up.
        if (!tagViewModel.repository.isOnline()) {
            tagViewModel.tagsLiveData.postValue(Resource.idle());
            return;
        }
        // The tag load and its mapping run on the io scheduler; TagManageConsumer kinds 1 and 2
        // then receive the result or error on the main thread.
        LibraryTagRepository tagRepository = tagViewModel.tagRepository;
        tagRepository.client2.getMooService().getApi().getTagsReturnObservable().map(new TagResponseMapper(tagRepository, 0)).subscribeOn(Schedulers.io()).doOnSubscribe(new TagManageConsumer(tagViewModel, 0)).observeOn(AndroidSchedulers.mainThread()).subscribe(new TagManageConsumer(tagViewModel, 1), new TagManageConsumer(tagViewModel, 2));
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Created here because onActivityCreated reads it to build the view model.
        this.factory = getComponent().createViewModelFactory();
        View view = layoutInflater.inflate(2131493065, viewGroup, false);
        String str = "Missing required view with ID: ";
        // i always holds the id being looked up, so the exception names the first view that is
        // missing.
        int i = 2131296867;
        AppCompatEditText tagInput = (AppCompatEditText) ReaderUtils.findViewByIdRecursive(view, i);
        if (tagInput != null) {
            i = 2131296876;
            FlexboxLayout tagContainer = (FlexboxLayout) ReaderUtils.findViewByIdRecursive(view, i);
            if (tagContainer != null) {
                i = 2131298120;
                // This layout is only checked to exist and is not kept in the binding.
                if ((RelativeLayout) ReaderUtils.findViewByIdRecursive(view, i) != null) {
                    i = 2131298136;
                    RecyclerView tagList = (RecyclerView) ReaderUtils.findViewByIdRecursive(view, i);
                    if (tagList != null) {
                        i = 2131298235;
                        ScrollView tagScroll = (ScrollView) ReaderUtils.findViewByIdRecursive(view, i);
                        if (tagScroll != null) {
                            i = 2131298834;
                            TextView actionView = (TextView) ReaderUtils.findViewByIdRecursive(view, i);
                            if (actionView != null) {
                                i = 2131298868;
                                TextView titleView = (TextView) ReaderUtils.findViewByIdRecursive(view, i);
                                if (titleView != null) {
                                    i = 2131298897;
                                    TextView doneView = (TextView) ReaderUtils.findViewByIdRecursive(view, i);
                                    if (doneView != null) {
                                        // Built only after every lookup succeeds, with the
                                        // inflated root as the ConstraintLayout.
                                        this.binding = new BookshelfNavigator((ConstraintLayout) view, tagInput, tagContainer, tagList, tagScroll, actionView, titleView, doneView);
                                        return view;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup fails; the message ends with that id's resource name.
        throw new NullPointerException(str.concat(view.getResources().getResourceName(i)));
    }
}
