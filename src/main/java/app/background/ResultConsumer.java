/*
 * Handles both outcomes of adding books to a tag for the owning fragment: action 0 receives a
 * Resource, and any other action receives a Throwable. Both paths hide the progress indicator
 * first. A successful Resource publishes an empty fragment result under ADD_BOOK_TO_TAG_SUCCESS on
 * the parent fragment manager and goes back; a failed one, or an error, shows its message.
 */
package app.background;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import resource.Resource;

import com.bratatro.mooreader.library.BaseLibraryFragment;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.rest.Status;

import io.reactivex.functions.Consumer;

/**
 * Consumer for adding books to a tag: case 0 handles the {@link Resource} result,
 * the other case shows the message of a {@link Throwable}.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class ResultConsumer implements Consumer {
    // Decides how accept casts its argument, so it must match what the stream delivers.
    public final int action;

    public final AddTaggedBooksFragment owner;

    public ResultConsumer(AddTaggedBooksFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void accept(Object result) {
        switch (action) {
            case 0:
                AddTaggedBooksFragment tagFragment = owner;
                Resource resource = (Resource) result;
                tagFragment.setProgressVisible(false);
                if (resource.status == Status.SUCCESS) {
                    FragmentManager parentFragmentManager = tagFragment.getParentFragmentManager();
                    Bundle bundle = new Bundle();
                    // A listener registered for this key on the parent fragment manager is
                    // notified. The bundle carries no data, only the signal.
                    parentFragmentManager.setFragmentResult("ADD_BOOK_TO_TAG_SUCCESS", bundle);
                    ((LibraryBaseActivity)tagFragment.getActivity()).onBackPressed();
                } else {
                    // Any status other than SUCCESS ends here.
                    tagFragment.showMessage(resource.message);
                }
                return;
            default:
                BaseLibraryFragment baseLibraryFragment = owner;
                Throwable err = (Throwable)result;
                baseLibraryFragment.setProgressVisible(false);
                baseLibraryFragment.showMessage(err.getMessage());
                return;
        }
    }
}
