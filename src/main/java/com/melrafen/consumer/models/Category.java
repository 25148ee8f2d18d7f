/*
 * Category record read from JSON: names, images, flags and two JSON arrays of form questions, with
 * the Android question keys mapped by SerializedName. Apart from addContactQuestions, which
 * appends contact fields to the questions array, members only read the stored values.
 */
package com.melrafen.consumer.models;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

public class Category extends BaseModel {
    private String name;
    private String slug;
    private String icon;
    private String description;
    /**
     * The JSON key questionsAndroid fills this array; the getter returns this same instance, so
     * changes made through addContactQuestions are seen by every holder of it.
     */
    @SerializedName("questionsAndroid")
    private JsonArray questions;
    @SerializedName("quotationAndroidQuestions")
    private JsonArray quotationQuestions;
    private String cover;
    private String image;
    private String pricing;
    private boolean toDisplay;
    private boolean isPopular;
    private boolean isActive;

    public String getSlug() {
        return this.slug;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public JsonArray getQuestions() {
        return questions;
    }

    public JsonArray getQuotationQuestions() {
        return quotationQuestions;
    }

    /**
     * Parses a fixed JSON array whose one element is itself an array of three field definitions
     * (name, 10-digit mobile, email) and appends that element, so questions grows by one group per
     * call; questions must already be non-null, and a second call adds a duplicate group.
     */
    public void addContactQuestions() {
        String nameMobileEmailJson = "[[{\"key\":\"name\",\"type\":\"string\",\"required\":\"true\",\"caption\":\"Name\",\"hint\":\"Full Name \"},{\"key\":\"mobile\",\"type\":\"number\",\"required\":\"true\",\"caption\":\"Mobile\",\"hint\":\"10 digit number\",\"validations\":{\"exact_length\":\"10\"}},{\"key\":\"email\",\"type\":\"string\",\"required\":\"true\",\"caption\":\"Email\",\"hint\":\"myname@example.com\",\"validations\":{\"email\":\"true\"}}]]";
        JsonParser parser = new JsonParser();
        JsonArray contactQuestions = (JsonArray) parser.parse(nameMobileEmailJson);
        questions.addAll(contactQuestions);
    }

    public String getCover() {
        return cover;
    }

    public String getImage() {
        return image;
    }

    public boolean isToDisplay() {
        return toDisplay;
    }

    public boolean isPopular() {
        return isPopular;
    }

    public boolean isActive() {
        return isActive;
    }

    public String getIcon() {
        return icon;
    }

    public String getPricing() {
        return pricing;
    }

    /**
     * Shows only the slug, so an unset slug prints as "Slug: null".
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("Slug: ").append(slug);
        return sb.toString();
    }
}
