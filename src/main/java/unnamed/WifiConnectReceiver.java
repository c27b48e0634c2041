package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.bellalio.oiwifi.network.service.WISPrLoggerService;

import java.util.List;

public class WifiConnectReceiver extends BroadcastReceiver { // recebe os pedidos de conexao a uma rede

	private static String TAG = WifiConnectReceiver.class.getSimpleName();

	public void onReceive(Context context, Intent intent) { // chamado ao receber um pedido de conexao (Metro, Vex, Fon ou rede privada)
		Logger.debug(WifiConnectReceiver.TAG, "MCARE_WISPR_AUTH", "START > CONNECT TO THE NETWORK: " + intent.getAction());

		if (intent.getAction().equals("com.bellalio.oiwifi.CONNECT_METRO")) { // auto-conecta Metro
			ScanResult scanresult = (ScanResult) intent.getParcelableExtra("com.bellalio.oiwifi.HOT_SPOT");
			boolean flag = intent.getBooleanExtra("FORCE_CONNECTION", false);

			if (PreferencesHelper.isConfigured(context, WISPrLoggerService.metroLogAction)) { // recupera se datas de user e password foram anteriormente salvos
				final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

				Logger.debug(TAG, "Antes de verificar se está conectado");

				if (WifiUtils.isConnecting(wifiManager) && !flag) { // se ja conectado
					Logger.debug(WifiConnectReceiver.TAG, "MCARE_WISPR_AUTH", "ALREADY CONNECTED");
				} else { // se nao conectado ou conexao forcada
					if (scanresult != null) {
						if (WifiUtils.isConnecting(wifiManager)) { // se telefone ja esta conectado
							PreferencesHelper.putBoolean(context, R.string.DESCONECTED_FROM_METRO, true);
						}
						List<WifiConfiguration> wificonfigurations = wifiManager.getConfiguredNetworks(); // recupera lista de redes configuradas
						WifiConfiguration wificonfiguration = WifiUtils.findConfiguration(wificonfigurations, scanresult); // procura a configuracao da rede escolhida

						if (wificonfiguration == null) { // se nenhuma rede encontrada
							wificonfiguration = new WifiConfiguration(); // cria rede aberta
							wificonfiguration.SSID = "\"" + scanresult.SSID + "\""; // configura SSID
							wificonfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
							wificonfiguration.status = 2;
							wificonfiguration.networkId = wifiManager.addNetwork(wificonfiguration); // adiciona rede na lista
							wifiManager.saveConfiguration(); // salva rede
						}

						Logger.debug(TAG, (new StringBuilder()).append("Selected network:").append(scanresult).toString());

						wifiManager.enableNetwork(wificonfiguration.networkId, true); // conecta REALMENTE na rede
						Logger.debug(WifiConnectReceiver.TAG, "Trying to connect");
					}
				}
			} else { // se datas de user e password nao foram anteriormente salvos
				Logger.debug(WifiConnectReceiver.TAG, "MCARE_WISPR_AUTH", "WITHOUT CONFIGURED CREDENTIALS");
			}
		}

		if (intent.getAction().equals("com.bellalio.oiwifi.CONNECT_VEX")) { // auto-conecta Vex
			ScanResult scanresult = (ScanResult) intent.getParcelableExtra("com.bellalio.oiwifi.HOT_SPOT");
			boolean flag = intent.getBooleanExtra("FORCE_CONNECTION", false);

			if (PreferencesHelper.isConfigured(context, WISPrLoggerService.vexLogAction)) { // recupera se datas de user e password foram anteriormente salvos
				final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

				Logger.debug(TAG, "Antes de verificar se está conectado");

				if (WifiUtils.isConnecting(wifiManager) && !flag) { // se ja conectado
					Logger.debug(WifiConnectReceiver.TAG, "MCARE_WISPR_AUTH", "ALREADY CONNECTED");
				} else {
					if (scanresult != null) {
						if (WifiUtils.isConnecting(wifiManager)) { // se telefone ja esta conectado
							PreferencesHelper.putBoolean(context, R.string.DESCONECTED_FROM_METRO, true);
						}
						List<WifiConfiguration> wificonfigurations = wifiManager.getConfiguredNetworks(); // recupera lista de redes configuradas
						WifiConfiguration wificonfiguration = WifiUtils.findConfiguration(wificonfigurations, scanresult); // procura a configuracao da rede escolhida

						if (wificonfiguration == null) { // se nenhuma rede encontrada
							wificonfiguration = new WifiConfiguration(); // cria rede aberta
							wificonfiguration.SSID = "\"" + scanresult.SSID + "\""; // configura SSID
							wificonfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
							wificonfiguration.status = 2;
							wificonfiguration.networkId = wifiManager.addNetwork(wificonfiguration); // adiciona rede na lista
							wifiManager.saveConfiguration(); // salva rede
						}

						Logger.debug(TAG, (new StringBuilder()).append("Selected network:").append(scanresult).toString());

						wifiManager.enableNetwork(wificonfiguration.networkId, true); // conecta REALMENTE na rede
						Logger.debug(WifiConnectReceiver.TAG, "Trying to connect");
					}
				}
			} else { // se datas de user e password nao foram anteriormente salvos
				Logger.debug(WifiConnectReceiver.TAG, "MCARE_WISPR_AUTH", "WITHOUT CONFIGURED CREDENTIALS");
			}

		}

		if (intent.getAction().equals("com.bellalio.oiwifi.CONNECT_FON")) { // auto-conecta Fon
			ScanResult scanresult = (ScanResult) intent.getParcelableExtra("com.bellalio.oiwifi.HOT_SPOT");
			boolean flag = intent.getBooleanExtra("FORCE_CONNECTION", false);

			if (PreferencesHelper.isConfigured(context, WISPrLoggerService.fonLogAction)) { // recupera se datas de user e password foram anteriormente salvos
				final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

				Logger.debug(TAG, "Antes de verificar se está conectado");

				if (WifiUtils.isConnecting(wifiManager) && !flag) { // se ja conectado
					Logger.debug(WifiConnectReceiver.TAG, "MCARE_WISPR_AUTH", "ALREADY CONNECTED");
				} else {
					if (scanresult != null) {
						if (WifiUtils.isConnecting(wifiManager)) { // se telefone ja esta conectado
							PreferencesHelper.putBoolean(context, R.string.DESCONECTED_FROM_METRO, true);
						}
						List<WifiConfiguration> wificonfigurations = wifiManager.getConfiguredNetworks(); // recupera lista de redes configuradas
						WifiConfiguration wificonfiguration = WifiUtils.findConfiguration(wificonfigurations, scanresult); // procura a configuracao da rede escolhida

						if (wificonfiguration == null) { // se nenhuma rede encontrada
							wificonfiguration = new WifiConfiguration(); // cria rede aberta
							wificonfiguration.SSID = "\"" + scanresult.SSID + "\""; // configura SSID
							wificonfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
							wificonfiguration.status = 2;
							wificonfiguration.networkId = wifiManager.addNetwork(wificonfiguration); // adiciona rede na lista
							wifiManager.saveConfiguration(); // salva rede
						}

						wifiManager.enableNetwork(wificonfiguration.networkId, true); // conecta REALMENTE na rede
						Logger.debug(TAG, "Trying to connect");
					}
				}
			} else { // se datas de user e password nao foram anteriormente salvos
				Logger.debug(TAG, "MCARE_WISPR_AUTH", "WITHOUT CONFIGURED CREDENTIALS");
			}

		}

		if (intent.getAction().equals("com.bellalio.oiwifi.CONNECT_PRIVATE")) { // auto-conecta Private
			final ScanResult scanresult = (ScanResult) intent.getParcelableExtra("com.bellalio.oiwifi.HOT_SPOT");
			boolean flag = PreferencesHelper.getBoolean(context, R.string.preferences_autoConnectionPrivateNetwork, true); // recupera preferencia se usuario quer redes privadas

			final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

			Logger.debug(TAG, "Antes de verificar se está conectado");

			if (flag) { // se redes privadas estao ativadas
				if (scanresult != null) {
					if (WifiUtils.isConnecting(wifiManager)) { // se telefone ja esta conectado
						PreferencesHelper.putBoolean(context, R.string.DESCONECTED_FROM_METRO, true);
					}
					List<WifiConfiguration> wificonfigurations = wifiManager.getConfiguredNetworks(); // recupera lista de redes configuradas
					WifiConfiguration wificonfiguration = WifiUtils.findConfiguration(wificonfigurations, scanresult); // procura a configuracao da rede escolhida

					if (wificonfiguration == null) { // se nenhuma rede encontrada
						wificonfiguration = new WifiConfiguration(); // cria rede aberta
						wificonfiguration.SSID = "\"" + scanresult.SSID + "\""; // configura SSID
						wificonfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
						wificonfiguration.status = 2;
						wificonfiguration.networkId = wifiManager.addNetwork(wificonfiguration); // adiciona rede na lista
						wifiManager.saveConfiguration(); // salva rede
					}

					wifiManager.enableNetwork(wificonfiguration.networkId, true); // conecta REALMENTE na rede
					Logger.debug(TAG, "Trying to connect");
				}
			} else { // se redes privadas nao estao ativadas
				Logger.debug(TAG, "MCARE_WISPR_AUTH", "Private Network Não Ativiada");
			}

		}
		PreferencesHelper.putBoolean(context, R.string.LOGGED_USER, true); // seta user logado
	}
}
