package com.norbevia.jsmcommon.tse;

import com.norbevia.jsmcommon.util.SerialVersion;
import com.norbevia.jsmcommon.i18n.I18NCode;

import java.io.Serializable;

/**
 * LoadFaultBean stores a fault associated with loading a particular taskID, together with any parameters for the
 * fault code.
 */

public class LoadFaultBean implements Serializable
{
	/**
	 * Changing this value makes previously serialised instances fail to deserialise.
	 */
	private static final long	serialVersionUID	= SerialVersion.NUMBER;

	public static final String	FAIL				= "taskLoadFailed";

	/**
	 * The error code of the fault raised when load fails.
	 */
	private I18NCode			m_faultyLoadErrorCode;

	/**
	 * The parameters to the exception.
	 */
	private Object[]			m_faultyLoadErrorParams;

	/**
	 * Get the array of parameters for the load fault encountered during task loading.
	 * 
	 * @return an Object[] of parameters for the faulty load error
	 */
	public Object[] getFaultyLoadErrorParams()
	{
		return m_faultyLoadErrorParams;
	}

	/**
	 * Get the I18NCode for the load fault encountered during task loading.
	 * 
	 * @return an I18NCode for the faulty load error
	 */
	public I18NCode getFaultyLoadErrorCode()
	{
		return m_faultyLoadErrorCode;
	}

	/**
	 * Set the load fault code associated with the load encountered when this task was being loaded.
	 * 
	 * @param faultyLoadErrorCode
	 */
	public void setFaultyLoadErrorCode(I18NCode faultyLoadErrorCode)
	{
		m_faultyLoadErrorCode = faultyLoadErrorCode;
	}

	/**
	 * Sets the parameters for the fault code on load.
	 * 
	 * @param faultyLoadErrorParams
	 */
	public void setFaultyLoadErrorParams(Object[] faultyLoadErrorParams)
	{
		// The array is stored as given, not copied, so later changes by the caller show through.
		m_faultyLoadErrorParams = faultyLoadErrorParams;
	}

	/**
	 * Instance method to check if there is a fault that needs to be failed, i.e. whether an error code is set.
	 */
	public boolean hasFault()
	{
		// Only the error code decides whether a fault exists. Parameters set without a code do not
		// count.
		return (m_faultyLoadErrorCode != null);
	}
}
