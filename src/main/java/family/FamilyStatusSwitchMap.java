/*
 * Holds a lookup from FamilyStatus ordinal to a one-based case number, filled once at class load:
 * NONE 1, INVITING 2, IN_GROUP 3.
 */
package family;

import com.bratatro.mooservice.data.FamilyStatus;

public abstract class FamilyStatusSwitchMap {
    public static final int[] $SwitchMap$com$bratatro$mooservice$data$FamilyStatus;

    static {
        $SwitchMap$com$bratatro$mooservice$data$FamilyStatus = new int[FamilyStatus.values().length];
        // Each store has its own catch, so a constant absent at run time leaves just its slot at 0
        // instead of failing class setup.
        try {
            $SwitchMap$com$bratatro$mooservice$data$FamilyStatus[FamilyStatus.NONE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$bratatro$mooservice$data$FamilyStatus[FamilyStatus.INVITING.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$bratatro$mooservice$data$FamilyStatus[FamilyStatus.IN_GROUP.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
