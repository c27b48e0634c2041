package org.fenberex.dialmyapp.util;

import android.content.Context;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.TelephonyManager;

import java.util.List;

/**
 * The id of the registered cell, or -1 when unknown or not allowed.
 */
public class MobileNetworkUtils {
    public static int getCellId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            List<CellInfo> cells = tm.getAllCellInfo();
            if (cells == null) return -1;
            for (CellInfo cell : cells) {
                if (!cell.isRegistered()) continue;
                if (cell instanceof CellInfoLte) {
                    CellIdentityLte id = ((CellInfoLte) cell).getCellIdentity();
                    int ci = id.getCi();
                    return ci == Integer.MAX_VALUE ? -1 : ci;
                }
                if (cell instanceof CellInfoGsm) {
                    CellIdentityGsm id = ((CellInfoGsm) cell).getCellIdentity();
                    int cid = id.getCid();
                    return cid == Integer.MAX_VALUE ? -1 : cid;
                }
            }
        } catch (SecurityException ignored) {
        }
        return -1;
    }
}
