package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener { // listener do botao que fecha uma janela

	final WifiNetworksActivity activity;
	private final AlertDialog dialog;

	DismissDialogClickListener(final WifiNetworksActivity activity, final AlertDialog dialog) { // construtor
		this.activity = activity;
		this.dialog = dialog;
	}

	public void onClick(DialogInterface di, int i) { // a janela eh fechada
		dialog.dismiss();
	}
}
