/*
 * Holds lookup tables that turn Reading.Layout and Reading.Flow constants into case numbers by
 * ordinal: Fixed gives 1, Reflowable gives 2 and ScrolledContinuous gives 1, while every other
 * ordinal keeps the default 0.
 */
package app.reader.ui;

import com.bratatro.mooservice.data.Reading;

/**
 * Ordinal maps for switches over Reading.Layout and Reading.Flow.
 */
public abstract class LayoutSwitchMap {

    public static final int[] $SwitchMap$com$bratatro$mooservice$data$Reading$Layout = new int[Reading.Layout.values().length];
    public static final int[] $SwitchMap$com$bratatro$mooservice$data$Reading$Flow;

    static {
        // Each store sits in its own try block, so a constant that is absent at run time only
        // leaves its slot at 0 and does not stop the class from loading.
        try {
            $SwitchMap$com$bratatro$mooservice$data$Reading$Layout[Reading.Layout.Fixed.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$bratatro$mooservice$data$Reading$Layout[Reading.Layout.Reflowable.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$bratatro$mooservice$data$Reading$Flow = new int[Reading.Flow.values().length];
        try {
            $SwitchMap$com$bratatro$mooservice$data$Reading$Flow[Reading.Flow.ScrolledContinuous.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
    }

}
