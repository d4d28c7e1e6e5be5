/*
 * Shows a swipeable pager of event badges in the order the caller gave, starting at the
 * initialIndex extra. onCreate finds every required view and builds the binding. It then sets up
 * the pager with a page-change callback and attaches EventBadgeNavListener to both panels and the
 * close icon. updatePageLabels shows the current badge's title in the centre and its neighbours'
 * titles beside it, hiding a side panel at either end of the list.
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

import app.galvilix.EventBadgeNavListener;
import app.binding.PagerViewsBinding;
import app.reader.ui.PageChangeDispatcher;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooservice.model.v3.BratatroBadge;

import java.util.ArrayList;
import java.util.List;

public class EventBadgeDetailsActivity extends LibraryBaseActivity {
    public static final int INITIAL_PAGE = 0;
    public PagerViewsBinding binding;
    public List<BratatroBadge> badges;

    /**
     * Exceptions are caught and printed, so a bad position or an empty list stops the refresh
     * without crashing the screen; labels already set keep their text.
     */
    public final void updatePageLabels() {
        try {
            this.binding.labelOne.setText(this.badges.get(this.binding.pager.getCurrentItem()).title());
            // For example, with 2 badges at position 1, the centre shows badge 1, the right panel
            // shows badge 0 and the left panel hides. At position 0, the right hides and the left
            // shows badge 1.
            if (this.binding.pager.getCurrentItem() != 0) {
                this.binding.labelThree.setText(this.badges.get(this.binding.pager.getCurrentItem() - 1).title());
                this.binding.rightPanel.setVisibility(View.VISIBLE);
            } else {
                this.binding.rightPanel.setVisibility(View.GONE);
            }
            if (this.binding.pager.getCurrentItem() != this.badges.size() - 1) {
                this.binding.labelTwo.setText(this.badges.get(this.binding.pager.getCurrentItem() + 1).title());
                this.binding.leftPanel.setVisibility(View.VISIBLE);
                return;
            }
            this.binding.leftPanel.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Inflated from the event version of the pager layout, which still needs the same seven
        // view ids.
        View inflate = getLayoutInflater().inflate(R.layout.activity_badges_pager_layout_event, (ViewGroup) null, false);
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
                                    this.badges = (List) extras.getSerializable("badges");
                                    // No filtering is done here, so initialIndex is used directly
                                    // as the page position.
                                    this.binding.pager.setOffscreenPageLimit(1);
                                    this.binding.pager.setAdapter(new BadgePagerAdapter(this, this, this, 3));
                                    this.binding.pager.setCurrentItem(extras.getInt("initialIndex"), false);
                                    // Registered after the initial jump, so that jump is not
                                    // reported to it; the direct updatePageLabels call next covers
                                    // the first page.
                                    this.binding.pager.registerOnPageChangeCallback(new PageChangeDispatcher(this, 5));
                                    updatePageLabels();
                                    this.binding.leftPanel.setOnClickListener(new EventBadgeNavListener(this, 0));
                                    this.binding.rightPanel.setOnClickListener(new EventBadgeNavListener(this, 1));
                                    // Listener codes here differ from the badge-group screen: 0
                                    // for the left panel, 1 for the right panel, 2 for the close
                                    // icon.
                                    this.binding.iconImage.setOnClickListener(new EventBadgeNavListener(this, 2));
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a required view is missing; missingId names the first one not found.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(missingId)));
    }
}
