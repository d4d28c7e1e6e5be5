/*
 * Routes clicks on the store detail screen to its fragment using an action code fixed at
 * construction. Code 0 opens a full-screen popup listing the fragment's categories, 1 dismisses
 * the fragment's snackbar, 2 opens the StorePage held in the clicked view's tag, and any other
 * code pops the back stack. The popup reports item picks back to the fragment, which is registered
 * as its item click listener.
 */
package app.bookshelf5;

import app.notification.StoreCallback;

import app.library.popup.EmptyDismissListener;
import app.library.popup.ItemClickPopupWindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.Classes.Store.StoreCategory;
import com.bratatro.mooreader.Classes.Store.StorePage;

import java.util.ArrayList;
import java.util.List;

import app.support.ReaderUtils;

public final class StoreClickListener implements View.OnClickListener {
	public final int action;
	public final StoreDetailFragment fragment;

	public StoreClickListener(StoreDetailFragment fragment, int i) {
		action = i;
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		switch (action) {
			case 0:
				// Shows the category list in a full-screen popup
				Context context = fragment.getContext();
				List list = fragment.categories;
				ItemClickPopupWindow iPopupWindowc = new ItemClickPopupWindow(context);
				View inflate = LayoutInflater.from(context).inflate(R.layout.store_category_list, null, false);
				int i = R.id.category_list;
				// The lookup searches the inflated tree. When the list view is absent, the method
				// throws with the resource name instead of showing a half-built popup.
				ListView l = (ListView) ReaderUtils.findViewByIdRecursives(inflate, i);
				if (l != null) {
					iPopupWindowc.container = (RelativeLayout) inflate;
					// Each row shows the categoryId of the category at the same index, so row n
					// maps to fragment.categories.get(n).
					ArrayList arrayList = new ArrayList();
					for (int categoryIndex = 0; categoryIndex < list.size(); categoryIndex++) {
						arrayList.add(((StoreCategory) list.get(categoryIndex)).categoryId);
					}
					ArrayAdapter<Object> arrayAdapter = new ArrayAdapter<Object>(context, R.layout.list_store_card, arrayList);
					ListView it = (ListView) iPopupWindowc.container.findViewById(R.id.category_list);
					it.setAdapter(arrayAdapter);
					it.setOnItemClickListener(iPopupWindowc);
					iPopupWindowc.setContentView(iPopupWindowc.container);
					// A value of -1 is MATCH_PARENT, so the popup fills the window in both
					// directions.
					iPopupWindowc.setWidth(-1);
					iPopupWindowc.setHeight(-1);
					iPopupWindowc.setFocusable(true);
					iPopupWindowc.setTouchable(true);
					iPopupWindowc.setOutsideTouchable(true);
					// An empty bitmap drawable gives the window a background that draws nothing,
					// used together with the focusable and outside-touchable settings.
					iPopupWindowc.setBackgroundDrawable(new BitmapDrawable(
							context.getResources(), (Bitmap) null));
					iPopupWindowc.setOnDismissListener(new EmptyDismissListener());
					iPopupWindowc.itemClickListener = fragment;
					iPopupWindowc.setAnimationStyle(R.style.popWindow_animation);
					iPopupWindowc.showAtLocation((LinearLayout) fragment.binding.anchorLayout, 0, 0, 0);
					return;
				}
				throw new NullPointerException("Missing required view with ID: " + inflate.getResources().getResourceName(i));
            case 1:
				fragment.snackbar.dismiss();
				return;
			case 2:
				Object tagObject = view.getTag();
				// A view without a StorePage tag, or a fragment with no listener, makes the click
				// do nothing. StoreResultObserver sets this listener with code 2 on its category
				// grid.
				if (tagObject instanceof StorePage) {
					StorePage page = (StorePage) tagObject;
					StoreCallback callback = fragment.listener;
					if (callback != null) {
						callback.openStorePage(page);
						return;
					} else {
						return;
					}
				} else {
					return;
				}
			default:
				fragment.popBackStack();
				return;
		}
	}
}
