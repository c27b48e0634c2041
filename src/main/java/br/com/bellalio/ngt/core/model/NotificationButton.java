/*
 * Adds a label and an int image to the inherited action type and action, so one object describes
 * both a button and what it triggers. It can travel as a Parcelable, through writeToParcel and
 * CREATOR, or as a Serializable inherited from NotificationAction. The Parcel constructor and
 * writeToParcel share one field order that both must keep.
 */
package br.com.bellalio.ngt.core.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Botão de uma notificação, com texto e imagem.
 */
public class NotificationButton extends NotificationAction implements Parcelable {

    public String text;
    public int buttonImage;

    public NotificationButton() {
    }

    public int getButtonImage() {
        return buttonImage;
    }

    public String getText() {
        return text;
    }

    public void setButtonImage(int buttonImage) {
        this.buttonImage = buttonImage;
    }

    public void setText(String text) {
        this.text = text;
    }

    public NotificationButton(int actionType, String action, String text, int buttonImage) {
        // Sets the inherited actionType and action before the button fields.
        super(actionType, action);
        this.text = text;
        this.buttonImage = buttonImage;
    }

    /**
     * Must read in the same order that writeToParcel writes: text, buttonImage, then the
     * inherited action type and action.
     */
    public NotificationButton(Parcel in) {
        this.text = in.readString();
        this.buttonImage = in.readInt();
        // The inherited public fields are assigned directly here because no two-argument super
        // call is made.
        this.actionType = in.readInt();
        this.action = in.readString();
    }

    /**
     * Parcel looks up this field when GenericNotification rebuilds its button list.
     */
    public static final Creator<NotificationButton> CREATOR = new Creator<NotificationButton>() {
        @Override
        public NotificationButton createFromParcel(Parcel source) {
            return new NotificationButton(source);
        }

        @Override
        public NotificationButton[] newArray(int size) {
            return new NotificationButton[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // If this order changes without the same change in the Parcel constructor, every value
        // read after the change is misaligned.
        dest.writeString(this.text);
        dest.writeInt(this.buttonImage);
        dest.writeInt(this.actionType);
        dest.writeString(this.action);
    }
}
