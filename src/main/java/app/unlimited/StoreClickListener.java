/*
 * Dispatches clicks on the unlimited store screen by kind. Depending on kind, it closes the screen
 * with or without a result, opens the search fragment, rebuilds the switch popup's category groups
 * and shows the popup, shows the popup together with the aggregation list, or reloads the
 * categories by default. Each kind reads and writes fields on the shared activity, so the lists it
 * shows come from whatever the loaders have stored there.
 */
package app.unlimited;

import java.util.ArrayList;
import app.library.popup.UnlimitedSwitchPopupWindow;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.bratatro.mooreader.library.unlimiteds.UnlimitedsStoreActivity;

public final class StoreClickListener implements View.OnClickListener {
    public final int kind;
    public final UnlimitedsStoreActivity activity;

    public StoreClickListener(UnlimitedsStoreActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 1: {
                // When the screen was opened from the library, it just closes. Otherwise it
                // returns the type, title, active state and experience type to the caller, with
                // fromStore set to true.
                if(activity.fromLibrary){
                    activity.finish();
                }else{
                    Intent data = new Intent();
                    data.putExtra("unlimitedTypeId", activity.unlimitedTypeId);
                    data.putExtra("unlimitedTitle", activity.unlimitedTitle);
                    data.putExtra("isActive", activity.isActive);
                    data.putExtra("fromStore", true);
                    data.putExtra("experienceType", activity.experienceType);
                    // The caller reads these extras only if it checks for this result code.
                    activity.setResult(69211, data);
                    activity.finish();
                }
                break;
            }
            case 0: {
                String experienceType = activity.experienceType;
                Fragment fragment = new UnlimitedSearchFragment();
                Bundle data = new Bundle();
                data.putString("experienceType", experienceType);
                fragment.setArguments(data);
                // The experience type travels in the fragment's arguments, and the fragment takes
                // over the secondary pager's container under the tag searchFragment.
                activity.secondaryPager.replace(activity.secondaryPager.containerId, fragment, "searchFragment");
                break;
            }
            case 2:
                activity.finish();
                break;
            case 3: {
                // bookItems is rebuilt on each click, so groups do not pile up when the popup is
                // opened again.
                activity.bookItems.clear();
                // Playback experiences get one group. Every other experience gets two groups,
                // extraItems then pendingItems, in that order.
                if ("playback".equals(activity.experienceType)) {
                    activity.bookItems.add(activity.extraList);
                } else {
                    activity.bookItems.add(activity.extraItems);
                    activity.bookItems.add(activity.pendingItems);
                }
                UnlimitedSwitchPopupWindow popupWindow = new UnlimitedSwitchPopupWindow(activity, (ArrayList) activity.bookItems, activity.experienceType, null);
                popupWindow.setAnimationStyle(2131886858);
                popupWindow.showAtLocation((LinearLayout) activity.binding.database, Gravity.NO_GRAVITY, 0, 0);
                break;
            }
            case 4: {
                // Unlike kind 3, this does not rebuild bookItems, and it passes the aggregation
                // list to the popup where kind 3 passes null.
                UnlimitedSwitchPopupWindow unusedPopupWindow = new UnlimitedSwitchPopupWindow(activity, (ArrayList) activity.bookItems, activity.experienceType, activity.unusedItems);
                unusedPopupWindow.setAnimationStyle(2131886858);
                unusedPopupWindow.showAtLocation((LinearLayout) activity.binding.database, Gravity.NO_GRAVITY, 0, 0);
                break;
            }
            default:
                // Any kind outside 0 to 4 reloads the categories.
                activity.loadCategories();
                break;
        }
    }
}
