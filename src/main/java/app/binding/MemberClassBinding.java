/*
 * Holds the member class screen's views in final fields fixed at construction. The constructor
 * stores the passed views unchanged, and the nested empty and loading bindings are kept whole, so
 * their inner views are reached through them.
 */
package app.binding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooreader.ui.views.Component.MooToolbar;

/**
 * Views of the member class screen. No null checks are made.
 */
public final class MemberClassBinding {

    public final RelativeLayout root;

    public final Button actionButton;

    /**
     * Nested binding; its own views are reached through it, not through fields here.
     */
    public final RelativeButtonBinding emptyState;

    public final ImageView editButton;

    public final ImageView avatar;

    public final LinearLayout completeLayout;

    public final LinearLayout remainingLayout;

    public final ProgressBarBinding loadingState;

    public final MooToolbar toolbar;

    public final ProgressBar levelProgress;

    public final RecyclerView list;

    public final TextView expText;

    public final TextView levelText;

    public final TextView completeText;

    public final TextView piecesText;

    public final TextView remainingText;

    /**
     * Two RecyclerView parameters sit side by side and only the second is stored as list, so
     * callers passing views by position must put the main list in that second slot.
     */
    public MemberClassBinding(RelativeLayout root, Button actionButton, RelativeButtonBinding emptyState,
            ImageView editButton, ImageView avatar, LinearLayout completeLayout, LinearLayout remainingLayout,
            ProgressBarBinding loadingState, MooToolbar toolbar, ProgressBar levelProgress, RecyclerView secondaryList,
            RecyclerView list, TextView expText, TextView levelText, TextView completeText, TextView piecesText,
            TextView remainingText) {
        this.root = root;
        this.actionButton = actionButton;
        this.emptyState = emptyState;
        this.editButton = editButton;
        this.avatar = avatar;
        this.completeLayout = completeLayout;
        this.remainingLayout = remainingLayout;
        this.loadingState = loadingState;
        this.toolbar = toolbar;
        this.levelProgress = levelProgress;
        this.list = list;
        this.expText = expText;
        this.levelText = levelText;
        this.completeText = completeText;
        this.piecesText = piecesText;
        this.remainingText = remainingText;
    }
}
