/*
 * Holds everything needed to show one notification: a type code from the four constants, small
 * icon settings, texts, image strings, a tap action and a list of buttons. It implements
 * Parcelable so Android can move it between components. writeToParcel and the private Parcel
 * constructor must visit the fields in exactly the same order, and CREATOR is how the platform
 * rebuilds an instance from a Parcel. Fields are public and also have plain getters and setters,
 * so both paths change the same state.
 */
package br.com.bellalio.ngt.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Classe com as informações de uma notificação genérica.
 */
public class GenericNotification implements Parcelable {

    /**
     * Possible values for type; nothing in this class checks that type holds one of them.
     */
    public static final int DEFAULT_TYPE = 0;
    public static final int BIG_TEXT_TYPE = 1;
    public static final int BIG_IMAGE_TYPE = 2;
    public static final int MESSAGING_TYPE = 3;

    /**
     * Starts at 0, which is DEFAULT_TYPE, until set.
     */
    public int type;

    public int smallIcon;
    public int smallIconColor;
    public boolean colorized;
    public boolean autoCancel;
    /**
     * Stays 0 unless set, and travels as a full long.
     */
    public long when;

    /**
     * largeIcon and bigImage are strings, while smallIcon is an int; these string fields may be
     * null.
     */
    public String largeIcon;
    public String contentTitle;
    public String contentText;
    public String sender;
    public String displayName;
    public String bigImage;
    public String bigText;
    /**
     * Parcelled through Java serialization rather than as a Parcelable.
     */
    public NotificationAction notificationAction;
    /**
     * Written with writeList, so each NotificationButton is stored through the Parcel's generic
     * value handling.
     */
    public List<NotificationButton> notificationButtons;

    public String getBigImage() {
        return bigImage;
    }

    public String getBigText() {
        return bigText;
    }

    public String getContentText() {
        return contentText;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getLargeIcon() {
        return largeIcon;
    }

    public NotificationAction getNotificationAction() {
        return notificationAction;
    }

    public List<NotificationButton> getNotificationButtons() {
        return notificationButtons;
    }

    public String getSender() {
        return sender;
    }

    public int getSmallIcon() {
        return smallIcon;
    }

    public int getSmallIconColor() {
        return smallIconColor;
    }

    public int getType() {
        return type;
    }

    public long getWhen() {
        return when;
    }

    public boolean isAutoCancel() {
        return autoCancel;
    }

    public boolean isColorized() {
        return colorized;
    }

    public void setAutoCancel(boolean autoCancel) {
        this.autoCancel = autoCancel;
    }

    public void setBigImage(String bigImage) {
        this.bigImage = bigImage;
    }

    public void setBigText(String bigText) {
        this.bigText = bigText;
    }

    public void setColorized(boolean colorized) {
        this.colorized = colorized;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setLargeIcon(String largeIcon) {
        this.largeIcon = largeIcon;
    }

    public void setNotificationAction(NotificationAction notificationAction) {
        this.notificationAction = notificationAction;
    }

    public void setNotificationButtons(List<NotificationButton> notificationButtons) {
        this.notificationButtons = notificationButtons;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
    }

    public void setSmallIconColor(int smallIconColor) {
        this.smallIconColor = smallIconColor;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWhen(long when) {
        this.when = when;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel format; a new field must go at the same position here and
        // in the Parcel constructor, or every later read picks up the wrong value.
        dest.writeInt(this.type);
        dest.writeInt(this.smallIcon);
        dest.writeInt(this.smallIconColor);
        // Each boolean takes one byte, 1 or 0, and is read back as "not zero".
        dest.writeByte(this.colorized ? (byte) 1 : (byte) 0);
        dest.writeByte(this.autoCancel ? (byte) 1 : (byte) 0);
        dest.writeLong(this.when);
        // writeString accepts null and readString returns it, so unset texts come back as null.
        dest.writeString(this.largeIcon);
        dest.writeString(this.contentTitle);
        dest.writeString(this.contentText);
        dest.writeString(this.sender);
        dest.writeString(this.displayName);
        dest.writeString(this.bigImage);
        dest.writeString(this.bigText);
        dest.writeSerializable(this.notificationAction);
        // A null list is written as such and read back as null by readArrayList.
        dest.writeList(this.notificationButtons);
    }

    public GenericNotification() {
    }

    /**
     * Only CREATOR calls this; it reads fields in the order writeToParcel wrote them.
     */
    private GenericNotification(Parcel in) {
        this.type = in.readInt();
        this.smallIcon = in.readInt();
        this.smallIconColor = in.readInt();
        this.colorized = in.readByte() != 0;
        this.autoCancel = in.readByte() != 0;
        this.when = in.readLong();
        this.largeIcon = in.readString();
        this.contentTitle = in.readString();
        this.contentText = in.readString();
        this.sender = in.readString();
        this.displayName = in.readString();
        this.bigImage = in.readString();
        this.bigText = in.readString();
        this.notificationAction = (NotificationAction) in.readSerializable();
        // The class loader must be able to find NotificationButton so each element can be rebuilt
        // through its CREATOR.
        this.notificationButtons = in.readArrayList(NotificationButton.class.getClassLoader());
    }

    /**
     * Android finds this static field by name when unparcelling, so it must stay public, static
     * and named CREATOR.
     */
    public static final Parcelable.Creator<GenericNotification> CREATOR = new Parcelable.Creator<GenericNotification>() {
        @Override
        public GenericNotification createFromParcel(Parcel source) {
            return new GenericNotification(source);
        }

        @Override
        public GenericNotification[] newArray(int size) {
            return new GenericNotification[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }
}
