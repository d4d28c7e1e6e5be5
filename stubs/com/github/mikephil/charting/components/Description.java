// A small stand-in for MPAndroidChart, written from the app's calls (the library is not served here).
package com.github.mikephil.charting.components;

/** A chart's description text; the app sets none. */
public class Description extends ComponentBase {
    public String text = "";
}
