package com.fennetia.ispend.view;

import com.fennetia.ispend.service.ScheduleAlarmReceiver;

/**
 * Schedule alarm receiver registered by {@link ManagedApplication}.
 */
public class AppScheduleReceiver extends ScheduleAlarmReceiver {

	AppScheduleReceiver(ManagedApplication application) {
	}
}
