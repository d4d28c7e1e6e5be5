package app.scan;

import android.content.Context;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import app.holder.MultiTypeHolder;
import app.holder.ScannerState;
import app.library.DispatchRunnable;

import com.journeyapps.barcodescanner.BarcodeView;

/**
 * OrientationTracker: 當螢幕方向調整後，保存當下的旋轉值並延遲通知
 */

public final class OrientationTracker extends OrientationEventListener {
    public final ScannerState owner;

    public OrientationTracker(final ScannerState owner, final Context context) {
        // 3 is SensorManager.SENSOR_DELAY_NORMAL.
        super(context, 3);
        this.owner = owner;
    }

    @Override
    public void onOrientationChanged(final int rotation) {
        final ScannerState owner = this.owner;
        final WindowManager windowManager = (WindowManager) owner.windowManager;
        final MultiTypeHolder holder = (MultiTypeHolder) owner.callbackHolder;
        if (windowManager != null && holder != null) {
            final int rotation2 = windowManager.getDefaultDisplay().getRotation();
            if (rotation2 != owner.lastRotation) {
                owner.lastRotation = rotation2;
                ((BarcodeView) holder.target).c.postDelayed(new DispatchRunnable(holder, 8), 250L);
            }
        }
    }
}
