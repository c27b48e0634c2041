/*
 * Parcelable notification content made of four optional strings, whose JSON keys are fixed by
 * SerializedName. writeToParcel and the Parcel constructor must handle the fields in the same
 * order, because a Parcel is read back sequentially. CREATOR lets Android rebuild instances from a
 * Parcel.
 */
package br.com.bellalio.wifi.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

public class NotificationDetails implements Parcelable {

    @SerializedName("title")
    @Nullable
    public String title;

    @SerializedName("subtitle")
    @Nullable
    public String subtitle;

    @SerializedName("image")
    @Nullable
    public String image;

    @SerializedName("urlClick")
    @Nullable
    public String urlClick;

    @Nullable
    public String getImage() {
        return image;
    }

    @Nullable
    public String getSubtitle() {
        return subtitle;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public String getUrlClick() {
        return urlClick;
    }

    public void setImage(@Nullable String image) {
        this.image = image;
    }

    public void setSubtitle(@Nullable String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(@Nullable String title) {
        this.title = title;
    }

    public void setUrlClick(@Nullable String urlClick) {
        this.urlClick = urlClick;
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them. A new field must be added at
     * the same position in both methods, or later fields get shifted values.
     */
    public NotificationDetails(Parcel in) {
        title = in.readString();
        subtitle = in.readString();
        image = in.readString();
        urlClick = in.readString();
    }

    /**
     * Android looks this field up by the name CREATOR to recreate single instances and typed
     * arrays from a Parcel.
     */
    public static final Creator<NotificationDetails> CREATOR = new Creator<NotificationDetails>() {
        @Override
        public NotificationDetails createFromParcel(Parcel in) {
            return new NotificationDetails(in);
        }

        @Override
        public NotificationDetails[] newArray(int size) {
            return new NotificationDetails[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is title, subtitle, image, urlClick, and it must match the reading
        // constructor.
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(image);
        dest.writeString(urlClick);
    }
}
