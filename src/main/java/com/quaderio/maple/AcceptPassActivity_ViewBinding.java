/*
 * Looks up fifteen views by id under a root view and stores each in a field of an
 * AcceptPassActivity, then clears those fields again on unbind. The one-argument constructor uses
 * the activity window's decor view as the root, and the two-argument constructor accepts any root.
 * Each lookup goes through Utils.findRequiredViewAsType, which fails when the id is absent or the
 * view has another type. A binding can be unbound only once.
 */
package com.quaderio.maple;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import customviews.typefacesviews.TypefaceDosisRegular;

import de.hdodenhof.circleimageview.CircleImageView;

public class AcceptPassActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind, where null marks the binding as already cleared.
   */
  private AcceptPassActivity target;

  @UiThread
  public AcceptPassActivity_ViewBinding(AcceptPassActivity target) {
    // The decor view is the window's top-level view, so the activity's layout must already be set,
    // or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AcceptPassActivity_ViewBinding(AcceptPassActivity target, View source) {
    this.target = target;

    // The quoted field text only appears in the failure message when the id is missing or the view
    // has the wrong class.
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", RelativeLayout.class);
    target.activityNameTxt = Utils.findRequiredViewAsType(source, R.id.activity_name_txt, "field 'activityNameTxt'", TypefaceDosisRegular.class);
    target.userImage = Utils.findRequiredViewAsType(source, R.id.user_image, "field 'userImage'", CircleImageView.class);
    target.customerNameTxt = Utils.findRequiredViewAsType(source, R.id.customer_name_txt, "field 'customerNameTxt'", TextView.class);
    target.customerPhoneTxt = Utils.findRequiredViewAsType(source, R.id.customer_phone_txt, "field 'customerPhoneTxt'", TextView.class);
    target.ratingSelected = Utils.findRequiredViewAsType(source, R.id.rating_selected, "field 'ratingSelected'", RatingBar.class);
    target.llDriverKiDetail = Utils.findRequiredViewAsType(source, R.id.ll_driver_ki_detail, "field 'llDriverKiDetail'", LinearLayout.class);
    target.tvStartLocation = Utils.findRequiredViewAsType(source, R.id.tv_start_location, "field 'tvStartLocation'", TextView.class);
    target.tvEndLocation = Utils.findRequiredViewAsType(source, R.id.tv_end_location, "field 'tvEndLocation'", TextView.class);
    target.llLocationModule = Utils.findRequiredViewAsType(source, R.id.ll_location_module, "field 'llLocationModule'", LinearLayout.class);
    target.booking_date_txt = Utils.findRequiredViewAsType(source, R.id.booking_date_txt, "field 'booking_date_txt'", TextView.class);
    target.requested_date_txt = Utils.findRequiredViewAsType(source, R.id.requested_date_txt, "field 'requested_date_txt'", TextView.class);
    target.acceptRideBtn = Utils.findRequiredViewAsType(source, R.id.accept_ride_btn, "field 'acceptRideBtn'", LinearLayout.class);
    target.requestType = Utils.findRequiredViewAsType(source, R.id.request_type, "field 'requestType'", TextView.class);
    target.loadingText = Utils.findRequiredViewAsType(source, R.id.loading_text, "field 'loadingText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AcceptPassActivity target = this.target;
    // A second unbind call lands here and throws instead of silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any later unbind call sees null and throws.
    this.target = null;

    // Nulling every bound field drops the activity's references to these views.
    target.back = null;
    target.activityNameTxt = null;
    target.userImage = null;
    target.customerNameTxt = null;
    target.customerPhoneTxt = null;
    target.ratingSelected = null;
    target.llDriverKiDetail = null;
    target.tvStartLocation = null;
    target.tvEndLocation = null;
    target.llLocationModule = null;
    target.booking_date_txt = null;
    target.requested_date_txt = null;
    target.acceptRideBtn = null;
    target.requestType = null;
    target.loadingText = null;
  }
}
