/*
 * Plain holder of a total, a title and an untyped entry list.
 */
package model;

import java.util.ArrayList;

public final class ReadingHistory {

    public int total;
    public String title;
    public ArrayList entries;

}
