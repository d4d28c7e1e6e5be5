/*
 * Two-segment switch built from a left and a right text view; status 0 means the left segment is
 * selected and 1 the right. Labels and text size come from MooSwitch attributes, and
 * updateAppearance recolors both segments from status. A tap on the unselected segment flips
 * status, redraws, and reports the new status to the PositionListener. setStatus redraws without
 * reporting.
 */
package com.bratatro.mooreader.ui.views.Component;


import widget.PositionListener;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratatro.mooreader.R;

public class MooSwitch extends LinearLayout implements View.OnClickListener {

    public String offText;

    public String onText;

    public final float textSize;

    public int status = 0;

    public TextView leftButton;

    public TextView offButton;

    public PositionListener switchListener;

    public MooSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MooSwitch, 0, 0);

        // Indices 3 and 2 of the MooSwitch styleable hold the left and right labels. A missing
        // text size yields -1.
        onText = ta.getString(3);
        offText = ta.getString(2);
        textSize = ta.getDimensionPixelSize(5, -1);

        ta.recycle();

        final View rootView = LayoutInflater.from(context).inflate(R.layout.moo_switch, this, true);
        rootView.setBackgroundResource(R.drawable.moo_switch);

        setupLeftButton(rootView);
        setupOffButton(rootView);

        updateAppearance();
    }

    private void setupLeftButton(View rootView) {
        leftButton = (TextView) rootView.findViewById(R.id.moo_left_button);
        leftButton.setText(onText);

        // Sizes of 0 or less are skipped, so only an explicit attribute overrides the layout's
        // text size.
        if (textSize > 0) {
            leftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        leftButton.setOnClickListener(this);
    }

    private void setupOffButton(View rootView) {
        offButton = (TextView) rootView.findViewById(R.id.moo_right_button);
        offButton.setText(offText);

        if (textSize > 0) {
            offButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        offButton.setOnClickListener(this);
    }

    public final void updateAppearance() {
        // Each side uses its _1 background and color c21 when selected, otherwise _0 and c22. A
        // status other than 0 or 1 shows both sides unselected.
        int leftBackground = (status == 0 ? R.drawable.moo_switch_left_1 : R.drawable.moo_switch_left_0);
        int rightBackground = (status == 1 ? R.drawable.moo_switch_right_1 : R.drawable.moo_switch_right_0);
        int leftTextColor = (status == 0 ? getResources().getColor(R.color.c21) : getResources().getColor(R.color.c22));
        int rightTextColor = (status == 1 ? getResources().getColor(R.color.c21) : getResources().getColor(R.color.c22));

        leftButton.setBackgroundResource(leftBackground);
        offButton.setBackgroundResource(rightBackground);

        leftButton.setTextColor(leftTextColor);
        offButton.setTextColor(rightTextColor);
    }

    public int getStatus() {
        return status;
    }

    @Override
    public final void onClick(View v) {

        // Any view other than the left button counts as the right one.
        int clickedButton = (v.getId() == R.id.moo_left_button ? 0 : 1);
        // Tapping the side that is already selected does nothing and sends no callback.
        if (status == clickedButton) {
            return;
        }

        // Toggles instead of copying clickedButton. From status 0 or 1 this gives the tapped side.
        status = (status == 0 ? 1 : 0);

        updateAppearance();

        if (switchListener != null) {
            switchListener.onPositionSelected(status);
        }
    }

    public void setOffText(String text) {
        offText = text;

        offButton.setText(offText);
    }

    public void setOnSwitchClickListener(PositionListener listener) {
        switchListener = listener;
    }

    public void setOnText(String text) {
        onText = text;

        leftButton.setText(onText);
    }

    /**
     * Redraws but does not notify switchListener.
     */
    public void setStatus(int newStatus) {
        status = newStatus;
        updateAppearance();
    }

}
