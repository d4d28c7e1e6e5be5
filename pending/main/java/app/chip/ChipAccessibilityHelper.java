package app.chip;

import accessibility.AccessibilityActionWrapper;
import accessibility.AccessibilityNodeWrapper;

import touch.VirtualViewHelper;

import android.content.Context;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.material.R;
import com.google.android.material.chip.Chip;

import java.util.ArrayList;

/**
 * Exposes the chip as virtual views: id 0 for the chip itself and id 1 for the close icon.
 */
public final class ChipAccessibilityHelper extends VirtualViewHelper {
    public final Chip chip;

    public ChipAccessibilityHelper(Chip chip, Chip host) {
        super(host);
        this.chip = chip;
    }

    @Override
    public final void addVisibleVirtualViews(ArrayList list) {
        // Virtual view 0 is always listed. View 1 is added only when c() passes, the state has a
        // close icon, and h is non-null.
        list.add(0);
        if (this.chip.c()) {
            ReviewFinallyAction state = this.chip.e;
            if (state != null && state.hasCloseIcon && this.chip.h != null) {
                list.add(1);
                return;
            }
        }
    }

    @Override
    public final void populateNodeForVirtualView(int virtualViewId, AccessibilityNodeWrapper accessibilityNodeWrapper) {
        CharSequence description;
        CharSequence label;
        AccessibilityNodeInfo accessibilityNodeInfo = accessibilityNodeWrapper.info;
        // Any id other than 1 gets an empty description and the Chip.u bounds.
        if (virtualViewId != 1) {
            accessibilityNodeInfo.setContentDescription("");
            accessibilityNodeInfo.setBoundsInParent(Chip.u);
            return;
        }
        Chip chip = this.chip;
        CharSequence closeIconContentDescription = chip.getCloseIconContentDescription();
        // An explicit close-icon description takes priority. Otherwise the description is built
        // from the chip text, and trim strips surrounding whitespace from the formatted string.
        if (closeIconContentDescription != null) {
            description = closeIconContentDescription;
        } else {
            CharSequence text = chip.getText();
            Context context = chip.getContext();
            Object[] formatArgs = new Object[1];
            // Null or empty text both become "" as the format argument.
            if (TextUtils.isEmpty(text)) {
                label = "";
            } else {
                label = text;
            }
            formatArgs[0] = label;
            description = context.getString(R.string.mtrl_chip_close_icon_content_description, formatArgs).trim();
        }
        accessibilityNodeInfo.setContentDescription(description);
        accessibilityNodeInfo.setBoundsInParent(Chip.a(chip));
        // The close icon is exposed as clickable and follows the chip's enabled state.
        accessibilityNodeWrapper.addAction(AccessibilityActionWrapper.CLICK);
        accessibilityNodeInfo.setEnabled(chip.isEnabled());
    }
}
