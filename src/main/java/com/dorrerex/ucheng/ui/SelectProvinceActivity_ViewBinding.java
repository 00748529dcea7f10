/*
 * ButterKnife binding for SelectProvinceActivity. After the base binding runs, it looks up the
 * webview and the loading image by id and assigns them to the target, failing if either is
 * missing. unbind nulls both fields after the base unbind.
 */
package com.dorrerex.ucheng.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.dorrerex.ucheng.R;
import com.dorrerex.ucheng.base.WebviewActivity_ViewBinding;

public class SelectProvinceActivity_ViewBinding<T extends SelectProvinceActivity> extends WebviewActivity_ViewBinding<T> {
  @UiThread
  public SelectProvinceActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", BridgeWebView.class);
    target.imageloading = Utils.findRequiredViewAsType(source, R.id.imageLoading, "field 'imageloading'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.webview = null;
    target.imageloading = null;
  }
}
