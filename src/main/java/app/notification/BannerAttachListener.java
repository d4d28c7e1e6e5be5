/*
 * Ties each banner row's view holder to the host activity's lifecycle while the row is attached to
 * the store fragment's list. When a child view that contains the banner pager attaches, its holder
 * is added as a lifecycle observer. When it detaches, the holder's timer is cancelled, its handler
 * queue is emptied and the observer is removed, so a detached banner keeps no scheduled work.
 */
package app.notification;

import store.StoreFragment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.store.viewholder.v3.BannerViewHolderV3;

import java.util.Timer;

public final class BannerAttachListener implements RecyclerView.OnChildAttachStateChangeListener {
    public BannerAttachListener(StoreFragment storeFragment) {
        this.owner = storeFragment;
    }

    @Override
    public final void onChildViewAttachedToWindow(View view) {
        // Only rows holding the banner pager are handled, and the cast below treats every such row
        // as a banner holder.
        ViewPager vp = view.findViewById(R.id.bannerImageViewPager);
        if(vp != null) {
            BannerViewHolderV3 vh = (BannerViewHolderV3)this.owner.binding.listView.getChildViewHolder(view);
            if(vh != null && this.owner.getActivity() != null) {
                this.owner.getActivity().getLifecycle().addObserver(vh);
            }
        }
    }

    @Override
    public final void onChildViewDetachedFromWindow(View view) {
        ViewPager vp = view.findViewById(R.id.bannerImageViewPager);
        if(vp != null) {
            BannerViewHolderV3 vh = (BannerViewHolderV3)this.owner.binding.listView.getChildViewHolder(view);
            if(vh != null && this.owner.getActivity() != null) {
                Timer timer = vh.timer;
                if(null != timer) {
                    timer.cancel();
                }

                // A null token makes removeCallbacksAndMessages drop every pending callback and
                // message on this handler.
                vh.handler.removeCallbacksAndMessages(null);
                this.owner.getActivity().getLifecycle().removeObserver(vh);
            }
        }
    }

    public final StoreFragment owner;
}
