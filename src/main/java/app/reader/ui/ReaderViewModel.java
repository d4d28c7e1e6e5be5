/*
 * Holds the reader screen's repository, preference store, settings and page-turn mode, and sorts a
 * touch point into tap zones. Each of the three static tests takes an orientation code, the units
 * widthQuarter (w) and heightQuarter (h), and the touch x and y. Codes 1, 2 and 3 have their own
 * layouts, and any other code splits the screen into columns by x.
 */
package app.reader.ui;

import android.app.Application;

import app.bookshelf.prefs.UserPreferenceStore;
import app.oblanex.ViewTransformer;
import app.settings.ReaderSettings;
import app.viewmodel.BaseViewModel;
import turnover.TurnOverMode;

public final class ReaderViewModel extends BaseViewModel {
    public ViewTransformer repository;
    public UserPreferenceStore preferences;
    public ReaderSettings settings;
    /** The page-turn zones and actions, read from "pref_turn_over_mode" when the reader opens. */
    public TurnOverMode turnOverMode;

    public ReaderViewModel(Application application) {
        super(application);
    }

    /**
     * Left zone. For any other code it is x <= w. Code 1 needs x <= w and y >= h, and code 2 needs
     * x <= 3w and y >= h. Code 3 is the top band, y <= h. Example: w 270 and x 200 give true under
     * the default.
     */
    public static boolean isInLeftBounds(int orientation, int widthQuarter, int heightQuarter, float x, float y){
        boolean result = false;
        switch (orientation) {
            case 1:
                if (x <= widthQuarter && y >= heightQuarter) {
                    result = true;
                }
                break;
            case 2:
                if (x <= widthQuarter * 3 && y >= heightQuarter) {
                    result = true;
                }
                break;
            case 3:
                if (y <= heightQuarter) {
                    result = true;
                }
                break;
            default:
                if (x <= widthQuarter) {
                    result = true;
                }
        }
        return result;
    }

    /**
     * Right zone. For any other code it is x >= 2w. Code 1 needs x >= w and y >= h, and code 2
     * needs x >= 3w and y >= h. Code 3 is y >= 2h. Under code 1, x == w with y >= h makes both
     * this test and isInLeftBounds true.
     */
    public static boolean isInRightBounds(int orientation, int widthQuarter, int heightQuarter, float x, float y){
        boolean result = false;
        switch (orientation) {
            case 1:
                if (x >= widthQuarter && y >= heightQuarter) {
                    result = true;
                }
                break;
            case 2:
                if (x >= widthQuarter * 3 && y >= heightQuarter) {
                    result = true;
                }
                break;
            case 3:
                if (y >= heightQuarter * 2) {
                    result = true;
                }
                break;
            default:
                if (x >= widthQuarter * 2) {
                    result = true;
                }
        }
        return result;
    }

    /**
     * Middle zone, with all bounds inclusive. Codes 1 and 2 use the top strip y <= h, code 3 the
     * band h to 2h, and the default the column w to 2w. Example: w 270 and x 300 is the middle,
     * while x 600 falls in the right zone.
     */
    public static boolean isInBounds(int orientation, int widthQuarter, int heightQuarter, float x, float y){
        boolean result = false;
        switch (orientation) {
            case 1:
            case 2:
                if (y <= heightQuarter) {
                    result = true;
                }
                break;
            case 3:
                if (y >= heightQuarter && y <= heightQuarter * 2) {
                    result = true;
                }
                break;
            default:
                if (x <= widthQuarter * 2 && x >= widthQuarter) {
                    result = true;
                }
        }
        return result;
    }
}
