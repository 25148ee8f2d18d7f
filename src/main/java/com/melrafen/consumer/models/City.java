package com.melrafen.consumer.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Describes one entry of the city list, handed to the request screen as a Parcelable extra. Its
 * JSON keys are id, createdAt, name, icon and status (only "active" cities take requests).
 */
public class City extends BaseModel implements Parcelable {
    private String name;
    private String icon;
    private String status;

    private City() {
    }

    /**
     * Reads in the same order writeToParcel writes; keep both in step.
     */
    private City(Parcel in) {
        super.createFromParcelHelper(in);
        name = in.readString();
        icon = in.readString();
        status = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcelHelper(dest, flags);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(status);
    }

    public static final Parcelable.Creator<City> CREATOR = new Parcelable.Creator<City>() {
        @Override
        public City createFromParcel(Parcel source) {
            return new City(source);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };
}
