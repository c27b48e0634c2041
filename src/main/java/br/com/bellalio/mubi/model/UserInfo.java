/*
 * Holds the identifiers for one user (msisdn, instance id, advertising id and user id),
 * serializable and printed by toString as Gson JSON. Each setter returns this, so calls chain, as
 * in new UserInfo().setMsisdn(a).setUserId(b).
 */
package br.com.bellalio.mubi.model;

import com.google.gson.Gson;

import java.io.Serializable;

public class UserInfo implements Serializable {

	public String msisdn;

	public String instanceID;

	public String advertisingId;

	public String userId;

	public String getAdvertisingId() {
		return advertisingId;
	}

	public String getInstanceID() {
		return instanceID;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public String getUserId() { return userId; }

	public UserInfo setAdvertisingId(String advertisingId) {
		this.advertisingId = advertisingId;
		return this;
	}

	public UserInfo setInstanceID(String instanceID) {
		this.instanceID = instanceID;
		return this;
	}

	public UserInfo setMsisdn(String msisdn) {
		this.msisdn = msisdn;
		return this;
	}

	public UserInfo setUserId(String userId) {
		this.userId = userId;
		return this;
	}

	@Override
	public String toString() {
		// Gson leaves null fields out by default, so identifiers that were never set do not appear
		// in the output.
		return new Gson().toJson(this);
	}
}
