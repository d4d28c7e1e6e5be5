/*
 * Serializable holder pairing a name with an untyped list of badges.
 */
package com.bratatro.mooreader.library.achievement.badge.annual;

import java.io.Serializable;
import java.util.ArrayList;

public class AnnualBadgeGroup
        implements Serializable {
    public String name;
    public ArrayList badges;

}
