/*
 * A password-change screen. onCreateView inflates the layout and builds the binding only after
 * confirming every required view exists, onViewCreated wires listeners and observes the view
 * model, and onDestroyView drops the binding. PasswordFormClickListener, FormTextWatcher,
 * ClearIconFocusListener and FocusChangeDispatcher read and change that binding, so they must only
 * run while it is non-null. onCreate must run before onViewCreated, because the factory it creates
 * is needed to obtain the MuseumBorrowViewModel.
 */
package app.profile;

import androidx.lifecycle.ViewModelProvider;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.borrow.MuseumBorrowViewModel;
import app.bookshelf3.MultiDispatch;
import logging.Logger2;
import app.support.ReaderUtils;
import app.viewmodel.ViewModelFactory;

import com.bratatro.mooreader.library.BaseLibraryFragment;

public class ChangePasswordFragment extends BaseLibraryFragment {
    public ViewModelFactory viewModelFactory;
    /**
     * Non-null only between onCreateView and onDestroyView; the listeners dereference it without
     * checks.
     */
    public ChangePasswordBinding binding;
    /**
     * Holds listStatus, which the submit click sets to loading and this fragment observes through
     * MultiDispatch mode 20.
     */
    public MuseumBorrowViewModel viewModel;

    /**
     * Called on every text change in the three fields. Whitespace counts as content, so a single
     * space fills a field. Example: current and new filled but confirm empty leaves the button
     * disabled.
     */
    public final void updateSubmitButton() {
        if (!this.binding.currentPasswordEdit.getText().toString().equals("")
                && !this.binding.newPasswordEdit.getText().toString().equals("")
                && !this.binding.confirmPasswordEdit.getText().toString().equals("")) {
            this.binding.submitButton.setEnabled(true);
        } else {
            this.binding.submitButton.setEnabled(false);
        }

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // missingId is updated just before each lookup, so if one fails the exception names the
        // first view that was not found.
        View view = inflater.inflate(2131493019, container, false);
        int missingId = 2131296818;
        EditText firstEdit = (EditText) ReaderUtils.findViewByIdRecursive(view, 2131296818);
        if (firstEdit != null) {
            missingId = 2131296819;
            EditText secondEdit = (EditText) ReaderUtils.findViewByIdRecursive(view, 2131296819);
            if (secondEdit != null) {
                missingId = 2131296829;
                EditText thirdEdit = (EditText) ReaderUtils.findViewByIdRecursive(view, 2131296829);
                if (thirdEdit != null) {
                    missingId = 2131297198;
                    ImageView firstIcon = (ImageView) ReaderUtils.findViewByIdRecursive(view, 2131297198);
                    if (firstIcon != null) {
                        missingId = 2131297199;
                        ImageView secondIcon = (ImageView) ReaderUtils.findViewByIdRecursive(view, 2131297199);
                        if (secondIcon != null) {
                            missingId = 2131297201;
                            ImageView thirdIcon = (ImageView) ReaderUtils.findViewByIdRecursive(view, 2131297201);
                            if (thirdIcon != null) {
                                missingId = 2131297415;
                                LinearLayout layout = (LinearLayout) ReaderUtils.findViewByIdRecursive(view, 2131297415);
                                if (layout != null) {
                                    missingId = 2131298456;
                                    TextView firstLabel = (TextView) ReaderUtils.findViewByIdRecursive(view, 2131298456);
                                    if (firstLabel != null) {
                                        missingId = 2131298632;
                                        TextView secondLabel = (TextView) ReaderUtils.findViewByIdRecursive(view, 2131298632);
                                        if (secondLabel != null) {
                                            missingId = 2131298666;
                                            TextView thirdLabel = (TextView) ReaderUtils.findViewByIdRecursive(view, 2131298666);
                                            if (thirdLabel != null) {
                                                missingId = 2131298334;
                                                // These eight lookups only confirm that the views
                                                // exist; none of the found views is passed to the
                                                // binding.
                                                if ((TextView) ReaderUtils.findViewByIdRecursive(view, 2131298334) != null) {
                                                    missingId = 2131298358;
                                                    if ((TextView) ReaderUtils.findViewByIdRecursive(view, 2131298358) != null) {
                                                        missingId = 2131298360;
                                                        if ((TextView) ReaderUtils.findViewByIdRecursive(view, 2131298360) != null) {
                                                            missingId = 2131298361;
                                                            if ((TextView) ReaderUtils.findViewByIdRecursive(view, 2131298361) != null) {
                                                                missingId = 2131298362;
                                                                if ((TextView) ReaderUtils.findViewByIdRecursive(view, 2131298362) != null) {
                                                                    missingId = 2131298363;
                                                                    if ((TextView) ReaderUtils.findViewByIdRecursive(view, 2131298363) != null) {
                                                                        missingId = 2131298364;
                                                                        if ((TextView) ReaderUtils.findViewByIdRecursive(view, 2131298364) != null) {
                                                                            missingId = 2131298943;
                                                                            if (ReaderUtils.findViewByIdRecursive(view, 2131298943) != null) {
                                                                                // The root is cast to RelativeLayout, so a layout
                                                                                // with any other root type throws ClassCastException
                                                                                // here.
                                                                                this.binding = new ChangePasswordBinding(((RelativeLayout) view), firstEdit, secondEdit, thirdEdit, firstIcon, secondIcon, thirdIcon, layout, firstLabel, secondLabel, thirdLabel);
                                                                                return ((RelativeLayout) view);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached when any lookup returns null; getResourceName turns the numeric id into its
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(missingId));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Drops the references to the destroyed views; listeners that read binding must not fire
        // after this point.
        this.binding = null;
    }

    @Override
    public final String getSimpleClassName() {
        // A literal rather than a reflected name, so the value stays the same if the class is
        // renamed.
        return "ChangePasswordFragment";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getComponent() must already be usable in onCreate; the factory is read later in
        // onViewCreated.
        this.viewModelFactory = getComponent().createViewModelFactory();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Logger2.mark();
        super.onViewCreated(view, savedInstanceState);
        // ViewModelProvider scopes the instance to this fragment, so the same view model survives
        // configuration changes.
        this.viewModel = new ViewModelProvider(this, this.viewModelFactory).get(MuseumBorrowViewModel.class);
        // Observing with the view lifecycle owner stops updates when the view is destroyed,
        // matching binding's lifetime. binding.newPasswordEdit gets FocusChangeDispatcher mode 0 while
        // currentPasswordEdit and confirmPasswordEdit get ClearIconFocusListener; each shows its paired icon only while focused.
        this.viewModel.listStatus.observe(this.getViewLifecycleOwner(), new MultiDispatch(this, 20));
        // Indices 0 to 2 toggle the visibility of the current, new and confirm passwords, 3
        // submits, 4 pops the back stack and 5 shows the forgot-password prompt, matching
        // PasswordFormClickListener's modes.
        this.binding.currentPasswordToggle.setOnClickListener(new PasswordFormClickListener(this, 0));
        this.binding.newPasswordToggle.setOnClickListener(new PasswordFormClickListener(this, 1));
        this.binding.confirmPasswordToggle.setOnClickListener(new PasswordFormClickListener(this, 2));
        this.binding.submitButton.setOnClickListener(new PasswordFormClickListener(this, 3));
        this.binding.cancelButton.setOnClickListener(new PasswordFormClickListener(this, 4));
        this.binding.forgotPasswordRow.setOnClickListener(new PasswordFormClickListener(this, 5));
        // Every FormTextWatcher calls updateSubmitButton whatever its index, so the index does not
        // change behaviour.
        this.binding.currentPasswordEdit.addTextChangedListener(new FormTextWatcher(this, 0));
        this.binding.newPasswordEdit.addTextChangedListener(new FormTextWatcher(this, 1));
        this.binding.confirmPasswordEdit.addTextChangedListener(new FormTextWatcher(this, 2));
        this.binding.currentPasswordEdit.setOnFocusChangeListener(new ClearIconFocusListener(this, 0));
        this.binding.newPasswordEdit.setOnFocusChangeListener(new FocusChangeDispatcher(this, 0));
        this.binding.confirmPasswordEdit.setOnFocusChangeListener(new ClearIconFocusListener(this, 1));
    }
}
