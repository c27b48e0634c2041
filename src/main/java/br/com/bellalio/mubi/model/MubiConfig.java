/*
 * Holds the settings for background work: intervals for activity recognition, data collection and
 * report export, plus test mode, a nearby-network scan flag, the notification and the report
 * sender. Each interval is stored in its own unit (seconds, minutes, hours), and the getters
 * convert it to milliseconds through TimeUnit. The Builder starts from defaults of 60 seconds, 5
 * minutes and 4 hours, and its interval setters raise smaller values to those same floors. build
 * copies every builder field into a new config through the private constructor.
 */
package br.com.bellalio.mubi.model;

import java.util.concurrent.TimeUnit;

import app.repository.ReportSender;

public class MubiConfig {

	public boolean scanNearbyNetworks = false;

	public int activityRecognitionInterval;

	public int collectedDataInterval;

	public int exportReportInterval;

	public boolean testMode;

	public MubiNotification mubiNotification;

	public ReportSender service;

        /**
         * Converts seconds to milliseconds, so the 60-second default returns 60000.
         */
        public long getActivityRecognitionInterval() { return TimeUnit.SECONDS.toMillis(activityRecognitionInterval); }

	/**
	 * Converts minutes to milliseconds, so the 5-minute default returns 300000.
	 */
	public long getCollectedDataInterval() {
		return TimeUnit.MINUTES.toMillis(collectedDataInterval);
	}

	/**
	 * Converts hours to milliseconds, so the 4-hour default returns 14400000.
	 */
	public long getExportReportInterval() {
		return TimeUnit.HOURS.toMillis(exportReportInterval);
	}

	public MubiNotification getMubiNotification() {
		return mubiNotification;
	}

	public ReportSender getReportService() {
		return service;
	}

    public boolean isScanNearbyNetworksEnabled() {
		return scanNearbyNetworks;
	}

	public boolean onTestMode() {
		return testMode;
	}

    public static class Builder {

		public int activityRecognitionInterval = 60; // 60 Seconds

		public int collectedDataInterval = 5; // 5 Minutes

		public int exportReportInterval = 4; // 4 Hours

		public boolean testMode = false;

		public boolean scanNearbyNetworks = false;

		public MubiNotification mubiNotification;

		public ReportSender service;

		public Builder(MubiNotification mubiNotification, ReportSender service) {
			this.mubiNotification = mubiNotification;
			this.service = service;
		}
		
		public Builder activityRecognitionIntervalInSeconds(int intervalInSeconds) {
			this.activityRecognitionInterval = intervalInSeconds;
			// Any value below 60 is raised to 60: passing 10 stores 60, while 90 stays 90.
			this.activityRecognitionInterval = Math.max(60, this.activityRecognitionInterval);
			return this;
		}

		public Builder setScanNearbyNetworks(boolean scanNearbyNetworks) {
			this.scanNearbyNetworks = scanNearbyNetworks;
			return this;
		}

		public MubiConfig build() { return new MubiConfig(this); }

        public Builder enableTestMode() {
			this.testMode = true;
            return this;
        }

		public Builder setCollectedDataIntervalInMinutes(int minutes) {
			this.collectedDataInterval = minutes;
                        // The floor is 5 minutes: passing 2 stores 5, and zero or negative input
                        // also becomes 5.
                        this.collectedDataInterval = Math.max(5, this.collectedDataInterval);
			return this;
		}

		public Builder setExportReportIntervalInHours(int hours) {
			this.exportReportInterval = hours;
                        // The floor is 4 hours, so 0 or a negative value stores 4 and 6 stays 6.
                        this.exportReportInterval = Math.max(4, this.exportReportInterval);
			return this;
		}
	}

	/**
	 * Builds a config without the Builder, so every interval is 0 and each getter returns 0 ms,
	 * the flags are false and the references are null.
	 */
	public MubiConfig() {}

	private MubiConfig(Builder builder) {
		this.activityRecognitionInterval = builder.activityRecognitionInterval;
		this.collectedDataInterval = builder.collectedDataInterval;
		this.exportReportInterval = builder.exportReportInterval;
		this.testMode = builder.testMode;
		this.mubiNotification = builder.mubiNotification;
		this.service = builder.service;
		this.scanNearbyNetworks = builder.scanNearbyNetworks;
	}
}
