package br.com.quadevo.mdm.libs.android.appbehavior.activities;

/**
 * Orderings for the app list: each MORE sorts descending, each LESS ascending.
 */
public enum AppsFilter {
    ALL,
    SIZE_MORE,
    SIZE_LESS,
    UPDATE_MORE,
    UPDATE_LESS,
    INSTALL_MORE,
    INSTALL_LESS
}
