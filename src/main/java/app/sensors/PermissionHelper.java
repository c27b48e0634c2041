package app.sensors;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class PermissionHelper {
    /**
     * Tests whether a permission is granted for every permission listed.
     * <p>
     * Note: on pre-Marshmallow devices the permission is always granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // Below API 23 permissions are granted at install time, so nothing is checked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;

        // A single denied permission returns false. An empty list returns true.
        for (String permission : permissions)
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED)
                return false;
            
        return true;
    }
}
