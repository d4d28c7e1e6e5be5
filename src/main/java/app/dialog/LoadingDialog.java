/*
 * Full-screen blocking progress dialog. It inflates its layout, binds the progress container into
 * DialogLoadingBinding, and disables both back-press and outside-touch cancellation, so only an
 * explicit dismiss closes it.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import app.binding.DialogLoadingBinding;
import app.binding.ProgressBarBinding;
import com.bratatro.mooreader.R;

import androidx.appcompat.app.AppCompatDialog;

public final class LoadingDialog extends AppCompatDialog {
    public final DialogLoadingBinding binding;

    public LoadingDialog(Context context) {
        super(context, 2131886318);
        View view = LayoutInflater.from(context).inflate(2131493284, null, false);
        binding = new DialogLoadingBinding(ProgressBarBinding.bind(view.findViewById(R.id.loading_progress_container)));
        setContentView(view);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Matching parent in both directions makes the dialog cover the whole screen rather than
        // wrap the progress view.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }
}
