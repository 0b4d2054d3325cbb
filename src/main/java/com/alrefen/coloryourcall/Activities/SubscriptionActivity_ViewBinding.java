/*
 * Wires SubscriptionActivity's @BindView fields and its @OnClick handler to the views of its
 * layout when ButterKnife.bind(this) runs. The constructor finds each view by id, failing with a
 * message naming the field when a required view is absent or has the wrong type. Clicks on the
 * five clickable views go to onViewClicked through debouncing listeners. Those five views are kept
 * so unbind can later detach their listeners and null every bound field on the activity.
 */
package com.alrefen.coloryourcall.Activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrefen.coloryourcall.R;

public class SubscriptionActivity_ViewBinding implements Unbinder {
  private SubscriptionActivity target;

  /**
   * Clickable views kept only so unbind can remove their listeners after the activity fields have
   * been cleared.
   */
  private View imageViewCloseView;
  private View buttonTryFreeView;
  private View buttonBuyView;
  private View returnOldUserView;
  private View linearLayoutCloseView;

  /**
   * Searches from the window's decor view, so any view in the activity's content can be found.
   */
  @UiThread
  public SubscriptionActivity_ViewBinding(SubscriptionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each clickable view is found once, cast to its field type with an error naming both the field
   * and onViewClicked, stored for unbind, and given a listener that forwards to onViewClicked.
   */
  @UiThread
  public SubscriptionActivity_ViewBinding(final SubscriptionActivity target, View source) {
    this.target = target;

    View view;
    target.imageViewTop = Utils.findRequiredViewAsType(source, R.id.imageViewSubscriptionTop, "field 'imageViewTop'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.imageViewSubscriptionClose, "field 'imageViewClose' and method 'onViewClicked'");
    target.imageViewClose = Utils.castView(view, R.id.imageViewSubscriptionClose, "field 'imageViewClose'", ImageView.class);
    imageViewCloseView = view;
    // DebouncingOnClickListener ignores clicks on all such listeners until the main thread
    // re-enables them after the current click, so a rapid double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.textViewFirst = Utils.findRequiredViewAsType(source, R.id.textViewSubscriptionFirst, "field 'textViewFirst'", TextView.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.videoViewSub, "field 'videoView'", VideoView.class);
    target.textViewSecond = Utils.findRequiredViewAsType(source, R.id.textViewSubscriptionSecond, "field 'textViewSecond'", TextView.class);
    view = Utils.findRequiredView(source, R.id.buttonSubscriptionTryFree, "field 'buttonTryFree' and method 'onViewClicked'");
    target.buttonTryFree = Utils.castView(view, R.id.buttonSubscriptionTryFree, "field 'buttonTryFree'", Button.class);
    buttonTryFreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonSubscriptionBuy, "field 'buttonBuy' and method 'onViewClicked'");
    target.buttonBuy = Utils.castView(view, R.id.buttonSubscriptionBuy, "field 'buttonBuy'", Button.class);
    buttonBuyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageButtonSubscriptionReturnOldUser, "field 'imageButtonReturnOldUser' and method 'onViewClicked'");
    target.imageButtonReturnOldUser = Utils.castView(view, R.id.imageButtonSubscriptionReturnOldUser, "field 'imageButtonReturnOldUser'", ImageButton.class);
    returnOldUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.linearLayoutSubscriptionClose, "field 'linearLayoutClose' and method 'onViewClicked'");
    target.linearLayoutClose = Utils.castView(view, R.id.linearLayoutSubscriptionClose, "field 'linearLayoutClose'", LinearLayout.class);
    linearLayoutCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The title and subtitle have no click binding, and linearLayoutBuy is not bound here because
    // the activity looks it up itself.
    target.textViewBuyTitle = Utils.findRequiredViewAsType(source, R.id.textViewBuyTitle, "field 'textViewBuyTitle'", TextView.class);
    target.textViewBuySubtitle = Utils.findRequiredViewAsType(source, R.id.textViewBuySubtitle, "field 'textViewBuySubtitle'", TextView.class);
  }

  /**
   * target is cleared first, so a second call fails the null check and throws instead of clearing
   * twice.
   */
  @Override
  @CallSuper
  public void unbind() {
    SubscriptionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageViewTop = null;
    target.imageViewClose = null;
    target.textViewFirst = null;
    target.videoView = null;
    target.textViewSecond = null;
    target.buttonTryFree = null;
    target.buttonBuy = null;
    target.imageButtonReturnOldUser = null;
    target.linearLayoutClose = null;
    target.textViewBuyTitle = null;
    target.textViewBuySubtitle = null;

    // Removing the listeners drops the views' references back to the activity.
    imageViewCloseView.setOnClickListener(null);
    imageViewCloseView = null;
    buttonTryFreeView.setOnClickListener(null);
    buttonTryFreeView = null;
    buttonBuyView.setOnClickListener(null);
    buttonBuyView = null;
    returnOldUserView.setOnClickListener(null);
    returnOldUserView = null;
    linearLayoutCloseView.setOnClickListener(null);
    linearLayoutCloseView = null;
  }
}
