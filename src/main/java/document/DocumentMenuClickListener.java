/*
 * Handles clicks for the document screen's toolbar, where kind picks one action on the shared
 * DocumentFragment. Kind 0 builds and shows the system menu popup; the other kinds hand the click
 * straight to the fragment or its presenter.
 */
package document;

import app.library.popup.SystemMenuClickListener;

import android.view.View;

import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.bookshelf.online.document.DocumentFragment;
import com.bratatro.mooreader.ui.popup.SystemMenuPopupWindow;
import com.bratatro.mooreader.ui.views.setting.SystemMenuItem;

public final class DocumentMenuClickListener implements View.OnClickListener {

  public final int kind;
  public final DocumentFragment fragment;
  public DocumentMenuClickListener(DocumentFragment fragment, int kind) {
    this.kind = kind;
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View v) {
    switch (kind) {
      case 0:
        SystemMenuPopupWindow window = new SystemMenuPopupWindow(
            (LibraryActivity) this.fragment.getActivity(), this.fragment);
        // The menu's style switch goes to DocumentResultCallback (kind 1), which toggles the
        // shelf style; item visibility is then set before showing.
        window.setSwitchListener(new DocumentResultCallback(this.fragment, 1));
        // The shared popup layout is trimmed for documents: the book list item is hidden and the
        // batch item shown.
        window.binding.bookListItem.setVisibility(View.GONE);
        window.binding.batchItem.setVisibility(View.VISIBLE);
        // only offered while documents are activated
        window.binding.thirdMenuItem.setVisibility(
            window.presenter.isDocActivated() ? View.VISIBLE : View.GONE);
        window.binding.fifthMenuItem.setVisibility(View.VISIBLE);
        window.binding.sixthMenuItem.setVisibility(View.VISIBLE);
        // Menu items three, five and six route to SystemMenuClickListener kinds 0, 4 and 5 on this
        // same window.
        window.binding.thirdMenuItem.setOnClickListener(
            new SystemMenuClickListener(window, 0));
        // The fifth item is retitled with fixed text for the document screen.
        window.binding.fifthMenuItem.setTitle("關於文件");
        window.binding.fifthMenuItem.setOnClickListener(
            new SystemMenuClickListener(window, 4));
        window.binding.sixthMenuItem.setOnClickListener(
            new SystemMenuClickListener(window, 5));
        // Called after the defaults above, so the presenter can override any visibility set here
        // before the popup appears under the drop-down toolbar.
        this.fragment.presenter.updateMenuVisibility(window);
        window.showAsDropDown(this.fragment.dropDownToolbar);
        break;
      case 1:
        this.fragment.openAllBookshelfSearch();
        break;
      case 2:
        this.fragment.presenter.refreshSettings();
        break;
      case 3:
        this.fragment.presenter.updateSortingView();
        break;
      case 4:
        this.fragment.popBackToLibrary();
        break;
      default:
        this.fragment.showAboutDialog();
        break;
    }
  }
}
