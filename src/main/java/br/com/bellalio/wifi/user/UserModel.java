/*
 * Model for the user screen, whose only listener event signals removed credentials.
 */
package br.com.bellalio.wifi.user;

import app.presenter.ModelBase;

public class UserModel extends ModelBase {

	public enum ListenerTypes {
		REMOVED_CREDENTIALS,
	}
}
