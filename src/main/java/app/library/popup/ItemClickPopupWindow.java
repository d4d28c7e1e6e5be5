/*
 * A popup window that closes itself when a list item is tapped and then forwards the tap to an
 * optional listener.
 */
package app.library.popup;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

public final class ItemClickPopupWindow extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {
  public RelativeLayout container;
  public AdapterView.OnItemClickListener itemClickListener;

  public ItemClickPopupWindow(Context context0) {
     super(context0);
  }

  @Override
  public void onClick(View v) {
     // Needn't implements
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
     // Dismisses first, so the popup closes even when itemClickListener is null.
     dismiss();
     AdapterView.OnItemClickListener listener = itemClickListener;
     if(listener != null) {
        listener.onItemClick(parent, view, position, id);
     }
  }
}
