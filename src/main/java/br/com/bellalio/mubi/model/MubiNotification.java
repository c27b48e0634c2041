/*
 * Holds the icon, color, title, text and channel id for an Android notification, and builds a
 * platform Notification on that channel when asked. The Builder fills in defaults (a grey color, a
 * fixed title and text, and the channel id passed to its constructor). getNotification applies
 * only the values that are set. @TargetApi(26) marks the class for API level 26, where the
 * Notification.Builder constructor that takes a channel id exists.
 */
package br.com.bellalio.mubi.model;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Context;
import android.graphics.Color;

@TargetApi(26)
public class MubiNotification {

	public int smallIconRes;

	public int color;

	public String title;

	public String text;

	public String channelId;

	public Notification getNotification(Context context) {

		Notification.Builder mBuilder = new Notification.Builder(context, channelId);

		// Zero counts as unset, so a zero icon or color is skipped; a null title or text is
		// skipped the same way.
		if (smallIconRes != 0)
			mBuilder.setSmallIcon(smallIconRes);

		if (color != 0)
			mBuilder.setColor(color);

		if (title != null)
			mBuilder.setContentTitle(title);

		if (text != null)
			mBuilder.setContentText(text);

		return mBuilder.build();
	}

	public static class Builder {

		public int smallIconRes;

		public int color = Color.parseColor("#bababa");

		public String title = "Mubi";

		public String text = "Executando tarefa em background";

		public String channelId = "";

		public Builder(String channelId) {
			this.channelId = channelId;
		}

		public Builder smallIconRes(int smallIconRes) {
			this.smallIconRes = smallIconRes;
			return this;
		}

		public Builder setColor(int color) {
			this.color = color;
			return this;
		}

		public Builder setContentTitle(String title) {
			this.title = title;
			return this;
		}


		public Builder setContentText(String text) {
			this.text = text;
			return this;
		}

		public MubiNotification build() {
			return new MubiNotification(this);
		}
	}

	/**
	 * Leaves the icon and color at 0 and the strings null, so getNotification sets none of them
	 * and passes a null channel id.
	 */
	public MubiNotification() {}

	private MubiNotification(Builder builder) {
		this.smallIconRes = builder.smallIconRes;
		this.color = builder.color;
		this.title = builder.title;
		this.text = builder.text;
		this.channelId = builder.channelId;
	}


}
