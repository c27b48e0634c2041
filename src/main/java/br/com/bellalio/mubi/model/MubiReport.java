package br.com.bellalio.mubi.model;

import java.util.List;

/**
 * What Mubi reports under the tag "MUBI": the app and user it comes from, the scans collected
 * since the last export and the session tag set with Mubi.setReportTag.
 */
public class MubiReport {

	public AppInfo appInfo;

	public UserInfo userInfo;

	public List<ScanResult> scanResults;

	public String reportTag;

	public long reportDate;

	public MubiReport(AppInfo appInfo, UserInfo userInfo, List<ScanResult> scanResults, String reportTag) {
		this.appInfo = appInfo;
		this.userInfo = userInfo;
		this.scanResults = scanResults;
		this.reportTag = reportTag;
		this.reportDate = System.currentTimeMillis();
	}

	public List<ScanResult> getScanResults() {
		return scanResults;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}
}
