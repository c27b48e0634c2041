package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener { // listener do botao que fecha uma janela

	final WifiNetworksActivity activity;
	private final AlertDialog dialog;

	DismissDialogClickListener(final WifiNetworksActivity nearbynetworks, final AlertDialog alertdialog) { // construtor
		activity = nearbynetworks;
		dialog = alertdialog;
	}

	public void onClick(DialogInterface di, int i) { // a janela eh fechada
		dialog.dismiss();
	}
}
