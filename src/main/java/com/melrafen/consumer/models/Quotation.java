/*
 * Quotation a professional gave for a request, carried in an Android Parcel. Amount, unit and
 * description are read from the quote JsonObject, while business name and rating come from the
 * nested Professional. The Parcel constructor reads values in the same order writeToParcel writes
 * them, with the request going through Gson as JSON and accepted as an int.
 */
package com.melrafen.consumer.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrafen.consumer.Qyk;

public class Quotation extends BaseModel implements Parcelable {
    private Request request;
    private Professional professional;
    private String refId;
    private String enquiry;
    private String user;
    private JsonObject quote;
    private String status;
    private boolean accepted;

    private Quotation() {
    }

    /**
     * Order must stay: base fields, request JSON, professional, refId, enquiry, user, quote JSON,
     * status, accepted. A request written as "null" comes back null through Gson, and a quote
     * written as "{}" comes back as an empty object, not null.
     */
    private Quotation(Parcel in) {
        super.createFromParcelHelper(in);
        JsonParser jsonParser = new JsonParser();
        request = Qyk.getGson().fromJson(in.readString(), Request.class);
        professional = in.readParcelable(Professional.class.getClassLoader());
        refId = in.readString();
        enquiry = in.readString();
        user = in.readString();
        quote = jsonParser.parse(in.readString()).getAsJsonObject();
        status = in.readString();
        // Only 1 reads as true; any other int reads as false.
        accepted = in.readInt() == 1;
    }

    public String getRefId() {
        return refId;
    }

    public Request getRequest() {
        return request;
    }

    public String getEnquiry() {
        return enquiry;
    }

    public String getUser() {
        return user;
    }

    public JsonObject getQuote() {
        return quote;
    }

    /**
     * status is the only field this class lets callers change.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public boolean isAccepted() {
        return accepted;
    }

    public Professional getProfessional() {
        return professional;
    }

    /**
     * Null when no professional is attached; otherwise its meta business name or its user's
     * display name.
     */
    public String getBizName() {
        return professional == null ? null : professional.getBusinessName();
    }

    public String getBizRating() {
        return professional == null ? null : professional.getRating();
    }

    /**
     * Reads quote.estimate.value: for {"estimate":{"value":"500","unit":"day"}} this returns "500"
     * and getQuoteUnit returns "day"; a missing quote, estimate or value gives null.
     */
    public String getQuoteAmount() {
        String amount = null;
        if (quote != null && quote.has("estimate")) {
            JsonObject estimate = quote.get("estimate").getAsJsonObject();
            if (estimate != null && estimate.has("value")) {
                amount = estimate.get("value").getAsString();
            }
        }
        return amount;
    }

    public String getQuoteUnit() {
        String unit = null;
        if (quote != null && quote.has("estimate")) {
            JsonObject estimate = quote.get("estimate").getAsJsonObject();
            if (estimate != null && estimate.has("unit")) {
                unit = estimate.get("unit").getAsString();
            }
        }
        return unit;
    }

    /**
     * Top-level description key of quote, not the professional's description; null if absent.
     */
    public String getDescription() {
        return quote != null && quote.has("description") ? quote.get("description").getAsString() : null;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Quotation{");
        sb.append("professional=").append(professional);
        sb.append(", refId='").append(refId).append('\'');
        sb.append(", enquiry='").append(enquiry).append('\'');
        sb.append(", user='").append(user).append('\'');
        sb.append(", quote=").append(quote);
        sb.append(", status='").append(status).append('\'');
        sb.append(", accepted=").append(accepted);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcelHelper(dest, flags);
        // The request is not Parcelable; it travels as JSON ("null" when absent).
        dest.writeString(Qyk.getGson().toJson(request));
        dest.writeParcelable(professional, flags);
        dest.writeString(refId);
        dest.writeString(enquiry);
        dest.writeString(user);
        // a missing quote is written as an empty object so that reading it back still parses
        dest.writeString(quote != null ? quote.toString() : "{}");
        dest.writeString(status);
        // Stored as 1 or 0 to match the read in the Parcel constructor.
        dest.writeInt(this.accepted ? 1 : 0);
    }

    /**
     * Lets Android rebuild a Quotation, including its nested Professional, from a Parcel.
     */
    public static final Parcelable.Creator<Quotation> CREATOR = new Parcelable.Creator<Quotation>() {
        @Override
        public Quotation createFromParcel(Parcel source) {
            return new Quotation(source);
        }

        @Override
        public Quotation[] newArray(int size) {
            return new Quotation[size];
        }
    };
}
