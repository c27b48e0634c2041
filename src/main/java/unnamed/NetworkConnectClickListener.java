package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.bellalio.oiwifi.network.service.WISPrLoggerService;

class NetworkConnectClickListener implements DialogInterface.OnClickListener { // um botao clicado na janela de confirmacao de log-in
	final WifiNetworksActivity activity;

	NetworkConnectClickListener(final WifiNetworksActivity activity) { // construtor
		this.activity = activity;
	}

	public void onClick(final DialogInterface dialog, final int which) { // quando clicado no botao de log-in
		activity.showErrorToast();

		Intent intent = new Intent(activity.activity, WISPrLoggerService.class);
		boolean flag = false;
		if (OiWifiNetworkFilter.isOiWifiSsid(activity.selectedResult.SSID, activity.selectedResult.BSSID)) { // se for rede METRO
			intent = new Intent("com.bellalio.oiwifi.CONNECT_METRO");
			flag = PreferencesHelper.isConfigured(activity.activity, WISPrLoggerService.metroLogAction);
			activity.forceLogin = false;
		} else if (FonNetworkMatcher.isFonNetwork(activity.selectedResult.SSID, activity.selectedResult.BSSID)) { // se for rede Fon
			intent = new Intent("com.bellalio.oiwifi.CONNECT_FON");
			flag = PreferencesHelper.isConfigured(activity.activity, WISPrLoggerService.fonLogAction);
			activity.forceLogin = false;
		} else if (VexNetworkFilter.isVexSsid(activity.activity, activity.selectedResult.SSID)) { // se for rede Vex
			intent = new Intent("com.bellalio.oiwifi.CONNECT_VEX");
			flag = PreferencesHelper.isConfigured(activity.activity, WISPrLoggerService.vexLogAction);
			activity.forceLogin = true;
		}
		if (flag) { // se datas de user e password foram anteriormente salvos
			activity.showProgress();
			Logger.debug(WifiNetworksActivity.tag, "MCARE_WISPR_AUTH", (new StringBuilder()).append("Conectando na rede: ").append(activity.selectedResult).toString());
			PreferencesHelper.putBoolean(activity.activity, R.string.LOGGED_USER, false); // desloga user
			intent.putExtra("com.bellalio.oiwifi.HOT_SPOT", activity.selectedResult);
			intent.putExtra("FORCE_CONNECTION", true); // forca a conexao
			Logger.debug(WifiNetworksActivity.tag, "MCARE_WISPR_AUTH", "ANTES do Connect sendBroadcast");
			activity.sendBroadcast(intent);
			PreferencesHelper.removePreference(activity.appContext, R.string.FORCE_ASK_FOR_LOGIN);
			activity.networkAdapter.notifyDataSetChanged(); // atualiza lista na tela nearbynetworks
		} else { // se datas de user e password nao foram anteriormente salvos
			activity.startProfileActivity(0x3e8, activity.forceLogin); // inicia activity de perfil
		}

		activity.lastScanTime = -1L; // reseta tempo do ultimo scan executado
	}
}
