// Stand-in for the MSA OAID SDK's permission request listener.
package com.bun.miitmdid.interfaces;

import java.util.List;

public interface IPermissionCallbackListener {
    void onGranted(String[] grantedPermission);

    void onDenied(List<String> deniedPermission);

    void onAskAgain(List<String> askAgainPermission);
}
