/*
 * Professional profile that can travel in an Android Parcel. Several getters prefer a value from
 * the meta JsonObject and fall back to a field, the user or another meta key. The private
 * constructor reads a Parcel in exactly the order writeToParcel writes it, and CREATOR ties the
 * two together.
 */
package com.melrafen.consumer.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrafen.consumer.utils.Utils;

public class Professional extends BaseModel implements Parcelable {
    private User user;
    private String company;
    private String phone;
    private String website;
    private String description;
    private String city;
    private JsonObject meta;

    private Professional() {
    }

    /**
     * Field order must match writeToParcel: base fields, user, company, phone, website,
     * description, city, then meta as a JSON string. Since a null meta is written as "{}", a round
     * trip turns a null meta into an empty object.
     */
    private Professional(Parcel in) {
        super.createFromParcelHelper(in);
        user = in.readParcelable(User.class.getClassLoader());
        company = in.readString();
        phone = in.readString();
        website = in.readString();
        description = in.readString();
        city = in.readString();
        JsonParser jsonParser = new JsonParser();
        meta = jsonParser.parse(in.readString()).getAsJsonObject();
    }

    public User getUser() {
        return user;
    }

    /**
     * Uses the description field unless Utils.isNonEmpty rejects it, then the meta description
     * key, else null.
     */
    public String getDescription() {
        return Utils.isNonEmpty(description) ? description : getFromMeta("description");
    }

    /**
     * Meta business_name first, then the user's display name, else null.
     */
    public String getBusinessName() {
        String businessName = getFromMeta("business_name");
        if (!Utils.isNonEmpty(businessName)) {
            businessName = user != null ? user.getDisplayName() : null;
        }
        return businessName;
    }

    public String getRating() {
        return getFromMeta("rating");
    }

    public String getProfileImage() {
        return getFromMeta("image");
    }

    /**
     * Falls back to the profile image: with meta {"image":"a.png"} and no cover key this returns
     * "a.png"; with neither key, null.
     */
    public String getCoverImage() {
        String coverImage = getFromMeta("cover");
        if (!Utils.isNonEmpty(coverImage)) {
            coverImage = getProfileImage();
        }
        return coverImage;
    }

    /**
     * Null when meta is missing or lacks the key, so every meta-backed getter can return null.
     */
    private String getFromMeta(String key) {
        return meta != null && meta.has(key) ? meta.get(key).getAsString() : null;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Professional{");
        sb.append("user=").append(user);
        sb.append(", company='").append(company).append('\'');
        sb.append(", phone='").append(phone).append('\'');
        sb.append(", website='").append(website).append('\'');
        sb.append(", description='").append(description).append('\'');
        sb.append(", city='").append(city).append('\'');
        sb.append(", meta=").append(meta);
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
        dest.writeParcelable(user, flags);
        dest.writeString(company);
        dest.writeString(phone);
        dest.writeString(website);
        dest.writeString(description);
        dest.writeString(city);
        // a missing meta is written as an empty object so that reading it back still parses
        dest.writeString(meta != null ? meta.toString() : "{}");
    }

    public static final Parcelable.Creator<Professional> CREATOR = new Parcelable.Creator<Professional>() {
        @Override
        public Professional createFromParcel(Parcel source) {
            return new Professional(source);
        }

        @Override
        public Professional[] newArray(int size) {
            return new Professional[size];
        }
    };
}
