/*
 * Lets the user configure page turning: a switch, two buttons that read turn-on or turn-off, and a
 * list of four image options. onCreate checks and binds the layout's views and gets a
 * BrightnessDialog view model through the component's factory. It parses the saved
 * pref_turn_over_mode string into a TurnOverMode, stores it on that view model and fills the
 * screen from it before attaching listeners. showTurnOverDialog builds a message dialog and gives
 * it a callback that holds this activity, a button and an index. On the first window focus change
 * a Completable is subscribed once, and animateSlide runs a delayed ValueAnimator toward or away
 * from animationDistance.
 */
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

public class CustomTurnOverActivity extends LibraryBaseActivity {

    public static final int DEFAULT_FLAG = 0;
    public TrailRecordBinding binding;

    /**
     * Adapter for the option list, built in onCreate with the four options and a TurnOverHandler
     * as its listener.
     */
    public MultiTypeAdapter adapter;

    /**
     * Obtained from ViewModelProvider, so it is kept for this activity across configuration
     * changes. It carries the reader settings and the current turnOverMode.
     */
    public BrightnessDialog viewModel;
    /**
     * Factory from the app component that ViewModelProvider uses to create the BrightnessDialog
     * instance.
     */
    public ViewModelFactory repository;
    /**
     * End value of the slide in animateSlide; with the default of 0, both directions animate from
     * 0 to 0.
     */
    public int animationDistance = 0;
    /**
     * One-shot flag that stays true until the first onWindowFocusChanged call subscribes the
     * Completable.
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

        // The same check-then-bind pattern is used here. The content layout, the reader
        // RelativeLayout, the four text views and the two plain views are only checked for
        // presence, not bound.
        int missingId = R.id.btn_turn_over_first;
        Button firstButton = (Button) ViewFinder.findChildViewById(view, R.id.btn_turn_over_first);
        if (firstButton != null) {
            missingId = R.id.btn_turn_over_second;
            Button secondButton = (Button) ViewFinder.findChildViewById(view, R.id.btn_turn_over_second);
            if (secondButton != null) {
                missingId = R.id.cl_turn_over_area;
                ConstraintLayout constraintLayout = (ConstraintLayout) ViewFinder.findChildViewById(view, R.id.cl_turn_over_area);
                if (constraintLayout != null) {
                    missingId = R.id.cl_turn_over_content;
                    if ((ConstraintLayout) ViewFinder.findChildViewById(view, R.id.cl_turn_over_content) != null) {
                        missingId = R.id.toolbar_turn_over;
                        MooToolbar toolbar = (MooToolbar) ViewFinder.findChildViewById(view, R.id.toolbar_turn_over);
                        if (toolbar != null) {
                            missingId = R.id.rl_reader_turn_over;
                            if ((RelativeLayout) ViewFinder.findChildViewById(view, R.id.rl_reader_turn_over) != null) {
                                missingId = R.id.rv_turn_over;
                                RecyclerView recyclerView = (RecyclerView) ViewFinder.findChildViewById(view, R.id.rv_turn_over);
                                if (recyclerView != null) {
                                    missingId = R.id.switch_turn_over;
                                    Switch modeSwitch = (Switch) ViewFinder.findChildViewById(view, R.id.switch_turn_over);
                                    if (modeSwitch != null) {
                                        missingId = R.id.tv_turn_over_title;
                                        if ((TextView) ViewFinder.findChildViewById(view, R.id.tv_turn_over_title) != null) {
                                            missingId = R.id.tv_turn_over_hint;
                                            if ((TextView) ViewFinder.findChildViewById(view, R.id.tv_turn_over_hint) != null) {
                                                missingId = R.id.tv_turn_over_first;
                                                if ((TextView) ViewFinder.findChildViewById(view, R.id.tv_turn_over_first) != null) {
                                                    missingId = R.id.tv_turn_over_second;
                                                    if ((TextView) ViewFinder.findChildViewById(view, R.id.tv_turn_over_second) != null) {
                                                        missingId = R.id.v_turn_over_first;
                                                        if (ViewFinder.findChildViewById(view, R.id.v_turn_over_first) != null) {
                                                            missingId = R.id.v_turn_over_second;
                                                            if (ViewFinder.findChildViewById(view, R.id.v_turn_over_second) != null) {
                                                                // The layout root must be a ConstraintLayout, or
                                                                // this cast throws ClassCastException.
                                                                ConstraintLayout root = (ConstraintLayout) view;
                                                                binding = new TrailRecordBinding(root, firstButton, secondButton,
                                                                        constraintLayout, toolbar, recyclerView, modeSwitch);

                                                                setContentView(root);
                                                                // Uses the component's factory; when the activity is
                                                                // recreated, the provider returns the existing view
                                                                // model instead of building a new one.
                                                                viewModel = new ViewModelProvider(this, repository).get(BrightnessDialog.class);

                                                                ((MooToolbar) binding.footerBinding).setNavigationOnClickListener(new TurnOverClickListener(this, 0));

                                                                // An absent preference yields an empty string, which
                                                                // is handed to TurnOverMode as is. The parsed mode
                                                                // is stored on the view model, so it lives as long
                                                                // as that view model.
                                                                String savedMode = viewModel.readerSettings.preferences.getString("pref_turn_over_mode", "");
                                                                TurnOverMode mode = new TurnOverMode(savedMode);
                                                                viewModel.turnOverMode = mode;

                                                                ((Switch) binding.pressedStates).setChecked(!mode.enabled);

                                                                // A sub-mode value of 0 makes its button read
                                                                // turn-on and any other value turn-off. For example,
                                                                // firstMode 0 with secondMode 2 gives turn-on on the
                                                                // first button and turn-off on the second.
                                                                boolean firstMode = mode.firstMode == 0;
                                                                boolean secondMode = mode.secondMode == 0;

                                                                String on = getString(R.string.library_common_action_turn_on);
                                                                String off = getString(R.string.library_common_action_turn_off);

                                                                ((Button) binding.recordsBinding).setText(firstMode ? on : off);
                                                                ((Button) binding.accentStates).setText(secondMode ? on : off);

                                                                // Index of the chosen option, compared against 0 to
                                                                // 3 in the loop below.
                                                                int index = mode.index;

                                                                // Four option images in display order; the loop
                                                                // bound of 4 must match this array's length, or the
                                                                // loop throws ArrayIndexOutOfBoundsException.
                                                                int[] resourceIds = {R.mipmap.turn_over_option_1, R.mipmap.turn_over_option_2, R.mipmap.turn_over_option_3, R.mipmap.turn_over_option_4};
                                                                ArrayList<TurnOverOption> items = new ArrayList<>();
                                                                for (int i = 0; i < 4; i++) {
                                                                    int resourceId = resourceIds[i];
                                                                    String.valueOf(i);
                                                                    // At most one option is marked. Index 2 marks only
                                                                    // the third option, and an index outside 0 to 3
                                                                    // leaves all four unmarked.
                                                                    boolean selected = index == i;
                                                                    TurnOverOption option = new TurnOverOption();
                                                                    option.resourceId = resourceId;
                                                                    option.selected = selected;
                                                                    items.add(option);
                                                                }

                                                                // This handler becomes the adapter's listener;
                                                                // onWindowFocusChanged builds a separate
                                                                // TurnOverHandler as a Completable source.
                                                                TurnOverHandler handler = new TurnOverHandler(this);

                                                                MultiTypeAdapter adp = new MultiTypeAdapter(5);
                                                                adp.items = items;
                                                                adp.listener = handler;
                                                                adapter = adp;

                                                                ((RecyclerView) binding.disabledStates).setAdapter(adp);

                                                                ((Switch) binding.pressedStates).setOnCheckedChangeListener(new SettingSwitchListener(this, 4));

                                                                ((Button) binding.recordsBinding).setOnClickListener(new TurnOverClickListener(this, 1));
                                                                ((Button) binding.accentStates).setOnClickListener(new TurnOverClickListener(this, 2));
                                                                // The switch listener was attached after the
                                                                // switch's initial setChecked, so restoring the
                                                                // saved state is not reported as a change.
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
        // Releases the view references once the activity is destroyed, so later reads of binding
        // get null.
        binding = null;
    }

    /**
     * Runs the slide in the second half of the given time: it waits duration/2, then animates for
     * duration/2. For example, 600 ms gives a 300 ms delay and a 300 ms run, and integer division
     * makes 601 behave like 600. With focus the value goes from 0 to animationDistance, without
     * focus it goes back to 0, and each frame goes to SlideUpdateListener.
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
     * Builds and shows a TurnOverDialog for one sub-mode. Index 0 selects the switch-on message,
     * and any other index selects the switch-off message.
     */
    public final void showTurnOverDialog(int index, Button button) {
        TurnOverDialog dialog = new TurnOverDialog(this, 0);

        View view = dialog.getLayoutInflater().inflate(R.layout.dialog_turn_over, null, false);
        // Same check-then-bind pattern as onCreate; tag_back and review_header are the ids of the
        // first text view and the message text view in this dialog.
        int missingId = R.id.tag_back;
        TextView firstText = (TextView) ViewFinder.findChildViewById(view, R.id.tag_back);
        if (firstText != null) {
            missingId = R.id.tv_turn_over_option_a;
            TextView secondText = (TextView) ViewFinder.findChildViewById(view, R.id.tv_turn_over_option_a);
            if (secondText != null) {
                missingId = R.id.tv_turn_over_option_b;
                TextView thirdText = (TextView) ViewFinder.findChildViewById(view, R.id.tv_turn_over_option_b);
                if (thirdText != null) {
                    missingId = R.id.review_header;
                    TextView hintText = (TextView) ViewFinder.findChildViewById(view, R.id.review_header);
                    if (hintText != null) {
                        // The dialog's root must be a LinearLayout, or this cast throws
                        // ClassCastException.
                        LinearLayout root = (LinearLayout) view;
                        dialog.binding = new TextViewsBinding(root, firstText, secondText, thirdText, hintText);
                        dialog.setContentView(root);
                        // The three text views get the same dialog listener class with tags 0, 1
                        // and 2.
                        dialog.binding.titleView.setOnClickListener(new TurnOverDialogClickListener(dialog, 0));
                        dialog.binding.detailView.setOnClickListener(new TurnOverDialogClickListener(dialog, 1));
                        dialog.binding.subtitleView.setOnClickListener(new TurnOverDialogClickListener(dialog, 2));

                        String message;

                        if (index == 0) {
                            message = getString(R.string.library_switch_on_turn_over);
                        } else {
                            message = getString(R.string.library_switch_off_turn_over);
                        }

                        dialog.binding.footerText.setText(message);

                        // The callback holds this activity, the given button and the index. It is
                        // attached before show(), so it is already set when the dialog appears.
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
        if (shouldSubscribe) {
            Completable.create(new TurnOverHandler(this)).subscribe(new DeferredAction(this, 6));
            shouldSubscribe = false;
        }
    }
}
