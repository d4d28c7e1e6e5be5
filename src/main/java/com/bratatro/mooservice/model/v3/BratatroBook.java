/*
 * Models a book as a JSON:API resource of type "books". jsonapi-converter fills the attribute
 * fields through their Jackson @JsonProperty names and resolves the @Relationship fields
 * (categories, contributors, publisher, top main category) into the sibling model objects, while
 * the @RelationshipLinks fields keep only the links of the reviews and highlights relationships.
 * Unknown attributes in a payload are dropped instead of failing deserialization. The accessors
 * read and write the fields directly, with no validation or copying, so a list handed to a setter
 * is the same list later returned. The boolean getters unbox their fields, so the attribute must
 * have been present or set first.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.Links;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.RelationshipLinks;
import com.github.jasminb.jsonapi.annotations.Type;
import com.bratatro.mooservice.data.Language;
import com.bratatro.mooservice.model.v3.json.BratatroBookUrl;
import com.bratatro.mooservice.model.v3.json.BratatroCoverBox;
import com.bratatro.mooservice.model.v3.json.BratatroPrice;
import com.bratatro.mooservice.model.v3.json.BratatroRating;
import com.bratatro.mooservice.model.v3.json.BratatroRelated;

import java.util.List;

/**
 * The "books" type string must match the type member of a resource in the payload for the
 * converter to bind it to this class; id is inherited, not declared here.
 */
@Type("books")
@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroBook extends BaseResource {
    @JsonProperty("author")
    private String author;                    //作者
    @JsonProperty("title")
    private String title;
    @JsonProperty("subtitle")
    private String subtitle;
    @JsonProperty("isbn")
    private String isbn;
    @JsonProperty("description")
    private String description;               //簡介
    @JsonProperty("urls")
    private BratatroBookUrl url;
    @JsonProperty("short_description")
    private String shortDescription;
    @JsonProperty("publication_date")
    private String publicationDate;           //出版日
    @JsonProperty("prices")
    private List<BratatroPrice> price;
    /**
     * Boxed, like the other flags near it, so an attribute missing from the payload leaves null
     * instead of false, while the matching getters return a primitive boolean.
     */
    @JsonProperty("adult_only")
    private Boolean adultOnly;
    @JsonProperty("in_installment")
    private Boolean inInstallment;
    @JsonProperty("suspend")
    private Boolean suspend;
    @JsonProperty("count")
    private com.bratatro.mooservice.model.v3.json.BratatroCount count;
    /**
     * Resolved by the converter from the categories relationship and kept apart from
     * topMainCategory, which comes from its own relationship.
     */
    @Relationship("categories")
    private List<BratatroCategory> category;
    @JsonProperty("subscribable")
    private Boolean subscribable;
    @JsonProperty("available_at")
    private String availableAt;
    @JsonProperty("main_subject")
    private String mainSubject;
    @JsonProperty("language")
    private Language language;
    @JsonProperty("ai_generation_level")
    private String aiGenerationLevel;
    @JsonProperty("aggregate_rating")
    private BratatroRating rating;
    @Relationship("contributors")
    private List<BratatroContributor> contributor;
    @Relationship("publisher")
    private BratatroPublisher publisher;
    @JsonProperty("bundle_type")
    private String bundleType;
    @JsonProperty("epub")
    private BratatroEpub epub;
    /**
     * Public in addition to cover() and setCover, so it can also be read or replaced without the
     * accessors; preorder below is declared the same way.
     */
    @JsonProperty("cover")
    public BratatroCoverBox cover;
    @JsonProperty("related")
    private BratatroRelated related;
    @RelationshipLinks("reviews")
    private Links reviewLink;
    @RelationshipLinks("highlights")
    private Links highlightLink;
    @JsonProperty("region_restrictions")
    private String regionRestrictions;
    @JsonProperty("original_language_title")
    private String originalLanguageTitle;
    @JsonProperty("specified_tags")
    private List<String> specifiedTags;
    private BratatroSubscription subscription;
    @JsonProperty("preorder")
    public BratatroPreorder preorder;
    @JsonProperty("policy")
    private BratatroPolicy policy;
    @JsonProperty("product_type")
    private String productType;
    /**
     * A single category, separate from the category list; it stays null when the payload has no
     * top_main_category relationship.
     */
    @Relationship("top_main_category")
    private BratatroCategory topMainCategory;

    // Relationship placeholders; not exposed through accessors.
    @Relationship("highlights")
    private BratatroReview dummyHighlight;
    @Relationship("reviews")
    private BratatroReview dummyReview;

    public BratatroBook() {
        super();
    }

    /**
     * Sets only the inherited id, and every attribute and relationship stays null until set.
     */
    public BratatroBook(String id) {
        super();
        this.id = id;
    }

    public String ISBN() {
        return isbn;
    }

    /**
     * Unboxes adultOnly, so it throws NullPointerException when the attribute was absent and no
     * setter has run; inInstallment(), subscribable() and suspend() behave the same way.
     */
    public boolean adultOnly() {
        return adultOnly;
    }

    public String aiGenerationLevel() {
        return aiGenerationLevel;
    }

    public String author() {
        return author;
    }

    public String availableAt() {
        return availableAt;
    }

    public String bundleType() {
        return bundleType;
    }

    /**
     * Returns the stored list itself, so any change the caller makes to it is seen by this book.
     */
    public List<BratatroCategory> category() {
        return category;
    }

    /**
     * Returns the json BratatroCount, not this package's class of the same name.
     */
    public com.bratatro.mooservice.model.v3.json.BratatroCount count() {
        return count;
    }

    public BratatroCoverBox cover() {
        return cover;
    }

    public String description() {
        return description;
    }

    public BratatroEpub epub() {
        return epub;
    }

    /**
     * Each contributor comes from the contributors relationship, and its role and extra
     * description sit in its meta object.
     */
    public List<BratatroContributor> getContributor() {
        return contributor;
    }

    public BratatroPolicy getPolicy() {
        return policy;
    }

    /**
     * Returns the publisher resolved from the publisher relationship, or null when the payload
     * omits it.
     */
    public BratatroPublisher getPublisher() {
        return publisher;
    }

    public String getRegionRestrictions() {
        return regionRestrictions;
    }

    /**
     * Returns links only, and nothing in this class follows them to load reviews.
     */
    public Links getReviewLink() {
        return reviewLink;
    }

    public Links highlightLink() {
        return highlightLink;
    }

    public boolean inInstallment() {
        return inInstallment;
    }

    public Language language() {
        return language;
    }

    public String mainSubject() {
        return mainSubject;
    }

    public String originalLanguageTitle() {
        return originalLanguageTitle;
    }

    public BratatroPreorder preorder() {
        return preorder;
    }

    public List<BratatroPrice> price() {
        return price;
    }

    public String productType() {
        return productType;
    }

    public String publicationDate() {
        return publicationDate;
    }

    public BratatroRating rating() {
        return rating;
    }

    public BratatroRelated related() {
        return related;
    }

    /**
     * Takes a primitive and boxes it, so once set the flag cannot be put back to null through this
     * class; the other flag setters work the same way.
     */
    public void setAdultOnly(boolean adultOnly) {
        this.adultOnly = adultOnly;
    }

    public void setAiGenerationLevel(String aiGenerationLevel) {
        this.aiGenerationLevel = aiGenerationLevel;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setAvailableAt(String availableAt) {
        this.availableAt = availableAt;
    }

    public void setBundleType(String bundleType) {
        this.bundleType = bundleType;
    }

    public void setCategory(List<BratatroCategory> category) {
        this.category = category;
    }

    public void setContributor(List<BratatroContributor> contributor) {
        this.contributor = contributor;
    }

    public void setCount(com.bratatro.mooservice.model.v3.json.BratatroCount count) {
        this.count = count;
    }

    public void setCover(BratatroCoverBox cover) {
        this.cover = cover;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEpub(BratatroEpub epub) {
        this.epub = epub;
    }

    public void setHighlightLink(Links highlightLink) {
        this.highlightLink = highlightLink;
    }

    public void setISBN(String ISBN) {
        this.isbn = ISBN;
    }

    public void setInInstallment(boolean inInstallment) {
        this.inInstallment = inInstallment;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public void setMainSubject(String mainSubject) {
        this.mainSubject = mainSubject;
    }

    public void setOriginalLanguageTitle(String originalLanguageTitle) {
        this.originalLanguageTitle = originalLanguageTitle;
    }

    public void setPolicy(BratatroPolicy policy) {
        this.policy = policy;
    }

    public void setPreorder(BratatroPreorder preorder) {
        this.preorder = preorder;
    }

    public void setPrice(List<BratatroPrice> price) {
        this.price = price;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setPublicationDate(String publicationDate) {
        this.publicationDate = publicationDate;
    }

    public void setPublisher(BratatroPublisher publisher) {
        this.publisher = publisher;
    }

    public void setRating(BratatroRating rating) {
        this.rating = rating;
    }

    public void setRegionRestrictions(String regionRestrictions) {
        this.regionRestrictions = regionRestrictions;
    }

    public void setRelated(BratatroRelated related) {
        this.related = related;
    }

    public void setReviewLink(Links reviewLink) {
        this.reviewLink = reviewLink;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public void setSpecifiedTags(List<String> specifiedTags) {
        this.specifiedTags = specifiedTags;
    }

    public void setSubscribable(boolean subscribable) {
        this.subscribable = subscribable;
    }

    public void setSubscription(BratatroSubscription subscription) {
        this.subscription = subscription;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setSuspend(boolean suspend) {
        this.suspend = suspend;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopMainCategory(BratatroCategory topMainCategory) {
        this.topMainCategory = topMainCategory;
    }

    public void setUrl(BratatroBookUrl url) {
        this.url = url;
    }

    public String shortDescription() {
        return shortDescription;
    }

    public List<String> specifiedTags() {
        return specifiedTags;
    }

    public boolean subscribable() {
        return subscribable;
    }

    public BratatroSubscription subscription() {
        return subscription;
    }

    public String subtitle() {
        return subtitle;
    }

    public boolean suspend() {
        return suspend;
    }

    public String title() {
        return title;
    }

    /**
     * Prints only price and rating. BratatroBookCell.toString embeds this output for its book.
     */
    @Override
    public String toString() {
        // String concatenation calls toString on the price list and the rating, and prints null
        // for either one when it is unset.
        return "BratatroBook{" +
                "price=" + price +
                ", rating=" + rating +
                '}';
    }

    public BratatroCategory topMainCategory() {
        return topMainCategory;
    }

    public BratatroBookUrl url() {
        return url;
    }
}
