/*
 * Holds an app's package name, version name and version number, serializable, and printed by
 * toString as Gson JSON that also includes the fixed mubiVersion field.
 */
package br.com.bellalio.mubi.model;

import com.google.gson.Gson;

import java.io.Serializable;

public class AppInfo implements Serializable {

	public String packageName;

	public String version;

	public int versionNumber;

	public String mubiVersion = "1.0.3";

	public AppInfo(String packageName, String version, int versionNumber) {
		this.packageName = packageName;
		this.version = version;
		this.versionNumber = versionNumber;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getVersion() {
		return version;
	}

	/**
	 * Widens the int field to long, so the returned value never exceeds the int range.
	 */
	public long getVersionNumber() {
		return versionNumber;
	}

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
