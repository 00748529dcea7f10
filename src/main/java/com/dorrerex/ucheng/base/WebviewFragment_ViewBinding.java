package com.dorrerex.ucheng.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.dorrerex.ucheng.R;
import com.zhy.android.percent.support.PercentLinearLayout;

/**
 * Field names and view ids must match WebviewFragment; a missing view makes findRequiredViewAsType
 * throw.
 */
public class WebviewFragment_ViewBinding<T extends WebviewFragment> implements Unbinder {
  protected T target;

  @UiThread
  public WebviewFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", BridgeWebView.class);
    target.llFail = Utils.findRequiredViewAsType(source, R.id.ll_fail, "field 'llFail'", PercentLinearLayout.class);
    target.btnReload = Utils.findRequiredViewAsType(source, R.id.btn_reload, "field 'btnReload'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind may run only once per binding; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.webview = null;
    target.llFail = null;
    target.btnReload = null;

    // Clearing target marks the bindings released and drops the reference to the fragment.
    this.target = null;
  }
}
