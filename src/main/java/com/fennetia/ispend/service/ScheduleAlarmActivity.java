/*
 * Shows, without a title bar, the spend entries that ScheduleAlarmReceiver added from schedules.
 * ITEMS holds id:item keys and DATES holds, at the same index, the list of added dates in
 * milliseconds. The OK button is wired to CloseScheduleClickListener, and a placeholder replaces
 * the list when the adapter is empty.
 */
package com.fennetia.ispend.service;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.fennetia.ispend.R;
import com.fennetia.ispend.view.ManagedActivity;

import java.util.List;

public class ScheduleAlarmActivity extends ManagedActivity {
	private ExpandableListView list;

	private LinearLayout emptyView;

	private Button okButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.schedule_alarm);
		this.list = (ExpandableListView) this.findViewById(R.id.schedule_alarm_list);
		this.emptyView = (LinearLayout) this.findViewById(R.id.schedule_alarm_no_item);

		// handle list operation buttons
		this.okButton = (Button) this.findViewById(R.id.option_ok);
		this.okButton.setOnClickListener(
			new CloseScheduleClickListener(this)
		);

		// show items available for alarm
		Bundle extras = this.getIntent().getExtras();
		// Missing extras give null lists, which are passed to the adapter unchanged.
		@SuppressWarnings("unchecked")
		List<String> items = (List<String>) (extras != null? extras.getSerializable("ITEMS"): null);
		@SuppressWarnings("unchecked")
		List<List<Long>> dates = (List<List<Long>>) (extras != null? extras.getSerializable("DATES"): null);
		this.list.setAdapter(
			new ScheduleAlarmAdapter(this, items, dates)
		);
		this.emptyView.setVisibility(
			this.list.getAdapter().isEmpty()? View.VISIBLE: View.GONE
		);
	}
}
