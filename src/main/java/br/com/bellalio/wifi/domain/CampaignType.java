/*
 * Campaign type record that Gson reads from JSON and Android carries between components as a
 * Parcel, using the same write and read order in both directions.
 */
package br.com.bellalio.wifi.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

public class CampaignType implements Parcelable {
    @SerializedName("id")
    @Nullable
    public Long id;
    @SerializedName("name")
    @Nullable
    public String name;
    /**
     * active holds a string, not a boolean, so callers compare its text.
     */
    @SerializedName("active")
    @Nullable
    public String active;

    @Nullable
    public String getActive() {
        return this.active;
    }

    @Nullable
    public Long getId() {
        return this.id;
    }

    @Nullable
    public String getName() {
        return this.name;
    }

    public void setActive(@Nullable String active) {
        this.active = active;
    }

    public void setId(@Nullable Long id) {
        this.id = id;
    }

    public void setName(@Nullable String name) {
        this.name = name;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Marker byte 0 means the id is null; 1 means a long follows, and the Parcel constructor
        // checks this byte before reading.
        if (this.id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.id);
        }

        dest.writeString(this.name);
        dest.writeString(this.active);
    }

    /**
     * Factory that Android uses to rebuild CampaignType objects from a Parcel.
     */
    public static final Creator<CampaignType> CREATOR = new Creator<CampaignType>() {
        public CampaignType createFromParcel(Parcel source) {
            return new CampaignType(source);
        }

        public CampaignType[] newArray(int size) {
            return new CampaignType[size];
        }
    };

    /**
     * Reads id, name and active in the same order that writeToParcel wrote them.
     */
    public CampaignType(Parcel in) {
        if (in.readByte() == 0) {
            this.id = null;
        } else {
            this.id = in.readLong();
        }

        this.name = in.readString();
        this.active = in.readString();
    }
}
