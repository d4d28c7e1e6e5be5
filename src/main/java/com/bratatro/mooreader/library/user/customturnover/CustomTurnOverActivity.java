package com.bratatro.mooreader.library.user.customturnover;

import app.oblanex.TrailRecordBinding;

import app.background.MultiTypeAdapter;

import app.reader.ui.SettingSwitchListener;

import animators.SlideUpdateListener;

import app.binding.TextViewsBinding;

import app.di.AppComponent;

import app.sync.DeferredAction;

import app.viewmodel.ViewModelFactory;

import app.views.ViewFinder;

import app.download.Cancellable;

import turnover.TurnOverClickListener;
import turnover.TurnOverDialog;
import turnover.TurnOverDialogClickListener;
import turnover.TurnOverHandler;
import turnover.TurnOverMode;
import turnover.TurnOverOption;
import brightness.BrightnessDialog;

import logging.Logger2;

import android.animation.ValueAnimator;
import android.os.Bundle;
import androidx.lifecycle.ViewModelProvider;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.ui.views.Component.MooToolbar;

import io.reactivex.Completable;

import java.util.ArrayList;

/**
 * Page-turn settings screen. It reads the saved mode from "pref_turn_over_mode", then shows a
 * switch, two on/off buttons and a list of four options.
 */
public class CustomTurnOverActivity extends LibraryBaseActivity {

    public static final int DEFAULT_FLAG = 0;
    public TrailRecordBinding binding;

    public MultiTypeAdapter adapter;

    public BrightnessDialog viewModel;
    public ViewModelFactory repository;
    /**
     * This starts at 0. Unless it is changed, animateSlide animates from 0 to 0.
     */
    public int animationDistance = 0;
    /**
     * onWindowFocusChanged runs on every focus gain and loss. This flag limits the Completable
     * subscription to the first call per activity instance.
     */
    public boolean shouldSubscribe = true;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppComponent component = getAppComponent();
        bookStore = (app.sync.DownloadManager) component.downloadManagerProvider.get();
        loanManager = (app.bookshelf.db.BookshelfDao) component.bookshelfDaoProvider.get();
        repository = component.createViewModelFactory();

        View view = getLayoutInflater().inflate(R.layout.activity_turn_over, null, false);

        // missingId is set before each lookup, so a null result reports the id that failed.
        int missingId = 2131296389;
        Button firstButton = (Button) ViewFinder.findChildViewById(view, 2131296389);
        if (firstButton != null) {
            missingId = 2131296390;
            Button secondButton = (Button) ViewFinder.findChildViewById(view, 2131296390);
            if (secondButton != null) {
                missingId = 2131296721;
                ConstraintLayout constraintLayout = (ConstraintLayout) ViewFinder.findChildViewById(view, 2131296721);
                if (constraintLayout != null) {
                    missingId = 2131296722;
                    // Several of the views checked from here on are only required to exist and are
                    // not kept in the binding.
                    if ((ConstraintLayout) ViewFinder.findChildViewById(view, 2131296722) != null) {
                        missingId = 2131297799;
                        MooToolbar toolbar = (MooToolbar) ViewFinder.findChildViewById(view, 2131297799);
                        if (toolbar != null) {
                            missingId = 2131298115;
                            if ((RelativeLayout) ViewFinder.findChildViewById(view, 2131298115) != null) {
                                missingId = 2131298134;
                                RecyclerView recyclerView = (RecyclerView) ViewFinder.findChildViewById(view, 2131298134);
                                if (recyclerView != null) {
                                    missingId = 2131298243;
                                    Switch modeSwitch = (Switch) ViewFinder.findChildViewById(view, 2131298243);
                                    if (modeSwitch != null) {
                                        missingId = 2131298825;
                                        if ((TextView) ViewFinder.findChildViewById(view, 2131298825) != null) {
                                            missingId = 2131298840;
                                            if ((TextView) ViewFinder.findChildViewById(view, 2131298840) != null) {
                                                missingId = 2131298886;
                                                if ((TextView) ViewFinder.findChildViewById(view, 2131298886) != null) {
                                                    missingId = 2131298887;
                                                    if ((TextView) ViewFinder.findChildViewById(view, 2131298887) != null) {
                                                        missingId = 2131298931;
                                                        if (ViewFinder.findChildViewById(view, 2131298931) != null) {
                                                            missingId = 2131298938;
                                                            if (ViewFinder.findChildViewById(view, 2131298938) != null) {
                                                                // This cast assumes the layout's top element is a
                                                                // ConstraintLayout.
                                                                ConstraintLayout root = (ConstraintLayout) view;
                                                                binding = new TrailRecordBinding(root, firstButton, secondButton,
                                                                        constraintLayout, toolbar, recyclerView, modeSwitch);

                                                                setContentView(root);
                                                                viewModel = new ViewModelProvider(this, repository).get(BrightnessDialog.class);

                                                                ((MooToolbar) binding.footerBinding).setNavigationOnClickListener(new TurnOverClickListener(this, 0));

                                                                // A missing key reaches TurnOverMode as "". The
                                                                // switch and button labels below are set before any
                                                                // listener is attached, so this initial state calls
                                                                // no change listener.
                                                                String savedMode = viewModel.readerSettings.preferences.getString("pref_turn_over_mode", "");
                                                                TurnOverMode mode = new TurnOverMode(savedMode);
                                                                viewModel.turnOverMode = mode;

                                                                ((Switch) binding.pressedStates).setChecked(!mode.enabled);

                                                                // A value of 0 labels the button "turn on". Any
                                                                // other value labels it "turn off".
                                                                boolean firstMode = mode.firstMode == 0;
                                                                boolean secondMode = mode.secondMode == 0;

                                                                String on = getString(R.string.library_common_action_turn_on);
                                                                String off = getString(R.string.library_common_action_turn_off);

                                                                ((Button) binding.recordsBinding).setText(firstMode ? on : off);
                                                                ((Button) binding.accentStates).setText(secondMode ? on : off);

                                                                // The option whose position equals index is marked
                                                                // selected. An index outside 0–3 leaves none
                                                                // selected.
                                                                int index = mode.index;

                                                                // There is one resource per list position. The loop
                                                                // bound of 4 must match this array's length.
                                                                int[] resourceIds = {2131623938, 2131623939, 2131623940, 2131623941};
                                                                ArrayList<TurnOverOption> items = new ArrayList<>();
                                                                for (int i = 0; i < 4; i++) {
                                                                    int resourceId = resourceIds[i];
                                                                    String.valueOf(i);
                                                                    boolean selected = index == i;
                                                                    TurnOverOption option = new TurnOverOption();
                                                                    option.resourceId = resourceId;
                                                                    option.selected = selected;
                                                                    items.add(option);
                                                                }

                                                                // The handler becomes the adapter's listener, so
                                                                // option events from the list reach this activity
                                                                // through it.
                                                                TurnOverHandler handler = new TurnOverHandler(this);

                                                                MultiTypeAdapter adp = new MultiTypeAdapter(5);
                                                                adp.items = items;
                                                                adp.listener = handler;
                                                                adapter = adp;

                                                                ((RecyclerView) binding.disabledStates).setAdapter(adp);

                                                                ((Switch) binding.pressedStates).setOnCheckedChangeListener(new SettingSwitchListener(this, 4));

                                                                ((Button) binding.recordsBinding).setOnClickListener(new TurnOverClickListener(this, 1));
                                                                ((Button) binding.accentStates).setOnClickListener(new TurnOverClickListener(this, 2));
                                                                return;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Releases the view tree. Any later use of binding would throw a NullPointerException.
        binding = null;
    }

    /**
     * The slide runs forward when hasFocus is true and in reverse otherwise. Half the duration is
     * a start delay and half is the run time. With 400, it waits 200 ms and runs 200 ms. With 401,
     * integer division gives 200 and 200.
     */
    public final void animateSlide(long duration, boolean hasFocus) {

        Logger2.logSlide();

        ValueAnimator slide;

        if (hasFocus) {
            slide = ValueAnimator.ofFloat(0, animationDistance);
        } else {
            slide = ValueAnimator.ofFloat(animationDistance, 0);
        }

        slide.setDuration(duration / 2);
        slide.setStartDelay(duration / 2);
        slide.addUpdateListener(new SlideUpdateListener(this));
        slide.start();
    }

    /**
     * Builds and shows the on/off confirmation dialog. A Cancellable holding this activity, the
     * button and index is set as the dialog's callback.
     */
    public final void showTurnOverDialog(int index, Button button) {
        TurnOverDialog dialog = new TurnOverDialog(this, 0);

        View view = dialog.getLayoutInflater().inflate(2131492953, null, false);
        // Same lookup pattern as onCreate: the exception names the first absent view in the dialog
        // layout.
        int missingId = 2131298834;
        TextView firstText = (TextView) ViewFinder.findChildViewById(view, 2131298834);
        if (firstText != null) {
            missingId = 2131298874;
            TextView secondText = (TextView) ViewFinder.findChildViewById(view, 2131298874);
            if (secondText != null) {
                missingId = 2131298880;
                TextView thirdText = (TextView) ViewFinder.findChildViewById(view, 2131298880);
                if (thirdText != null) {
                    missingId = 2131298902;
                    TextView hintText = (TextView) ViewFinder.findChildViewById(view, 2131298902);
                    if (hintText != null) {
                        LinearLayout root = (LinearLayout) view;
                        dialog.binding = new TextViewsBinding(root, firstText, secondText, thirdText, hintText);
                        dialog.setContentView(root);
                        dialog.binding.titleView.setOnClickListener(new TurnOverDialogClickListener(dialog, 0));
                        dialog.binding.detailView.setOnClickListener(new TurnOverDialogClickListener(dialog, 1));
                        dialog.binding.subtitleView.setOnClickListener(new TurnOverDialogClickListener(dialog, 2));

                        String message;

                        // Only an index of 0 gets the switch-on hint. Every other value gets the
                        // switch-off hint.
                        if (index == 0) {
                            message = getString(R.string.library_switch_on_turn_over);
                        } else {
                            message = getString(R.string.library_switch_off_turn_over);
                        }

                        dialog.binding.footerText.setText(message);

                        Cancellable back = new Cancellable();
                        back.activity = this;
                        back.button = button;
                        back.mode = index;
                        dialog.callback = back;

                        dialog.show();
                        return;
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flag is cleared after the first subscription, so later focus changes do nothing
        // here. A recreated activity starts with it set to true again.
        if (shouldSubscribe) {
            Completable.create(new TurnOverHandler(this)).subscribe(new DeferredAction(this, 6));
            shouldSubscribe = false;
        }
    }
}
