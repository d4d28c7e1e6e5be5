/*
 * Maps each DeviceType ordinal to a small case number so code can switch on device types by int:
 * Phone gives 1, Tablet 2 and Mooink 3, and any other constant stays 0.
 */
package app.devices;

import com.bratatro.mooservice.data.DeviceType;

// Ordinal lookup table for switches over DeviceType
public abstract class DeviceTypeMapping {
    public static final int[] $SwitchMap$com$bratatro$mooservice$data$DeviceType = new int[DeviceType.values().length];

    static {
        // A constant missing from the loaded DeviceType raises NoSuchFieldError; catching it
        // leaves that slot at 0 so the class still loads.
        try {
            $SwitchMap$com$bratatro$mooservice$data$DeviceType[DeviceType.Phone.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$bratatro$mooservice$data$DeviceType[DeviceType.Tablet.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$bratatro$mooservice$data$DeviceType[DeviceType.Mooink.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
