/*
 * Dispatches clicks on the annotation popup's menu. Actions 0 to 3 switch to the tab with that
 * index. Actions 4 to 6 open a sorter window for the current tab, preset to the painting,
 * highlight or bookmark sort order. Any other value dismisses the popup.
 */
package annotation;

import app.library.popup.SorterPopupWindow;

public final class MenuClickListener implements android.view.View.OnClickListener {
    public final int action;
    public final AnnotationPopup owner;

    public MenuClickListener(AnnotationPopup owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(android.view.View v) {
        AnnotationPopup popup;
        androidx.appcompat.app.AppCompatActivity host;
        SorterPopupWindow sorter;

        switch (this.action) {
            case 0:
                this.owner.setCurrentTab(0);
                break;
            case 1:
                this.owner.setCurrentTab(1);
                break;
            case 2:
                this.owner.setCurrentTab(2);
                break;
            case 3:
                this.owner.setCurrentTab(3);
                break;
            case 4:
                popup = this.owner;
                host = popup.hostActivity;
                // Cases 4, 5 and 6 differ only in which sort setting applyOrder receives. The new
                // window is stored in popup.sorterPopup, replacing any earlier reference, and the
                // popup is set as its anchor before the window is shown.
                sorter = new SorterPopupWindow(host, popup.currentTab);
                popup.sorterPopup = sorter;
                sorter.anchor = popup;
                sorter.applyOrder(popup.settings.paintingSorting);
                popup.sorterPopup.setAnimationStyle(2131886858);
                // Shown at offset (0, 0) with gravity 0 over a view taken from the host activity;
                // that view must exist in the host's current layout.
                popup.sorterPopup.showAtLocation((android.view.View) host.findViewById(2131298079), 0, 0, 0);
                break;
            case 5:
                popup = this.owner;
                host = popup.hostActivity;
                sorter = new SorterPopupWindow(host, popup.currentTab);
                popup.sorterPopup = sorter;
                sorter.anchor = popup;
                sorter.applyOrder(popup.settings.highlightSorting);
                popup.sorterPopup.setAnimationStyle(2131886858);
                popup.sorterPopup.showAtLocation((android.view.View) host.findViewById(2131298079), 0, 0, 0);
                break;
            case 6:
                popup = this.owner;
                host = popup.hostActivity;
                sorter = new SorterPopupWindow(host, popup.currentTab);
                popup.sorterPopup = sorter;
                sorter.anchor = popup;
                sorter.applyOrder(popup.settings.bookmarkSorting);
                popup.sorterPopup.setAnimationStyle(2131886858);
                popup.sorterPopup.showAtLocation((android.view.View) host.findViewById(2131298079), 0, 0, 0);
                break;
            // Any action above 6, or below 0, dismisses the popup.
            default:
                this.owner.dismiss();
                break;
        }
    }
}
