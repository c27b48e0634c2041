package br.com.bellalio.wifi.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

/**
 * Campaign status mapped from JSON names and carried inside Campaign's parcel.
 */
public class CampaignStatus implements Parcelable {
    @SerializedName("id")
    @Nullable
    public Long id;
    @SerializedName("name")
    @Nullable
    public String name;

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        if (this.id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.id);
        }
        dest.writeString(this.name);
    }

    public static final Creator<CampaignStatus> CREATOR = new Creator<CampaignStatus>() {
        public CampaignStatus createFromParcel(Parcel source) {
            return new CampaignStatus(source);
        }

        public CampaignStatus[] newArray(int size) {
            return new CampaignStatus[size];
        }
    };

    public CampaignStatus(Parcel in) {
        if (in.readByte() == 0) {
            this.id = null;
        } else {
            this.id = in.readLong();
        }
        this.name = in.readString();
    }
}
