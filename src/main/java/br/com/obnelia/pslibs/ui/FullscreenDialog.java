/*
 * Assembles an AlertDialog themed as a full-screen dialog. The Builder collects a content view, a
 * title and a close-icon choice; create inflates the full_screen_dialog frame, puts the content
 * into its dialog_content area, applies the icon choice to close_button and wires that button to
 * dismiss the dialog. Builder calls must come before create, which reads the stored values once.
 */
package br.com.obnelia.pslibs.ui;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class FullscreenDialog {

    public static class Builder {

        private View mView;
        private String mTitle = "";
        private AlertDialog.Builder mBuilder;
        /**
         * -1 keeps the layout's own close image, -2 (from hideIcon) hides the button, and any
         * value from 0 up is set as the image.
         */
        private int mIconResId = -1;

        public Builder(final Context context) {
            mBuilder = new AlertDialog.Builder(context, R.style.PagSeguroUI_FullDialog);
        }

        private LayoutInflater getInflater() {
            return (LayoutInflater) mBuilder.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public Builder setView(final int layoutResId) {
            // Inflated without a parent, so its root layout params are replaced by MATCH_PARENT in
            // build.
            mView = getInflater().inflate(layoutResId, null, false);
            return this;
        }

        public Builder setIcon(@DrawableRes final int iconResId) {
            mIconResId = iconResId;
            return this;
        }

        public Builder hideIcon() {
            mIconResId = -2;
            return this;
        }

        public Builder setTitle(final String title) {
            mTitle = title;
            return this;
        }

        public Builder setTitle(@StringRes final int titleResId) {
            mTitle = mBuilder.getContext().getString(titleResId);
            return this;
        }

        public Builder setView(final View view) {
            mView = view;
            return this;
        }

        public AlertDialog create() {
            // build runs first so the frame is on the AlertDialog.Builder before the dialog is
            // created; the close button, even a hidden one, then gets the dismiss listener.
            View closeButton = build();
            final AlertDialog dialog = mBuilder.create();
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    dialog.dismiss();
                }
            });
            return dialog;
        }

        private View build() {

            View root = getInflater().inflate(R.layout.full_screen_dialog, null, false);
            TextView title = (TextView) root.findViewById(R.id.title_label);
            title.setText(mTitle);

            ViewGroup content = (ViewGroup) root.findViewById(R.id.dialog_content);
            // A content view is required: ViewGroup.addView rejects null, and it throws for a view
            // that already has a parent, e.g. one reused for a second create.
            content.addView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            if (mIconResId > -1) {
                ImageView buttonImage = (ImageView) root.findViewById(R.id.close_button);
                buttonImage.setImageResource(mIconResId);
            } else if (mIconResId == -2) {
                root.findViewById(R.id.close_button).setVisibility(View.GONE);
            }

            mBuilder.setView(root);
            return root.findViewById(R.id.close_button);
        }
    }
}
