/*
 * Maps each highlight Color constant's ordinal to a one-based case number once at class load: Red
 * 1, Green 2, Purple 3, Blue 4, Yellow 5. Any other color keeps 0.
 */
package highlights;

import com.bratatro.mooservice.data.Color;

public abstract class HighlightColorSwitchMap {
    public static final int[] $SwitchMap$com$bratatro$mooservice$data$Color;

    static {
        $SwitchMap$com$bratatro$mooservice$data$Color = new int[Color.values().length];
        // Each store is caught on its own, so a constant missing at run time leaves just its slot
        // at 0.
        try {
            $SwitchMap$com$bratatro$mooservice$data$Color[Color.Red.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            $SwitchMap$com$bratatro$mooservice$data$Color[Color.Green.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            $SwitchMap$com$bratatro$mooservice$data$Color[Color.Purple.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            $SwitchMap$com$bratatro$mooservice$data$Color[Color.Blue.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            $SwitchMap$com$bratatro$mooservice$data$Color[Color.Yellow.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
