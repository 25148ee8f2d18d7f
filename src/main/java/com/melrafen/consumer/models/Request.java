/*
 * Service request with its category, quotations and a JSON answers object; the budget, date,
 * pincode and details getters each read one answers key.
 */
package com.melrafen.consumer.models;

import com.google.gson.JsonObject;

import java.util.List;

public class Request extends BaseModel {
    private String refId;
    private Category category;
    private List<Quotation> quotations;
    private JsonObject answers;
    private String status;

    public String getRefId() {
        return refId;
    }

    public Category getCategory() {
        return category;
    }

    public List<Quotation> getQuotations() {
        return quotations;
    }

    public JsonObject getAnswers() {
        return answers;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Null when answers is missing or lacks the key; a present key is read with getAsString.
     */
    private String getFromAnswers(String key) {
        return answers != null && answers.has(key) ? answers.get(key).getAsString() : null;
    }

    public String getBudget() {
        return getFromAnswers("budget");
    }

    public String getDate() {
        return getFromAnswers("date");
    }

    public String getPincode() {
        return getFromAnswers("pincode");
    }

    /**
     * Details come from the answers key request, not from a details key.
     */
    public String getDetails() {
        return getFromAnswers("request");
    }

    /**
     * Prints only refId, e.g. Request{refId='null'} when it is unset.
     */
    @Override
    public String toString() {
        return "Request{" +
                "refId='" + refId + '\'' +
                '}';
    }
}
