/*
 * Handles clicks on the family screen, with the branch picked by a kind number fixed at
 * construction. Kinds 0 and 1 both open the intro screen with the family-account extra. Kind 2
 * sends a reject-invitation request for the view model's selected member and reports its progress
 * through the view model's actionData. Kind 3 shows a two-button dialog, and any other kind acts
 * as the back button. Kind 2 needs the view model's network-status object, selected member and
 * repository to be set before the click.
 */
package family;

import android.content.Intent;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.user.family.FamilyFragment;
import com.bratatro.mooreader.widget.intro.IntroActivity;
import com.bratatro.mooservice.model.v3.BratatroFamilyMember;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.background.ActionClickListener;
import app.profile.DialogClickListener;

import logging.Logger2;
import resource.Resource;

public final class FamilyClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick; any value outside 0 to 3, negatives included, falls to the
     * back-press case.
     */
    public final int type;
    public final FamilyFragment fragment;

    public FamilyClickListener(FamilyFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (this.type) {
            case 0: {
                // The host activity is cast to LibraryBaseActivity, so a fragment hosted by any
                // other activity throws ClassCastException here.
                Intent intent = new Intent((LibraryBaseActivity) this.fragment.getActivity(), IntroActivity.class);
                intent.putExtra("type", "family_account");
                this.fragment.startActivity(intent);
                return;
            }
            case 1: {
                Intent intent = new Intent((LibraryBaseActivity) this.fragment.getActivity(), IntroActivity.class);
                intent.putExtra("type", "family_account");
                this.fragment.startActivity(intent);
                return;
            }
            case 2: {
                FamilyViewModel viewModel = this.fragment.viewModel;
                MutableLiveData actionData = viewModel.actionData;
                // When offline, the offline state is posted and no request is made.
                if (!viewModel.userManager.isOnline()) {
                    actionData.postValue(Resource.offline());
                } else {
                    // Without a selected member, an error carrying string resource 2131820941 is
                    // set at once and nothing is sent.
                    if (viewModel.selectedMember == null) {
                        actionData.setValue(Resource.error(null, viewModel.application.getString(2131820941)));
                        return;
                    }
                    FamilyRepository repository = viewModel.repository;
                    String memberId = viewModel.selectedMember.memberId;
                    String token = viewModel.selectedMember.token;
                    // getClass() only forces a null check on the repository; its result is not
                    // used.
                    repository.getClass();
                    Logger2.start();
                    BratatroFamilyMember familyMember = new BratatroFamilyMember();
                    JSONAPIDocument document = new JSONAPIDocument<>(familyMember);
                    // The member's token and the reason go in JSON:API meta. The body is an empty
                    // BratatroFamilyMember.
                    document.addMeta("token", token);
                    document.addMeta("reason", "reject-invitation");
                    // The response is mapped by FamilyResponseMapper kind 2, so success becomes
                    // Boolean.TRUE. The network call runs on the io scheduler. The
                    // subscribeOn(mainThread) placed after doOnSubscribe makes consumer kind 3
                    // store the Disposable and set loading on the main thread, which setValue
                    // needs. Consumer kinds 4 and 5 then set actionData to the mapped result or to
                    // an error on the main thread.
                    repository.client.getMooService().getApi().deleteFamily(memberId, document).map(new FamilyResponseMapper(repository, 2)).subscribeOn(Schedulers.io()).doOnSubscribe(new FamilyStateConsumer(viewModel, 3)).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new FamilyStateConsumer(viewModel, 4), new FamilyStateConsumer(viewModel, 5));
                }
                return;
            }
            // Kind 3 shows a dialog whose title and message come from two string resources.
            // ActionClickListener kind 15 handles the positive button and DialogClickListener kind
            // 27 the negative one.
            case 3: {
                ((LibraryBaseActivity) this.fragment.getActivity()).showTwoButtonDialog(this.fragment.getString(2131820598), this.fragment.getString(2131821097), new ActionClickListener(this.fragment, 15), new DialogClickListener(27));
                return;
            }
            // Any other kind closes the screen through the activity's back handling.
            default: {
                ((LibraryBaseActivity) this.fragment.getActivity()).onBackPressed();
            }
        }
    }
}
