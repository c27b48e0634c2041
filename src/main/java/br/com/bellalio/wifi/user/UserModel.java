package br.com.bellalio.wifi.user;

import br.com.bellalio.mvc.core.ui.base.BaseModel;

/**
 * Declares the single listener event of this model, for removed credentials.
 */
public class UserModel extends BaseModel {

	public enum ListenerTypes {
		REMOVED_CREDENTIALS,
	}
}
