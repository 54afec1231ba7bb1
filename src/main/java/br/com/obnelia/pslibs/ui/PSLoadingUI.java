/*
 * Shows a loading indicator in an AlertDialog themed with the loading style, reusing a single
 * inflated root view for every dialog it creates. create detaches that root from any earlier
 * dialog, sets it on the builder, adds a tap-to-dismiss listener when cancelable, builds the
 * dialog and starts a rotation animation on the loading image. show creates a fresh dialog, gives
 * its window a translucent white background and displays it. The dialog field is shared by show,
 * dismiss, isShowing and the touch listener.
 */
package br.com.obnelia.pslibs.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class PSLoadingUI {
    private AlertDialog.Builder mBuilder;
    private View root;
    private boolean cancelable;
	private Dialog dialog;
	
    public PSLoadingUI(final Context context) {
        mBuilder = new AlertDialog.Builder(context, R.style.PagSeguroUI_Loading);
        // Inflated once here; every create reuses this root.
        root = getInflater().inflate(R.layout.pagseguro_ui_loading, null, false);
    }

    private LayoutInflater getInflater() {
        return (LayoutInflater) mBuilder.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public AlertDialog create() {
        build();
        // Touch dismissal is installed only when the loading UI is cancelable. The listener
        // dismisses the dialog stored below, the last one created.
        if(isCancelable()) {
            mBuilder.setCancelable(cancelable);
            root.findViewById(R.id.loading_container).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returns false so the touch is not consumed.
                    dialog.dismiss();
                    return false;
                }
            });
        }
        final AlertDialog dialog = mBuilder.create();
        this.dialog = dialog;
        final ImageView img = (ImageView) root.findViewById(R.id.img_loading);
        // Starting through post defers the animation until the image's queue runs it, after the
        // view is attached.
        img.post(new Runnable() {
            @Override
            public void run() {
                Animation animation = AnimationUtils.loadAnimation(img.getContext(), R.anim.anim_loading_rotation);
                img.startAnimation(animation);
            }

        });
        return dialog;
    }

    private View build() {
        // The root left in an earlier dialog leaves it before joining this one.
        if (root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        mBuilder.setView(root);
        return root.findViewById(R.id.close_button);
    }

    private boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

	public void show() {
		dialog = create();

		Drawable d = new ColorDrawable(Color.WHITE);
		// Alpha 130 of 255 gives a white wash at about 51% opacity.
		d.setAlpha(130);
		dialog.getWindow().setBackgroundDrawable(d);
		// The same flag also decides whether the back key can cancel the dialog.
		dialog.setCancelable(cancelable);
		dialog.show();
	}

	public void dismiss() {
		// The null check turns repeated dismiss calls into no-ops, and clearing the field makes
		// isShowing report false.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
	
	public boolean isShowing() {
		return (dialog != null) ? dialog.isShowing() : false;
	}
}
