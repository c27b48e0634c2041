/*
 * List of pass types, read from the JSON field passPackageTypeLists.
 */
package br.com.bellalio.wifi.account.domain.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PassTypeResponse implements Serializable {

    @SerializedName("passPackageTypeLists")
    public List<PassType> passPackageTypes;
}
