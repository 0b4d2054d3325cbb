/*
 * Connects PickThemeForContactActivity to its layout. Each bound field is filled with the view of
 * the matching id, cast to the field's type. Clicks on the set button go to onViewClicked through
 * a listener that debounces repeated taps. unbind() reverses this by nulling the fields and
 * removing the listener, and a second call throws because the target is already cleared.
 */
package com.alrefen.coloryourcall.Activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrefen.coloryourcall.R;

public class PickThemeForContactActivity_ViewBinding implements Unbinder {
  private PickThemeForContactActivity target;

  private View buttonSetPickThemeView;

  @UiThread
  public PickThemeForContactActivity_ViewBinding(PickThemeForContactActivity target) {
    // With no root view given, lookups search the activity window's decor view, so the content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PickThemeForContactActivity_ViewBinding(final PickThemeForContactActivity target,
      View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbarPickTheme, "field 'toolbar'", Toolbar.class);
    target.textViewPickTheme = Utils.findRequiredViewAsType(source, R.id.textViewPickTheme, "field 'textViewPickTheme'", TextView.class);
    // The button is looked up once as a plain view, kept for unbind, and then cast for the field.
    view = Utils.findRequiredView(source, R.id.buttonSetPickTheme, "field 'buttonPickTheme' and method 'onViewClicked'");
    target.buttonPickTheme = Utils.castView(view, R.id.buttonSetPickTheme, "field 'buttonPickTheme'", Button.class);
    buttonSetPickThemeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerViewPickTheme, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PickThemeForContactActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.textViewPickTheme = null;
    target.buttonPickTheme = null;
    target.recyclerView = null;

    buttonSetPickThemeView.setOnClickListener(null);
    buttonSetPickThemeView = null;
  }
}
