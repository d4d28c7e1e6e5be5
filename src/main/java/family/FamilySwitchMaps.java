/*
 * Builds three static lookup tables once at class load, each turning an enum position into a
 * one-based case number. The FamilyStatus and FamilyMemberType tables are indexed by each
 * constant's ordinal. The Status table is indexed directly by positions 0 to 4. Slots not assigned
 * stay 0.
 */
package family;

import com.bratatro.mooreader.rest.Status;
import com.bratatro.mooservice.data.FamilyMemberType;
import com.bratatro.mooservice.data.FamilyStatus;

public abstract class FamilySwitchMaps {
    public static final int[] $SwitchMap$com$bratatro$mooservice$data$FamilyStatus;
    public static final int[] $SwitchMap$com$bratatro$mooreader$rest$Status;
    public static final int[] $SwitchMap$com$bratatro$mooservice$data$FamilyMemberType;

    static {
        // Same values as FamilyStatusSwitchMap: NONE 1, INVITING 2, IN_GROUP 3.
        $SwitchMap$com$bratatro$mooservice$data$FamilyStatus = new int[FamilyStatus.values().length];
        // Each store has its own NoSuchFieldError catch, so one missing constant leaves only its
        // own slot at 0.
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
        // Literal positions 0 to 4 map to 1 to 5. The table is sized by Status.values().length, so
        // Status needs at least five constants for class setup to finish.
        $SwitchMap$com$bratatro$mooreader$rest$Status = new int[Status.values().length];
        try {
            $SwitchMap$com$bratatro$mooreader$rest$Status[0] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$bratatro$mooreader$rest$Status[1] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$bratatro$mooreader$rest$Status[2] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$bratatro$mooreader$rest$Status[3] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$bratatro$mooreader$rest$Status[4] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        // ADULT maps to 1 and CHILD to 2; any other member type keeps 0.
        $SwitchMap$com$bratatro$mooservice$data$FamilyMemberType = new int[FamilyMemberType.values().length];
        try {
            $SwitchMap$com$bratatro$mooservice$data$FamilyMemberType[FamilyMemberType.ADULT.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$bratatro$mooservice$data$FamilyMemberType[FamilyMemberType.CHILD.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
