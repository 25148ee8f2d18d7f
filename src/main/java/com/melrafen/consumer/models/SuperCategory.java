/*
 * Super category record that can be sent through an Android Parcel, with slug, name, background
 * and icon plus a list of categories.
 */
package com.melrafen.consumer.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SuperCategory extends BaseModel implements Parcelable {
    private List<Category> categories;
    private String slug;
    private String name;
    private String background;
    private String icon;

    private SuperCategory() {
    }

    /**
     * Reads in the order writeToParcel writes: base fields, slug, name, background, icon.
     * categories is not part of the parcel, so an instance read back has categories null.
     */
    protected SuperCategory(Parcel in) {
        super.createFromParcelHelper(in);
        slug = in.readString();
        name = in.readString();
        background = in.readString();
        icon = in.readString();
    }

    public List<Category> getCategories() {
        return categories;
    }

    public String getSlug() {
        return slug;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getBackground() {
        return background;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added here must be read at the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcelHelper(dest, flags);
        dest.writeString(slug);
        dest.writeString(name);
        dest.writeString(background);
        dest.writeString(icon);
    }

    public static final Parcelable.Creator<SuperCategory> CREATOR = new Parcelable.Creator<SuperCategory>() {
        @Override
        public SuperCategory createFromParcel(Parcel in) {
            return new SuperCategory(in);
        }

        @Override
        public SuperCategory[] newArray(int size) {
            return new SuperCategory[size];
        }
    };

}
