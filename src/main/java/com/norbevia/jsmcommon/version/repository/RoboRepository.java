/*
 * Holds the per-run state that the directors drive. initialise creates a DBVersion for an install
 * type, retrieveInstallScripts builds a ScriptValidator from it, and execute runs the validator's
 * SQL and then rechecks the schema. All of these share one DBType instance and the verbose flag.
 */
package com.norbevia.jsmcommon.version.repository;

public final class RoboRepository implements Cloneable
{
    private final static boolean mVerbose = true;
    
    public RoboRepository() {
		this(null);
    }

    public RoboRepository(String component) {
    }

    private DBType mDbType = new DBType();
    private DBVersion mVersioner;
    private ScriptValidator mScriptValidator;

    public void initialise( InstallType installType) {
        // Each call replaces the versioner, so later retrieveInstallScripts or execute calls work
        // against the most recent install type.
        mVersioner = new DBVersion(mDbType, installType, mVerbose);
    }

    /**
     * Must follow initialise, since mVersioner is only set there.
     */
    public RepositoryErrorCode validateDatabaseSchema() {
        return mVersioner.validateDatabaseSchema();
    }

    public void retrieveInstallScripts() {
        // A validator is built only when the versioner succeeded; otherwise any earlier validator
        // is cleared.
        if (mVersioner != null && mVersioner.succeeded())
            mScriptValidator = new ScriptValidator(mDbType, mVerbose, mVersioner.getScriptMetaData());
        else
            mScriptValidator = null;
    }

    public RepositoryErrorCode execute() {


        // Requires mVersioner and installType

        if (mScriptValidator != null && mScriptValidator.succeeded()) {

            SQLStatementExecutor executor = new SQLStatementExecutor(mScriptValidator.getSQLStringList());
            RepositoryErrorCode response = RepositoryErrorCode.ACCESS_FAILURE;
            if (executor.execute(mVersioner.getInstallType())) {
                if ( mVersioner.getInstallType() != InstallType.NONE ) {
                    // After a successful run of any type except NONE, the versioner is rebuilt
                    // with InstallType.CREATE before validation. For NONE, the existing versioner
                    // is validated.
                    mVersioner = new DBVersion(mDbType, InstallType.CREATE, mVerbose);
                }
                response = mVersioner.validateDatabaseSchema();
            } else {
                // A failed script run returns ACCESS_FAILURE without validating the schema.
                return response;
            }
            return response;
        }  else {
            return RepositoryErrorCode.ACCESS_FAILURE;
        }
    }

}
