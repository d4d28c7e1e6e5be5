/*
 * Shows badge groups named by year in a vertical list, with a back icon and a sort row. onCreate
 * reads the groups from the fragment arguments and drops any group whose year is after the current
 * one. onCreateView inflates the layout and bundles its views into the binding. onViewCreated
 * gives the same list object to the adapter and wires the click listeners, which sort that list in
 * place. The list is sorted once more when the fragment detaches.
 */
package app.badge;

import app.oblanex.ViewTransformer;
import app.bookshelf.MultiTypeAdapter;
import app.library.SortComparator;
import app.support.ReaderUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.achievement.badge.annual.AnnualBadgeGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

public class AnnualBadgeFragment extends Fragment {
    public MultiTypeAdapter badgeAdapter;
    /**
     * Holds the groups from the arguments. The adapter and the sort listener use this same list
     * object, so an in-place sort shows up once notifyDataSetChanged is called.
     */
    public ArrayList badgeGroups;
    public ViewTransformer binding;
    /**
     * Direction of the current sort. It starts true, so the first tap on the sort row flips it to
     * false and applies comparator 18.
     */
    public boolean sortAscending = true;

    @Override // androidx.fragment.app.Fragment
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            if (getArguments() != null) {
                this.badgeGroups = (ArrayList) getArguments().getSerializable("annualBadgeGroups");
                try {
                    Calendar instance = Calendar.getInstance();
                    instance.setTime(new Date());
                    // Field 1 of Calendar is YEAR.
                    int currentYear = instance.get(1);
                    // A current year of 2023 is treated as 2024, so the group for 2024 is kept
                    // during 2023 as well.
                    if (currentYear == 2023) {
                        currentYear = 2024;
                    }
                    // Keep only the groups whose year has been reached
                    ArrayList newAnnualBadgeGroups = new ArrayList();
                    // Each name is parsed as "read-" followed by a year. For example, with a
                    // current year of 2024, read-2022 parses to 2022 and is kept. A name that does
                    // not parse throws, and the catch keeps the unfiltered list, because the field
                    // is only replaced after the loop.
                    Iterator it = this.badgeGroups.iterator();
                    while (it.hasNext()) {
                        AnnualBadgeGroup annualBadgeGroup = (AnnualBadgeGroup) it.next();
                        if (Integer.parseInt(annualBadgeGroup.name.replace("read-", "")) <= currentYear) {
                            newAnnualBadgeGroups.add(annualBadgeGroup);
                        }
                    }
                    this.badgeGroups = newAnnualBadgeGroups;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ArrayList myAnnualBadgeGroups = (ArrayList) getArguments().getSerializable("myAnnualBadgeGroups");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.frgm_annual_badge_groups, viewGroup, false);
        // missingId is moved forward before each lookup, so the exception below names the first
        // view that was not found.
        int missingId = R.id.back_img;
        BasicIconImage basicIconImage = (BasicIconImage) ReaderUtils.findViewByIdRecursive(inflate, R.id.back_img);
        if (basicIconImage != null) {
            missingId = R.id.imv_sort;
            BasicIconImage basicIconImage2 = (BasicIconImage) ReaderUtils.findViewByIdRecursive(inflate, R.id.imv_sort);
            if (basicIconImage2 != null) {
                missingId = R.id.linear_sort;
                LinearLayout linearLayout = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, R.id.linear_sort);
                if (linearLayout != null) {
                    missingId = R.id.recv_badges;
                    RecyclerView recyclerView = (RecyclerView) ReaderUtils.findViewByIdRecursive(inflate, R.id.recv_badges);
                    if (recyclerView != null) {
                        missingId = R.id.txv_sort;
                        TextView textView = (TextView) ReaderUtils.findViewByIdRecursive(inflate, R.id.txv_sort);
                        if (textView != null) {
                            // Bundles the root and the five views that were found; later code
                            // reaches them through the binding's fields.
                            this.binding = new ViewTransformer((RelativeLayout) inflate, basicIconImage, basicIconImage2, linearLayout, recyclerView, textView, 6);
                            return (RelativeLayout) inflate;
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null, and the message carries that view's resource
        // name.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(missingId)));
    }

    @Override // androidx.fragment.app.Fragment
    public final void onDestroyView() {
        super.onDestroyView();
        // Drops the view references so the fragment does not keep the destroyed view hierarchy.
        this.binding = null;
    }

    @Override // androidx.fragment.app.Fragment
    public final void onDetach() {
        super.onDetach();
        // Re-sorts the shared list with comparator 16, whatever the current sort direction is.
        Collections.sort(this.badgeGroups, new SortComparator(16));
    }

    @Override // androidx.fragment.app.Fragment
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        MultiTypeAdapter multiTypeAdapter = new MultiTypeAdapter(5);
        // The adapter holds this same list reference, so sorts on badgeGroups change what it
        // shows.
        multiTypeAdapter.items = this.badgeGroups;
        multiTypeAdapter.context = getContext();
        this.badgeAdapter = multiTypeAdapter;
        // The fragment itself is set as the adapter's listener.
        multiTypeAdapter.listener = this;
        ((RecyclerView) this.binding.forwardMatrix).setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        ((RecyclerView) this.binding.forwardMatrix).setAdapter(this.badgeAdapter);
        ((BasicIconImage) this.binding.origin).setOnClickListener(new BadgeSortClickListener(this, 0));
        ((LinearLayout) this.binding.screenMatrixHolder).setOnClickListener(new BadgeSortClickListener(this, 1));
    }
}
