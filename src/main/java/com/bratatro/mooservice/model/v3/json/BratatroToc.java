/*
 * A table-of-contents node mapped with Gson, not Jackson. Each node has a label and a dotted
 * section string, and navPoint holds its children, so the tree nests to any depth. getLevel finds
 * depth from the section alone, and toString walks the subtree through each child list's toString.
 */
package com.bratatro.mooservice.model.v3.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.StringTokenizer;

public class BratatroToc
{
    @SerializedName("label")
    private String label;
    @SerializedName("navPoint")
    private List<BratatroToc> navPoint;
    @SerializedName("section")
    private String section;

    public String getLabel()
    {
        return this.label;
    }

    /**
     * Counts the dot-separated parts of section: "2.3.1" gives 3, null gives 0. StringTokenizer
     * skips empty parts, so "2..1" gives 2 and "" gives 0.
     */
    public int getLevel()
    {
        int res = 0;

        if (this.section != null)
        {
            res = new StringTokenizer(this.section, ".").countTokens();
        }

        return res;
    }

    public List<BratatroToc> getNavPoint()
    {
        return this.navPoint;
    }

    public String getSection()
    {
        return this.section;
    }

    /**
     * True whenever navPoint is non-null, even for an empty list.
     */
    public boolean hasChildren()
    {
        return this.navPoint != null;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public void setNavPoint(List<BratatroToc> navPoint)
    {
        this.navPoint = navPoint;
    }

    public void setSection(String section)
    {
        this.section = section;
    }

    public String toString()
    {
        StringBuilder res = new StringBuilder();

        res.append("label: ");
        res.append(this.label);

        res.append("\n");
        res.append("section: ");
        res.append(this.section);

        res.append("\n");
        if (this.navPoint != null)
        {
            res.append("navPoint: ");
            res.append(this.navPoint.toString());
            res.append("\n");
        }

        res.append("hasChildren: ");
        res.append(hasChildren());

        res.append("\n");
        res.append("getLevel: ");
        res.append(getLevel());

        res.append("\n");

        return res.toString();
    }
}
