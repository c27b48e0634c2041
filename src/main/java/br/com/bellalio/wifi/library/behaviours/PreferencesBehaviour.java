/*
 * Reads WISPr login settings and an SSID matching rule from a private SharedPreferences file at
 * construction, then decides whether a network SSID belongs to this operator. Stored strings
 * replace the inherited values only when they are non-empty. The rule pairs a stored character
 * sequence with a position: beginning, end or anywhere. The position is recovered by matching its
 * saved localized label. isOwnSsid applies the rule, and EAP-SIM is never reported.
 */
package br.com.bellalio.wifi.library.behaviours;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.bellalio.wifi.library.R;
import br.com.bellalio.wifi.library.connection.api.MCareWisprBehaviour;
import br.com.bellalio.wifi.library.connection.util.WifiUtil;

public class PreferencesBehaviour extends MCareWisprBehaviour {
	private static final long serialVersionUID = -817441937462819240L;

	/**
	 * Each constant holds the string resource of its label. That label is the value kept in
	 * preferences, and getType maps it back.
	 */
	public static enum SSID_POSITION {
		BEGINNING(R.string.beginning), END(R.string.end), ANYWHARE(R.string.anywhare);

		int textId;

		SSID_POSITION(int textId) {
			this.textId = textId;
		}

		/**
		 * Example: for the term "OI" and the SSID "OI_WIFI", BEGINNING and ANYWHARE return true
		 * and END returns false. The match is case-sensitive.
		 */
		public boolean compare(String term, String ssid) {
			if (this == BEGINNING) {
				return ssid.startsWith(term);
			} else if (this == END) {
				return ssid.endsWith(term);
			} else {
				return ssid.contains(term);
			}
		}

		public String getName(Context context) {
			return context.getString(textId);
		}

		/**
		 * This is a linear search for an exact label match and returns null if none matches.
		 * Labels resolve in the current locale, so a value saved under another locale's label
		 * finds no match.
		 */
		public static SSID_POSITION getType(Context context, String name) {
			for (int i = 0; i < SSID_POSITION.values().length; i++) {
				if (SSID_POSITION.values()[i].getName(context).compareTo(name) == 0)
					return SSID_POSITION.values()[i];
			}
			return null;
		}
	}

	private String ssid;
	private SSID_POSITION position;

	public PreferencesBehaviour(Context context) {
		super(context);
		// The preferences are read only here, so later changes to them are not seen by this
		// instance.
		loadPreferences();
	}

	private void loadPreferences() {
		SharedPreferences preferences = context.getSharedPreferences(
				context.getString(R.string.preference_name),
				Context.MODE_PRIVATE);

		String value = preferences.getString(context.getString(R.string.key_realm_prefix), "");

		// An empty string stands for a missing key, and the setter is skipped so the inherited
		// value stays.
		if (value.compareTo("") != 0) {
			setRealmPrefix(value);
		}
		value = preferences.getString(context.getString(R.string.key_realm_suffix), "");
		if (value.compareTo("") != 0)
			setRealmSuffix(value);
		value = preferences.getString(context.getString(R.string.key_logoff_url), "");
		if (value.compareTo("") != 0)
			setLogoffUrl(value);
		value = preferences.getString(context.getString(
				R.string.key_follow_redirects_limit), "");
		if (value.compareTo("") != 0)
			setFollowRedirectsLimit(Integer.valueOf(value));

		value = preferences.getString(context.getString(R.string.Key_ssid_char_sequence),
				"");
		// The sequence is kept even when empty.
		ssid = value;
		value = preferences.getString(context.getString(R.string.Key_ssid_position), "");
		// A null here makes isOwnSsid return false for every network.
		position = SSID_POSITION.getType(context, value);
	}


	@Override
	public boolean isOwnSsid(String ssid) {
		// Only the candidate SSID is uppercased. The stored sequence in this.ssid is compared as
		// it was saved.
		ssid = WifiUtil.stripQuotes(ssid).toUpperCase();
		if (position == null)
			return false;
		return position.compare(this.ssid, ssid);
	}

	@Override
	public boolean isEapSimSsid(String ssid) {
		return false;
	}
}
