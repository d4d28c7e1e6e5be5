/*
 * Binds a JSON:API "unlimiteds" resource that gathers attributes, relationships and a meta block.
 * Attributes cover title, content, experience type, plans and a banner read from "urls".
 * Relationships cover aggregations, sale lists, book and magazine categories, and several curated
 * item groups. Most relationships pair a resolved field with a @RelationshipLinks field of the
 * same name, so callers can use either the included resource or its links. Only the implicit
 * no-argument constructor exists.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.Links;
import com.github.jasminb.jsonapi.annotations.Meta;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.RelationshipLinks;
import com.github.jasminb.jsonapi.annotations.Type;
import com.bratatro.mooservice.model.v3.json.BratatroOwnedUnlimitedMeta;
import com.bratatro.mooservice.model.v3.json.BratatroUnlimitedPlan;
import com.bratatro.mooservice.model.v3.json.BratatroUnlimitedsBanner;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@Type("unlimiteds")
public class BratatroUnlimitedType extends BaseResource {

    /**
     * Package-private, like saleLists, so classes in this package can reach it without the getter.
     */
    @Relationship("aggregations")
    List<BratatroUnlimitedAggregation> aggregations;

    /**
     * Links of "unlimited_items", paired with allItems; the getter is getAllBooksLinks and the
     * setter is setAllBooksLink.
     */
    @RelationshipLinks("unlimited_items")
    private Links allBooksLinks;

    /**
     * Bound to one BratatroUnlimitedItem, the same single-object shape as the hottest, latest and
     * recommended groups below.
     */
    @Relationship("unlimited_items")
    private BratatroUnlimitedItem allItems;

    /**
     * The "urls" attribute is read into a banner object, which getBanner returns.
     */
    @JsonProperty("urls")
    private BratatroUnlimitedsBanner banner;

    @Relationship("book_categories")
    private BratatroUnlimitedCategory bookCategories;

    /**
     * Links of the "book_categories" relationship, which getBookCategoriesLinks returns.
     */
    @RelationshipLinks("book_categories")
    private Links bookCategoriesLinks;

    @JsonProperty("content")
    private String content;

    @JsonProperty("experience_type")
    private String experienceType;

    /**
     * expireAt, favorCount and state have no JSON annotation; here they change only through their
     * setters.
     */
    private String expireAt;

    /**
     * Primitive int, so it reads 0 until setFavorCount runs.
     */
    private int favorCount;

    @Relationship("hottest_books")
    private BratatroUnlimitedItem hottestBooks;

    @RelationshipLinks("hottest_books")
    private Links hottestBooksLinks;

    @Relationship("hottest_magazines")
    private BratatroUnlimitedItem hottestMagazines;

    @RelationshipLinks("hottest_magazines")
    private Links hottestMagazinesLinks;

    @Relationship("latest_books")
    private BratatroUnlimitedItem latestBooks;

    @RelationshipLinks("latest_books")
    private Links latestBooksLinks;

    @Relationship("latest_magazines")
    private BratatroUnlimitedItem latestMagazines;

    @RelationshipLinks("latest_magazines")
    private Links latestMagazinesLinks;

    @Relationship("magazine_categories")
    private BratatroUnlimitedCategory magazineCategories;

    @RelationshipLinks("magazine_categories")
    private Links magazineCategoriesLinks;

    @Meta
    private BratatroOwnedUnlimitedMeta meta;

    /**
     * The "plans" attribute is a JSON array mapped into a list of plan objects.
     */
    @JsonProperty("plans")
    private List<BratatroUnlimitedPlan> plans;

    @Relationship("recommended_books")
    private BratatroUnlimitedItem recommendedBooks;

    @RelationshipLinks("recommended_books")
    private Links recommendedBooksLinks;

    @Relationship("recommended_magazines")
    private BratatroUnlimitedItem recommendedMagazines;

    @RelationshipLinks("recommended_magazines")
    private Links recommendedMagazinesLinks;

    /**
     * The "unlimited_lists" relationship is a list of categories, matching the type of
     * BratatroUnlimitedCategory.
     */
    @Relationship("unlimited_lists")
    List<BratatroUnlimitedCategory> saleLists;

    private String state;

    @JsonProperty("title")
    private String title;

    public List<BratatroUnlimitedAggregation> aggregations() {
        return aggregations;
    }

    public String experienceType() {
        return experienceType;
    }

    public String expireAt() {
        return expireAt;
    }

    public int favorCount() {
        return favorCount;
    }

    public Links getAllBooksLinks() {
        return allBooksLinks;
    }

    public BratatroUnlimitedsBanner getBanner() {
        return banner;
    }

    public Links getBookCategoriesLinks() {
        return bookCategoriesLinks;
    }

    public String getContent() {
        return content;
    }

    public Links getHottestBooksLinks() {
        return hottestBooksLinks;
    }

    public Links getHottestMagazinesLinks() {
        return hottestMagazinesLinks;
    }

    public Links getLatestBooksLinks() {
        return latestBooksLinks;
    }

    public Links getLatestMagazinesLinks() {
        return latestMagazinesLinks;
    }

    public Links getMagazineCategoriesLinks() {
        return magazineCategoriesLinks;
    }

    public Links getRecommendedBooksLinks() {
        return recommendedBooksLinks;
    }

    public Links getRecommendedMagazinesLinks() {
        return recommendedMagazinesLinks;
    }

    public BratatroOwnedUnlimitedMeta meta() {
        return meta;
    }

    public List<BratatroUnlimitedPlan> plans() {
        return plans;
    }

    public List<BratatroUnlimitedCategory> saleLists() {
        return saleLists;
    }

    public void setAggregations(List<BratatroUnlimitedAggregation> aggregations) {
        this.aggregations = aggregations;
    }

    public void setAllBooksLink(Links allBooksLinks) {
        this.allBooksLinks = allBooksLinks;
    }

    public void setBanner(BratatroUnlimitedsBanner banner) {
        this.banner = banner;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExperienceType(String experienceType) {
        this.experienceType = experienceType;
    }

    public void setExpireAt(String expireAt) {
        this.expireAt = expireAt;
    }

    public void setFavorCount(int favorCount) {
        this.favorCount = favorCount;
    }

    /**
     * Stores the given list reference directly, so the caller's list and plans() share one
     * instance.
     */
    public void setPlans(List<BratatroUnlimitedPlan> plans) {
        this.plans = plans;
    }

    public void setSaleLists(List<BratatroUnlimitedCategory> saleLists) {
        this.saleLists = saleLists;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String state() {
        return state;
    }

    public String title() {
        return title;
    }
}
