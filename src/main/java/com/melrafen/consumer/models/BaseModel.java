package com.melrafen.consumer.models;

import android.os.Parcel;

import java.util.Date;

/**
 * Holds the id and creation date that every server entity carries (JSON keys id and createdAt).
 */
public abstract class BaseModel {
    private String id;
    private Date createdAt;

    public String getId() {
        return id;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    /**
     * Reads the base fields in the order writeToParcelHelper writes them. Parcelable subclasses
     * call it first in their parcel constructor.
     */
    protected void createFromParcelHelper(Parcel in) {
        id = in.readString();
        // -1 stands for a missing date
        long time = in.readLong();
        createdAt = time == -1 ? null : new Date(time);
    }

    /**
     * Writes the base fields; subclasses call it first in writeToParcel.
     */
    protected void writeToParcelHelper(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeLong(createdAt != null ? createdAt.getTime() : -1);
    }
}
