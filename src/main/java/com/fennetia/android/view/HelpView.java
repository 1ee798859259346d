/*
 * A ViewFlipper that slides its children in from the top and out through the bottom, driven by a
 * Timer that runs an AutoFlipTask every five seconds. setHelpItems fills an adapter, and
 * showChoiceDialog shows those items in a single-choice dialog titled from the title attribute.
 * The timer is scheduled in initView, cancelled and cleared on detach, and replaced with a new one
 * on re-attach.
 */
package com.fennetia.android.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import com.fennetia.android.StringIds;
import com.fennetia.android.StyleableResourceIds;

import java.util.List;
import java.util.Timer;

public class HelpView extends ViewFlipper {
    ActionItemAdapter helpAdapter;
    Handler handler = new HelpViewHandler(this);
    private Timer timer = new Timer();
    private AlertDialog dialog;
    private String title;

    public HelpView(Context context) {
        this(context, null);
    }

    public HelpView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray styledAttributes = context.obtainStyledAttributes(attributeSet, StyleableResourceIds.HelpView);
        // Null when the layout gives no title attribute.
        this.title = styledAttributes.getString(StyleableResourceIds.HelpView_title);
        styledAttributes.recycle();
        this.initView();
    }

    private void initView() {
        this.setClickable(true);
        this.setOnClickListener(new HelpViewClickListener(this));
        // The in animation starts one parent height above and slides down into place; the out
        // animation slides down by one parent height. Each lasts 500 ms.
        Animation inAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F,
                Animation.RELATIVE_TO_PARENT, -1.0F, Animation.RELATIVE_TO_PARENT, 0.0F);
        inAnim.setDuration(500);
        inAnim.setInterpolator(new AccelerateInterpolator());
        this.setInAnimation(inAnim);
        Animation outAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F,
                Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 1.0F);
        outAnim.setDuration(500);
        outAnim.setInterpolator(new AccelerateInterpolator());
        this.setOutAnimation(outAnim);
        // The default background is set only if none came from attributes or a style.
        if (this.getBackground() == null) {
            this.setBackgroundDrawable(new ButtonStateDrawable());
        }
        // The first run happens with no delay, and later runs follow every 5000 ms on the Timer's
        // own thread.
        timer.schedule(new AutoFlipTask(this), 0, 5000);
    }

    public final void showChoiceDialog() {
        // setHelpItems must run first, since it creates helpAdapter. With zero items, no dialog is
        // shown.
        if (helpAdapter.getCount() > 0) {
            // The dialog is built once and reused; -1 means no item starts checked.
            if (dialog == null) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                dialogBuilder.setTitle(title);
                dialogBuilder.setSingleChoiceItems(helpAdapter, -1, new ItemPickListener(this));
                dialogBuilder.setNegativeButton(StringIds.cancel_button_label, new NoOpClickListener(this));
                dialog = dialogBuilder.create();
            }
            dialog.show();
        }
    }

    public final void setHelpItems(List actions) {
        if (helpAdapter == null) {
            helpAdapter = new ActionItemAdapter(getContext());
        }
        helpAdapter.setItems(actions);
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // timer is null only after a detach, so the first attach keeps the timer from initView. A
        // cancelled Timer cannot be scheduled again, so re-attaching needs a new one.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new AutoFlipTask(this), 0, 5000);
        }
    }

    protected void onDetachedFromWindow() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        try {
            // An IllegalArgumentException from the superclass is logged and flipping is stopped;
            // any other exception is only logged.
            try {
                super.onDetachedFromWindow();
            } catch (IllegalArgumentException e) {
                Log.e("AndroidLib", e.getMessage(), e);
                stopFlipping();
            }
        } catch (Exception e) {
            Log.e("AndroidLib", e.getMessage(), e);
        }
    }
}
