package com.fennetia.ispend.view;

import com.fennetia.ispend.service.ScheduleAlarmReceiver;

/**
 * Schedule alarm receiver registered by {@link ManagedApplication}.
 */
public class AppScheduleReceiver extends ScheduleAlarmReceiver {

	final ManagedApplication application;

	AppScheduleReceiver(ManagedApplication application) {
		this.application = application;
	}

	/**
	 * New spend entries change the spend lists (event 2) and the schedules' invoked counts
	 * (event 4).
	 */
	@Override
	public final void onAlarmsScheduled() {
		this.application.dispatchEvent(2);
		this.application.dispatchEvent(4);
	}
}
