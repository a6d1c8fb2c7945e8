package com.norbevia.jsmcommon.serverinst;

import java.util.EventObject;

/**
 * Object describing data associated with an SDS instance failure event
 * 
 */

public class InstanceFailedEvent extends EventObject {

	private SDSInstance m_failedInstance;
	/**
	 * Deletion is allowed by default; a listener can refuse it through
	 * setCanDeleteFailedInstance(false).
	 */
	private boolean m_canDeleteFailedInstance = true;

	/**
	 * 
	 * @param source
	 *            - source object of the event
	 * @param failedInstance
	 *            - the instance that failed
	 */
	public InstanceFailedEvent(Object source, SDSInstance failedInstance) {
		super(source);
		m_failedInstance = failedInstance;
	}

	/**
	 * Returns the failed instance object
	 * 
	 * @return - failed instance object
	 */
	public SDSInstance getFailedInstance() {
		return m_failedInstance;
	}

	/**
	 * Returns wether or not the failed instance object can be deleted from the
	 * SDS Instance Manager database.
	 * 
	 * @return - boolean indicating whether or not the failed instance object
	 *         can be deleted.
	 */
	public boolean getCanDeleteFailedInstance() {
		return m_canDeleteFailedInstance;
	}

	/**
	 * Sets wether or not the failed instance object can be deleted from the SDS
	 * Instance Manager database.
	 * 
	 * @param canDeleteFailedInstance
	 *            - boolean indicating whether or not the failed instance object
	 *            can be deleted.
	 */
	public void setCanDeleteFailedInstance(boolean canDeleteFailedInstance) {
		// The event carries one flag, so the last listener to set it decides.
		m_canDeleteFailedInstance = canDeleteFailedInstance;
	}
}
