/*
 * A click handler for ChangePasswordFragment whose mode chooses the action. Modes 0 to 2 toggle
 * plain-text display of the current, new and confirm password fields, mode 3 checks and submits,
 * mode 4 pops the back stack, and any other mode shows a forgot-password confirmation. Modes 0 to
 * 3 work through the fragment's binding, so those clicks must arrive while the view exists.
 */
package app.profile;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.borrow.BookActionCallable;
import app.borrow.MuseumBorrowViewModel;
import app.borrow.ResultConsumer;
import app.bookshelf.ui.DismissClickListener;
import resource.Resource;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class PasswordFormClickListener implements View.OnClickListener {
    public final int mode;
    public final ChangePasswordFragment fragment;

    public PasswordFormClickListener(ChangePasswordFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                ChangePasswordFragment target = this.fragment;
                // The toggle's activated state records whether the text is shown. When activated,
                // a click restores masking with a new PasswordTransformationMethod and deactivates
                // the toggle. Otherwise a null method shows the raw characters and activates it.
                if (target.binding.currentPasswordToggle.isActivated()) {
                    target.binding.currentPasswordEdit.setTransformationMethod(new PasswordTransformationMethod());
                    target.binding.currentPasswordToggle.setActivated(false);
                } else {
                    target.binding.currentPasswordEdit.setTransformationMethod(null);
                    target.binding.currentPasswordToggle.setActivated(true);
                }

                break;
            }
            case 1: {
                ChangePasswordFragment target = this.fragment;
                if (target.binding.newPasswordToggle.isActivated()) {
                    target.binding.newPasswordEdit.setTransformationMethod(new PasswordTransformationMethod());
                    target.binding.newPasswordToggle.setActivated(false);
                } else {
                    target.binding.newPasswordEdit.setTransformationMethod(null);
                    target.binding.newPasswordToggle.setActivated(true);
                }

                break;
            }
            case 2: {
                ChangePasswordFragment target = this.fragment;
                if (target.binding.confirmPasswordToggle.isActivated()) {
                    target.binding.confirmPasswordEdit.setTransformationMethod(new PasswordTransformationMethod());
                    target.binding.confirmPasswordToggle.setActivated(false);
                } else {
                    target.binding.confirmPasswordEdit.setTransformationMethod(null);
                    target.binding.confirmPasswordToggle.setActivated(true);
                }

                break;
            }
            case 3: {
                ChangePasswordFragment target = this.fragment;
                // Submission proceeds only when binding.newPasswordEdit and binding.confirmPasswordEdit hold identical text. On a
                // mismatch, binding.mismatchLabel is shown and binding.submitButton is disabled until the next edit calls
                // updateSubmitButton. On a match, binding.mismatchLabel becomes INVISIBLE (4), which keeps its
                // layout space.
                if (!target.binding.newPasswordEdit.getText().toString().equals(target.binding.confirmPasswordEdit.getText().toString())) {
                    target.binding.mismatchLabel.setVisibility(View.VISIBLE);
                    target.binding.submitButton.setEnabled(false);
                } else {
                    target.binding.mismatchLabel.setVisibility(View.INVISIBLE);
                    MuseumBorrowViewModel viewModel = target.viewModel;
                    // Only the current and new passwords are sent; the confirm value already
                    // equals the new one here.
                    String oldpw = target.binding.currentPasswordEdit.getText().toString();
                    String newpw = target.binding.newPasswordEdit.getText().toString();
                    // Loading is posted first so the fragment's listStatus observer sees it before
                    // the request starts.
                    viewModel.listStatus.setValue(Resource.loading(null));
                    // The callable runs on the io scheduler, and ResultConsumer 13 receives a
                    // success while 14 receives an error, both on the main thread. subscribeOn
                    // applies to the source wherever it appears, so placing it after observeOn
                    // does not change this.
                    Observable.fromCallable(new BookActionCallable(viewModel, oldpw, newpw, 2)).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new ResultConsumer(viewModel, 13), new ResultConsumer(viewModel, 14));
                }

                break;
            }
            case 4: {
                this.fragment.popBackStack();
                break;
            }
            default:
                ChangePasswordFragment target = this.fragment;
                DismissClickListener listener = new DismissClickListener(29);
                target.showConfirm("忘記密碼？", "請與公司管理員聯絡。", "確定", listener);
        }
    }
}
