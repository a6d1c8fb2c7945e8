package com.norbevia.jsmcommon.zipi;

import com.ibm.norbevia.pogo.zipi.ZipiFactory;
import com.ibm.norbevia.pogo.zipi.ZipiTimer;
import com.ibm.norbevia.pogo.zipi.impl.ThreadRequestAdapter;

/**
 * Starts timers tagged with this code's source service and a caller-given action.
 */
public class ZipiBridge {
	/**
	 * The starts the Zipi Timer for our service and sets the timer's action
	 * @param action - the action that this timer is being started for.
	 * @return a started timer
	 */
	public final static ZipiTimer startTimer(String action) {
		// The action and source service are always overwritten. The target service is set only
		// when the started timer has none.
		ZipiTimer zipiTimer = ZipiFactory.startTimer();
		setService(zipiTimer);
		setZipiProperties(action, zipiTimer);
		return zipiTimer;
	}

	private static void setService(ZipiTimer zipiTimer) {
		//Only set a target service if one is not already provided
		if (zipiTimer.getTargetService() == null) {
			zipiTimer.setTargetService("monitorService");
		}
	}

	private static void setZipiProperties(String action, ZipiTimer zipiTimer) {
		zipiTimer.setAction(action);
		zipiTimer.setSourceService("BackgroundTask");
	}

	/**
	 * The starts the Zipi Timer for our service and sets the timer's action. Uses the ThreadRequestAdapter when available to retrieve Zipi
	 * variables.
	 * 
	 * @param action - the action that this timer is being started for.
	 * @return a started timer
	 */
	public final static ZipiTimer startTimer(ThreadRequestAdapter requestAdapter, String action) {
		// Same as startTimer(String), but the timer is started from the given request adapter.
		ZipiTimer zipiTimer = ZipiFactory.startTimer(requestAdapter);
		setService(zipiTimer);
		setZipiProperties(action, zipiTimer);
		return zipiTimer;
	}

}
