/*
 * Holds the change-password form's views as final references, so the form's code reads each one
 * from a field instead of looking it up. The constructor only stores what it is given. Its
 * parameters are grouped by type: the three edits, then the three toggle icons, then the row, then
 * the three labels.
 */
package app.profile;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The views of the change-password form that its listeners read: three password fields, their
 * show-password icons, the forgot-password row and three labels (cancel, mismatch, submit).
 */
public final class ChangePasswordBinding {
    public final RelativeLayout root;
    public final EditText confirmPasswordEdit;
    public final EditText currentPasswordEdit;
    public final EditText newPasswordEdit;
    /**
     * Each toggle shares its prefix with one edit, but nothing here links the two; that pairing is
     * up to the listeners.
     */
    public final ImageView confirmPasswordToggle;
    public final ImageView currentPasswordToggle;
    public final ImageView newPasswordToggle;
    public final LinearLayout forgotPasswordRow;
    public final TextView cancelButton;
    public final TextView mismatchLabel;
    public final TextView submitButton;

    /**
     * Nothing is checked, so a null argument stays null until a listener reads it. Several
     * parameters share a type, so a swapped pair still compiles.
     */
    public ChangePasswordBinding(RelativeLayout root, EditText confirmPasswordEdit, EditText currentPasswordEdit, EditText newPasswordEdit, ImageView confirmPasswordToggle, ImageView currentPasswordToggle,
            ImageView newPasswordToggle, LinearLayout forgotPasswordRow, TextView cancelButton, TextView mismatchLabel, TextView submitButton) {
        this.root = root;
        this.confirmPasswordEdit = confirmPasswordEdit;
        this.currentPasswordEdit = currentPasswordEdit;
        this.newPasswordEdit = newPasswordEdit;
        this.confirmPasswordToggle = confirmPasswordToggle;
        this.currentPasswordToggle = currentPasswordToggle;
        this.newPasswordToggle = newPasswordToggle;
        this.forgotPasswordRow = forgotPasswordRow;
        this.cancelButton = cancelButton;
        this.mismatchLabel = mismatchLabel;
        this.submitButton = submitButton;
    }
}
