/*
 * Plain holder of a cursor, count, completion flag and untyped record list.
 */
package model;

import java.util.ArrayList;

public final class ReadingGoalData {

    public String cursor;
    public int count;
    public boolean complete;
    public ArrayList records;

}
