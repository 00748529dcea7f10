// Stand-in for MPermissions: asks for runtime permissions for a fragment and reports the outcome
// through the fragment's <class>$$PermissionProxy.
package com.zhy.m.permission;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

public class MPermissions {

    public static void requestPermissions(Fragment fragment, int requestCode, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(fragment.getActivity(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                // Requests every listed permission again, including ones already granted, whereas
                // MPermissions requests only the denied ones.
                fragment.requestPermissions(permissions, requestCode);
                return;
            }
        }
        proxyOf(fragment).grant(fragment, requestCode);
    }

    public static void onRequestPermissionsResult(Fragment fragment, int requestCode,
                                                  String[] permissions, int[] grantResults) {
        // No results means the request was cancelled: that counts as denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            proxyOf(fragment).grant(fragment, requestCode);
        } else {
            proxyOf(fragment).denied(fragment, requestCode);
        }
    }

    @SuppressWarnings("unchecked")
    private static PermissionProxy<Object> proxyOf(Object source) {
        try {
            return (PermissionProxy<Object>) Class.forName(source.getClass().getName() + "$$PermissionProxy")
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no permission proxy for " + source.getClass().getName(), e);
        }
    }
}
