/*
 * Shows a pager of achievement badges limited to those sharing a source with the badge chosen by
 * the caller. onCreate finds every required view and reads the badges and initialIndex extras. It
 * then filters the list, opens the pager at the chosen badge with swiping turned off, and attaches
 * BadgeNavListener to the close icon and both side panels. updateNavigationLabels fills the side
 * labels with the titles of neighbouring badges and hides a panel when there is no neighbour on
 * its side.
 */
package com.bratatro.mooreader.library.achievement.badge;

import app.support.ReaderUtils;

import pager.BadgePagerAdapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import app.galvilix.BadgeNavListener;
import app.binding.PagerViewsBinding;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooservice.model.v3.BratatroBadge;

import java.util.ArrayList;
import java.util.List;

public class BadgeDetailsActivity extends LibraryBaseActivity {
    public static final int INITIAL_PAGE = 0;
    public PagerViewsBinding binding;
    /**
     * After onCreate this holds only the filtered badges, in their original order, and pager
     * positions index into it.
     */
    public List<BratatroBadge> badges;

    /**
     * The right panel previews the previous badge and the left panel the next one. For example,
     * with 3 badges at position 0, the right panel hides and the left shows badge 1's title. At
     * position 2, the right shows badge 1 and the left hides. With a single badge, both panels
     * hide.
     */
    public final void updateNavigationLabels() {
        if (this.binding.pager.getCurrentItem() != 0) {
            // Titles come from the first badgeGroup entry, so a badge with an empty group throws
            // IndexOutOfBoundsException.
            this.binding.labelThree.setText(this.badges.get(this.binding.pager.getCurrentItem() - 1).badgeGroup().get(0).title());
            this.binding.rightPanel.setVisibility(View.VISIBLE);
        } else {
            this.binding.rightPanel.setVisibility(View.GONE);
        }
        if (this.binding.pager.getCurrentItem() != this.badges.size() - 1) {
            this.binding.labelTwo.setText(this.badges.get(this.binding.pager.getCurrentItem() + 1).badgeGroup().get(0).title());
            this.binding.leftPanel.setVisibility(View.VISIBLE);
            return;
        }
        this.binding.leftPanel.setVisibility(View.GONE);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // missingId tracks the view being sought, so the exception at the end names the first
        // required view that is absent.
        View inflate = getLayoutInflater().inflate(R.layout.activity_badges_pager_layout, (ViewGroup) null, false);
        int missingId = R.id.close_button;
        BasicIconImage basicIconImage = (BasicIconImage) ReaderUtils.findViewByIdRecursive(inflate, R.id.close_button);
        if (basicIconImage != null) {
            missingId = R.id.left_panel;
            LinearLayout linearLayout = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, R.id.left_panel);
            if (linearLayout != null) {
                missingId = R.id.right_panel;
                LinearLayout linearLayout2 = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, R.id.right_panel);
                if (linearLayout2 != null) {
                    missingId = R.id.viewpager;
                    ViewPager2 viewPager2 = (ViewPager2) ReaderUtils.findViewByIdRecursive(inflate, R.id.viewpager);
                    if (viewPager2 != null) {
                        missingId = R.id.viewpager_label_one;
                        TextView textView = (TextView) ReaderUtils.findViewByIdRecursive(inflate, R.id.viewpager_label_one);
                        if (textView != null) {
                            missingId = R.id.viewpager_label_three;
                            TextView textView2 = (TextView) ReaderUtils.findViewByIdRecursive(inflate, R.id.viewpager_label_three);
                            if (textView2 != null) {
                                missingId = R.id.viewpager_label_two;
                                TextView textView3 = (TextView) ReaderUtils.findViewByIdRecursive(inflate, R.id.viewpager_label_two);
                                if (textView3 != null) {
                                    this.binding = new PagerViewsBinding((RelativeLayout) inflate, basicIconImage, linearLayout, linearLayout2, viewPager2, textView, textView2, textView3);
                                    setContentView(inflate);
                                    Bundle extras = getIntent().getExtras();
                                    // Both extras are required: a missing extras bundle or badges
                                    // list throws NullPointerException.
                                    this.badges = (List) extras.getSerializable("badges");
                                    int initialIndex = extras.getInt("initialIndex");
                                    ArrayList arrayList = new ArrayList();
                                    int selectedIndex = 0;
                                    // Keeps badges whose source equals the initially chosen
                                    // badge's source. For example, with [A from x, B from y, C
                                    // from x] and initialIndex 2, the list becomes [A, C] and
                                    // selectedIndex is 1, because C is the second badge kept.
                                    for (BratatroBadge bratatroBadge : this.badges) {
                                        if (this.badges.get(initialIndex).source().equals(bratatroBadge.source())) {
                                            arrayList.add(bratatroBadge);
                                            // Ids compare with equals, so if an id repeats within
                                            // the source, the last match wins.
                                            if (this.badges.get(initialIndex).id.equals(bratatroBadge.id)) {
                                                selectedIndex = arrayList.size() - 1;
                                            }
                                        }
                                    }
                                    this.badges = arrayList;
                                    this.binding.pager.setOffscreenPageLimit(1);
                                    this.binding.pager.setAdapter(new BadgePagerAdapter(this, this, this, 1));
                                    this.binding.pager.setCurrentItem(selectedIndex, false);
                                    // User swipes are off, so the page moves only through
                                    // setCurrentItem calls.
                                    this.binding.pager.setUserInputEnabled(false);
                                    // The centre label is set here from the selected badge;
                                    // updateNavigationLabels changes only the side labels.
                                    this.binding.labelOne.setText(this.badges.get(selectedIndex).badgeGroup().get(0).title());
                                    updateNavigationLabels();
                                    // Codes passed to BadgeNavListener: 0 for the close icon, 1
                                    // for the right panel, 2 for the left panel.
                                    this.binding.iconImage.setOnClickListener(new BadgeNavListener(this, 0));
                                    this.binding.rightPanel.setOnClickListener(new BadgeNavListener(this, 1));
                                    this.binding.leftPanel.setOnClickListener(new BadgeNavListener(this, 2));
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a required view is missing; getResourceName turns the id into a
        // readable resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(missingId)));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Dropping the binding lets the destroyed activity's views be released.
        this.binding = null;
    }
}
