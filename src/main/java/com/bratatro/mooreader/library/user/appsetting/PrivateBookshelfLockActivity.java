/*
 * Shows the settings screen for locking the private bookshelf. onCreate takes services from the
 * app component, inflates the layout and checks every required view. It then wraps the views in a
 * BookListBinding, makes it the content view and attaches listeners to the toolbar, the lock and
 * biometric switches, and the change-PIN and forgot-password texts. updateLockUi reads the lock
 * state and stored password from the BookshelfSettingStore, whose value is used as
 * SharedPreferences, and shows or hides rows, the status text and the icon to match. authenticate
 * opens a BiometricPrompt whose result goes to a PinVerifyCallback on the main thread. binding is
 * valid from onCreate until onDestroy clears it.
 */
package com.bratatro.mooreader.library.user.appsetting;

import androidx.lifecycle.ViewModelProvider;



import app.reader.ui.SettingSwitchListener;


import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.bridge.TaggedDelegate;

import app.account.SessionManager;

import app.bookshelf.prefs.BookshelfSettingStore;

import app.binding.BookListBinding;

import app.di.AppComponent;

import app.sync.DownloadManager;

import androidx.core.os.ExecutorCompat;

import app.settings.ui.LockActivityClickListener;
import app.settings.ui.LockToggleListener;
import app.settings.ui.PasswordDialog;
import app.settings.ui.PinVerifyCallback;

import app.views.ViewFinder;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.ui.views.Component.MooToolbar;

import java.util.concurrent.Executor;

public class PrivateBookshelfLockActivity extends LibraryBaseActivity
{
    public static final int DEFAULT_MODE = 0;
    /**
     * Created near the end of onCreate with this activity and tag 12, so it stays null until the
     * views are bound.
     */
    public TaggedDelegate deferredTask;
    /**
     * Holds the views found in onCreate and is set to null in onDestroy, so any code that reads it
     * after destruction gets null.
     */
    public BookListBinding binding;
    /**
     * Store for the lock, password and biometric flags; its value field is cast to
     * SharedPreferences and read under keys such as private-bookshelf-password.
     */
    public BookshelfSettingStore settings;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each provider's get() result is cast to the expected type, so a provider that yields
        // another type fails here with ClassCastException.
        final AppComponent components = getAppComponent();

        bookStore = (DownloadManager) components.downloadManagerProvider.get();
        loanManager = (app.bookshelf.db.BookshelfDao) components.bookshelfDaoProvider.get();
        SessionManager helper = (SessionManager) components.sessionManagerProvider.get();
        settings = (BookshelfSettingStore) components.settingStoreProvider.get();

        // Inflated with no parent and attachToRoot false, so the tree can be checked first and
        // then passed to setContentView as the root.
        View inflate = getLayoutInflater().inflate(R.layout.activity_private_bookshelf_lock, null, false);

        // Look up every view of the layout; the first missing one is reported below
        int missingId = R.id.user_toolbar;
        MooToolbar toolbar = (MooToolbar) ViewFinder.findChildViewById(inflate, R.id.user_toolbar);
        if (toolbar != null) {
            missingId = R.id.iv_private_lock;
            BasicIconImage icon = (BasicIconImage) ViewFinder.findChildViewById(inflate, R.id.iv_private_lock);
            if (icon != null) {
                missingId = R.id.ll_private_set_password;
                LinearLayout setPasswordLayout = (LinearLayout) ViewFinder.findChildViewById(inflate, R.id.ll_private_set_password);
                if (setPasswordLayout != null) {
                    missingId = R.id.ll_private_biometric;
                    LinearLayout biometricLayout = (LinearLayout) ViewFinder.findChildViewById(inflate, R.id.ll_private_biometric);
                    if (biometricLayout != null) {
                        missingId = R.id.ll_private_lock_a;
                        // The lock_a and lock_b rows and the two hint texts are only checked for
                        // presence and are not passed to the binding.
                        if ((LinearLayout) ViewFinder.findChildViewById(inflate, R.id.ll_private_lock_a) != null) {
                            missingId = R.id.ll_private_lock_b;
                            if ((LinearLayout) ViewFinder.findChildViewById(inflate, R.id.ll_private_lock_b) != null) {
                                missingId = R.id.ll_private_content;
                                LinearLayout contentLayout = (LinearLayout) ViewFinder.findChildViewById(inflate, R.id.ll_private_content);
                                if (contentLayout != null) {
                                    missingId = R.id.ll_private_change_password;
                                    LinearLayout changePasswordLayout = (LinearLayout) ViewFinder.findChildViewById(inflate, R.id.ll_private_change_password);
                                    if (changePasswordLayout != null) {
                                        missingId = R.id.sw_private_lock;
                                        Switch lockSwitch = (Switch) ViewFinder.findChildViewById(inflate, R.id.sw_private_lock);
                                        if (lockSwitch != null) {
                                            missingId = R.id.sw_private_biometric;
                                            Switch biometricSwitch = (Switch) ViewFinder.findChildViewById(inflate, R.id.sw_private_biometric);
                                            if (biometricSwitch != null) {
                                                missingId = R.id.tv_private_change_pin;
                                                TextView changePinText = (TextView) ViewFinder.findChildViewById(inflate, R.id.tv_private_change_pin);
                                                if (changePinText != null) {
                                                    missingId = R.id.tv_private_status;
                                                    TextView statusText = (TextView) ViewFinder.findChildViewById(inflate, R.id.tv_private_status);
                                                    if (statusText != null) {
                                                        missingId = R.id.tv_private_forgot;
                                                        TextView forgotPasswordText = (TextView) ViewFinder.findChildViewById(inflate, R.id.tv_private_forgot);
                                                        if (forgotPasswordText != null) {
                                                            missingId = R.id.tv_private_hint_a;
                                                            if ((TextView) ViewFinder.findChildViewById(inflate, R.id.tv_private_hint_a) != null) {
                                                                missingId = R.id.tv_private_hint_b;
                                                                if ((TextView) ViewFinder.findChildViewById(inflate, R.id.tv_private_hint_b) != null) {
                                                                    // The layout root must be a RelativeLayout, or this
                                                                    // cast throws ClassCastException.
                                                                    RelativeLayout root = (RelativeLayout) inflate;
                                                                    // Twelve views are passed in this fixed order, and
                                                                    // the binding fields used below, such as toolbar and
                                                                    // lockSwitch, are read from it.
                                                                    binding = new BookListBinding(root, toolbar, icon,
                                                                            setPasswordLayout, biometricLayout, contentLayout,
                                                                            changePasswordLayout, lockSwitch, biometricSwitch,
                                                                            changePinText, statusText, forgotPasswordText);

                                                                    setContentView(root);

                                                                    binding.toolbar.setTitle(getResources().getString(R.string.library_user_setting_private_bookshelf));
                                                                    // The same listener class is used with tags 0, 1 and
                                                                    // 2 for the navigation icon, the change-PIN text and
                                                                    // the forgot-password text.
                                                                    binding.toolbar.setNavigationOnClickListener(new LockActivityClickListener(this, 0));

                                                                    // Runs before the lock switch gets its listener, so
                                                                    // the setChecked call inside updateLockUi does not
                                                                    // reach SettingSwitchListener on first display.
                                                                    updateLockUi();

                                                                    binding.lockSwitch.setOnCheckedChangeListener(new SettingSwitchListener(this, 3));

                                                                    // Restores the saved biometric flag, which is false
                                                                    // when the key was never stored. It runs before the
                                                                    // listener is attached, so this initial set is not
                                                                    // reported as a toggle.
                                                                    binding.biometricSwitch.setChecked(((SharedPreferences) settings.value).getBoolean("private-bookshelf-biometric-lock", false));

                                                                    binding.biometricSwitch.setOnCheckedChangeListener(new LockToggleListener(this, 0));

                                                                    deferredTask = new TaggedDelegate(this, 12);

                                                                    binding.changePinText.setOnClickListener(new LockActivityClickListener(this, 1));

                                                                    binding.forgotPasswordText.setOnClickListener(new LockActivityClickListener(this, 2));
                                                                    return;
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
        // Reached only when a lookup returned null. missingId was updated just before that lookup,
        // so a layout that lacks sw_private_biometric passes the earlier checks and is reported by
        // that name.
        String resourceName = inflate.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Releases the view references once the activity is destroyed.
        binding = null;
    }

    /**
     * Needs a non-null binding, so it is valid only between onCreate and onDestroy. The locked
     * flag decides the content block, the status text and the icon; inside the block, whether a
     * password is stored decides which rows show.
     */
    public final void updateLockUi() {
        boolean isLocked = settings.isPrivateBookshelfLocked();
        // A missing key gives an empty string, which the check below treats as no password set.
        String password = ((SharedPreferences) settings.value).getString("private-bookshelf-password", "");

        binding.lockSwitch.setChecked(!isLocked);

        if (isLocked) {
            binding.contentLayout.setVisibility(View.VISIBLE);

            // Example: when locked with password "", the change-password and biometric rows are
            // hidden and the set-password row shows; any non-empty password gives the reverse,
            // with the biometric row still depending on the device.
            if (!password.equals("")) {
                binding.changePasswordLayout.setVisibility(View.VISIBLE);

                // canAuthenticate() returns 0 (BIOMETRIC_SUCCESS) only when the device can use
                // biometrics right now, so the row is hidden on devices without usable hardware or
                // enrollment.
                binding.biometricLayout.setVisibility(
                        BiometricManager.from(this).canAuthenticate() == 0 ? View.VISIBLE : View.GONE);

                binding.setPasswordLayout.setVisibility(View.GONE);
            } else {
                binding.changePasswordLayout.setVisibility(View.GONE);
                binding.biometricLayout.setVisibility(View.GONE);
                binding.setPasswordLayout.setVisibility(View.VISIBLE);
            }

            binding.statusText.setText(getString(R.string.library_private_bookshelf_protected));
            binding.icon.setImageResource(R.drawable.settings_private_bookshelf_portect);

        } else {
            // When unlocked, the inner rows keep their earlier visibility, but their container is
            // hidden, so none of them shows.
            binding.contentLayout.setVisibility(View.GONE);
            binding.statusText.setText(getString(R.string.library_private_bookshelf_unprotected));
            binding.icon.setImageResource(R.drawable.settings_private_bookshelf_unportected);
        }
    }

    /**
     * Shows the prompt at once from this activity. The password dialog and the biometric flag are
     * passed unchanged to PinVerifyCallback, which receives the prompt's outcome.
     */
    public final void authenticate(PasswordDialog password, boolean biometricLock) {
        Executor executor;

        // Both branches give an executor tied to the main thread, so the callback runs on the UI
        // thread. API 28 and up use the context's main executor. Older versions wrap the main Looper in a
        // Handler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            executor = PrivateBookshelfLockActivity.this.getMainExecutor();
        } else {
            executor = ExecutorCompat.create(new Handler(getMainLooper()));
        }

        PinVerifyCallback callback = new PinVerifyCallback(PrivateBookshelfLockActivity.this, biometricLock, password);

        // A null executor is rejected.
        if (executor == null) {
            throw new IllegalArgumentException("Executor must not be null.");
        } else {
            // PromptInfo.Builder.build() throws IllegalArgumentException when no negative button
            // text is set and device credentials are not allowed, so the second label is required.
            new BiometricPrompt(PrivateBookshelfLockActivity.this, executor, callback).authenticate(new BiometricPrompt.PromptInfo.Builder()
                    .setTitle("使用生物辨識解鎖").setNegativeButtonText("使用密碼").build());
        }
    }
}
