/*
 * Shows a progress dialog with a bar, a percent label and a subclass-formatted message, driven by
 * a done/total pair. Setters and the show, dismiss and setTitle overrides never touch views; they
 * post coded messages to a ProgressHandler bound to the constructing thread's looper, which calls
 * back the ...Now methods and view fields. Access to total, done and the cancel flag is
 * synchronized, so another thread can report progress while the handler reads it.
 */
package com.fennetia.android.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.NumberFormat;

/**
 * This class is used for showing a progress dialog, with an additional text with the percent
 * information. This text could be supplied through {@link #formatMessage(double, double)}.
 */
public abstract class PercentProgressDialog extends AlertDialog {

	/**
	 * Made during construction, so its messages run on the constructing thread's looper.
	 */
	private Handler handler = new ProgressHandler(this);

	private Object tag;

	/**
	 * Zero makes the bar read full rather than dividing by zero.
	 */
	private double total = 0.0;

	/**
	 * Same unit as total; done 30 of total 120 shows 25%.
	 */
	private double done = 0.0;

	/**
	 * Set by Back, cleared whenever show runs on the handler.
	 */
	private boolean cancelled = false;

	// = UI elements =============

	ProgressBar progressBar;

	TextView percentText;

	TextView messageText;

	static final NumberFormat percentFormat = NumberFormat.getPercentInstance();

	// ===========================

	public PercentProgressDialog(Context context) {
		super(context);
		Resources rs = getContext().getResources();
		// Converted from dp to pixels: 10 for side margins, 12 for vertical gaps, 15 for the
		// percent label's left margin.
		float left = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, rs.getDisplayMetrics());
		float top = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, rs.getDisplayMetrics());
		float percentLeft = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, rs.getDisplayMetrics());
		RelativeLayout container = new RelativeLayout(getContext());
		container.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.FILL_PARENT));
		progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
		// Id 1 lets both labels be placed BELOW the bar.
		progressBar.setId(1);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = (int) top;
		lp.bottomMargin = (int) top;
		lp.leftMargin = (int) left;
		lp.rightMargin = (int) left;
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		progressBar.setLayoutParams(lp);
		progressBar.setMax(100);
		// Both numbers are still zero here, so this gives 1.0 and the bar starts at 100.
		double pprog = getTotal() != 0 ? getDone() / getTotal() : 1.0;
		progressBar.setProgress((int) (pprog * 100.0));
		container.addView(progressBar);
		percentText = new TextView(getContext());
		percentText.setPadding(percentText.getPaddingLeft(), percentText.getPaddingTop(),
				percentText.getPaddingRight(), (int) top);
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = (int) percentLeft;
		lp.rightMargin = (int) left;
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.BELOW, 1);
		percentText.setLayoutParams(lp);
		// Read back from the bar, so the label starts by formatting 1.0, such as 100%.
		pprog = progressBar.getMax() != 0 ? ((double) progressBar.getProgress()) / progressBar.getMax() : 1.0;
		percentText.setText(percentFormat.format(pprog));
		container.addView(percentText);
		// Message text
		messageText = new TextView(getContext());
		messageText.setPadding(messageText.getPaddingLeft(), messageText.getPaddingTop(),
				messageText.getPaddingRight(), (int) top);
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = (int) left;
		lp.rightMargin = (int) percentLeft;
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.BELOW, 1);
		messageText.setLayoutParams(lp);
		container.addView(messageText);
		setView(container);
	}

	public final synchronized double getTotal() {
		return total;
	}

	public abstract String formatMessage(double total, double done);

	public final synchronized void setTotal(double total) {
		this.total = total;
		// Message 1 redraws the bar, labels and message on the handler thread.
		handler.sendEmptyMessage(1); // update the progress views
	}

	public final void setTag(Object tag) {
		this.tag = tag;
	}

	public final synchronized void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public final synchronized double getDone() {
		return done;
	}

	public final synchronized void setDone(double done) {
		this.done = done;
		handler.sendEmptyMessage(1); // update the progress views
	}

	/**
	 * @return the cancelled
	 */
	public final synchronized boolean isCancelled() {
		return cancelled;
	}

	/**
	 * @return the tag
	 */
	public final Object getTag() {
		return tag;
	}

	@Override
	public void dismiss() {
		// Queued as message 3; dismissNow does the real close.
		handler.sendEmptyMessage(3);
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Cancel is flagged before the default handling, which may close the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setCancelled(true);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setTitle(int resId) {
		// Message 0 carries an Integer resource id or a CharSequence; the handler tells them apart
		// by type.
		Message msg = new Message();
		msg.what = 0;
		msg.obj = resId;
		handler.sendMessage(msg);
	}

	@Override
	public void setTitle(CharSequence title) {
		Message msg = new Message();
		msg.what = 0;
		msg.obj = title;
		handler.sendMessage(msg);
	}

	@Override
	public void show() {
		// Message 2 clears the cancel flag, then shows.
		handler.sendEmptyMessage(2);
	}

	// Direct calls to the dialog, made from the handler's thread

	final void setTitleNow(int resId) {
		// Goes straight to AlertDialog; this.setTitle would only queue message 0 again.
		super.setTitle(resId);
	}

	final void setTitleNow(CharSequence title) {
		super.setTitle(title);
	}

	final void showNow() {
		super.show();
	}

	final void dismissNow() {
		super.dismiss();
	}
}
