/*
 * Carries a user between screens as a Parcelable: writeToParcel writes the BaseModel fields and
 * then its own in a fixed order, and the Parcel constructor reads them back in that same order, so
 * the two must change together.
 */
package com.melrafen.consumer.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Describes a user, as /me and sign-up answer it and as a professional's user. Its JSON keys are
 * id, createdAt, displayName, mobile, email, profileImage and chatEnabled.
 */
public class User extends BaseModel implements Parcelable {
    private String displayName;
    private String mobile;
    private String email;
    private String profileImage;
    private boolean chatEnabled;

    private User() {
    }

    private User(Parcel in) {
        super.createFromParcelHelper(in);
        displayName = in.readString();
        mobile = in.readString();
        email = in.readString();
        profileImage = in.readString();
        // chatEnabled travels as an int, 1 for true and 0 for false, as writeToParcel writes it.
        chatEnabled = in.readInt() == 1;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public boolean isChatEnabled() {
        return chatEnabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields go first because the Parcel constructor reads them first, through
        // createFromParcelHelper.
        super.writeToParcelHelper(dest, flags);
        dest.writeString(displayName);
        dest.writeString(mobile);
        dest.writeString(email);
        dest.writeString(profileImage);
        dest.writeInt(chatEnabled ? 1 : 0);
    }

    /**
     * Intent extras and Bundles use CREATOR to rebuild a User through the private Parcel
     * constructor.
     */
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
