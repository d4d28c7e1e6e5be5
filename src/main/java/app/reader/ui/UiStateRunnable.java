/*
 * For kind 0, sets the enabled state of the reader activity's control views, which are reached
 * through its sync binding. Four icons take the enabled value as given. The remaining buttons,
 * icons and layout are also turned off when the TTS controller has no text entries.
 */
package app.reader.ui;

import android.widget.Button;
import android.widget.LinearLayout;

import app.binding.LibrarySyncController;
import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.library.reader.ReaderActivity;

/** 按 kind 执行：阅读器控制按钮的启用状态 / 默认数据收集状态 */
public final class UiStateRunnable implements Runnable {
    /**
     * Selects the action in run(). The switch handles only 0, and for that case target must be a
     * ReaderActivity or the cast throws.
     */
    public final int kind;
    public final Object target;
    public final boolean enabled;

    public UiStateRunnable(Object target, boolean enabled, int kind) {
        this.kind = kind;
        this.target = target;
        this.enabled = enabled;
    }

    /**
     * kind 0 sets the reader control buttons. The Firebase default data collection role folded in
     * under the other kinds, which nothing in the app constructs, stays out
     * (pending/left-out/app/reader/ui/UiStateRunnable.java.orig).
     */
    public final void run() {
        switch (kind) {
            case 0: {
                ReaderActivity activity = (ReaderActivity) target;

                // A local copy lets the no-voices case override the value for the second group
                // without changing the field. Running the same instance again therefore starts
                // from the original value.
                boolean enabled = this.enabled;
                ((BasicIconImage) ((LibrarySyncController) activity.viewBinding.syncBinding).subtitleView).setEnabled(enabled);
                ((BasicIconImage) ((LibrarySyncController) activity.viewBinding.syncBinding).recyclerView).setEnabled(enabled);
                ((BasicIconImage) ((LibrarySyncController) activity.viewBinding.syncBinding).footerBinding).setEnabled(enabled);
                ((BasicIconImage) ((LibrarySyncController) activity.viewBinding.syncBinding).service).setEnabled(enabled);

                // 无 TTS 语音包，禁用控制按钮
                String[] voices = activity.ttsController.texts;
                // Example: enabled true with texts null or empty leaves the first four icons
                // enabled and disables the rest. enabled false disables all of them.
                if (voices == null || voices.length == 0) {
                    enabled = false;
                }
                ((Button) ((LibrarySyncController) activity.viewBinding.syncBinding).rootView).setEnabled(enabled);
                ((Button) ((LibrarySyncController) activity.viewBinding.syncBinding).headerBinding).setEnabled(enabled);
                ((Button) ((LibrarySyncController) activity.viewBinding.syncBinding).database).setEnabled(enabled);
                ((BasicIconImage) ((LibrarySyncController) activity.viewBinding.syncBinding).countView).setEnabled(enabled);
                ((BasicIconImage) ((LibrarySyncController) activity.viewBinding.syncBinding).emptyView).setEnabled(enabled);
                ((LinearLayout) ((LibrarySyncController) activity.viewBinding.syncBinding).remoteSource).setEnabled(enabled);
                break;
            }
        }
    }
}
