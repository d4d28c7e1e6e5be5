package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.Type;

/**
 * Shares the "book_slips" type with BratatroFamilyAudioBookSlip. Here the borrower and lender
 * library items are read as BratatroLibraryItem. Unknown attributes are ignored.
 */
@Type("book_slips")
@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroFamilyBookSlip extends BratatroFamilyProductSlip {
    /**
     * Redeclares the parent's borrower, lender and loanStatus. The overriding accessors and
     * setters mean a BratatroFamilyProductSlip reference reads and writes these annotated fields,
     * not the parent's.
     */
    @Relationship("borrower")
    private BratatroFamilyMember borrower;

    @Relationship("borrower_library_item")
    private BratatroLibraryItem borrowerLibraryItem;

    @Relationship("lender")
    private BratatroFamilyMember lender;

    @Relationship("lender_library_item")
    private BratatroLibraryItem lenderLibraryItem;

    @JsonProperty("loan_status")
    String loanStatus;

    public BratatroFamilyBookSlip() {
        super();
    }

    /**
     * Only the id is set; the rest stays null.
     */
    public BratatroFamilyBookSlip(String id) {
        this.id = id;
    }

    public BratatroFamilyMember borrower() {
        return borrower;
    }

    public BratatroLibraryItem borrowerLibraryItem() {
        return borrowerLibraryItem;
    }

    public BratatroFamilyMember lender() {
        return lender;
    }

    public BratatroLibraryItem lenderLibraryItem() {
        return lenderLibraryItem;
    }

    public String loanStatus() {
        return loanStatus;
    }

    public void setBorrower(BratatroFamilyMember borrower) {
        this.borrower = borrower;
    }

    public void setBorrowerLibraryItem(BratatroLibraryItem borrowerLibraryItem) {
        this.borrowerLibraryItem = borrowerLibraryItem;
    }

    public void setLender(BratatroFamilyMember lender) {
        this.lender = lender;
    }

    public void setLenderLibraryItem(BratatroLibraryItem lenderLibraryItem) {
        this.lenderLibraryItem = lenderLibraryItem;
    }

    public void setLoanStatus(String loanStatus) {
        this.loanStatus = loanStatus;
    }
}
