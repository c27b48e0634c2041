package br.com.quadevo.mdm.libs.android.http;

/** Answer of MDMBase.askBackendPermissionToStartService. */
public interface PermissionResponse {
    void onFinished(Boolean granted);
}
