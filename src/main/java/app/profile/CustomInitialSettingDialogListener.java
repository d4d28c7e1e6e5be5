/*
 * Applies an item chosen in one of CustomInitialSettingActivity's list dialogs. It stores the
 * value in the activity's ReaderSettings, persists it to that object's SharedPreferences and
 * updates the matching text view. which must be a valid position in the parallel arrays of that
 * mode (ids and descriptions, values and summaries, codes and labels), because each array is
 * indexed with it directly.
 */
package app.profile;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratatro.mooreader.library.user.CustomInitialSettingActivity;

import helpers.FragmentTransactions;
import app.settings.ReaderSettings;

public final class CustomInitialSettingDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final CustomInitialSettingActivity activity;

    public CustomInitialSettingDialogListener(CustomInitialSettingActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: {
                CustomInitialSettingActivity target = activity;
                ReaderSettings settings = target.userSettings;
                settings.fixedPagination = target.ids[which];
                SharedPreferences pref = settings.preferences;
                FragmentTransactions.putInt(pref, "new-book-custom-pagination-fixed", settings.fixedPagination);
                target.views.modeDescriptionText.setText(target.descriptions[which]);
                break;
            }
            case 1: {
                CustomInitialSettingActivity target = activity;
                // Position 0 writes -1 only when the shown name is not already the first name, so
                // reselecting it keeps the earlier value. Any other position forces 2 and hides
                // the detail row. Example: choosing position 3 stores 2, whatever the item was.
                if(which == 0) {
                    if (!target.views.modeNameText.getText().toString().equals(target.names[0])) {
                        ReaderSettings settings = target.userSettings;
                        settings.fixedPagination = -1;
                        FragmentTransactions.putInt(settings.preferences, "new-book-custom-pagination-fixed", settings.fixedPagination);
                    }

                    target.views.modeDetailRow.setVisibility(View.VISIBLE);
                } else {
                    ReaderSettings settings = target.userSettings;
                    String pref2 = "new-book-custom-pagination-fixed";
                    settings.fixedPagination = 2;
                    FragmentTransactions.putInt(settings.preferences, pref2, settings.fixedPagination);
                    target.views.modeDetailRow.setVisibility(View.GONE);
                }

                // Runs after either branch, so the status texts are refreshed after the new
                // setting is stored.
                target.refreshStatusTexts();
                break;
            }
            case 2: {
                CustomInitialSettingActivity target = activity;
                ReaderSettings settings = target.userSettings;
                settings.layout = target.values[which];
                // commit() writes the preference synchronously on the calling thread.
                settings.preferences.edit().putString("new-book-custom-layout", settings.layout).commit();
                target.views.valueText.setText(target.summaries[which]);
                // Only position 1 shows the detail row. Any other position also resets pagination
                // to codes[0] and shows labels[0].
                if (which == 1) {
                    target.views.valueDetailRow.setVisibility(View.VISIBLE);
                } else {
                    target.views.valueDetailRow.setVisibility(View.GONE);
                    ReaderSettings pageSettings = target.userSettings;
                    pageSettings.pagination = target.codes[0];
                    FragmentTransactions.putInt(pageSettings.preferences, "new-book-custom-pagination", pageSettings.pagination);
                    target.views.codeText.setText(target.labels[0]);
                }

                break;
            }
            default: {
                CustomInitialSettingActivity target = activity;
                ReaderSettings settings = target.userSettings;
                settings.pagination = target.codes[which];
                FragmentTransactions.putInt(settings.preferences, "new-book-custom-pagination", settings.pagination);
                target.views.codeText.setText(target.labels[which]);
            }
        }
    }
}
