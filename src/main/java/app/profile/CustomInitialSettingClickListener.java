/*
 * A click handler for CustomInitialSettingActivity whose mode picks the action. Mode 0 closes the
 * activity, mode 1 starts a background task, and modes 2 to 4 and any other value each open a list
 * dialog built from one of the activity's string arrays. A dialog's item choice goes to
 * CustomInitialSettingDialogListener in the mode paired with the array shown, and its negative
 * button goes to a DialogClickListener. Most modes also log a reader-setting action name.
 */
package app.profile;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;

import app.background.TaskCallable;
import app.bookshelf2.BookshelfCallback;
import androidx.appcompat.app.AlertDialog;
import app.library.TaskResultConsumer;
import app.utils.AppHelper;

import com.bratatro.mooreader.library.user.CustomInitialSettingActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class CustomInitialSettingClickListener implements View.OnClickListener {
    public final int mode;
    public final CustomInitialSettingActivity activity;

    public CustomInitialSettingClickListener(CustomInitialSettingActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                int requestCode = CustomInitialSettingActivity.requestCode;
                // Result code 0 equals Activity.RESULT_CANCELED, so the caller receives a
                // cancellation.
                activity.setResult(0);
                activity.finish();
                break;
            }
            case 1: {
                int requestCode = CustomInitialSettingActivity.requestCode;

                try {
                    // The callable runs on the io scheduler, and TaskResultConsumer and
                    // BookshelfCallback receive its result or error on the main thread. This catch
                    // clears progress only when building or subscribing the chain throws
                    // synchronously.
                    activity.showProgress(true);
                    // The same inflated view instance is given to both the callable and the result
                    // consumer.
                    View vBook = LayoutInflater.from(activity).inflate(2131493205, null);
                    Observable.fromCallable(new TaskCallable(12, activity, vBook)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new TaskResultConsumer(13, activity, vBook), new BookshelfCallback(activity, 12));
                } catch (Exception e) {
                    activity.showProgress(false);
                }

                // Logged even when setting up the task failed.
                AppHelper.logReaderSettingAction("defaultFont");
                break;
            }
            case 2: {
                int requestCode = CustomInitialSettingActivity.requestCode;
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                ArrayAdapter adapter = new ArrayAdapter(activity, 2131493151);
                // Rows follow the array's order, so the clicked position indexes the matching
                // arrays in CustomInitialSettingDialogListener mode 2.
                adapter.addAll((Object[]) activity.summaries);
                dialog.setAdapter(adapter, new CustomInitialSettingDialogListener(activity, 2));
                dialog.setNegativeButton("取消", new DialogClickListener(3));
                dialog.show();
                break;
            }
            case 3: {
                int requestCode = CustomInitialSettingActivity.requestCode;
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                ArrayAdapter adapter = new ArrayAdapter(activity, 2131493151);
                adapter.addAll((Object[]) activity.labels);
                dialog.setAdapter(adapter, new CustomInitialSettingDialogListener(activity, 3));
                dialog.setNegativeButton("取消", new DialogClickListener(4));
                dialog.show();
                AppHelper.logReaderSettingAction("defaultReflowablePagination");
                break;
            }
            case 4: {
                int requestCode = CustomInitialSettingActivity.requestCode;
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                ArrayAdapter adapter = new ArrayAdapter(activity, 2131493151);
                adapter.addAll((Object[]) activity.names);
                // names is paired with dialog mode 1, which treats position 0 differently from
                // every other position.
                dialog.setAdapter(adapter, new CustomInitialSettingDialogListener(activity, 1));
                dialog.setNegativeButton("取消", new DialogClickListener(1));
                dialog.show();
                AppHelper.logReaderSettingAction("defaultFixedLayoutDisplayMode");
                break;
            }
            default: {
                int requestCode = CustomInitialSettingActivity.requestCode;
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                ArrayAdapter adapter = new ArrayAdapter(activity, 2131493151);
                adapter.addAll((Object[]) activity.descriptions);
                dialog.setAdapter(adapter, new CustomInitialSettingDialogListener(activity, 0));
                dialog.setNegativeButton("取消", new DialogClickListener(0));
                dialog.show();
                AppHelper.logReaderSettingAction("defaultFixedLayoutColumnMode");
            }
        }
    }
}
