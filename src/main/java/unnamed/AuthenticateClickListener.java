package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.bellalio.oiwifi.network.service.WISPrLoggerService;

class AuthenticateClickListener implements DialogInterface.OnClickListener { // um item selecionado na janela com opcoes de re-log-in
	final WifiNetworksActivity activity; // activity atual NearByNetworks

	AuthenticateClickListener(final WifiNetworksActivity activity) { // construtor
		this.activity = activity;
	}

	public void onClick(final DialogInterface dialog, final int which) { // quando o re-log-in foi aceito
		activity.showErrorToast();

		final Intent intent = new Intent(activity.activity, WISPrLoggerService.class); // entao chama servico WISPrLoggerService
		boolean flag = false;
		if (FonNetworkMatcher.isFonNetwork(activity.selectedResult.SSID, activity.selectedResult.BSSID)) { // se for rede Fon
			intent.setAction(WISPrLoggerService.fonLogAction);
			flag = PreferencesHelper.isConfigured(activity.activity, WISPrLoggerService.fonLogAction); // recupera se datas de user e password foram anteriormente salvos
			activity.forceLogin = false;
		} else if (VexNetworkFilter.isVexSsid(activity.activity, activity.selectedResult.SSID)) { // se for rede Vex
			intent.setAction(WISPrLoggerService.vexLogAction);
			flag = PreferencesHelper.isConfigured(activity.activity, WISPrLoggerService.vexLogAction); // recupera se datas de user e password foram anteriormente salvos
			activity.forceLogin = true;
		} else if (OiWifiNetworkFilter.isOiWifiSsid(activity.selectedResult.SSID, activity.selectedResult.BSSID)) { // se for rede METRO
			intent.setAction(WISPrLoggerService.metroLogAction);
			flag = PreferencesHelper.isConfigured(activity.activity, WISPrLoggerService.metroLogAction); // recupera se datas de user e password foram anteriormente salvos
			activity.forceLogin = false;
		}
		if (flag) { // se datas de user e password foram anteriormente salvos
			if (activity.wifiManager.getConnectionInfo() != null) {
				activity.showProgress();
				String s = activity.wifiManager.getConnectionInfo().getSSID();
				String s1 = activity.wifiManager.getConnectionInfo().getBSSID();

				intent.putExtra(activity.getString(R.string.EXTRA_WIFI_NETWORK_SSID), s);
				intent.putExtra(activity.getString(R.string.EXTRA_WIFI_NETWORK_BSSID), s1);

				Logger.debug(WifiNetworksActivity.tag, "MCARE_WISPR_AUTH", "ANTES do Authenticate startService > WISPrLoggerService");
				PreferencesHelper.removePreference(activity.appContext, R.string.FORCE_ASK_FOR_LOGIN);
				activity.startService(intent); // e já conecta
			}
		} else { // se datas de user e password nao foram anteriormente salvos
			activity.startProfileActivity(0x7d0, activity.forceLogin); // inicia activity de perfil
		}

		activity.lastScanTime = -1L; // reseta tempo do ultimo scan executado
	}
}
