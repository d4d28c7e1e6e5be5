package com.bratatro.mooreader.library.user.family;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The views of the family screen that FamilyFragment and family.FamilyStateObserver use.
 */
public final class FamilyBinding {
    public View root;
    public ConstraintLayout noFamilyLayout;
    public ConstraintLayout invitingLayout;
    public TextView invitingText;
    public ScrollView memberScroll;
    public LinearLayout adultContainer;
    public LinearLayout childContainer;
    public View memberSection;
}
