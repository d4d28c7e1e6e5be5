/*
 * A three-segment toggle view. The constructor reads three labels and an optional size attribute,
 * inflates the segment layout and routes every segment's click to this view. The selection is held
 * in status (0 left, 1 right, 2 middle). onClick and setStatus change it and then call
 * refreshButtons, which derives each segment's background and text color from status. The listener
 * hears only clicks that change the selection, never setStatus.
 */
package com.bratatro.mooreader.ui.views.Component;

import widget.PositionCallback;


import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratatro.mooreader.R;

public class MooSwitch3 extends LinearLayout implements View.OnClickListener {

    public TextView leftButton;
    public TextView middleButton;
    public TextView rightButton;
    public PositionCallback switchListener;
    public int status = 0;
    public String leftText, middleText, rightText;
    /**
     * Holds -1 when the size attribute is absent. Only its sign is used: any positive value
     * switches all three labels to 16sp, and the value itself is never applied.
     */
    public final float textEnlarge;

    public MooSwitch3(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.MooSwitch3, 0, 0);
        // Attributes are read by index within the MooSwitch3 styleable: 1 gives the left label, 0
        // the middle, 4 the right and 5 the size.
        leftText = typedArray.getString(1);
        middleText = typedArray.getString(0);
        rightText = typedArray.getString(4);
        textEnlarge = typedArray.getDimensionPixelSize(5, -1);
        typedArray.recycle();
        View root = LayoutInflater.from(context).inflate(R.layout.moo_switch3, this, true);
        root.setBackgroundResource(R.drawable.moo_switch);
        this.setupLeftButton(root);
        this.setupMiddleButton(root);
        this.setupRightButton(root);
        // Paints the initial state; status starts at 0, so the left segment shows as selected.
        this.refreshButtons();
    }

    private void setupLeftButton(View root) {
        leftButton = root.findViewById(R.id.button_left);
        leftButton.setText(leftText);
        // setTextSize(float) takes scaled pixels, so the enlarged size is 16sp whatever dimension
        // was given.
        if (textEnlarge > 0) leftButton.setTextSize(16f);
        leftButton.setOnClickListener(this);
    }

    private void setupMiddleButton(View root) {
        middleButton = root.findViewById(R.id.button_middle);
        middleButton.setText(middleText);
        if (textEnlarge > 0) middleButton.setTextSize(16f);
        middleButton.setOnClickListener(this);
    }

    private void setupRightButton(View root) {
        rightButton = root.findViewById(R.id.button_right);
        rightButton.setText(rightText);
        if (textEnlarge > 0) rightButton.setTextSize(16f);
        rightButton.setOnClickListener(this);
    }

    public final void refreshButtons() {
        int leftButtonBackground, middleButtonBackground, rightButtonBackground;
        // Example: with status 2 both ends get their _0 drawables, and the middle is chosen by the
        // branch below.
        leftButtonBackground = (status == 0) ? R.drawable.moo_switch_left_1 : R.drawable.moo_switch_left_0;
        rightButtonBackground = (status == 1) ? R.drawable.moo_switch_right_1 : R.drawable.moo_switch_right_0;
        // When the right button is hidden, the middle button takes the right end's look
        if (status == 2)
            middleButtonBackground = findViewById(R.id.button_right).getVisibility() == View.VISIBLE ? R.drawable.moo_switch_middle_1 : R.drawable.moo_switch_right_1;
        else
            middleButtonBackground = findViewById(R.id.button_right).getVisibility() == View.VISIBLE ? R.drawable.moo_switch_middle_0 : R.drawable.moo_switch_right_0;
        leftButton.setBackgroundResource(leftButtonBackground);
        rightButton.setBackgroundResource(rightButtonBackground);
        middleButton.setBackgroundResource(middleButtonBackground);
        // The selected segment gets color c21 and the other two get c22, matching the background
        // choice above.
        leftButton.setTextColor(this.status == 0 ? getResources().getColor(R.color.c21) : getResources().getColor(R.color.c22));
        rightButton.setTextColor(this.status == 1 ? getResources().getColor(R.color.c21) : getResources().getColor(R.color.c22));
        middleButton.setTextColor(this.status == 2 ? getResources().getColor(R.color.c21) : getResources().getColor(R.color.c22));
    }

    public int getStatus() {
        return status;
    }

    @Override
    public final void onClick(View view) {
        // Status values: 0 = left, 1 = right, 2 = middle
        int selectedPosition;
        int id = view.getId();
        if (id == R.id.button_left) {
            selectedPosition = 0;
        } else if (id == R.id.button_middle) {
            selectedPosition = 2;
        } else {
            // Any id other than the left or middle button, including the right button, maps to
            // status 1.
            selectedPosition = 1;
        }
        // Clicking the segment that is already selected does nothing, so neither the view is
        // repainted nor the listener called.
        if (this.status != selectedPosition) {
            this.status = selectedPosition;
            this.refreshButtons();
            if (switchListener != null) {
                switchListener.onPositionSelected(this.status);
            }
        }
    }

    public void setOnSwitchClickListener(PositionCallback switchListener) {
        this.switchListener = switchListener;
    }

    /**
     * The value is not range-checked, and the listener is not notified. A value outside 0..2 makes
     * every segment look unselected.
     */
    public void setStatus(int status) {
        this.status = status;
        this.refreshButtons();
    }

}
