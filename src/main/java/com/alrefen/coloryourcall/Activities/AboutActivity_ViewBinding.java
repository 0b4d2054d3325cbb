/*
 * Looks up the about screen's list view and toolbar by id in a view tree and stores them into that
 * activity's fields, then clears those fields again on unbind.
 */
package com.alrefen.coloryourcall.Activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrefen.coloryourcall.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    this.target = target;

    target.listViewAbout = Utils.findRequiredViewAsType(source, R.id.listViewAbout, "field 'listViewAbout'", ListView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbarAbout, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // Unbinding works once: the target is cleared before the fields, so a second call throws
    // instead of touching a released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listViewAbout = null;
    target.toolbar = null;
  }
}
