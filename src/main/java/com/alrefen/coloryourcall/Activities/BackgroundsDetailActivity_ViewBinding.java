/*
 * Connects BackgroundsDetailActivity to its layout: each required id is found in the source view
 * tree, cast to the field's type and stored into the activity. Five clickable views also get
 * debouncing click listeners that forward to the activity's handlers. Those views are kept so
 * unbind can detach their listeners. Lookup fails with an exception if an id is missing or its
 * view has a different type.
 */
package com.alrefen.coloryourcall.Activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrefen.coloryourcall.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class BackgroundsDetailActivity_ViewBinding implements Unbinder {
  private BackgroundsDetailActivity target;

  /**
   * References to the clickable views, kept only so unbind can clear their listeners after the
   * activity's fields are nulled.
   */
  private View rejectCallView;
  private View openCallView;
  private View setForOneView;
  private View setForAllView;
  private View backView;

  @UiThread
  public BackgroundsDetailActivity_ViewBinding(BackgroundsDetailActivity target) {
    // Uses the decor view as the root, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BackgroundsDetailActivity_ViewBinding(final BackgroundsDetailActivity target, View source) {
    this.target = target;

    target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", VideoView.class);
    View view;
    // The reject and open-call images share the activity's onViewClicked(View) handler, which
    // tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.imageViewRejectCall, "field 'imageViewRejectCall' and method 'onViewClicked'");
    target.imageViewRejectCall = Utils.castView(view, R.id.imageViewRejectCall, "field 'imageViewRejectCall'", ImageView.class);
    rejectCallView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks and forwards the rest to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageViewOpenCall, "field 'imageViewOpenCall' and method 'onViewClicked'");
    target.imageViewOpenCall = Utils.castView(view, R.id.imageViewOpenCall, "field 'imageViewOpenCall'", ImageView.class);
    openCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.imageViewProfilePic = Utils.findRequiredViewAsType(source, R.id.imageViewProfilPic, "field 'imageViewProfilePic'", CircleImageView.class);
    target.textViewName = Utils.findRequiredViewAsType(source, R.id.textViewProfileName, "field 'textViewName'", TextView.class);
    target.textViewNumber = Utils.findRequiredViewAsType(source, R.id.textViewProfileNumber, "field 'textViewNumber'", TextView.class);
    // Both set buttons route to onButtonViewClicked, which switches on the view id.
    view = Utils.findRequiredView(source, R.id.buttonSetForOne, "field 'buttonSetForOne' and method 'onButtonViewClicked'");
    target.buttonSetForOne = Utils.castView(view, R.id.buttonSetForOne, "field 'buttonSetForOne'", ImageButton.class);
    setForOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonSetForAll, "field 'buttonSetForAll' and method 'onButtonViewClicked'");
    target.buttonSetForAll = Utils.castView(view, R.id.buttonSetForAll, "field 'buttonSetForAll'", Button.class);
    setForAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageViewBackgroundsDetailBack, "field 'imageViewBack' and method 'onViewClicked'");
    target.imageViewBack = Utils.castView(view, R.id.imageViewBackgroundsDetailBack, "field 'imageViewBack'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The back image calls the no-argument onViewClicked overload, which only finishes the
        // activity.
        target.onViewClicked();
      }
    });
    target.linearLayoutBottom = Utils.findRequiredViewAsType(source, R.id.linearLayoutBackgroundsDetailBottom, "field 'linearLayoutBottom'", LinearLayout.class);
    target.spinKit = Utils.findRequiredViewAsType(source, R.id.spinKitBackgroundsDetail, "field 'spinKit'", RelativeLayout.class);
    target.textViewGradientName = Utils.findRequiredViewAsType(source, R.id.textViewBackgroundsDetailProfileNumberGradientName, "field 'textViewGradientName'", TextView.class);
    target.textViewGradientNumber = Utils.findRequiredViewAsType(source, R.id.textViewBackgroundsDetailProfileNumberGradientNumber, "field 'textViewGradientNumber'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BackgroundsDetailActivity target = this.target;
    // A second unbind throws, since the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled so the activity holds no view references after unbinding.
    target.videoView = null;
    target.imageViewRejectCall = null;
    target.imageViewOpenCall = null;
    target.imageViewProfilePic = null;
    target.textViewName = null;
    target.textViewNumber = null;
    target.buttonSetForOne = null;
    target.buttonSetForAll = null;
    target.imageViewBack = null;
    target.linearLayoutBottom = null;
    target.spinKit = null;
    target.textViewGradientName = null;
    target.textViewGradientNumber = null;

    // Listeners are removed from the kept views; otherwise a later click would still be forwarded
    // to the unbound activity.
    rejectCallView.setOnClickListener(null);
    rejectCallView = null;
    openCallView.setOnClickListener(null);
    openCallView = null;
    setForOneView.setOnClickListener(null);
    setForOneView = null;
    setForAllView.setOnClickListener(null);
    setForAllView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
