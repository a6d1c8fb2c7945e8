package com.norbevia.jsmcommon.tse;

import com.norbevia.developer.schemas.bibus._3.Account;
import com.norbevia.jsmcommon.soap.util.JobBiBusHeaders;
import com.norbevia.jsmcommon.util.Headers;
import com.norbevia.jsmcommon.util.UserAccountUtil;
import com.norbevia.jsmcommon.util.Validate;

/**
 * BiBusRequestSpec specifies a BI Bus client request.
 */
public final class BiBusRequestSpec extends BiBusSpec
{

	public BiBusRequestSpec( Headers headers )
	{
		this.headers = headers;
		this.header = headers.getBiBusHeader();
	}
	//--------------------------------------------------------------
	//
	// fields
	//
	//--------------------------------------------------------------
	public String requestBody;
	public String soapAction;
	public boolean inactiveAfterRequest;
	public Headers headers;	

	/**
	 * Fills in the account path of each request task that has none, using the account found
	 * through the first task's header. It also sets every task's priority. A null or empty array
	 * does nothing.
	 */
	public static void initialiseHeaders ( TaskID parentID, SequenceSpec[] spec ) throws TaskPersistLayerException
	{

		if ( spec == null || spec.length == 0 )
			return;

		// Optimisation, the user account is only queried once, using the first task

		BiBusRequestSpec firstTaskSpec = (BiBusRequestSpec) spec[0].getTask();

		Account account = null;

		for ( int i = 0; i < spec.length; i++ )
		{
			BiBusRequestSpec taskSpec = (BiBusRequestSpec) spec[i].getTask();

			if ( taskSpec.getAccountPath() == null && account == null )
			{
				account = new UserAccountUtil( new JobBiBusHeaders( firstTaskSpec.header ) ).getUserAccount();

				Validate.notNull( account );
				Validate.notNull( account.getSearchPath() );
			}

			if ( taskSpec.getAccountPath() == null )
				taskSpec.setAccountPath( account.getSearchPath().getValue() );

			// Every request task gets the default priority, overriding any value it already had.
			taskSpec.priority = (byte) DEFAULT_RUN_PRIORITY;

		}
	}
}
