/*
 * Campaign record that Gson fills from the JSON keys named in the @SerializedName tags, and that
 * Android can pass between components as a Parcel. writeToParcel and the Parcel constructor must
 * write and read the same fields in the same order. The nested status, type and notification
 * details travel as their own Parcelables. Every field may be null.
 */
package br.com.bellalio.wifi.domain;

import android.os.Parcel;
import android.os.Parcelable;

import br.com.bellalio.wifi.account.domain.model.Audience;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class Campaign implements Parcelable {
    @SerializedName("id")
    @Nullable
    public Long id;
    @SerializedName("name")
    @Nullable
    public String name;
    @SerializedName("audience")
    @Nullable
    public List<Audience> audience;
    @SerializedName("campaignStatus")
    @Nullable
    public CampaignStatus campaignStatus;
    @SerializedName("campaignType")
    @Nullable
    public CampaignType campaignType;
    @SerializedName("startDate")
    @Nullable
    public String startDate;
    @SerializedName("endDate")
    @Nullable
    public String endDate;
    @SerializedName("notificationDetails")
    @Nullable
    public NotificationDetails notificationDetails;

    /**
     * Gson uses this no-arg constructor, so id starts at 0 rather than null, and a JSON object
     * with no id key gives 0.
     */
    public Campaign() {
        this.id = 0L;
        this.audience = null;
    }

    @Nullable
    public List<Audience> getAudience() {
        return this.audience;
    }

    @Nullable
    public CampaignStatus getCampaignStatus() {
        return this.campaignStatus;
    }

    @Nullable
    public CampaignType getCampaignType() {
        return this.campaignType;
    }

    @Nullable
    public String getEndDate() {
        return this.endDate;
    }

    @Nullable
    public Long getId() {
        return this.id;
    }

    @Nullable
    public String getName() {
        return this.name;
    }

    @Nullable
    public NotificationDetails getNotificationDetails() {
        return this.notificationDetails;
    }

    @Nullable
    public String getStartDate() {
        return this.startDate;
    }

    public void setAudience(@Nullable List<Audience> audience) {
        this.audience = audience;
    }

    public void setCampaignStatus(@Nullable CampaignStatus campaignStatus) {
        this.campaignStatus = campaignStatus;
    }

    public void setCampaignType(@Nullable CampaignType campaignType) {
        this.campaignType = campaignType;
    }

    public void setEndDate(@Nullable String endDate) {
        this.endDate = endDate;
    }

    public void setId(@Nullable Long id) {
        this.id = id;
    }

    public void setName(@Nullable String name) {
        this.name = name;
    }

    public void setNotificationDetails(@Nullable NotificationDetails notificationDetails) {
        this.notificationDetails = notificationDetails;
    }

    public void setStartDate(@Nullable String startDate) {
        this.startDate = startDate;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // A marker byte tells the reader whether a long follows: 0 for a null id, or 1 followed by
        // the value. This lets a null id survive the round trip instead of turning into 0.
        if (this.id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.id);
        }

        dest.writeString(this.name);
        // writeTypedList also encodes a null list, and createTypedArrayList in the Parcel
        // constructor reads it back as null.
        dest.writeTypedList(this.audience);
        // writeParcelable records each object's class name, so readParcelable can rebuild the
        // object or return null.
        dest.writeParcelable(this.campaignStatus, flags);
        dest.writeParcelable(this.campaignType, flags);
        dest.writeString(this.startDate);
        dest.writeString(this.endDate);
        dest.writeParcelable(this.notificationDetails, flags);
    }

    /**
     * Factory that Android uses to rebuild single Campaign objects and arrays of them from a
     * Parcel.
     */
    public static final Creator<Campaign> CREATOR = new Creator<Campaign>() {
        public Campaign createFromParcel(Parcel source) {
            return new Campaign(source);
        }

        public Campaign[] newArray(int size) {
            return new Campaign[size];
        }
    };

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. Changing the order in
     * one method and not the other shifts every later read.
     */
    public Campaign(Parcel in) {
        this.audience = null;
        if (in.readByte() == 0) {
            this.id = null;
        } else {
            this.id = in.readLong();
        }

        this.name = in.readString();
        this.audience = in.createTypedArrayList(Audience.CREATOR);
        // Each nested object is read with its own class's loader, so that its Creator can be
        // found.
        this.campaignStatus = in.readParcelable(CampaignStatus.class.getClassLoader());
        this.campaignType = in.readParcelable(CampaignType.class.getClassLoader());
        this.startDate = in.readString();
        this.endDate = in.readString();
        this.notificationDetails = in.readParcelable(NotificationDetails.class.getClassLoader());
    }
}
