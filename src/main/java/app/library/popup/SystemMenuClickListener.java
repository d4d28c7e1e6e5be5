/*
 * Routes taps on the system menu popup by a fixed action code. Codes 0 to 4, code 9 and the
 * default forward to static handlers on SystemMenuPopupWindow. Codes 6, 7 and 10 notify the menu's
 * LibraryCallbacks, and code 8 opens a file picker through the header's owner. Code 5 builds a
 * dialog that shows quota and usage values read from the menu's preference store.
 */
package app.library.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bratatro.mooreader.ui.popup.SystemMenuPopupWindow;

import app.bookshelf.prefs.UserPreferenceStore;
import logging.Logger2;
import app.sync.ImageStore;

import java.text.DecimalFormat;

public final class SystemMenuClickListener implements View.OnClickListener {
  /**
   * Fixed at construction, and values the switch does not list fall to the default cancel handler.
   */
  public final int action;
  public final SystemMenuPopupWindow menu;

  public SystemMenuClickListener(SystemMenuPopupWindow menu, int action) {
    this.action = action;
    this.menu = menu;
  }

  @Override
  public void onClick(View v) {
     switch(action) {
        case 0: {
           SystemMenuPopupWindow.showSortDialog(menu);
           return;
        }
        case 1: {
           SystemMenuPopupWindow.onTagEdited(menu);
           return;
        }
        case 2: {
           SystemMenuPopupWindow.onRename(menu);
           return;
        }
        case 3: {
           SystemMenuPopupWindow.openBookList(menu);
           return;
        }
        case 4: {
           SystemMenuPopupWindow.showAbout(menu);
           return;
        }
        case 5: {
           Context activity = menu.activity;
           try {
              androidx.appcompat.app.AlertDialog.Builder dialogView = new androidx.appcompat.app.AlertDialog.Builder(activity);
              View contentView = LayoutInflater.from(activity).inflate(2131493124, null);
              TextView quotaTextView = (TextView)contentView.findViewById(2131298722);
              String quotaStringFormat = activity.getString(2131820901);
              // "0.##" keeps at most two decimals and drops trailing zeros, so 3.5 prints 3.5 and
              // 2.0 prints 2.
              DecimalFormat labelsString2Float = new DecimalFormat("0.##");
              UserPreferenceStore preferenceStore = menu.presenter;
              // A missing key reads as 0.0, which formats as 0.
              float quota = ((SharedPreferences)preferenceStore.value).getFloat(preferenceStore.quotaKey, 0.0f);
              String formattedQuota = labelsString2Float.format((double)quota);
              quotaTextView.setText(String.format(quotaStringFormat, formattedQuota));
              TextView usageTextView = (TextView)contentView.findViewById(2131298734);
              String usageStringFormat = activity.getString(2131820914);
              DecimalFormat DecimalFormat = new DecimalFormat("0.##");
              preferenceStore = menu.presenter;
              float usage = ((SharedPreferences)preferenceStore.value).getFloat(preferenceStore.usageKey, 0.0f);
              String formattedUsage = DecimalFormat.format((double)usage);
              usageTextView.setText(String.format(usageStringFormat, formattedUsage));
              dialogView.setView(contentView);
              // A null listener still lets this button close the dialog.
              dialogView.setPositiveButton("\u78ba\u8a8d", null);
              Dialog dialog = dialogView.create();
              dialog.show();
              int windowWidthInDp = 300;
              // setLayout runs after show(), so the size applies to the created window. The width
              // is 300dp converted to pixels, and -2 is WRAP_CONTENT height.
              int windowWidthInPixels = ImageStore.dpToPx(activity, windowWidthInDp);
              dialog.getWindow().setLayout(windowWidthInPixels, -2);
           }
           catch(Exception exception) {
              // Any failure, such as a missing view or a failed preference cast, is logged without
              // detail and the tap ends there.
              Logger2.error();
           }
           return;
        }
        case 6: {
           // Codes 6 and 7 behave the same way and skip the call when no callback is set.
           LibraryCallbacks callback = (LibraryCallbacks) menu.callback;
           if (callback != null) {
              callback.onMenuShown(menu);
           }
           return;
        }
        case 7: {
           LibraryCallbacks callback = (LibraryCallbacks) menu.callback;
           if (callback != null) {
              callback.onMenuShown(menu);
           }
           return;
        }
        case 8: {
           menu.header.owner.openFilePicker();
           return;
        }
        case 9: {
           SystemMenuPopupWindow.onDismissMenu(menu);
           return;
        }
        case 10: {
           ((LibraryCallbacks) menu.callback).onMenuShown(menu);
           return;
        }
        default: {
           SystemMenuPopupWindow.onCancelMenu(menu);
           return;
        }
     }
  }
}
