/*
 * Groups the views of a store content list: a toolbar binding, an empty-state binding, two
 * progress bindings and the RecyclerView, each kept as passed; the constructor does no lookups.
 */
package app.binding;

import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class StoreContentBinding {
    public final RelativeButtonBinding emptyBinding;

    public final ProgressBarBinding firstProgress;

    public final ProgressBarBinding secondProgress;

    public final RecyclerView recyclerView;

    public final RelativeLayoutBinding toolbarBinding;

    public StoreContentBinding(
            RelativeLayout layout,
            RelativeLayoutBinding toolbarBinding,
            RelativeButtonBinding emptyBinding,
            ProgressBarBinding firstProgress,
            ProgressBarBinding secondProgress,
            RecyclerView recyclerView) {
        this.toolbarBinding = toolbarBinding;
        this.emptyBinding = emptyBinding;
        this.firstProgress = firstProgress;
        this.secondProgress = secondProgress;
        this.recyclerView = recyclerView;
    }
}
