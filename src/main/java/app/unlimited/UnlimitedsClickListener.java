/*
 * Handles clicks on the bookshelf fragment's controls, with kind choosing the action. The actions
 * are: refresh settings, open the store screen for this shelf, update sorting, go back, or push
 * the search fragment. Any other kind builds and shows the system menu popup. Each branch reads
 * the fragment and its presenter at click time, so the values it passes on reflect the state when
 * the control is tapped.
 */
package app.unlimited;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.bookshelf6.UnlimitedsBookshelfSearchFragment;
import app.support.ReaderUtils;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.bookshelf.BookshelfType;
import com.bratatro.mooreader.library.unlimiteds.UnlimitedsStoreActivity;
import com.bratatro.mooreader.ui.popup.SystemMenuPopupWindow;
import com.bratatro.mooreader.ui.views.setting.SystemMenuItem;
import com.bratatro.mooservice.model.MooUnlimitedType;
import logging.Logger2;

public final class UnlimitedsClickListener implements View.OnClickListener {
  public final UnlimitedsBookshelfFragment fragment;
  public final int kind;

  public UnlimitedsClickListener(UnlimitedsBookshelfFragment bookshelfFragment, int i) {
    this.kind = i;
    this.fragment = bookshelfFragment;
  }

  @Override
  public final void onClick(View view) {
    switch (this.kind) {
      case 0:
        this.fragment.presenter.refreshSettings();
        return;

      case 1:
        UnlimitedsBookshelfFragment storeHost = this.fragment;
        // The store activity receives this shelf's searchKeyword as unlimited_type_id, plus
        // typeTitle, the active flag, bookshelfTitle as the experience type, and from_library set
        // to true.
        Intent intent = new Intent(storeHost.getContext(),
            UnlimitedsStoreActivity.class);
        Bundle storeArgs = new Bundle();
        storeArgs.putString("unlimited_type_id", storeHost.searchKeyword);
        storeArgs.putString("unlimited_title", storeHost.typeTitle);
        storeArgs.putBoolean("is_active", storeHost.active);
        storeArgs.putBoolean("from_library", true);
        storeArgs.putString("unlimited_experience_type", storeHost.bookshelfTitle);
        intent.putExtras(storeArgs);
        // startActivityForResult sends the store screen's outcome back to this fragment under
        // request code 59215.
        storeHost.startActivityForResult(intent, 59215);
        return;

      case 2:
        this.fragment.presenter.updateSortingView();
        return;

      case 3:
        // Delegates to the activity's own back handling, the same path as the system back key.
        this.fragment.requireActivity().onBackPressed();
        return;

      case 4:
        UnlimitedsBookshelfFragment searchHost = this.fragment;
        FragmentManager fragmentManager = searchHost.getActivity()
            .getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The search fragment is built with this shelf's type id and experience type, and
        // bookshelfType is always BRATATRO.
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        String unlimitedTypeId = searchHost.searchKeyword;
        String experienceType = searchHost.bookshelfTitle;
        UnlimitedsBookshelfSearchFragment searchFragment = new UnlimitedsBookshelfSearchFragment();
        Bundle searchArgs = new Bundle();
        searchArgs.putSerializable("bookshelfType", BookshelfType.BRATATRO);
        searchArgs.putString("unlimitedTypeId", unlimitedTypeId);
        searchArgs.putString("experienceType", experienceType);
        searchFragment.setArguments(searchArgs);
        // The search fragment is added over the container rather than replacing it, and its class
        // name is both tag and back-stack name, so popping the stack removes it again.
        transaction.add(2131297536, searchFragment,
            UnlimitedsBookshelfSearchFragment.class.getSimpleName());
        transaction.addToBackStack(UnlimitedsBookshelfSearchFragment.class.getSimpleName());
        transaction.commit();
        return;

      default:
        UnlimitedsBookshelfFragment menuHost = this.fragment;
        // The popup gets a null second argument and a kind 4 UnlimitedsCallback as switch
        // listener, whose onPositionSelected toggles the shelf style.
        SystemMenuPopupWindow menuWindow =
            new SystemMenuPopupWindow((LibraryBaseActivity)menuHost.getActivity(),
                null);
        menuWindow.setSwitchListener(new UnlimitedsCallback(menuHost, 4));
        // A visibility of 0 is View.VISIBLE: the sync item is hidden while sideRowB is shown, and
        // shown otherwise.
        boolean syncVisible =
            menuHost.binding.sideRowB.getVisibility()
                == 0;
        MooUnlimitedType unlimitedType = menuHost.presenter.unlimitedType;
        // Both generic menu items are hidden in favor of the info item, whose two text views get a
        // fixed prefix plus the type's title and its formatted expiry date.
        menuWindow.binding.firstMenuItem.setVisibility(View.GONE);
        menuWindow.binding.secondMenuItem.setVisibility(View.GONE);
        menuWindow.binding.unlimitedInfoItem.setVisibility(View.VISIBLE);
        ((TextView)menuWindow.binding.unlimitedInfoItem.findViewById(
            2131298768)).setText("\u95dc\u65bc" + unlimitedType.title);
        // Date formatting is wrapped so that a bad or missing expireAt only leaves that line unset
        // and is logged, while the menu still opens.
        try {
          ((TextView)menuWindow.binding.unlimitedInfoItem.findViewById(
              2131296782)).setText(
              "\u5230\u671f\u65e5\uff1a" + ReaderUtils.formatSlashDate(unlimitedType.expireAt));
        }
        catch(Exception e) {
          Logger2.error();
        }

        menuWindow.binding.syncItem.setVisibility(syncVisible ? View.GONE : View.VISIBLE);
        // The presenter's update runs after the visibility changes above, so any item it sets
        // keeps the presenter's value when shown.
        menuHost.presenter.updateMenuVisibility(menuWindow);
        menuWindow.showAsDropDown(menuHost.binding.pagerView);
    }
  }
}
