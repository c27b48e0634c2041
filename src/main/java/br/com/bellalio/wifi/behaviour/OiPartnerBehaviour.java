/*
 * Binds a login behaviour to one partner SSID taken from an SsidTypesEntity, applying its trimmed
 * prefix and suffix as the realm when they are non-blank. isOwnSsid compares against the stored
 * upper-cased name, ignoring case and quotes. It never reports EAP-SIM.
 */
package br.com.bellalio.wifi.behaviour;

import android.content.Context;

import br.com.bellalio.wifi.domain.PartnerSSID;
import br.com.bellalio.wifi.domain.SsidTypesEntity;
import br.com.bellalio.wifi.library.connection.api.MCareWisprBehaviour;
import br.com.bellalio.wifi.library.connection.util.WifiUtil;

public class OiPartnerBehaviour extends MCareWisprBehaviour {

	public static final long serialVersionUID = 1L;

	public String normalizedSSID;
	public SsidTypesEntity partnerSsid;

	public PartnerSSID partnerSSID;

	/**
	 * With no entity, partnerSsid and normalizedSSID stay null, so isOwnSsid returns false for
	 * every SSID and getSSID returns null.
	 */
	public OiPartnerBehaviour(Context context, String username, String password) {
		super(context, username, password);
		setRealmSuffix("oiwifi");
	}

	public OiPartnerBehaviour(Context context, String username, String password, SsidTypesEntity partnerSsid) {
		super(context, username, password);

		this.partnerSsid = partnerSsid;

		// Trimmed before both the blank test and the setter, so " abc " yields abc and "   " is
		// ignored.
		if (partnerSsid.getPrefix() != null && !partnerSsid.getPrefix().trim().equals("")) {
			this.setRealmPrefix(partnerSsid.getPrefix().trim());
		}
		if (partnerSsid.getSuffix() != null && !partnerSsid.getSuffix().trim().equals("")) {
			this.setRealmSuffix(partnerSsid.getSuffix().trim());
		}

		// Stored upper-cased: "Partner" becomes "PARTNER". isOwnSsid strips the argument's quotes
		// and ignores its case.
		this.normalizedSSID = WifiUtil.stripQuotes(partnerSsid.getName()).toUpperCase();
	}

	@Override
	public String getRealmPrefix() {

		String prefixRealm = super.getRealmPrefix();

		return prefixRealm;

	}

	public String getSSID() {
		return this.partnerSsid == null ? null : this.partnerSsid.getName();
	}

	@Override
	public boolean isOwnSsid(String ssid) {
		return this.normalizedSSID != null && this.normalizedSSID.equalsIgnoreCase(WifiUtil.stripQuotes(ssid));
	}

	@Override
	public boolean isEapSimSsid(String ssid) {
		return false;
	}
	
}
