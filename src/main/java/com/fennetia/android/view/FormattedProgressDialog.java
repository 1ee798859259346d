/*
 * An AlertDialog showing a horizontal progress bar, with a percent label under its left edge and a
 * subclass-formatted value label under its right edge. max and progress sit behind synchronized
 * accessors. Each setter posts a message to a Handler built in init(), and the handler recomputes
 * the percentage from the current values and refreshes the views on its own thread. Every
 * constructor calls init(), so the views and the handler exist before any setter can run. The
 * Handler is created without a Looper argument, so it binds to the thread that constructs the
 * dialog, and that thread must have one.
 */
package com.fennetia.android.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.NumberFormat;

public abstract class FormattedProgressDialog extends AlertDialog {
    /**
     * Shared by all instances; it formats fractions, so 0.25 becomes a locale-dependent form of
     * 25%.
     */
    private static final NumberFormat FORMAT_PERCENT = NumberFormat.getPercentInstance();
    
    /**
     * handleMessage does not look at what, so every message does the same full refresh.
     */
    private static final int MESSAGE_UPDATE_PROGRESS = 0;

    /**
     * Lets both labels be placed BELOW the bar by id inside the RelativeLayout.
     */
    private static final int ID_PROGRESS_BAR = 1;

    /**
     * With max 0 the percentage falls back to 1.0, so the bar reads full rather than dividing by
     * zero.
     */
    private double max = 0;
    private double progress = 0;
    private TextView tvPercent;
    private TextView tvValue;
    private ProgressBar pbProgress;
    private Handler handler;
    /**
     * Opaque caller data that the dialog never reads; its accessors are not synchronized.
     */
    private Object extra;
    
    //*******************************************************************************************
    // Constructors
    //*******************************************************************************************
    
    public FormattedProgressDialog(Context context) {
        super(context);
        init();
    }

    public FormattedProgressDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    public FormattedProgressDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }
    
    //*******************************************************************************************
    // Initialize the dialog
    //*******************************************************************************************
    
    private void init() {
        // Ugly stuff to take care of DPI conversions
        float top_bot_padding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                10, getContext().getResources().getDisplayMetrics());
        // applyDimension with DIP multiplies by the display density: at density 2.0 the 10, 12 and
        // 15 dp values become 20, 24 and 30 px, truncated to int where used.
        float middle_padding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                12, getContext().getResources().getDisplayMetrics());
        float left_right_padding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                15, getContext().getResources().getDisplayMetrics());
        
        RelativeLayout root = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.FILL_PARENT);
        root.setLayoutParams(rootParams);
        
        // The horizontal style gives a determinate bar; its scale is fixed to 0..100 below, so
        // progress is set in whole percent.
        pbProgress = new ProgressBar(getContext(), null, 
                android.R.attr.progressBarStyleHorizontal);
        pbProgress.setId(ID_PROGRESS_BAR);
        RelativeLayout.LayoutParams netParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        netParams.topMargin = (int)middle_padding;
        netParams.bottomMargin = (int)middle_padding;
        netParams.leftMargin = (int)top_bot_padding;
        netParams.rightMargin = (int)top_bot_padding;
        netParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        pbProgress.setLayoutParams(netParams);
        pbProgress.setMax(100);
        // Field initializers have already run, so with max still 0 the bar starts at 100.
        double cPercent = 1.0;
        if (getMax() != 0) {
            cPercent = getProgress() / getMax();
        }
        pbProgress.setProgress((int)(cPercent * 100));
        root.addView(pbProgress);

        tvPercent = new TextView(getContext());
        tvPercent.setPadding(
                tvPercent.getPaddingLeft(), tvPercent.getPaddingTop(), 
                tvPercent.getPaddingRight(), (int)middle_padding);
        RelativeLayout.LayoutParams pcParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        pcParams.leftMargin = (int)left_right_padding;
        pcParams.rightMargin = (int)top_bot_padding;
        pcParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        pcParams.addRule(RelativeLayout.BELOW, ID_PROGRESS_BAR);
        tvPercent.setLayoutParams(pcParams);
        // Reads back the bar's whole-percent value, so the label also starts at the formatted 1.0.
        double nPer = 1.0;
        if (pbProgress.getMax() != 0) {
            nPer = (double)pbProgress.getProgress() / (double)pbProgress.getMax(); 
        }
        tvPercent.setText(FORMAT_PERCENT.format(nPer));
        root.addView(tvPercent);
        
        tvValue = new TextView(getContext());
        tvValue.setPadding(
                tvValue.getPaddingLeft(), tvValue.getPaddingTop(),
                tvValue.getPaddingRight(), (int)middle_padding);
        RelativeLayout.LayoutParams vlParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        vlParams.leftMargin = (int)top_bot_padding;
        vlParams.rightMargin = (int)left_right_padding;
        vlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        vlParams.addRule(RelativeLayout.BELOW, ID_PROGRESS_BAR);
        tvValue.setLayoutParams(vlParams);
        // tvValue stays empty until the first setter triggers a refresh, because
        // getFormattedValue() is not called here.
        root.addView(tvValue);
        
        setView(root);
        
        // Enable external updates
        handler = new Handler() {
            // Runs on the handler's thread for each setter call. For example, max 200 and progress
            // 50 give 0.25, a bar at 25 and a 25% label. Moving progress to 51 gives 0.255, which
            // truncates to 25 again, so the bar and the percent label are left alone.
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                
                double cPercent = 1.0;
                if (getMax() != 0) {
                    cPercent = getProgress() / getMax();
                }
                
                if (pbProgress.getProgress() != (int)(cPercent * 100)) {
                    pbProgress.setProgress((int)(cPercent * 100));
                    tvPercent.setText(FORMAT_PERCENT.format(cPercent));
                }

                // Refreshed on every message, even when the whole percent did not change;
                // getFormattedValue() receives the current max and progress on the handler's
                // thread.
                tvValue.setText(getFormattedValue(getMax(), getProgress()));
            }
        };
    }
    
    //*******************************************************************************************
    // Getter / Setters
    //*******************************************************************************************
    
    public synchronized double getMax() {
        return max;
    }

    /**
     * Synchronized with the getters, so the handler thread reads the latest value. The message is
     * only queued, so the views change after this returns.
     */
    public synchronized void setMax(double max) {
        this.max = max;
        handler.sendEmptyMessage(MESSAGE_UPDATE_PROGRESS);
    }

    public synchronized double getProgress() {
        return progress;
    }

    /**
     * Callable from any thread; several calls in a row queue several messages, each refreshing
     * from whatever values are current when it is handled.
     */
    public synchronized void setProgress(double progress) {
        this.progress = progress;
        handler.sendEmptyMessage(MESSAGE_UPDATE_PROGRESS);
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    //*******************************************************************************************
    // Abstract functions
    //*******************************************************************************************

    public abstract String getFormattedValue(double nMax, double nProgress);
}
