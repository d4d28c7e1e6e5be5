/*
 * Reacts to edits in several unrelated text fields by switching on kind after each change. It
 * filters the tag list by the typed text, clears a jump dialog's error, enables a dialog button
 * only for a web URL, and runs six-digit PIN setup and password checks. The target is cast to the
 * type that the kind implies, so a mismatched pair throws ClassCastException at the first edit.
 * Only afterTextChanged does work; the before-change and on-change callbacks fall straight to an
 * empty default.
 */
package app.library;

import app.bookdetails.ErrorConsumer;
import app.bookshelf3.MultiDispatch;
import app.dialog.JumpDialog;
import helpers.FragmentTransactions;
import app.reader.ui.TextInputDialog;
import app.settings.ui.PasswordDialog;
import app.settings.ui.PinEntryDialog;

import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.google.android.material.textfield.TextInputLayout;
import com.bratatro.mooreader.library.user.appsetting.PrivateBookshelfLockActivity;

import io.reactivex.Observable;

// One watcher class shared by several text fields; kind selects which target it serves.
public final class InputWatcher implements TextWatcher {
    /**
     * Picks the branch in afterTextChanged: kinds 0 to 4 and 6 have behaviour, while 5, 9 and
     * every other value return without effect.
     */
    public final int kind;
    /**
     * Cast in afterTextChanged to the type matching kind: TagManageFragment for 0, JumpDialog for
     * 1, TextInputDialog for 2, PinEntryDialog for 3, PasswordDialog for 4 and ImageView for 6.
     */
    public final Object target;

    /**
     * Kind and target must be chosen together.
     */
    public InputWatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    private final void skipEditA(Editable editable) {
    }

    private final void skipEditB(Editable editable) {
    }

    private final void skipChangeC(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void skipChangeD(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void skipChangeE(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void skipChangeF(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void skipChangeG(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void skipChangeH(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void skipChangeI(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void skipChangeJ(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void skipChangeK(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void skipChangeL(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void skipChangeM(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void skipChangeN(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void skipChangeO(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void skipChangeP(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void skipChangeQ(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void skipChangeR(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void skipChangeS(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void skipChangeT(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void skipChangeU(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void skipChangeV(int i, int i2, int i3, CharSequence charSequence) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Stays false unless kind 2 finds a URL match; only that case reads it.
        boolean z = false;
        switch (this.kind) {
            case 0:
                TagManageFragment tagManageFragment = (TagManageFragment) this.target;
                TagViewModel tagViewModel = tagManageFragment.viewModel;
                // No scheduler is applied, so the filter runs on the thread that delivered the
                // edit. Each keystroke builds a filtered copy of the full tag list and passes it,
                // with the text, to TaskResultConsumer; failures go to ErrorConsumer.
                String text = editable.toString();
                Observable.fromIterable(tagViewModel.tags).filter(new MultiDispatch(text, 2)).toList().subscribe(new TaskResultConsumer(1, tagViewModel, text), new ErrorConsumer(6));
                return;
            case 1:
                // Any edit clears the previous error text and hides its layout as INVISIBLE, so
                // the layout keeps its space.
                JumpDialog jumpDialog = (JumpDialog) this.target;
                ((TextView) jumpDialog.binding.errorText).setText("");
                ((LinearLayout) jumpDialog.binding.errorLayout).setVisibility(View.INVISIBLE);
                return;
            case 2:
                TextInputDialog textInputDialog = (TextInputDialog) this.target;
                // The button enables only when the whole field matches Android's web URL pattern;
                // text that fails the pattern leaves it disabled.
                if (Patterns.WEB_URL.matcher(((EditText) textInputDialog.binding.screenMatrixHolder).getText().toString()).matches()) {
                    z = true;
                }
                textInputDialog.hasText = z;
                ((Button) textInputDialog.binding.inverseMatrix).setEnabled(textInputDialog.hasText);
                return;
            case 3:
                PinEntryDialog pinEntryDialog = (PinEntryDialog) this.target;
                // Hides the error label once anything is typed; only a mismatch below shows it
                // again.
                if (((EditText) pinEntryDialog.binding.contextProvider).getText().toString().length() != 0) {
                    ((TextView) pinEntryDialog.binding.sourceSettings).setVisibility(View.INVISIBLE);
                }
                // A PIN is complete at exactly six characters; shorter input only updates the
                // digit indicator at the end.
                if (((EditText) pinEntryDialog.binding.contextProvider).getText().toString().length() == 6) {
                    // An empty buffer means this is the first entry. The six digits are stored,
                    // the field is cleared and the prompt switches to asking for confirmation.
                    // Clearing the field re-enters this watcher with length 0, and that pass only
                    // resets the indicator.
                    if (pinEntryDialog.pinBuffer.equals("")) {
                        pinEntryDialog.pinBuffer = ((EditText) pinEntryDialog.binding.contextProvider).getText().toString();
                        ((EditText) pinEntryDialog.binding.contextProvider).setText("");
                        ((TextView) pinEntryDialog.binding.settingsMap).setText(2131821318);
                    } else if (((EditText) pinEntryDialog.binding.contextProvider).getText().toString().equals(pinEntryDialog.pinBuffer)) {
                        // On a matching second entry, the callback's target is cast to the lock
                        // activity. The code then stores the locked flag and the PIN and writes 0
                        // to three privacy integers before the dialog closes.
                        PrivateBookshelfLockActivity privateBookshelfLockActivity = (PrivateBookshelfLockActivity) pinEntryDialog.callback.target;
                        String pin = ((EditText) pinEntryDialog.binding.contextProvider).getText().toString();
                        privateBookshelfLockActivity.settings.setPrivateBookshelfLocked(true);
                        privateBookshelfLockActivity.settings.setPrivateBookshelfPassword(pin);
                        FragmentTransactions.putInt((SharedPreferences) privateBookshelfLockActivity.settings.value, "bratatro-privacy", 0);
                        FragmentTransactions.putInt((SharedPreferences) privateBookshelfLockActivity.settings.value, "audiobook-privacy", 0);
                        ((SharedPreferences) privateBookshelfLockActivity.settings.value).edit().putInt("unlimited-privacy", 0).apply();
                        pinEntryDialog.dismiss();
                    } else {
                        ((TextView) pinEntryDialog.binding.settingsMap).setText(2131821329);
                        ((TextView) pinEntryDialog.binding.sourceSettings).setVisibility(View.VISIBLE);
                        ((EditText) pinEntryDialog.binding.contextProvider).setText("");
                        // A mismatch returns to the first-entry state, so both entries must be
                        // typed again.
                        pinEntryDialog.pinBuffer = "";
                        View digitsView = pinEntryDialog.digitsView;
                        // Throws NullPointerException here if digitsView is null, before the
                        // animation is built.
                        digitsView.getClass();
                        // Shake effect: a 10-pixel horizontal translation over 300 ms, which
                        // CycleInterpolator(8) turns into eight back-and-forth cycles.
                        Animation translateAnimation = new TranslateAnimation(0.0f, 10.0f, 0.0f, 0.0f);
                        translateAnimation.setDuration(300);
                        translateAnimation.setInterpolator(new CycleInterpolator(8.0f));
                        digitsView.startAnimation(translateAnimation);
                    }
                }
                // Runs on every edit, including the nested ones caused by setText(""), so the
                // indicator follows the field length from 0 to 6.
                pinEntryDialog.digitsView.setDigit(((EditText) pinEntryDialog.binding.contextProvider).getText().toString().length());
                return;
            case 4:
                PasswordDialog passwordDialog = (PasswordDialog) this.target;
                // A six-character entry is compared with the password saved in preferences under
                // the private-bookshelf key.
                if (((EditText) passwordDialog.binding.accentStates).getText().toString().length() == 6) {
                    if (((EditText) passwordDialog.binding.accentStates).getText().toString().equals(((SharedPreferences) passwordDialog.userSettings.value).getString("private-bookshelf-password", ""))) {
                        // On a correct password, enablePin decides whether the lock is reset or
                        // cleared; either way the dialog then closes.
                        if (passwordDialog.enablePin) {
                            passwordDialog.callback.resetPrivacyLock();
                        } else {
                            passwordDialog.callback.clearPrivacyLock();
                        }
                        passwordDialog.dismiss();
                    } else {
                        ((TextView) passwordDialog.binding.pressedStates).setTextColor(-65536);
                        ((TextView) passwordDialog.binding.pressedStates).setText(2131821322);
                        ((EditText) passwordDialog.binding.accentStates).setText("");
                        // Unlike the PIN flow, there is no buffer to reset: a wrong password only
                        // shows the message, clears the field and shakes the digits.
                        View passwordDigitsView = passwordDialog.digitsView;
                        passwordDigitsView.getClass();
                        Animation passwordAnimation = new TranslateAnimation(0.0f, 10.0f, 0.0f, 0.0f);
                        passwordAnimation.setDuration(300);
                        passwordAnimation.setInterpolator(new CycleInterpolator(8.0f));
                        passwordDigitsView.startAnimation(passwordAnimation);
                    }
                }
                passwordDialog.digitsView.setDigit(((EditText) passwordDialog.binding.accentStates).getText().toString().length());
                return;
            case 5:
                return;
            case 6:
                ImageView imageView = (ImageView) this.target;
                // The image is visible while the field holds at least one character and invisible,
                // keeping its space, when the field is empty.
                if (editable.length() > 0) {
                    imageView.setVisibility(View.VISIBLE);
                    return;
                } else {
                    imageView.setVisibility(View.INVISIBLE);
                    return;
                }
            case 9:
                return;
            default:
                return;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        // No kind has work here; every value takes the default return.
        switch (this.kind) {
            default:
                return;
        }
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // As with beforeTextChanged, every kind returns without doing anything.
        switch (this.kind) {
            default:
                return;
        }
    }
}
