/*
 * Fills SettingsActivity's toolbar and switch fields from the views with matching ids, failing if
 * one is missing or of the wrong type. unbind() nulls both fields, and calling it twice throws.
 */
package com.alrefen.coloryourcall.Activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrefen.coloryourcall.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target) {
    // Searches the window's decor view as the root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbarSettings, "field 'toolbar'", Toolbar.class);
    target.switchCompat = Utils.findRequiredViewAsType(source, R.id.switchCompatSettings, "field 'switchCompat'", SwitchCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsActivity target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.switchCompat = null;
  }
}
