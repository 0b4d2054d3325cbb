/*
 * Binds the views of the main screen's layout into fields of a MainActivity and wires click
 * handling for eight of them, implementing the Unbinder contract. The constructor looks up each
 * view by resource id in a source view, checks its type and stores it on the activity; clickable
 * views also get a debounced listener that forwards to one of two handler methods. References to
 * those clickable views are kept here so that unbind can detach the listeners and then null every
 * field it filled, after which the binding cannot be used again.
 */
package com.alrefen.coloryourcall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; it becomes null once unbind runs, which is how a second
   * unbind is detected.
   */
  private MainActivity target;

  /**
   * Each of these clickable-view fields keeps a view that received a listener, so unbind can
   * remove exactly those listeners even after the activity's fields are nulled.
   */
  private View userThemeClickable;

  private View feedbackClickable;

  private View settingsClickable;

  private View aboutClickable;

  private View activateClickable;

  private View flashClickable;

  private View restoreClickable;

  private View appLogoClickable;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the search root, so every id must exist somewhere in the
    // activity's whole window hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // A required lookup fails with an exception whose message includes the description string when
    // the id is absent or the view is not of the given class, so a layout change shows up at bind
    // time rather than as a later null.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerViewMain, "field 'recyclerView'", RecyclerView.class);
    target.switchCompatActivate = Utils.findRequiredViewAsType(source, R.id.switchCompatMainActivate, "field 'switchCompatActivate'", SwitchCompat.class);
    target.switchCompatFlash = Utils.findRequiredViewAsType(source, R.id.switchCompatMainFlash, "field 'switchCompatFlash'", SwitchCompat.class);
    // Reused for each clickable view: the plain view is kept for the listener and separately cast
    // for the activity field.
    View view;
    view = Utils.findRequiredView(source, R.id.relativeLayoutDrawerUserTheme, "field 'relativeLayoutUserTheme' and method 'onViewClicked'");
    target.relativeLayoutUserTheme = Utils.castView(view, R.id.relativeLayoutDrawerUserTheme, "field 'relativeLayoutUserTheme'", RelativeLayout.class);
    userThemeClickable = view;
    // The debouncing listener drops a rapid repeat tap, so the handler is not run twice for one
    // double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Four drawer rows share this handler, which must tell them apart by the clicked view.
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.relativeLayoutDrawerFeedback, "field 'relativeLayoutFeedback' and method 'onViewClicked'");
    target.relativeLayoutFeedback = Utils.castView(view, R.id.relativeLayoutDrawerFeedback, "field 'relativeLayoutFeedback'", RelativeLayout.class);
    feedbackClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.relativeLayoutDrawerSettings, "field 'relativeLayoutSettings' and method 'onViewClicked'");
    target.relativeLayoutSettings = Utils.castView(view, R.id.relativeLayoutDrawerSettings, "field 'relativeLayoutSettings'", RelativeLayout.class);
    settingsClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.relativeLayoutDrawerAbout, "field 'relativeLayoutAbout' and method 'onViewClicked'");
    target.relativeLayoutAbout = Utils.castView(view, R.id.relativeLayoutDrawerAbout, "field 'relativeLayoutAbout'", RelativeLayout.class);
    aboutClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Views bound without a listener need no clickable-view field and are only nulled in unbind.
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.navigationViewMain, "field 'navigationView'", NavigationView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayoutMain, "field 'drawerLayout'", DrawerLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbarMain, "field 'toolbar'", Toolbar.class);
    // Bound and cast as an ImageView; changing the layout element's type here needs the activity
    // field's type changed as well.
    target.textViewBadge = Utils.findRequiredViewAsType(source, R.id.drawerMainBadge, "field 'textViewBadge'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.relativeLayoutDrawerActivate, "field 'relativeLayoutDrawerActivate' and method 'onViewsClicked'");
    target.relativeLayoutDrawerActivate = Utils.castView(view, R.id.relativeLayoutDrawerActivate, "field 'relativeLayoutDrawerActivate'", RelativeLayout.class);
    activateClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Activate, flash, restore and the app logo route to this second handler rather than the
        // one used by the earlier drawer rows.
        target.onViewsClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.relativeLayoutDrawerFlash, "field 'relativeLayoutDrawerFlash' and method 'onViewsClicked'");
    target.relativeLayoutDrawerFlash = Utils.castView(view, R.id.relativeLayoutDrawerFlash, "field 'relativeLayoutDrawerFlash'", RelativeLayout.class);
    flashClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewsClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.relativeLayoutDrawerRestore, "field 'relativeLayoutDrawerRestore' and method 'onViewsClicked'");
    target.relativeLayoutDrawerRestore = Utils.castView(view, R.id.relativeLayoutDrawerRestore, "field 'relativeLayoutDrawerRestore'", RelativeLayout.class);
    restoreClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewsClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageViewDrawerAppLogo, "field 'imageViewAppLogo' and method 'onViewsClicked'");
    target.imageViewAppLogo = Utils.castView(view, R.id.imageViewDrawerAppLogo, "field 'imageViewAppLogo'", ImageView.class);
    appLogoClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewsClicked(clickedView);
      }
    });
    // Bound as a RelativeLayout, so the element with this id must be that class or a subclass.
    target.spinKit = Utils.findRequiredViewAsType(source, R.id.spinKitMain, "field 'spinKit'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second call, or a call after a failed state, fails loudly here instead of clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field nulling so any later unbind hits the check above.
    this.target = null;

    // Releases the activity's references to the view tree; code reading these fields after unbind
    // sees null.
    target.recyclerView = null;
    target.switchCompatActivate = null;
    target.switchCompatFlash = null;
    target.relativeLayoutUserTheme = null;
    target.relativeLayoutFeedback = null;
    target.relativeLayoutSettings = null;
    target.relativeLayoutAbout = null;
    target.navigationView = null;
    target.drawerLayout = null;
    target.toolbar = null;
    target.textViewBadge = null;
    target.relativeLayoutDrawerActivate = null;
    target.relativeLayoutDrawerFlash = null;
    target.relativeLayoutDrawerRestore = null;
    target.imageViewAppLogo = null;
    target.spinKit = null;

    // Clearing each listener drops the anonymous listener's hold on the activity, so the view
    // hierarchy no longer keeps the activity reachable through it.
    userThemeClickable.setOnClickListener(null);
    userThemeClickable = null;
    feedbackClickable.setOnClickListener(null);
    feedbackClickable = null;
    settingsClickable.setOnClickListener(null);
    settingsClickable = null;
    aboutClickable.setOnClickListener(null);
    aboutClickable = null;
    activateClickable.setOnClickListener(null);
    activateClickable = null;
    flashClickable.setOnClickListener(null);
    flashClickable = null;
    restoreClickable.setOnClickListener(null);
    restoreClickable = null;
    appLogoClickable.setOnClickListener(null);
    appLogoClickable = null;
  }
}
