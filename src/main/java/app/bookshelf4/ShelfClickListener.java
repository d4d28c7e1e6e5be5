/*
 * Click handler for the dashboard's header and shelf controls, with type choosing the action. The
 * actions are a bottom sheet tagged DailyGoalSettingBottomSheet, the notification screen, a sync,
 * library tab 1, the assigned bookshelf, an information dialog or the records screen. Every branch
 * works through the host fragment, and most cast its activity to LibraryBaseActivity or
 * LibraryActivity, so the fragment must be attached to such an activity.
 */
package app.bookshelf4;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.bookshelf.DialogDismissListener;
import app.bookshelf8.IntegratedBookshelfFragment;
import app.chart.BarValueFormatterBase;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.achievement.record.MyRecordsActivity;
import com.bratatro.mooreader.library.bookshelf.BookshelfType;
import com.bratatro.mooreader.library.store.NotificationActivity;

public final class ShelfClickListener implements View.OnClickListener {
    public final int type;
    public final DashboardFragment host;

    public ShelfClickListener(DashboardFragment host, int type) {
        this.type = type;
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
            {
                DashboardFragment fragment = this.host;
                BarValueFormatterBase formatter = new BarValueFormatterBase(fragment, 13);
                ListOptionsDialogFragment sheet = new ListOptionsDialogFragment();
                // ItemActionListener(0, sheet, formatter) is set as the sheet's item listener
                // before show, so it is in place when the sheet appears.
                sheet.itemListener = new ItemActionListener(0, sheet, formatter);
                sheet.show(((LibraryBaseActivity) fragment.getActivity()).getSupportFragmentManager(), "DailyGoalSettingBottomSheet");
                return;
            }
            case 1:
            {
                DashboardFragment dashboard = this.host;
                dashboard.getClass();
                Context context = dashboard.getContext();
                Intent intent = new Intent(context, NotificationActivity.class);
                ((LibraryBaseActivity) dashboard.getActivity()).startActivity(intent);
                // The red dot is hidden as soon as the notification screen is started.
                dashboard.binding.notificationLayout.findViewById(R.id.red_dot).setVisibility(View.GONE);
                return;
            }
            case 2:
            {
                DashboardFragment fragment = this.host;
                fragment.getClass();
                // Any exception from startSync is ignored without logging, including a
                // ClassCastException when the activity is not a LibraryActivity.
                try {
                    ((LibraryActivity) fragment.getActivity()).startSync();
                } catch (Exception e) {
                }
                return;
            }
            case 3:
            {
                ((LibraryActivity) this.host.getActivity()).selectTab(1);
                return;
            }
            case 4:
            {
                LibraryActivity activity = (LibraryActivity) this.host.getActivity();
                IntegratedBookshelfFragment bookshelf = new IntegratedBookshelfFragment();
                Bundle bundle = new Bundle();
                // The shelf type is passed as a serializable argument under bookshelfType, set to
                // ASSIGNED.
                bundle.putSerializable("bookshelfType", BookshelfType.ASSIGNED);
                bookshelf.setArguments(bundle);
                activity.showFragment(bookshelf, IntegratedBookshelfFragment.class.getSimpleName());
                return;
            }
            case 5:
            {
                DashboardFragment fragment = this.host;
                String title = fragment.getString(2131821160);
                String message = fragment.getString(2131821159);
                Context context = fragment.getContext();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                View dialogView = fragment.getLayoutInflater().inflate(R.layout.dialog_app_center, null);
                View headerView = (TextView) dialogView.findViewById(R.id.dialog_title);
                ImageView iconView = (ImageView) dialogView.findViewById(R.id.cover_image);
                TextView titleView = (TextView) dialogView.findViewById(R.id.title_text);
                TextView messageView = (TextView) dialogView.findViewById(R.id.message_text);
                View confirmButton = (Button) dialogView.findViewById(R.id.confirm_button);
                builder.setView(dialogView);
                // The views adjusted below belong to the dialog already shown, so hiding them and
                // setting their text after show still takes effect.
                AlertDialog dialog = builder.show();
                headerView.setVisibility(View.GONE);
                iconView.setVisibility(View.GONE);
                // Title and message come from two string resources; a null value hides its text
                // view instead of showing empty text.
                if (title == null) {
                    titleView.setVisibility(View.GONE);
                } else {
                    titleView.setText(title);
                }
                if (message == null) {
                    messageView.setVisibility(View.GONE);
                } else {
                    messageView.setText(message);
                }
                // Only the close button stays visible, and it dismisses the dialog through
                // DialogDismissListener(dialog, 12).
                confirmButton.setVisibility(View.GONE);
                dialogView.findViewById(R.id.close_button).setOnClickListener(new DialogDismissListener(dialog, 12));
                return;
            }
            default:
            {
                DashboardFragment fragment = this.host;
                fragment.getClass();
                Context context = fragment.getContext();
                // Types 6 and above open the records screen; unlike case 1, the fragment starts
                // the activity itself rather than going through its activity.
                Intent intent = new Intent(context, MyRecordsActivity.class);
                fragment.startActivity(intent);
                return;
            }
        }
    }
}
