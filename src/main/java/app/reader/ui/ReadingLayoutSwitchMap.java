/*
 * Maps each Reading.Layout constant's ordinal to a switch case number, Fixed to 1 and Reflowable
 * to 2, for switch statements on that enum. Each entry sits in its own try block, so if a constant
 * is missing at run time its NoSuchFieldError is ignored and that slot stays 0.
 */
package app.reader.ui;

import com.bratatro.mooservice.data.Reading;

public abstract class ReadingLayoutSwitchMap {
    public static final int[] $SwitchMap$com$bratatro$mooservice$data$Reading$Layout;

    static {
        int[] iArr = new int[Reading.Layout.values().length];
        $SwitchMap$com$bratatro$mooservice$data$Reading$Layout = iArr;
        try {
            iArr[Reading.Layout.Fixed.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$com$bratatro$mooservice$data$Reading$Layout[Reading.Layout.Reflowable.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
    }
}
