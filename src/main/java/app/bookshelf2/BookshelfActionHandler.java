/*
 * Turns bookshelf events into UI for the groups fragment, with the integer id picking the
 * behaviour. As an Observer it takes Resource values and, by status ordinal, shows progress,
 * reports the message or opens a dialog built from the returned item; id 0 handles one kind of
 * result and any other id another. The position and refresh callbacks ignore the id and act
 * through the fragment's presenter, so the fragment and its presenter must exist before any
 * callback arrives.
 */
package app.bookshelf2;

import app.bookshelf.DialogDismissListener;
import app.bookshelf6.Refreshable;
import app.support.ReaderUtils;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.rest.Status;
import com.bratatro.mooservice.model.moobiz.MooBizUserItem;

import resource.Resource;
import logging.Logger2;
import widget.PositionListener;

public final class BookshelfActionHandler implements Observer, PositionListener, Refreshable {
  /**
   * Picks the branch in onChanged: 0 takes the first case and every other value the default case;
   * onPositionSelected and onRefresh never read it.
   */
  public final int id;
  public final BratatroGroupsFragment fragment;

  public BookshelfActionHandler(final BratatroGroupsFragment fragment, final int id) {
    this.id = id;
    this.fragment = fragment;
  }

  /**
   * The value must be a Resource or the cast throws. Status ordinal 0 reads resource.data as the
   * item and opens a dialog, 1 reports resource.message, 2 shows progress, and any other ordinal
   * is ignored.
   */
  @Override
  public void onChanged(Object value) {
    int id = this.id;
    Resource resource = (Resource) value;
    switch (id) {
      case 0:
        {
          int ordinal = resource.status.ordinal();
          BratatroGroupsFragment fragment = this.fragment;
          if (ordinal != 0) {
            if (ordinal != 1) {
              if (ordinal == 2) {
                Logger2.log();
                fragment.setProgressVisible(true);
              }
            } else {
              Logger2.log();
              Toast.makeText(fragment.getContext(), resource.message, Toast.LENGTH_SHORT).show();
              fragment.setProgressVisible(false);
            }
          } else {
            // If the cast, a broadcast or the dialog setup throws, the trace is printed and the
            // steps after the catch still run, so progress is hidden and the help page shown
            // either way; a throw before refreshList skips the refresh.
            try {
              Logger2.log();
              MooBizUserItem item = (MooBizUserItem) resource.data;
              ((LibraryBaseActivity) fragment.getActivity()).sendStatusUpdateBroadcast();
              ((LibraryBaseActivity) fragment.getActivity()).sendBorrowUpdateBroadcast();
              // The hosting activity must be a LibraryBaseActivity for the two broadcasts above.
              // The dialog is shown with builder.show() before its buttons are wired, because each
              // DialogDismissListener needs the shown dialog instance.
              AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
              View view = fragment.getLayoutInflater().inflate(2131493184, null);
              TextView startedText = (TextView) view.findViewById(2131298451);
              TextView returnedText = (TextView) view.findViewById(2131298662);
              startedText.setText(ReaderUtils.formatDate(item.startedAt(), "yyyy/MM/dd"));
              returnedText.setText(ReaderUtils.formatDate(item.returnedAt(), "yyyy/MM/dd"));
              builder.setView(view);
              AlertDialog dialog = builder.show();
              view.findViewById(2131296536).setOnClickListener(new DialogDismissListener(dialog, 4));
              view.findViewById(2131297132).setOnClickListener(new DialogDismissListener(dialog, 5));
              fragment.refreshList();
            } catch (Exception e) {
              e.printStackTrace();
            }
            fragment.setProgressVisible(false);
            fragment.showHelpPage();
          }
          return;
        }
      default:
        {
          Status status = resource.status;
          String message = resource.message;
          int ordinal = status.ordinal();
          BratatroGroupsFragment fragment = this.fragment;
          // Here ordinal 1 shows resource.message in a dialog instead of a toast, and ordinal 0
          // shows only the end date; no broadcasts, list refresh or help page follow.
          if (ordinal != 0) {
            if (ordinal != 1) {
              if (ordinal == 2) {
                Logger2.log();
                fragment.setProgressVisible(true);
              }
            } else {
              Logger2.log();
              AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
              View view = fragment.getLayoutInflater().inflate(2131493181, null);
              ((TextView) view.findViewById(2131298657)).setText(message);
              builder.setView(view);
              AlertDialog dialog = builder.show();
              view.findViewById(2131296536).setOnClickListener(new DialogDismissListener(dialog, 7));
              fragment.setProgressVisible(false);
            }
          } else {
            try {
              Logger2.log();
              MooBizUserItem item = (MooBizUserItem) resource.data;
              AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
              View view = fragment.getLayoutInflater().inflate(2131493182, null);
              ((TextView) view.findViewById(2131298507)).setText(ReaderUtils.formatDate(item.endedAt(), "yyyy/MM/dd"));
              builder.setView(view);
              AlertDialog dialog = builder.show();
              view.findViewById(2131296536).setOnClickListener(new DialogDismissListener(dialog, 6));
            } catch (Exception e) {
              e.printStackTrace();
            }
            fragment.setProgressVisible(false);
          }
          return;
        }
    }
  }

  @Override
  public void onPositionSelected(int position) {
      // The position is not used; every call toggles the presenter's style.
      this.fragment.presenter.toggleStyle();
  }

  @Override
  public void onRefresh() {
      // Re-applies the presenter's current settings rather than new ones, so a refresh reloads
      // with the same filter and sort.
      BratatroGroupsFragment fragment = this.fragment;
      fragment.applyFilterSetting(fragment.presenter.bookshelfSettings, true);
  }
}
