/*
 * Handles buttons of the scanner activity by integer code. Code 0 toggles the torch, 1 opens a
 * code-entry fragment over the scanner, and any other code runs the activity's back handling. Each
 * case reads or changes the activity's public fields directly.
 */
package app.profile;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bratatro.mooreader.library.user.CustomScannerActivity;

public final class ScannerClickListener implements View.OnClickListener {
    public final int action;
    public final CustomScannerActivity activity;

    public ScannerClickListener(CustomScannerActivity customScannerActivity, int action) {
        this.action = action;
        this.activity = customScannerActivity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        CustomScannerActivity customScannerActivity = this.activity;
        switch (action) {
            case 0:
                // Here the activity's scanned flag holds the torch state. When it is false, the
                // torch turns on and the icon changes; when it is true, both revert. Each press
                // flips the flag.
                boolean scanned = customScannerActivity.scanned;
                if (!scanned) {
                    customScannerActivity.torchIcon.setImageResource(2131231240);
                    customScannerActivity.barcodeView.setTorchOn();
                    customScannerActivity.scanned = true;
                    return;
                }
                customScannerActivity.torchIcon.setImageResource(2131231239);
                customScannerActivity.barcodeView.setTorchOff();
                customScannerActivity.scanned = false;
                return;
            case 1: {
                int value = CustomScannerActivity.defaultValue;
                FragmentManager supportFragmentManager = customScannerActivity.getSupportFragmentManager();
                // If there is no fragment manager, the click does nothing.
                if (supportFragmentManager != null) {
                    Fragment fragment = new CodeInputFragment();
                    fragment.setArguments(new Bundle());
                    FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    // The fragment is added into a container over the current content rather than
                    // replacing it, and it is tagged with its simple class name.
                    transaction.add(2131298081, fragment, CodeInputFragment.class.getSimpleName());
                    // Adding the transaction to the back stack lets the back action remove the
                    // code-entry fragment and show the scanner again.
                    transaction.addToBackStack("c");
                    transaction.commit();
                    return;
                }
                return;
            }
            default: {
                int value = CustomScannerActivity.defaultValue;
                // Any code other than 0 and 1, such as 2, runs here.
                customScannerActivity.onBackPressed();
                return;
            }
        }
    }
}
