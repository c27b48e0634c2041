package br.com.bellalio.wifi.library.report.model;

import java.io.Serializable;
import java.util.List;

/**
 * One banner ad session: its times, user, device, events and outcome.
 */
public class AdReportEntity implements Serializable {
    public long bannerTotalTime;
    public long sessionStart;
    public long sessionEnd;
    public String user;
    public String deviceID;
    public List<AdReportEvent> bannerEvents;
    public String status;
}
