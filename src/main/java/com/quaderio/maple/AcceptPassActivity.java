/*
 * Creates a screen from the activity_accept_pass layout and binds its views to the fields below
 * with ButterKnife, releasing them when the activity is destroyed. The class attaches no listeners
 * or data.
 */
package com.quaderio.maple;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import customviews.typefacesviews.TypefaceDosisRegular;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Shows a ride request to accept; its views are bound by AcceptPassActivity_ViewBinding.
 */
public class AcceptPassActivity extends AppCompatActivity {

    /**
     * Package-private so the generated binding class in the same package can assign them; they are
     * null before bind and after unbind.
     */
    RelativeLayout back;
    TypefaceDosisRegular activityNameTxt;
    CircleImageView userImage;
    TextView customerNameTxt;
    TextView customerPhoneTxt;
    RatingBar ratingSelected;
    LinearLayout llDriverKiDetail;
    TextView tvStartLocation;
    TextView tvEndLocation;
    LinearLayout llLocationModule;
    TextView booking_date_txt;
    TextView requested_date_txt;
    LinearLayout acceptRideBtn;
    TextView requestType;
    TextView loadingText;

    Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accept_pass);
        // bind must follow setContentView, since it looks the views up in the inflated layout.
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        unbinder.unbind();
        super.onDestroy();
    }
}
