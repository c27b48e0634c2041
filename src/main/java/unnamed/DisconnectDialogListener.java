package unnamed;

import android.content.DialogInterface;

class DisconnectDialogListener implements DialogInterface.OnClickListener { // um item selecionado na janela com opcoes de desconexao
	final WifiNetworksActivity activity; // activity atual NearByNetworks

	DisconnectDialogListener(final WifiNetworksActivity nearbynetworks) { // construtor
		activity = nearbynetworks;
	}

	public void onClick(final DialogInterface dialog, final int which) { // quando server logout foi aceito
		activity.showProgress();
		PreferencesHelper.putBoolean(activity.activity, R.string.TO_CHECK_SERVER, false);
		WifiHelper.startLogOff(activity.activity); // faz logoff na rede
		activity.lastScanTime = -1L; // reseta tempo do ultimo scan executado
	}
}
