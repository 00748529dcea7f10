// Stand-in for MPermissions' PermissionProxy: the <class>$$PermissionProxy that routes a request
// code's outcome to the source's annotated methods.
package com.zhy.m.permission;

public interface PermissionProxy<T> {

    void grant(T source, int requestCode);

    void denied(T source, int requestCode);

    void rationale(T source, int requestCode);

    boolean needShowRationale(int requestCode);
}
