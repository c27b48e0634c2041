package br.com.bellalio.wifi.library.report.util;

import android.content.Context;
import android.net.wifi.WifiInfo;

import br.com.bellalio.wifi.library.connection.api.MCareWisprBehaviour;
import br.com.bellalio.wifi.library.connection.util.WifiUtil;
import br.com.bellalio.wifi.library.report.ReportManager;
import br.com.bellalio.wifi.library.report.model.ErrorReportBean;
import br.com.bellalio.wifi.library.report.model.LoginReportBean;

import app.core.DeviceInfo;
import app.wifi.ext.ConnectivityUtil;
import app.wifi.wispr.WisprAuthResult;

/**
 * Builds the login and error reports from the current Wi-Fi connection, the network's behaviour and
 * the WISPr result.
 */
public class ReportUtils {

    public static LoginReportBean generateLoginReport(Context context, MCareWisprBehaviour.AuthenticationType authType,
                                                      MCareWisprBehaviour behaviour, WisprAuthResult result) {
        LoginReportBean bean = new LoginReportBean();
        bean.device = DeviceInfo.createDeviceBean(context);
        bean.login = behaviour.getAuthUser();
        bean.authenticationType = authType != null ? authType.getId() : null;
        bean.responseCode = result != null ? result.getResult() : null;
        bean.created = System.currentTimeMillis();

        WifiInfo wifiInfo = ConnectivityUtil.getWifiManager(context).getConnectionInfo();
        if (wifiInfo != null) {
            bean.ssid = WifiUtil.stripQuotes(wifiInfo.getSSID());
            bean.macAP = wifiInfo.getBSSID();
            bean.localIP = Utils.getIPAddress(wifiInfo.getIpAddress());
            bean.signalStrength = String.valueOf(wifiInfo.getRssi());
        }
        return bean;
    }

    public static ErrorReportBean generateErrorReport(Context context, ErrorReportBean.ErrorType errorType,
                                                      MCareWisprBehaviour.AuthenticationType authType,
                                                      MCareWisprBehaviour behaviour, WisprAuthResult result) {
        ErrorReportBean bean = new ErrorReportBean();
        bean.device = DeviceInfo.createDeviceBean(context);
        bean.errorType = errorType;
        bean.login = behaviour.getAuthUser();
        bean.authenticationType = authType != null ? authType.getId() : null;
        bean.created = System.currentTimeMillis();
        if (result != null) {
            bean.responseCode = result.getResult();
            bean.detail = result.detail;
            bean.loginXml = result.loginXml;
            bean.responseXml = result.responseXml;
        }

        WifiInfo wifiInfo = ConnectivityUtil.getWifiManager(context).getConnectionInfo();
        if (wifiInfo != null) {
            bean.ssid = WifiUtil.stripQuotes(wifiInfo.getSSID());
            bean.macAP = wifiInfo.getBSSID();
            bean.localIP = Utils.getIPAddress(wifiInfo.getIpAddress());
        }
        return bean;
    }

    public static void saveErrorReport(Context context, ErrorReportBean bean) {
        ReportManager.saveErrorReport(context, bean);
    }
}
