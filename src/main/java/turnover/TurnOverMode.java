package turnover;

/**
 * The page-turn setting kept under "pref_turn_over_mode": whether the custom areas are on, the
 * on/off state of the two areas and the chosen option. Stored as "enabled,firstMode,secondMode,index";
 * an empty value (as LibraryActivity resets it) gives the defaults.
 */
public final class TurnOverMode {
    public boolean enabled = true;
    public int firstMode;
    public int secondMode;
    public int index;

    public TurnOverMode(String value) {
        String[] parts = value.split(",");
        if (parts.length == 4) {
            enabled = Boolean.parseBoolean(parts[0]);
            firstMode = Integer.parseInt(parts[1]);
            secondMode = Integer.parseInt(parts[2]);
            index = Integer.parseInt(parts[3]);
        }
    }
}
