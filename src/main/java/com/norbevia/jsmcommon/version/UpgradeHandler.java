/*
 * Pogo handler whose initialize step runs the repository director for an automatic install, then
 * validates the NC database schema, keeping both outcomes in static fields that the static getters
 * expose. The work is done under the class lock; before initialize has run, getRepositoryStatus
 * gives null and schema validation reads as successful.
 */
package com.norbevia.jsmcommon.version;

import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.jdbc.NCConnection;
import com.norbevia.jsmcommon.logging.SDSLevel;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.util.JSMCommonCategory;
import com.norbevia.jsmcommon.version.repository.InstallType;
import com.norbevia.jsmcommon.version.repository.RepositoryErrorCode;
import com.norbevia.jsmcommon.version.repository.RoboDirectorFactory;
import com.norbevia.jsmcommon.version.repository.RoboRepository;
import com.norbevia.pogo.pdk.BasicHandler;
import com.norbevia.pogo.pdk.MessageContext;
import com.norbevia.pogo.pdk.PogoException;
import com.ibm.norbevia.jsmcommon.dbschemavalidator.DBSchemaValidator;
import com.ibm.norbevia.jsmcommon.dbschemavalidator.DBSchemaValidatorUtil;

public class UpgradeHandler extends BasicHandler
{
    protected static RepositoryErrorCode m_repository_success = null;
    protected static boolean isDBSchemaValidationSuccessful = true;

    /**
     * no-arg constructor for use with pogo
     */
    public UpgradeHandler()
    {
	super(null);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norbevia.pogo.pdk.BasicHandler#invokeImpl(com.norbevia.pogo.pdk.MessageContext)
     */
    public void invokeImpl(MessageContext context) throws PogoException
    {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norbevia.pogo.pdk.BasicHandler#initialize()
     */
    public void initialize()
    {
	super.initialize();
	// Locking on the class object serializes concurrent initialize calls, since the results are
	// shared statics.
	synchronized (UpgradeHandler.class)
	{
	    RoboRepository rule = null;
	    InstallType install_type = InstallType.AUTOMATIC;
	    try
	    {
		NCConnection.enforcedInstance();
		rule = new RoboRepository();

		m_repository_success = RoboDirectorFactory.getDirector(install_type)
			       .execute(rule);
		// The reset runs only when execute returns normally; a thrown failure skips it.
		NCConnection.enforcedInstance().reset();
	    }
	    catch (Throwable e)
	    {
		SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(e);
		SDSLogger.getLogger(JSMCommonCategory.TRACE).log(SDSLevel.ERROR,
			I18NCode.MSG_FAILED_TO_CREATE_REPOSITORY_TOOL);
		// Any Throwable, including errors, is logged and reported as an unknown access failure
		// instead of propagating out of initialize.
		m_repository_success = RepositoryErrorCode.ACCESS_FAILURE_UNKNOWN;
	    }
	    // Schema validation runs whatever the repository outcome, so its flag is set even after a
	    // failure.
	    isDBSchemaValidationSuccessful = DBSchemaValidatorUtil.validateDBSchema(DBSchemaValidator.ComponentName.NC, true);
	}
    }

    public static RepositoryErrorCode getRepositoryStatus()
    {
	return m_repository_success;
    }
    
    public static boolean isDBSchemaValidationSuccessful()
    {
	return isDBSchemaValidationSuccessful;
    }
}
