/*
 * Builds one row of the audiobook pin list by inflating a layout, resolving twelve required child
 * views, eleven of which go into a binding, and then filling those views from a pin. The
 * constructor throws a NullPointerException that names the first view it cannot find. bind sets
 * the color tint, the relative pin time, the title and subtitle, the note and a device icon.
 * setNumberText and the two listener setters act on the same binding.
 */
package annotation;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.binding.BookListBinding;
import app.support.ReaderUtils;
import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooservice.model.MooAudiobookPin;

public final class PinItemView extends LinearLayout {
    public final BookListBinding binding;

    public PinItemView(Context context) {
        super(context);

        // Inflated with attachToRoot false and then added explicitly, so rootView is the layout's
        // own root; the cast to LinearLayout further down relies on that root being a
        // LinearLayout.
        View rootView = LayoutInflater.from(context).inflate(2131493273, this, false);
        addView(rootView);

        // id is updated before each lookup, so when a lookup returns null, id still holds the ID
        // that failed and control falls through to the throw with it; if the third lookup fails,
        // the message names that view.
        int id = 2131296361;
        // This view is only checked for presence and is not kept in the binding.
        LinearLayout layout = (LinearLayout) ReaderUtils.findViewByIdRecursive(rootView, id);
        if (layout != null) {
            id = 2131296455;
            TextView deleteButton = (TextView) ReaderUtils.findViewByIdRecursive(rootView, id);
            if (deleteButton != null) {
                id = 2131296757;
                TextView editButton = (TextView) ReaderUtils.findViewByIdRecursive(rootView, id);
                if (editButton != null) {
                    id = 2131296764;
                    TextView dateText = (TextView) ReaderUtils.findViewByIdRecursive(rootView, id);
                    if (dateText != null) {
                        id = 2131296778;
                        BasicIconImage iconImage = (BasicIconImage) ReaderUtils.findViewByIdRecursive(rootView, id);
                        if (iconImage != null) {
                            id = 2131296817;
                            BasicIconImage actionIcon = (BasicIconImage) ReaderUtils.findViewByIdRecursive(rootView, id);
                            if (actionIcon != null) {
                                id = 2131297071;
                                ImageView imageView = (ImageView) ReaderUtils.findViewByIdRecursive(rootView, id);
                                if (imageView != null) {
                                    id = 2131297143;
                                    BasicIconImage iconContainer = (BasicIconImage) ReaderUtils.findViewByIdRecursive(rootView, id);
                                    if (iconContainer != null) {
                                        id = 2131297153;
                                        ImageView deleteIconImage = (ImageView) ReaderUtils.findViewByIdRecursive(rootView, id);
                                        if (deleteIconImage != null) {
                                            id = 2131297847;
                                            TextView titleText = (TextView) ReaderUtils.findViewByIdRecursive(rootView, id);
                                            if (titleText != null) {
                                                id = 2131297854;
                                                TextView subtitleText = (TextView) ReaderUtils.findViewByIdRecursive(rootView, id);
                                                if (subtitleText != null) {
                                                    id = 2131298709;
                                                    TextView orderText = (TextView) ReaderUtils.findViewByIdRecursive(rootView, id);
                                                    if (orderText != null) {
                                                        LinearLayout rootLayout = (LinearLayout) rootView;
                                                        this.binding = new BookListBinding(
                                                                deleteButton, editButton,
                                                                dateText, iconImage, actionIcon,
                                                                imageView, iconContainer, deleteIconImage,
                                                                titleText, subtitleText, orderText);
                                                        // The only normal exit; every missing view skips it
                                                        // and reaches the throw.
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

        // Turns the failing ID into its resource name, so the message reads as a view name rather
        // than a number.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public final void bind(MooAudiobookPin pin, String text, String dateText) {
        BookListBinding binding = this.binding;
        // The image is set before tinting; a color other than the five handled below leaves
        // whatever tint the view already has.
        binding.colorIcon.setImageResource(2131231353);

        switch (pin.color) {
            case "blue":
                binding.colorIcon.setColorFilter(ContextCompat.getColor(this.getContext(), 2131099837));
                break;
            case "green":
                binding.colorIcon.setColorFilter(ContextCompat.getColor(this.getContext(), 2131099838));
                break;
            case "red":
                binding.colorIcon.setColorFilter(ContextCompat.getColor(this.getContext(), 2131099841));
                break;
            case "yellow":
                binding.colorIcon.setColorFilter(ContextCompat.getColor(this.getContext(), 2131099842));
                break;
            case "purple":
                binding.colorIcon.setColorFilter(ContextCompat.getColor(this.getContext(), 2131099840));
                break;
        }

        binding.pinnedAtText.setText(
                ReaderUtils.getRelativeTimeOrDefault(pin.pinnedAt));

        // Errors while setting the title or subtitle are swallowed, so the rest of the row is
        // still bound.
        try {
            binding.titleText.setText(text);
            binding.subtitleText.setText(dateText);
            binding.subtitleText.setVisibility(VISIBLE);
        } catch (Exception e) {
        }

        // Both views are hidden on every bind, whatever the pin holds.
        binding.divider.setVisibility(GONE);
        binding.hiddenIcon.setVisibility(GONE);

        // The note is shown only when it is non-null, non-empty and not the literal text "null",
        // so a note stored as that string counts as empty.
        if (pin.note != null && !pin.note.equals("null") && pin.note.length() != 0) {
            binding.noteText.setVisibility(VISIBLE);
            binding.noteText.setText(pin.note);
        } else {
            binding.noteText.setVisibility(GONE);
        }

        try {
            // Unknown devices, and any exception from the switch such as a null device, fall back
            // to the same default icon.
            switch (pin.device) {
                case Tablet:
                    binding.deviceIcon.setImageResource(2131231455);
                    break;
                case Mooink:
                    binding.deviceIcon.setImageResource(2131231424);
                    break;
                case Desktop:
                    binding.deviceIcon.setImageResource(2131231389);
                    break;
                default:
                    binding.deviceIcon.setImageResource(2131231432);
                    break;
            }
        } catch (Exception e) {
            binding.deviceIcon.setImageResource(2131231432);
        }
    }

    public void setNumberText(int index) {
        // The displayed number is 1-based: index 0 shows 1 between the fixed prefix and suffix.
        this.binding.numberText.setText("\u7b2c " + (index + 1) + " \u5247");
    }

    public void setOnDeleteButtonClickListener(android.view.View.OnClickListener listener) {
        this.binding.deleteButton.setOnClickListener(listener);
    }

    public void setOnEditNoteButtonClickListener(android.view.View.OnClickListener listener) {
        this.binding.editNoteButton.setOnClickListener(listener);
    }
}
