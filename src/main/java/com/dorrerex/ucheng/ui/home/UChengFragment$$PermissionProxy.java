/*
 * Routes runtime-permission results for request code 4 to UChengFragment: a grant calls
 * requestContactSuccess, a denial calls requestContactFailed, and every other code is ignored.
 */
package com.dorrerex.ucheng.ui.home;

import com.zhy.m.permission.PermissionProxy;

public class UChengFragment$$PermissionProxy implements PermissionProxy<com.dorrerex.ucheng.ui.home.UChengFragment> {

  @Override
  public void denied(com.dorrerex.ucheng.ui.home.UChengFragment source, int requestCode) {
    switch (requestCode) {

      case 4:
        source.requestContactFailed();
        break;
      default:
        break;
    }
  }

  /**
   * Returns false for every request code, so no rationale is ever shown and rationale never has
   * work to do.
   */
  @Override
  public boolean needShowRationale(int requestCode) {


    switch (requestCode) {
      case 4:
        return false;
      default:
        return false;
    }
  }

  @Override
  public void rationale(com.dorrerex.ucheng.ui.home.UChengFragment source, int requestCode) {
    switch (requestCode) {

      default:
        break;
    }
  }

  @Override
  public void grant(com.dorrerex.ucheng.ui.home.UChengFragment source, int requestCode) {
    switch (requestCode) {

      case 4:
        source.requestContactSuccess();
        break;
      default:
        break;
    }
  }
}
