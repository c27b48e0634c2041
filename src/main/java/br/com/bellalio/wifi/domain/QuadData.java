/*
 * Holds an id and a list of clusters. Gson maps the list from the JSON key "clusters" through
 * SerializedName, and the id by its field name.
 */
package br.com.bellalio.wifi.domain;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QuadData {

    public String id;

    @SerializedName("clusters")
    public List<QuadCluster> quadClusters;

    public String getId() {
        return id;
    }

    public List<QuadCluster> getQuadClusters() {
        return quadClusters;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setQuadClusters(List<QuadCluster> quadClusters) {
        this.quadClusters = quadClusters;
    }
}
