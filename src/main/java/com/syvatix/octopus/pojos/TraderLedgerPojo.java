/*
 * Immutable holder for one ledger line: the constructor fills all four fields and only getters
 * read them back, so changing a line means building a new object.
 */
package com.syvatix.octopus.pojos;

/**
 * One ledger line: date, description and amount as shown, and the type, 1 for credited and 2 for
 * debited.
 */
public class TraderLedgerPojo {

    String transactionDate;
    String transactionDescription;
    String transactionAmount;
    /**
     * Nothing checks the type, so a value other than 1 or 2 is stored and returned as given.
     */
    int transactionType;

    public TraderLedgerPojo(String transactionDate, String transactionDescription, String transactionAmount, int transactionType) {
        this.transactionDate = transactionDate;
        this.transactionDescription = transactionDescription;
        this.transactionAmount = transactionAmount;
        this.transactionType = transactionType;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public String getTransactionDescription() {
        return transactionDescription;
    }

    public String getTransactionAmount() {
        return transactionAmount;
    }

    public int getTransactionType() {
        return transactionType;
    }
}
