package com.norbevia.jsmcommon.api;

import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.i18n.I18NMessage;

/**
   Thrown if one or more subrequests failed.

   The fault list holds the individual faults of the subrequests, such as
   SDSServiceException or AsynchDetailReportValidation objects.
*/
public class ChainedServiceException extends SDSServiceException
{
	/**
	 * Stored as passed, without a copy or null check. A null list fails when APIException builds
	 * details.
	 */
	private java.util.List m_faults;

    public ChainedServiceException(java.util.List fault_list)
    {
        // With only a fault list, the main message is the generic multiple-errors code.
        super(I18NCode.GEN_MULTIPLE_ERRORS);
		m_faults = fault_list;
    }


	// The message describes the main exception; the list holds the subrequest faults.
    public ChainedServiceException(I18NMessage message, java.util.List fault_list)
    {
        super(message.getCode(), message.getParams());
		m_faults = fault_list;
    }

	// The message describes the main exception; the list holds the subrequest faults.
    public ChainedServiceException(I18NMessage message, java.util.List fault_list, com.norbevia.developer.schemas.bibus._3.SeverityEnum severity )
    {
        super(message.getCode(), message.getParams(), severity);
		m_faults = fault_list;
    }


	public java.util.List getFaultList()
	{
		// Returns the same list instance, so changes through it alter this exception.
		return m_faults;
	}
}
