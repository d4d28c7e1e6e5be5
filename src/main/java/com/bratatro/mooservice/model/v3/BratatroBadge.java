/*
 * Maps a JSON:API resource of type "badges" with title, image, description, source, creation time,
 * level, level label and criteria attributes, and ignores unknown attributes. The "next" and
 * "prev" relationships point to other BratatroBadge objects, so badges can be walked as a chain
 * through nextBadge() and prevBadge(). The resource's meta object is mapped into progressMeta.
 * isOwn and badgeGroup carry no JSON annotation and are assigned through setIsOwn and
 * setBadgeGroup.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Meta;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.Type;
import com.bratatro.mooservice.model.v3.json.BratatroBadgeCriteria;
import com.bratatro.mooservice.model.v3.json.BratatroBadgeProgressMeta;
import com.bratatro.mooservice.model.v3.json.BratatroCover;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@Type("badges")
public class BratatroBadge extends BaseResource implements Serializable {

    @JsonProperty("title")
    private String title;

    @JsonProperty("image")
    private BratatroCover image;

    @JsonProperty("description")
    private String description;

    @JsonProperty("source")
    private String source;

    /**
     * Kept as the raw JSON string; nothing here parses it as a date.
     */
    @JsonProperty("created_at")
    private String createdAt;

    /**
     * A primitive int, so an unset level reads as 0, not null.
     */
    @JsonProperty("level")
    private int level;

    @JsonProperty("level_label")
    private String levelLabel;

    @JsonProperty("criteria")
    private BratatroBadgeCriteria criteria;

    /**
     * Self-referential relationship; the field stays null when the badge has no "next" link, and
     * the same holds for prev.
     */
    @Relationship("next")
    private BratatroBadge nextBadge;

    @Relationship("prev")
    private BratatroBadge prevBadge;

    @Meta
    private BratatroBadgeProgressMeta progressMeta;

    /**
     * 以下屬性為 API 無提供
     */

    private boolean isOwn;
    /**
     * Holds a list of related badges supplied by callers; it stays null until setBadgeGroup runs.
     */
    private List<BratatroBadge> badgeGroup;

    public List<BratatroBadge> badgeGroup () {
        return badgeGroup;
    }

    public String createdAt () {
        return createdAt;
    }

    public BratatroBadgeCriteria criteria () {
        return criteria;
    }

    public String description () {
        return description;
    }

    public BratatroCover image () {
        return image;
    }

    /**
     * Returns false until setIsOwn(true) is called, because boolean fields default to false.
     */
    public boolean isOwn () {
        return isOwn;
    }

    public int level () {
        return level;
    }

    public String levelLabel () {
        return levelLabel;
    }

    public BratatroBadge nextBadge () {
        return nextBadge;
    }

    public BratatroBadge prevBadge () {
        return prevBadge;
    }

    public BratatroBadgeProgressMeta progressMeta () {
        return progressMeta;
    }

    public void setBadgeGroup (List<BratatroBadge> badgeGroup) {
        this.badgeGroup = badgeGroup;
    }

    public void setCreatedAt (String createdAt) {
        this.createdAt = createdAt;
    }

    public void setCriteria (BratatroBadgeCriteria criteria) {
        this.criteria = criteria;
    }

    public void setDescription (String description) {
        this.description = description;
    }

    public void setImage (BratatroCover image) {
        this.image = image;
    }

    public void setIsOwn (boolean isOwn) {
        this.isOwn = isOwn;
    }

    public void setLevel (int level) {
        this.level = level;
    }

    public void setLevelLabel (String levelLabel) {
        this.levelLabel = levelLabel;
    }

    public void setNextBadge (BratatroBadge nextBadge) {
        this.nextBadge = nextBadge;
    }

    public void setPrevBadge (BratatroBadge prevBadge) {
        this.prevBadge = prevBadge;
    }

    public void setProgressMeta (BratatroBadgeProgressMeta progressMeta) {
        this.progressMeta = progressMeta;
    }

    public void setSource (String source) {
        this.source = source;
    }

    public void setTitle (String title) {
        this.title = title;
    }

    public String source () {
        return source;
    }

    public String title () {
        return title;
    }
}
