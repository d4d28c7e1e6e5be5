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

/**
 * Click handler for ChangePasswordFragment, chosen by mode. Modes 0–2 toggle masking of one field
 * through its paired icon. Mode 3 submits, mode 4 pops the back stack, and any other value shows
 * the help dialog.
 */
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
                // The icon's activated state tracks the field: activated means no transformation,
                // so the text is shown. Each click flips both together.
                if (((ImageView) target.binding.e).isActivated()) {
                    ((EditText) target.binding.b).setTransformationMethod(new PasswordTransformationMethod());
                    ((ImageView) target.binding.e).setActivated(false);
                } else {
                    ((EditText) target.binding.b).setTransformationMethod(null);
                    ((ImageView) target.binding.e).setActivated(true);
                }

                break;
            }
            case 1: {
                ChangePasswordFragment target = this.fragment;
                if (((ImageView) target.binding.f).isActivated()) {
                    ((EditText) target.binding.c).setTransformationMethod(new PasswordTransformationMethod());
                    ((ImageView) target.binding.f).setActivated(false);
                } else {
                    ((EditText) target.binding.c).setTransformationMethod(null);
                    ((ImageView) target.binding.f).setActivated(true);
                }

                break;
            }
            case 2: {
                ChangePasswordFragment target = this.fragment;
                if (((ImageView) target.binding.d).isActivated()) {
                    ((EditText) target.binding.a).setTransformationMethod(new PasswordTransformationMethod());
                    ((ImageView) target.binding.d).setActivated(false);
                } else {
                    ((EditText) target.binding.a).setTransformationMethod(null);
                    ((ImageView) target.binding.d).setActivated(true);
                }

                break;
            }
            case 3: {
                ChangePasswordFragment target = this.fragment;
                // Submission proceeds only when binding.c and binding.a hold identical text. On a
                // mismatch, binding.i is shown and binding.j is disabled until the next edit calls
                // updateSubmitButton. On a match, binding.i becomes INVISIBLE (4), which keeps its
                // layout space.
                if (!((EditText) target.binding.c).getText().toString().equals(((EditText) target.binding.a).getText().toString())) {
                    ((TextView) target.binding.i).setVisibility(0);
                    ((TextView) target.binding.j).setEnabled(false);
                } else {
                    ((TextView) target.binding.i).setVisibility(4);
                    MuseumBorrowViewModel viewModel = target.viewModel;
                    String oldpw = ((EditText) target.binding.b).getText().toString();
                    String newpw = ((EditText) target.binding.c).getText().toString();
                    // Loading is posted before the request is built, so observers see it ahead of
                    // either result.
                    viewModel.listStatus.setValue(Resource.loading(null));
                    // The callable runs on the io scheduler. ResultConsumer 13 receives the result
                    // and 14 receives the error.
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
