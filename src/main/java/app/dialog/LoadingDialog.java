package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatDialog;

public final class LoadingDialog extends AppCompatDialog {
    public LoadingDialog(Context context) {
        super(context, 2131886318);
        setContentView(LayoutInflater.from(context).inflate(2131493284, null, false));
        // Back presses and outside touches cannot close it, so the owner must dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // -1 is MATCH_PARENT, so the window fills both dimensions.
        getWindow().setLayout(-1, -1);
    }
}
