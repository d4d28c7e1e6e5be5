/*
 * Shows a swipeable intro of fragments in a ViewPager2, picked by the intent's "type" extra. Only
 * "family_account" is accepted: onCreate builds its five step fragments in order and gives them to
 * a DialogClickListener used as the pager adapter. It then wires the pager, a PageChangeDispatcher
 * callback, a progress bar whose maximum is the fragment count, and a button's
 * ActionClickListener. onDestroy drops the binding.
 */
package com.bratatro.mooreader.widget.intro;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import app.reader4.ReaderHelper;
import app.reader.ui.PageChangeDispatcher;
import app.bookshelf4.ActionClickListener;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;

import java.util.ArrayList;
import java.util.List;

import familyaccount.FamilyAccountIntroFragmentStep1;
import familyaccount.FamilyAccountIntroFragmentStep2;
import familyaccount.FamilyAccountIntroFragmentStep3;
import familyaccount.FamilyAccountIntroFragmentStep4;
import familyaccount.FamilyAccountIntroFragmentStep5;

import pager.DialogClickListener;

public class IntroActivity extends LibraryBaseActivity {

    public static final int DEFAULT_POSITION = 0;

    public ReaderHelper binding;

    public DialogClickListener pagerAdapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ReaderHelper.inflateBinding(getLayoutInflater());
        setContentView((RelativeLayout) binding.primary);

        // A missing extra gives null here, so the equals call below throws NullPointerException
        // before any adapter is built.
        String type = getIntent().getStringExtra("type");
        if (type.equals("family_account")){

            final List<Fragment> fragments = new ArrayList<>();

            fragments.add(new FamilyAccountIntroFragmentStep1());

            fragments.add(new FamilyAccountIntroFragmentStep2());

            fragments.add(new FamilyAccountIntroFragmentStep3());

            fragments.add(new FamilyAccountIntroFragmentStep4());

            fragments.add(new FamilyAccountIntroFragmentStep5());
            pagerAdapter = new DialogClickListener(getSupportFragmentManager(), getLifecycle());
            // The list must be set before the adapter reaches the pager, and its size (5 here)
            // also becomes the progress bar's maximum, one step per page.
            pagerAdapter.fragments = fragments;

        } else {
            throw new IllegalStateException("Unexpected value: " + type);
        }

        ((ViewPager2)binding.tertiary).setAdapter(pagerAdapter);
        ((ViewPager2)binding.tertiary).registerOnPageChangeCallback(new PageChangeDispatcher(this, 1));
        ((ProgressBar) binding.quaternary).setProgressDrawable(getResources().getDrawable(R.drawable.bar_progress_blue));
        ((ProgressBar) binding.quaternary).setMax(pagerAdapter.fragments.size());
        ((Button)binding.secondary).setOnClickListener(new ActionClickListener(this,20));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Drops this activity's reference to the inflated views once it is destroyed.
        binding = null;
    }
}
