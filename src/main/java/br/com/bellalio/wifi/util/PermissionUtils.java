package br.com.bellalio.wifi.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import br.com.bellalio.wifi.library.connection.handler.WifiHandlerUtils;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * Funções utilitárias para validação de permissões do Android 6.0
 */
public class PermissionUtils {

    /**
     * Only fine location is requested.
     */
    public static final String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION};

    public static boolean isAllowed(Context context) {
        return true;
    }

    /**
     * When shouldCheckWifiState() is false, the Wi-Fi state is not consulted and the result is
     * true.
     */
    public static boolean isWifiReady(Context context) {
        if (WifiHandlerUtils.Companion.shouldCheckWifiState()) {
            return WifiHandlerUtils.Companion.isWifiStateReady(context);
        }
        return true;
    }


    /**
     * Returns the permissions for which checkSelfPermission gives PERMISSION_DENIED, in input order. Below API 23
     * the result is always empty. It is never null.
     */
    public static String[] getDeniedPermissions(Context context, String... permissions) {
        String[] deniedPermissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> deniedPermissionsList = new ArrayList<>();

            for (String permission : permissions) {
                if (PackageManager.PERMISSION_DENIED == ContextCompat.checkSelfPermission(
                        context, permission)) {
                    deniedPermissionsList.add(permission);
                }
            }
            deniedPermissions = deniedPermissionsList
                    .toArray(new String[deniedPermissionsList.size()]);
        } else {
            deniedPermissions = new String[0];
        }
        return deniedPermissions;
    }

    /**
     * <p/>
     * Verifica as permissões combinando-as com o operador informado
     * (AND: todas concedidas; OR: ao menos uma concedida).
     *
     * @param context     O {@link Context} da Aplicação.
     * @param operator    O operador usado para combinar as verificações.
     * @param permissions As permissões a serem verificadas.
     * @return <code>true</code> se a condição for satisfeita ou se não houver
     * permissões a verificar, <code>false</code> caso contrário.
     */
    public static boolean checkPermissions(Context context, Operators operator, String... permissions) {

        // Below API 23, or with no permissions, both operators return true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions.length > 0) {
            for (String permission : permissions) {
                switch (operator) {
                    case AND:
                        // AND returns false on the first denied permission. The break keeps it
                        // from falling into the OR case.
                        if (PackageManager.PERMISSION_DENIED == ContextCompat.checkSelfPermission(
                                context, permission)) {
                            return false;
                        }


                        break;
                    case OR:
                        // OR returns true on the first granted permission. Otherwise it falls
                        // through to the empty default.
                        if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(
                                context, permission)) {
                            return true;
                        }
                    default:
                        // Do nothing
                }

            }
            // Reached only when no early return happened. OR found nothing granted, so false. AND
            // found nothing denied and reaches the true below.
            switch (operator) {
                case OR:
                    return false;

                default:
                    //Do nothing
            }

        }
        //Se não for Android 6.0, não tem denied permissions
        return true;
    }


    /**
     * <p/>
     * Informa se o aplicativo possui todas as permissões informadas.
     *
     * @param context     O {@link Context} da Aplicação.
     * @param permissions As permissões que serão verificadas.
     * @return Um <code>boolean</code> informando se as permissões passadas
     * foram aceitas (<code>true</code>) ou não (<code>false</code>).
     */
    public static boolean hasAllPermissions(Context context, String... permissions) {
        // An empty permission list counts as having all permissions.
        return checkPermissions(context, Operators.AND, permissions);

    }

    public enum Operators {
        AND, OR
    }

    /**
     * <p/>
     * Opens the system screen where the WRITE_SETTINGS permission can be granted
     * (Android 6.0+).
     *
     * @param context The current Activity
     */
    public static void requestWriteSettings(Activity context) {
        // Below API 23 nothing is launched, so no result with request code 125 ever arrives.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            // The package is a fixed string, not read from the context.
            intent.setData(Uri.parse("package:br.com.bellalio.oiwifi"));
            // request code of the WRITE_SETTINGS result
            context.startActivityForResult(intent, 125);
        }

    }

    public static void onPermissionDenied(Activity activity) {
    }
}
