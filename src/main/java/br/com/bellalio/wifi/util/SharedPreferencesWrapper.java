package br.com.bellalio.wifi.util;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.bellalio.wifi.library.connection.api.MCareWisprBehaviour;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import wifi.prefs.PreferenceKeys;
import app.util.WisprPrefs;

/**
 * Typed access to the preferences from WisprPrefs, with keys taken from mobiwifiPreference. Each
 * getter returns its own default when the key is absent.
 */
public class SharedPreferencesWrapper {

	public SharedPreferences preferences;


	public SharedPreferencesWrapper(Context context) {
		this.preferences = WisprPrefs.getPreferences(context);
        context.getApplicationContext();
    }


    public MCareWisprBehaviour.AuthenticationType getAuthenticationType() {
		// Returns null when the key was never written; lookupById is not reached.
		if (!preferences.contains(mobiwifiPreference.AUTHENTICATION_TYPE.getId()))
			return null;
        
        return MCareWisprBehaviour.AuthenticationType.lookupById(
                preferences.getString(mobiwifiPreference.AUTHENTICATION_TYPE.getId(), null));
    }
	
	/**
	 * Defaults to true when unset. Only this key and KNOWN_NETWORK_NOTIFICATION default to true;
	 * the other boolean getters default to false.
	 */
	public boolean isAutoAuth(){
		return preferences.getBoolean(mobiwifiPreference.AUTO_AUTH.getId(), true);
	}
	
	public boolean isAutoDisconnection(){
		return preferences.getBoolean(mobiwifiPreference.AUTO_DISCONNECTION.getId(), false);
	}
	
	public boolean isNetworkPrioritization(){
		return preferences.getBoolean(mobiwifiPreference.NETWORK_PRIORIZATION.getId(), false);
	}
	
	public long getOfferedFbShareDate() {
		// -1 means never stored. Otherwise the value is the System.currentTimeMillis() saved by
		// setOfferedFbShareDate.
		return preferences.getLong(mobiwifiPreference.OFFERED_FB_SHARE_DATE.getId(), -1);
	}
	
	/**
	 * The four keys with their own getters go through them so their defaults apply; for example,
	 * AUTO_AUTH gives true when unset. Any other key is read as a boolean with default false. A
	 * key stored with another type throws ClassCastException.
	 */
	public boolean isPreferenceEnabled(mobiwifiPreference pref){

		if (pref == mobiwifiPreference.AUTO_AUTH)
			return isAutoAuth();
		
		if (pref == mobiwifiPreference.NETWORK_PRIORIZATION)
			return isNetworkPrioritization();

		if (pref == mobiwifiPreference.AUTO_DISCONNECTION)
			return isAutoDisconnection();

		if (pref == mobiwifiPreference.KNOWN_NETWORK_NOTIFICATION)
			return isKnownNetworkNotification();
		
		return preferences.getBoolean(pref.getId(),false);		
	}
	
	public String getStringPreference(mobiwifiPreference pref) {
		return preferences.getString(pref.getId(),null);
	}
	
	public List<String> getPreferredNetworks() {
		// Copied into a new list in the set's iteration order, which is not guaranteed. Empty when
		// the key is absent, never null.
		Set<String> set = preferences.getStringSet(mobiwifiPreference.PREFERRED_NETWORKS.getId(), null);
		if (set != null){
			return new ArrayList<String>(set);
		}
		else {
			return new ArrayList<String>();
		}
	}
	
	public String getSelectedLanguage(){
		// "auto" is returned when no language was saved.
		return preferences.getString(mobiwifiPreference.SELECTED_LANGUAGE.getId(), "auto");
	}
	
	public SharedPreferences getPreferences(){
		return preferences;
	}
	
	public boolean isNotifyWithSound() {
		return preferences.getBoolean(mobiwifiPreference.NOTIFY_WITH_SOUND.getId(),false);	
	}

	public boolean isNotifyWithVibration() {
		return preferences.getBoolean(mobiwifiPreference.NOTIFY_WITH_VIBRATION.getId(),false);	
	}
	
	public boolean isOfferedFbShare() {
		return preferences.getBoolean(mobiwifiPreference.OFFERED_FB_SHARE.getId(),false);	
	}

	public boolean hasSeenWizard() {
		return preferences.getBoolean(mobiwifiPreference.HAS_SEEN_WIZARD.getId(),false);
	}

	public boolean isKnownNetworkNotification() {
		return preferences.getBoolean(mobiwifiPreference.KNOWN_NETWORK_NOTIFICATION.getId(),true);	
	}

	public boolean isSponsoredUser() {
		return preferences.getBoolean(mobiwifiPreference.SPONSORED_USER.getId(),false);	
	}
	
	public boolean isLoggedInFromFb() {
		return preferences.getBoolean(mobiwifiPreference.LOGGED_IN_FROM_FB.getId(),false);	
	}
	
	/**
	 * Salva uma String na Sharedpreferences
	 * 
	 * @param pref
	 *            a preferência
	 * @param value
	 *            o valor da preferência
	 * @return verificação do commit
	 */
	public boolean putStringPreference(mobiwifiPreference pref, String value) {
		// commit() writes synchronously and returns whether the write succeeded. The setters below
		// use apply(), which writes asynchronously and reports nothing.
		return preferences.edit().putString(pref.getId(), value).commit();
	}

	/**
	 * Salva um boolean na Sharedpreferences
	 * 
	 * @param pref
	 *            a preferência
	 * @param value
	 *            o valor da preferência
	 * @return verificação do commit
	 */
	public boolean putBooleanPreference(mobiwifiPreference pref, boolean value) {
		return preferences.edit().putBoolean(pref.getId(), value).commit();
	}
	
	/**
	 * Remove uma preferência
	 * 
	 * @param pref a preferência
	 * @return verificação do commit
	 */
	public boolean removePreference(mobiwifiPreference pref) {
		return preferences.edit().remove(pref.getId()).commit();
	}
	
	public void setAuthenticationType(MCareWisprBehaviour.AuthenticationType value) {
        // value must be non-null, because value.getId() is called.
        preferences.edit().putString(mobiwifiPreference.AUTHENTICATION_TYPE.getId(), value.getId()).apply();
    }
	
	public void setOfferedFbShare(boolean value) {
		preferences.edit().putBoolean(mobiwifiPreference.OFFERED_FB_SHARE.getId(), value).apply();
	}
	
	public void setOfferedFbShareDate() {
		// Saves the current wall-clock time in milliseconds, read back by getOfferedFbShareDate.
		preferences.edit().putLong(mobiwifiPreference.OFFERED_FB_SHARE_DATE.getId(), System.currentTimeMillis()).apply();
	}

	public void markAdVideoWatched() {
		preferences.edit().putLong(mobiwifiPreference.LAST_TIME_VIDEO_WAS_SHOWED.getId(), System.currentTimeMillis()).apply();
	}
	
	/**
	 * Marca o usuário como patrocinado.
	 */
	public void setSponsoredUser() {
		// Only sets true. Clearing it goes through removePreference or putBooleanPreference.
		preferences.edit().putBoolean(mobiwifiPreference.SPONSORED_USER.getId(), true).apply();
	}

	/**
	 * Informa se os termos de uso foram atualizados ou não
	 * @param termsOfUseWasUpdated <i>true</i> para informar que os termos de uso foram atualizados,
	 *                            <i>false</i> para mostrar que os termos de uso já foram lidos.
	 */
	public void setTermsOfUseWasUpdated(boolean termsOfUseWasUpdated) {
		preferences.edit().putBoolean(mobiwifiPreference.TERMS_OF_USE_WAS_UPDATED.getId(), termsOfUseWasUpdated).apply();
	}

	/**
	 * Retorna se os termos de uso foram atualizados
	 * @return <i>true</i> para informar que os termos de uso foram atualizados,
	 * <i>false</i> para mostrar que os termos de uso já foram lidos.
	 */
	public boolean isTermsOfUseWasUpdated(){
		return preferences.getBoolean(mobiwifiPreference.TERMS_OF_USE_WAS_UPDATED.getId(), false);
	}

	public int getTermsOfUseVersion() {
		return preferences.getInt("pref.termsOfUseVersion", 0);
	}

	public void setTermsOfUseVersion(int version) {
		preferences.edit().putInt("pref.termsOfUseVersion", version).apply();
	}

	/**
	 * The id strings are the stored keys, so renaming one orphans values saved under the old key.
	 * Entries built from PreferenceKeys share their keys with any other code using those
	 * constants.
	 */
	public enum mobiwifiPreference {
		AUTO_AUTH               (PreferenceKeys.autoLogin),
		NETWORK_PRIORIZATION    (PreferenceKeys.privateNetwork),
		USERNAME                ("preference_username"),
		PASSWORD                ("preference_password"),
		USER_REALM              ("preference_user_realm"),
		HAS_SEEN_WIZARD         ("preference_hasseenwizard"),
		AUTO_DISCONNECTION      (PreferenceKeys.autoDisconnection),
		MOTION_DETECTION        ("preference_motion_detection"),
		NOTIFY_WITH_SOUND       ("preference_sound_notification"),
		NOTIFY_WITH_VIBRATION   ("preference_vibrate_notification"),
		USER_TOKEN              ("preference_token"),
		DISPLAY_NAME            ("preference_name"),
		FAQ                     ("preference_faq"),
		TRIED_IMPORT_CREDENTIALS("preference_imported_credentials"),
		USER_COMPLEMENT_TYPE    ("preference_user_complement_type"),
		SPONSORED_USER          ("sponsored_user"),
		USER_INFO_OBJECT        ("preference_user_info_obj"),
        LOGGED_IN_FROM_FB       ("preference_logged_in_from_fb"),
        AUTHENTICATION_TYPE     ("authentication_type"),
        SELECTED_LANGUAGE       ("preference_selected_language"),
        OFFERED_FB_SHARE        ("preference_offered_fb_share"),
        OFFERED_FB_SHARE_DATE   ("preference_offered_fb_share_date"),
		KNOWN_NETWORK_NOTIFICATION(PreferenceKeys.knownNetworkNotification),
		LAST_TIME_VIDEO_WAS_SHOWED ("preference_last_time_video_was_showed"),
		/**
		 * Stored as a string set and read by getPreferredNetworks.
		 */
		PREFERRED_NETWORKS      ("pref.privateNetworksSelected"),
		TERMS_OF_USE_LAST_VERSION("pref.termsOfUseLastVersion"),
		TERMS_OF_USE_WAS_UPDATED("pref.termsOfUseShowBadge")
		;

		public String mId;

		mobiwifiPreference(String id) {
			this.mId = id;
		}

		public String getId() {
			return mId;
		}
	}
}
