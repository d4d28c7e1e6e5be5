/*
 * JSON:API model of a "page_rows" resource: a titled row with a description, a layout string,
 * three lists of cells (actions, books, ranks) and one optional "more" cell. Each list and the
 * cell is a relationship that the converter resolves. Nothing here chooses between the lists based
 * on layout; callers read whichever lists are present. toString prints every field and relies on
 * the cell classes' own toString for the lists.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.Type;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@Type("page_rows")
public class BratatroPageRow extends BaseResource {
    @JsonProperty("title")
    private String title;

    @JsonProperty("description")
    private String description;

    @JsonProperty("layout")
    private String layout;

    /**
     * Starts null and is set only by the converter or setActions, so callers must handle a null
     * list; the same holds for books and ranks.
     */
    @Relationship("actions")
    private List<BratatroActionCell> actions;

    @Relationship("books")
    private List<BratatroBookCell> books;

    @Relationship("ranks")
    private List<BratatroRankCell> ranks;

    /**
     * A single cell, not a list, pointing to a BratatroMoreCell that holds only a title.
     */
    @Relationship("more")
    private BratatroMoreCell more;

    public BratatroPageRow() {
    }

    public BratatroPageRow(String id) {
        this.id = id;
    }

    /* Getter */

    public List<BratatroActionCell> actions() {
        return actions;
    }

    public List<BratatroBookCell> books() {
        return books;
    }

    public String description() {
        return description;
    }

    public String layout() {
        return layout;
    }

    public BratatroMoreCell more() {
        return more;
    }

    public List<BratatroRankCell> ranks() {
        return ranks;
    }

    /* Setter */

    public void setActions(List<BratatroActionCell> actions) {
        this.actions = actions;
    }

    public void setBooks(List<BratatroBookCell> books) {
        this.books = books;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public void setMore(BratatroMoreCell more) {
        this.more = more;
    }

    public void setRanks(List<BratatroRankCell> ranks) {
        this.ranks = ranks;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String title() {
        return title;
    }

    /**
     * Leaves out the id. For a row titled "Top" with nothing else set, the output begins
     * BratatroPageRow{title='Top', description='null', layout='null', actions=null.
     */
    @Override
    public String toString() {
        return "BratatroPageRow{" +
                "title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", layout='" + layout + '\'' +
                ", actions=" + actions +
                ", books=" + books +
                ", ranks=" + ranks +
                ", more=" + more +
                '}';
    }
}
