// A small stand-in for MPAndroidChart, written from the app's calls (the library is not served here).
package com.github.mikephil.charting.components;

/** The chart's legend; the stand-in draws none, the app only switches it off. */
public class Legend extends ComponentBase {
}
