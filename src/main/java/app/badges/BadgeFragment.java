/*
 * Shows a grid of badges passed in through the fragment arguments. onCreate reads the list.
 * onCreateView inflates the layout and gathers six required child views into a binding, throwing
 * if any is missing. onViewCreated fills in the count text, builds a type-6 adapter over the same
 * list object and wires the back and sort listeners. The list, adapter, binding and sortAscending
 * flag are public so BadgeClickListener can re-sort the list in place and refresh the adapter.
 */
package app.badges;

import app.oblanex.TrailRecordBinding;

import app.support.ReaderUtils;

import app.bookshelf.MultiTypeAdapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.R;

import java.util.ArrayList;

public class BadgeFragment extends Fragment {
    public MultiTypeAdapter adapter;
    public TrailRecordBinding binding;
    /**
     * The adapter keeps this same reference, so sorting it in place is enough for
     * notifyDataSetChanged to show the new order. If it is still null when onViewCreated runs, the
     * size() call there throws.
     */
    public ArrayList badges;
    /**
     * Starts true, so the first sort click sets it to false and sorts with comparator 20.
     */
    public boolean sortAscending = true;

    @Override // androidx.fragment.app.Fragment
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Any exception while reading the argument, such as a failed cast, is printed and
        // swallowed, and badges keeps its previous value.
        try {
            if (getArguments() != null) {
                this.badges = (ArrayList) getArguments().getSerializable("myTopBadges");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_badges, viewGroup, false);
        // i always holds the ID being looked up, so the exception after the chain can name the
        // first view that was not found.
        int i = R.id.btn_nav_left;
        BasicIconImage basicIconImage = (BasicIconImage) ReaderUtils.findViewByIdRecursive(inflate, R.id.btn_nav_left);
        if (basicIconImage != null) {
            i = R.id.btn_sort;
            BasicIconImage basicIconImage2 = (BasicIconImage) ReaderUtils.findViewByIdRecursive(inflate, R.id.btn_sort);
            if (basicIconImage2 != null) {
                i = R.id.sort_container;
                LinearLayout linearLayout = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, R.id.sort_container);
                if (linearLayout != null) {
                    i = R.id.badges_rv;
                    RecyclerView recyclerView = (RecyclerView) ReaderUtils.findViewByIdRecursive(inflate, R.id.badges_rv);
                    if (recyclerView != null) {
                        i = R.id.sort_text;
                        TextView textView = (TextView) ReaderUtils.findViewByIdRecursive(inflate, R.id.sort_text);
                        if (textView != null) {
                            i = R.id.sum_tv;
                            TextView textView2 = (TextView) ReaderUtils.findViewByIdRecursive(inflate, R.id.sum_tv);
                            if (textView2 != null) {
                                // onViewCreated and BadgeClickListener read these views back
                                // through the binding's fields and cast them to the types passed
                                // here.
                                this.binding = new TrailRecordBinding((RelativeLayout) inflate, basicIconImage, basicIconImage2, linearLayout, recyclerView, textView, textView2);
                                return inflate;
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup returns null; getResourceName turns the last tried ID into its
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override // androidx.fragment.app.Fragment
    public final void onDestroyView() {
        super.onDestroyView();
        // Drops the view references once the view is gone; the adapter and badge list stay on the
        // fragment.
        this.binding = null;
    }

    @Override // androidx.fragment.app.Fragment
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        ((TextView) this.binding.disabledStates).setText(String.format(getString(R.string.badge_sum), Integer.valueOf(this.badges.size())));
        ArrayList arrayList = this.badges;
        Context context = getContext();
        // Type 6 is the variant BadgeViewHolder names for badge cells. The adapter gets the
        // context, the shared list, and this fragment as its listener.
        MultiTypeAdapter multiTypeAdapter = new MultiTypeAdapter(6);
        multiTypeAdapter.context = context;
        multiTypeAdapter.items = arrayList;
        this.adapter = multiTypeAdapter;
        multiTypeAdapter.listener = this;
        ((RecyclerView) this.binding.footerBinding).setLayoutManager(new GridLayoutManager(getContext(), 3));
        ((RecyclerView) this.binding.footerBinding).setAdapter(this.adapter);
        BasicIconImage basicIconImage = (BasicIconImage) this.binding.recordsBinding;
        // Action 0 on the nav button goes back, and action 1 on the sort container toggles the
        // order.
        BadgeClickListener badgeClickListener = new BadgeClickListener(this, 0);
        basicIconImage.setOnClickListener(badgeClickListener);
        ((LinearLayout) this.binding.contentBinding).setOnClickListener(new BadgeClickListener(this, 1));
    }
}
