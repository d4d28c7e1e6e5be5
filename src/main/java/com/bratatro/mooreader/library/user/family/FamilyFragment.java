package com.bratatro.mooreader.library.user.family;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.BaseLibraryFragment;
import com.bratatro.mooservice.data.FamilyMemberType;
import com.bumptech.glide.Glide;

import java.util.List;

import app.bookshelf.BookshelfResultMapper;
import family.FamilyClickListener;
import family.FamilyMember;
import family.FamilyRepository;
import family.FamilyResponseMapper;
import family.FamilyStateConsumer;
import family.FamilyStateObserver;
import family.FamilyViewModel;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import resource.Resource;

/**
 * The family-account screen (account tab row 0): no family, an invitation to answer, or the
 * adults and children of the group. FamilyClickListener handles its buttons and FamilyStateObserver
 * draws the view model's results.
 */
public class FamilyFragment extends BaseLibraryFragment {
    public FamilyBinding binding;
    public FamilyViewModel viewModel;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_family, viewGroup, false);
        FamilyBinding familyBinding = new FamilyBinding();
        familyBinding.root = view;
        familyBinding.noFamilyLayout = view.findViewById(R.id.family_none_layout);
        familyBinding.invitingLayout = view.findViewById(R.id.family_inviting_layout);
        familyBinding.invitingText = view.findViewById(R.id.family_inviting_text);
        familyBinding.memberScroll = view.findViewById(R.id.family_member_scroll);
        familyBinding.adultContainer = view.findViewById(R.id.family_adult_container);
        familyBinding.childContainer = view.findViewById(R.id.family_child_container);
        familyBinding.memberSection = view.findViewById(R.id.family_child_section);
        this.binding = familyBinding;
        view.findViewById(R.id.family_back).setOnClickListener(new FamilyClickListener(this, 4));
        view.findViewById(R.id.family_intro_button).setOnClickListener(new FamilyClickListener(this, 0));
        view.findViewById(R.id.family_member_intro_button).setOnClickListener(new FamilyClickListener(this, 1));
        view.findViewById(R.id.family_reject_button).setOnClickListener(new FamilyClickListener(this, 2));
        view.findViewById(R.id.family_accept_button).setOnClickListener(new FamilyClickListener(this, 3));
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.viewModel = new ViewModelProvider(this, getComponent().createViewModelFactory()).get(FamilyViewModel.class);
        this.viewModel.familyData.observe(getViewLifecycleOwner(), new FamilyStateObserver(this, 0));
        this.viewModel.actionData.observe(getViewLifecycleOwner(), new FamilyStateObserver(this, 1));
        this.viewModel.invitationData.observe(getViewLifecycleOwner(), new FamilyStateObserver(this, 2));
        refreshFamily();
    }

    /**
     * Fetches the signed-in user, then the family its status calls for; familyData gets loading,
     * then the (status, members) pair. When offline only an offline Resource is posted. The state
     * shown is hidden first, as FamilyStateObserver only shows the new one.
     */
    public final void refreshFamily() {
        this.binding.noFamilyLayout.setVisibility(View.GONE);
        this.binding.invitingLayout.setVisibility(View.GONE);
        this.binding.memberScroll.setVisibility(View.GONE);
        FamilyViewModel familyViewModel = this.viewModel;
        if (!familyViewModel.userManager.isOnline()) {
            familyViewModel.familyData.postValue(Resource.offline());
            return;
        }
        FamilyRepository repository = familyViewModel.repository;
        repository.client.getMooService().getApi().getMe().map(new FamilyResponseMapper(repository, 1))
                .flatMap(new BookshelfResultMapper(familyViewModel, 8)).subscribeOn(Schedulers.io())
                .doOnSubscribe(new FamilyStateConsumer(familyViewModel, 6)).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FamilyStateConsumer(familyViewModel, 7), new FamilyStateConsumer(familyViewModel, 8));
    }

    /** Adds a row (avatar and name) per member to the adult or the child list. */
    public final void addMembers(FamilyMemberType memberType, List<FamilyMember> members) {
        LinearLayout container = memberType == FamilyMemberType.ADULT ? this.binding.adultContainer : this.binding.childContainer;
        for (FamilyMember member : members) {
            View row = getLayoutInflater().inflate(R.layout.item_family_member, container, false);
            ((TextView) row.findViewById(R.id.family_member_name)).setText(member.userName);
            Glide.with(this).load(member.avatarUrl).circleCrop().into((ImageView) row.findViewById(R.id.family_member_avatar));
            container.addView(row);
        }
    }
}
