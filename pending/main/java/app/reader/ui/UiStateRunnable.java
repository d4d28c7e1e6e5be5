package app.reader.ui;

import android.widget.Button;
import android.widget.LinearLayout;

import app.binding.LibrarySyncController;
import app.dispatch.CollectionController;
import app.dispatch.CollectionLog;
import app.dispatch.CollectionState;
import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.library.reader.ReaderActivity;

/** 按 kind 执行：阅读器控制按钮的启用状态 / 默认数据收集状态 */
public final class UiStateRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean enabled;

    public UiStateRunnable(Object target, boolean enabled, int kind) {
        this.kind = kind;
        this.target = target;
        this.enabled = enabled;
    }

    /**
     * kind 0 sets the reader control buttons. Any other kind sets the default data collection
     * state.
     */
    public final void run() {
        switch (kind) {
            case 0: {
                ReaderActivity activity = (ReaderActivity) target;

                // This is a local copy, so the voice check below can disable the second group
                // without changing the field.
                boolean enabled = this.enabled;
                ((BasicIconImage) ((LibrarySyncController) activity.viewBinding.syncBinding).subtitleView).setEnabled(enabled);
                ((BasicIconImage) ((LibrarySyncController) activity.viewBinding.syncBinding).recyclerView).setEnabled(enabled);
                ((BasicIconImage) ((LibrarySyncController) activity.viewBinding.syncBinding).footerBinding).setEnabled(enabled);
                ((BasicIconImage) ((LibrarySyncController) activity.viewBinding.syncBinding).service).setEnabled(enabled);

                // 无 TTS 语音包，禁用控制按钮
                String[] voices = activity.ttsController.voices;
                // With null or no voices, the second group is disabled even when enabled is true.
                // The four controls above still follow the request.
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
            default: {
                CollectionController controller = (CollectionController) target;
                CollectionState state = controller.state;

                String defaultStateMessage = "Default data collection state already set to";
                String defaultStateMismatch = "Default data collection is different than actual status";

                boolean stateChangedFrom = state.isEnabled();
                // A null default counts as false.
                boolean defaultChangedFrom = (state.defaultEnabled != null) && (state.defaultEnabled == true);
                state.defaultEnabled = enabled;
                // A notice is logged when the new default equals the old one.
                if (defaultChangedFrom == enabled) {
                    CollectionLog log = controller.state.log;
                    CollectionState.checkLog(log);
                    log.notices.notice(enabled, defaultStateMessage);
                }
                // If the actual state moved, a mismatch is reported only when it now differs from
                // the default. If the state did not move, a mismatch is always reported.
                if (controller.state.isEnabled() != stateChangedFrom) {
                    boolean stateMismatch = controller.state.isEnabled();
                    boolean defaultMismatch = ((controller.state.defaultEnabled != null) && controller.state.defaultEnabled == true);

                    if (stateMismatch != defaultMismatch) {
                        CollectionLog log = controller.state.log;
                        CollectionState.checkLog(log);
                        log.mismatches.report(defaultStateMismatch, enabled, stateChangedFrom);
                    }
                } else {
                    CollectionLog log = controller.state.log;
                    CollectionState.checkLog(log);
                    log.mismatches.report(defaultStateMismatch, enabled, stateChangedFrom);
                }

                // The controller is refreshed on every path.
                controller.refresh();
                break;
            }
        }
    }
}
