package br.com.quadevo.mdm.libs.android.appbehavior.adapters;

import android.graphics.drawable.Drawable;

import br.com.quadevo.mdm.libs.android.appbehavior.models.MDMApp;

/** One row of the installed-apps screen: the visible label and icon plus the stored record. */
public class AppEntry {
    private final String label;
    private final Drawable icon;
    private final MDMApp app;

    public AppEntry(String label, Drawable icon, MDMApp app) {
        this.label = label;
        this.icon = icon;
        this.app = app;
    }

    public String getLabel() {
        return label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public MDMApp getApp() {
        return app;
    }
}
