package app.drawer

import android.Manifest
import android.app.Activity
import android.net.Uri
import android.os.Bundle
import androidx.core.app.ActivityCompat
import app.geobehavior.GeoBehaviorManager
import app.core.ConfigWrapper
import app.permissions.PhonePermissions
import br.com.bellalio.wifi.account.pass.PassPurchaseActivity
import br.com.bellalio.wifi.base.BaseDrawerModel
import br.com.bellalio.wifi.job.UpdateAdSettingsJob
import br.com.bellalio.wifi.util.PermissionUtils
import java.util.concurrent.TimeUnit

/**
 * Traduz a URI de deeplink e, ao bifurcar para um fluxo (passPurchase), abre a compra de passe
 * e finaliza a Activity atual.
 */
class DeepLinkRouter : DrawerActivityListener {

    override fun onCreated(activity: Activity) {
        // Agenda o job primeiro, depois solicita as permissões.

        // grab ad settings — lê minHoursToUpdateSettings da configuração de advertising,
        // fallback 1h quando a config não veio.
        val hours = ConfigWrapper.getInstance().advertisingConfig?.minHoursToUpdateSettings ?: 1L
        // For example, the 1h fallback becomes 3,600,000 ms.
        UpdateAdSettingsJob.runIfDue(TimeUnit.HOURS.toMillis(hours))

        // Realiza a checagem de runtime permissions do Android 6+, solicitando as ainda não concedidas
        val permissions = PhonePermissions.getPhonePermissions()
            .filterNot { PermissionUtils.hasAllPermissions(activity, it) }

        // No request is made when nothing is missing.
        if (permissions.isNotEmpty()) {
            ActivityCompat.requestPermissions(activity, permissions.toTypedArray(), 0)
        }
    }

    override fun onPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Inicia o GeoBehaviorManager só após aceite da localização.
        if (PermissionUtils.hasAllPermissions(activity, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            GeoBehaviorManager.startIfPermitted(activity.applicationContext)
        }
    }

    override fun onNewUri(activity: Activity, uri: Uri?) {
        if (uri == null) return
        val path = uri.path
        if (path.isNullOrEmpty()) return

        // segmentos do path, sem os vazios no final
        val segments = path.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        var type: String? = null
        var optionalParam: String? = null
        var page: String? = null

        // The path starts with "/", so index 0 is empty: "/passPurchase/specialOffer/x" splits
        // into ["", "passPurchase", "specialOffer", "x"].
        if (segments.size > 1) {
            page = segments[1]
            if (segments.size > 2) optionalParam = segments[2]
            if (segments.size > 3) type = segments[3]

            // abre PassPurchaseActivity e finaliza a Activity atual
            if ("passPurchase" == page) {
                if (optionalParam != null && "specialOffer" == optionalParam) {
                    // The type segment is passed only for specialOffer; other passPurchase links
                    // pass null even when a fourth segment exists.
                    PassPurchaseActivity.launchWithExtras(activity, true, true, true, type)
                } else {
                    PassPurchaseActivity.launchWithExtras(activity, true, true, false, null)
                }
                // Only the passPurchase page finishes the current Activity; any other page is
                // ignored and the Activity stays open.
                activity.finish()
            }
        }
    }

    override fun onRestoreState(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onModelReady(activity: Activity, model: BaseDrawerModel) {}
}
