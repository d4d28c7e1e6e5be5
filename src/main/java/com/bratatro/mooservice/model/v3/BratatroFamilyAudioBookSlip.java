package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.Type;

/**
 * Uses the same "book_slips" type as BratatroFamilyBookSlip. This class differs only in reading the
 * two library-item relationships as BratatroMediaItem. Unknown attributes are dropped instead of
 * failing deserialization.
 */
@Type("book_slips")
@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroFamilyAudioBookSlip extends BratatroFamilyProductSlip{

    /**
     * These fields hide the same-named ones in BratatroFamilyProductSlip. The accessors and setters
     * below override the parent's, so calls through a parent reference still reach these annotated
     * fields.
     */
    @Relationship("borrower")
    private BratatroFamilyMember borrower;

    @Relationship("borrower_library_item")
    private BratatroMediaItem borrowerMediaItem;

    @Relationship("lender")
    private BratatroFamilyMember lender;

    @Relationship("lender_library_item")
    private BratatroMediaItem lenderMediaItem;

    @JsonProperty("loan_status")
    String loanStatus;

    public BratatroFamilyAudioBookSlip() {
        super();
    }

    /**
     * Sets only the id; every relationship and loanStatus stay null.
     */
    public BratatroFamilyAudioBookSlip(String id) {
        this.id = id;
    }

    public BratatroFamilyMember borrower() {
        return borrower;
    }

    public BratatroMediaItem borrowerMediaItem() {
        return borrowerMediaItem;
    }

    public BratatroFamilyMember lender() {
        return lender;
    }

    public BratatroMediaItem lenderMediaItem() {
        return lenderMediaItem;
    }

    public String loanStatus() {
        return loanStatus;
    }

    public void setBorrower(BratatroFamilyMember borrower) {
        this.borrower = borrower;
    }

    public void setBorrowerMediaItem(BratatroMediaItem borrowerMediaItem) {
        this.borrowerMediaItem = borrowerMediaItem;
    }

    public void setLender(BratatroFamilyMember lender) {
        this.lender = lender;
    }

    public void setLenderMediaItem(BratatroMediaItem lenderMediaItem) {
        this.lenderMediaItem = lenderMediaItem;
    }

    public void setLoanStatus(String loanStatus) {
        this.loanStatus = loanStatus;
    }
}
