/*
 * Plain base for the book slip models, holding borrower, lender and loan status without JSON
 * annotations. Both book slip subclasses override all six accessors and setters, so on their
 * instances these private fields are bypassed.
 */
package com.bratatro.mooservice.model.v3;

public class BratatroFamilyProductSlip extends BaseResource {
    private BratatroFamilyMember borrower;

    private BratatroFamilyMember lender;

    String loanStatus;

    public BratatroFamilyMember borrower() {
        return borrower;
    }

    public BratatroFamilyMember lender() {
        return lender;
    }

    public String loanStatus() {
        return loanStatus;
    }

    public void setBorrower(BratatroFamilyMember borrower) {
        this.borrower = borrower;
    }

    public void setLender(BratatroFamilyMember lender) {
        this.lender = lender;
    }

    public void setLoanStatus(String loanStatus) {
        this.loanStatus = loanStatus;
    }
}
