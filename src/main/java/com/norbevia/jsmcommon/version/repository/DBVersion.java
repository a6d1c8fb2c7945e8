/*
 * Decides what schema work to do on the database by comparing the highest version recorded in
 * NC_DB_VERSION with the highest script version in an XML version document, then hands out the
 * matching script list. The constructor runs the whole sequence once and in a fixed order: it
 * loads the DBVersionDocument, queries the installed version, picks the target version, then lets
 * validateDatabaseSchema and calculateInstallType turn the two numbers into an InstallType.
 * Callers check succeeded() before using getInstallType() or getScriptMetaData(); the script list
 * for an update holds only scripts newer than the installed version. A static helper reads the
 * installed version without building an instance.
 */
package com.norbevia.jsmcommon.version.repository;

import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.jdbc.JDBCConnection;
import com.norbevia.jsmcommon.jdbc.props.DatabaseType;
import com.norbevia.jsmcommon.jdbc.props.JDBCConnectionProperties;
import com.norbevia.jsmcommon.jdbc.util.SqlResourceCloser;
import com.norbevia.jsmcommon.logging.SDSLevel;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.util.JSMCommonCategory;
import com.norbevia.jsmcommon.version.repository.utils.SQLUtils;

import java.io.FileNotFoundException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class DBVersion
{
	/**
	 * Highest DB_VERSION_ID read in the constructor; 0 when the query fails or the table is empty,
	 * and left at -1 only if the constructor stopped before the query ran.
	 */
	private int m_installed_version = -1;
	
	/**
	 * Highest script version for the chosen install type in the version document, or -1 when the
	 * document is absent or has no entries of that type.
	 */
	private int m_version_to_install = -1;
	
	private DBVersionDocument m_version_document;
	
	/**
	 * Set by calculateInstallType; stays null if the constructor catches FileNotFoundException,
	 * which makes succeeded() return false.
	 */
	private InstallType m_install_type;
	
	private boolean m_verbose;
	
	private DBType m_db_type;
	
	/**
	 * MAX makes a successful query return one row even for an empty table, and JDBC getInt reads
	 * that SQL NULL as 0.
	 */
	private static final String m_version_select = "SELECT MAX(DB_VERSION_ID) FROM NC_DB_VERSION";
	
	public DBVersion( DBType db_type, InstallType install_type, boolean verbose )
	{		
		m_db_type = db_type;

		m_verbose = verbose;
		
		try
		{
			// The document must exist before getInstallVersion reads it, and both version numbers
			// must be set before calculateInstallType, because validateDatabaseSchema compares
			// them.
			m_version_document = new DBVersionDocument( db_type.getXmlFile(), verbose );
			m_installed_version = getInstalledVersion( verbose );

			// AUTOMATIC never has script entries of its own, so its target version is taken from
			// the create scripts.
			getInstallVersion( ((install_type == InstallType.AUTOMATIC ) ? InstallType.CREATE : install_type) );
			
			calculateInstallType( install_type );
		}
		catch ( FileNotFoundException fnfe )
		{
			// Only logs; fields set before the failure keep their values and m_install_type stays
			// null.
			SDSLogger.getLogger( JSMCommonCategory.TRACE ).log( SDSLevel.ERROR, I18NCode.MSG_CANNOT_READ_XML_VERSION_FILE, new String[] { db_type.getXmlFilePathString() } );
		}
	}
	
	/**
	 * Returns an empty array unless succeeded(); otherwise the document's scripts for the decided
	 * install type in document order, with already-applied update scripts removed.
	 */
	public ScriptMetadata[] getScriptMetaData()
	{
		ScriptMetadata[] meta_data = new ScriptMetadata[0];
		
		if ( succeeded() )
		{
			 meta_data = m_version_document.getScriptMetadata( m_install_type );
			 
			 meta_data = trimMetaDataToVersion( meta_data );
		}
		
		return meta_data;
	}

	/**
	 * All three must hold: the document object exists, it parsed its file, and the constructor got
	 * as far as calculateInstallType.
	 */
	public boolean succeeded()
	{
		return m_version_document != null &&
			   m_version_document.succeeded() &&
			   m_install_type != null;
	}

	/**
	 * @return Returns the m_install_type.
	 */
	public InstallType getInstallType()
	{
		return m_install_type;
	}
	
	/**
	 * Need to determine what has to be done here
	 *    upgrade
	 *    downgrade
	 *    do nothing
	 *  
	 * Returns one of the following:
	 *  
	 *  UNKNOWN_DATASTORE_VERSION
	 *  INVALID_DATASTORE_VERSION
	 *  DONT_UPDATE_DATASTORE
	 *  UPDATE_DATASTORE
	 */
	public RepositoryErrorCode validateDatabaseSchema()
	{
		// The branches below cover every combination of the two versions, so this initial value is
		// always replaced.
		RepositoryErrorCode iReturn = RepositoryErrorCode.ACCESS_FAILURE;

		// Checked first, so a failed or empty version query wins over every other comparison:
		// installed 0 with target 7 gives UNKNOWN_DATASTORE_VERSION.
		if ( m_installed_version <= 0  )
		{
			//looks like we have a new install, so don't sweat it!
			String s = "Unable to connect to the NoticeCast Data Store.\r\nIf this is a new install, " +
				"then all is well so far.\r\nIf this is an upgrade, there are RDBMS connection issues.";

			SDSLogger.getLogger( JSMCommonCategory.AUDIT ).log( SDSLevel.INFO, null, new String[] { s } );
			iReturn = RepositoryErrorCode.UNKNOWN_DATASTORE_VERSION;
		}
		else if ( m_installed_version > m_version_to_install )
		{
			// Reached when the database is newer than the scripts, for example installed 9 and
			// target 7; a missing document gives target -1 and also lands here for any positive
			// installed version.
			String s = "The current NoticeCast Data Store, version " + m_installed_version + ", is not valid for this install.\r\n" +
				"You are attempting to install an earlier version, version " + m_version_to_install + " of the Data Store.\r\n " +
				"** Please see your DBA or System Administrator. **";

			SDSLogger.getLogger( JSMCommonCategory.TRACE ).log( SDSLevel.INFO, null, new String[] { s } );
			iReturn = RepositoryErrorCode.INVALID_DATASTORE_VERSION;
		}
		else if ( m_installed_version == m_version_to_install )
		{
			// Both versions match, for example 7 and 7, so no scripts need to run.
			String s = "The current NoticeCast Data Store version is valid for this server upgrade.\r\n " +
				"** Please DO NOT UPDATE the Data Store. **";

			SDSLogger.getLogger( JSMCommonCategory.AUDIT ).log( SDSLevel.INFO, null, new String[] { s } );
			iReturn = RepositoryErrorCode.DONT_UPDATE_DATASTORE;
		}
		else if ( m_version_to_install <= 0)
		{
			String s = "Unable to determine NoticeCast Data Store version." + "cannot continue";

			SDSLogger.getLogger( JSMCommonCategory.AUDIT ).log( SDSLevel.INFO, null, new String[] { s } );
			iReturn = RepositoryErrorCode.INVALID_DATASTORE_VERSION;
		}
		else
		{
			// Remaining case is installed below target, for example installed 5 and target 7,
			// which asks for an update.
			String s = "The current NoticeCast Data Store, version " + m_installed_version + ", is no longer valid.\r\n" + 
				"This server upgrade requires Data Store version " + m_version_to_install + " to function.\r\n" +
				"** Please update the Data Store to version " + m_version_to_install + " now. **";

			SDSLogger.getLogger( JSMCommonCategory.AUDIT ).log( SDSLevel.INFO, null, new String[] { s } );
			iReturn = RepositoryErrorCode.UPDATE_DATASTORE;
		}
		
		SDSLogger.getLogger( JSMCommonCategory.TRACE ).debug( "validateDatabaseSchema: return value: " + iReturn );
		
		return iReturn;
	}

	/**
	 * @param type
	 */
	private void getInstallVersion( InstallType type )
	{
		// The null check covers a constructor path where no document was built; the document
		// itself returns -1 when it has no entries of the type.
		m_version_to_install = ( m_version_document != null )	?
									m_version_document.getVersion( type )	:
									-1;
	}

	private ScriptMetadata[] trimMetaDataToVersion( ScriptMetadata[] meta_data )
	{
		// Only UPDATE lists are trimmed; create, drop and other lists are returned whole.
		if ( !InstallType.UPDATE.equals( getInstallType() ) )
			return meta_data;
		
		ArrayList meta_data_list = new ArrayList();
		
		meta_data_list.addAll( Arrays.asList( meta_data ) );

		for ( Iterator iter = meta_data_list.iterator(); iter.hasNext(); )
		{
			ScriptMetadata one_meta_data = (ScriptMetadata)iter.next();
			
			// Keeps only scripts strictly newer than the installed schema: installed 5 with update
			// scripts 4, 5, 6 and 7 leaves 6 and 7.
			if ( one_meta_data.getVersion() <= m_installed_version )
			{
				iter.remove();
			}
		}
		
		ScriptMetadata[] trimmed_meta_data = new ScriptMetadata[meta_data_list.size()];
		
		meta_data_list.toArray( trimmed_meta_data );
		
		return trimmed_meta_data;
	}
	
	/**
	 * <pre>
	 * a helper function to fetch the version of the installed
	 * schema
	 * 
	 * @return
	 * </pre>
	 */
	private int getInstalledVersion( boolean verbose )
	{
		JDBCConnection connection = null;
		
		Statement myStatement = null;
		ResultSet resultSet = null;
		String sqlString = null;
		
		// Starts at 0 so an SQLException, which is caught and ignored below, reports 0 and leads
		// validateDatabaseSchema to UNKNOWN_DATASTORE_VERSION.
		int installed_version = 0;
		
		try
	    {
			connection = SQLUtils.getConnection( null ); 
	    	myStatement = connection.createStatement();
			resultSet = myStatement.executeQuery( m_version_select );  //We have to connect to database to pick the last version
			
			resultSet.next();
			// The special-case steps below run on this same open connection before finally closes
			// it, and only for an installed version of exactly 8 or from 305 to 313 inclusive.
			installed_version = resultSet.getInt(1);
			
			//wafty checking
			if(installed_version==8)
				doWaftyUpgade(connection);
			
			//second special-case checking
			if(installed_version > 304 && installed_version < 314)
				doWaftyUpgadeII(connection);
			
			if ( verbose )
			{
				SDSLogger.getLogger( JSMCommonCategory.TRACE ).debug( "Installed Schema Version:" + installed_version );
			}
	    }
	    catch ( SQLException ex )
	    {
	    	
	    }
	    finally 
	    {
	    	// Closing and the audit message happen on every path, including after an SQLException;
	    	// a version of 0 or below is reported as a query failure.
	    	SQLUtils.closeResources( "SDS", resultSet, myStatement, connection );
	    	
	    	String s = "";
	    	if ( installed_version > 0 )
	    	{
	    		s ="The currently installed NoticeCast Data Store is version " + installed_version + ".";
	    	}
	    	else
	    	{
	    		s = "Unable to query the NoticeCast Data Store. Possible RDBMS connection issues. \r\nThe Data Store may not exist. The " +
	    				"query table may be absent, empty or corrupt.";
	    	}

	    	SDSLogger.getLogger( JSMCommonCategory.AUDIT ).log( SDSLevel.INFO, null, new String[] { s } );
	    }
	    
	    return installed_version;
		
	}
	
	/**
	 * Runs two statements in order on one Statement; an SQLException skips whatever remains and is
	 * swallowed, so the caller still returns the version it already read.
	 */
	private void doWaftyUpgade(Connection conn)
	{
		Statement stmt = null;
		boolean executed = false;
		
		try
		{
			stmt = conn.createStatement();
		
			executed = stmt.execute( "DROP TABLE NC_EVENTSTATUS" );
			executed = stmt.execute( "DELETE FROM NC_CONFIGURATION WHERE PROPERTY_KEY = 'scheduler.queue.poll.interval.seconds'" );
		}
		catch(SQLException sqle)
		{
			
		}
		finally
		{
			if ( stmt != null )
			{
				SqlResourceCloser.closeResources( null, stmt );
			}
		}
	}
	
	private void doWaftyUpgadeII(Connection conn)
	{
		Statement stmt = null;
		
		try
		{
			stmt = conn.createStatement();
		
			//thanks microsoft
			String dropsql = null;
			
			// The database type comes from the "SDS" connection properties, and only one type gets
			// a statement; for every other type nothing is executed.
			DatabaseType db = JDBCConnectionProperties.instance("SDS").getDBType();
			
			if(DatabaseType.MSSQL.equals(db))
				dropsql = "CREATE INDEX X_NC_TASK_QUEUE_SLTR ON NC_TASK_QUEUE (RESTART_ID)";
			
			if(dropsql!= null)
			{
				SDSLogger.getLogger( JSMCommonCategory.AUDIT ).log( SDSLevel.INFO, null, new String[] { "Executing special update sql " + dropsql } );
				stmt.execute(dropsql);
				// Commits on the shared connection right after the statement; any SQLException is
				// ignored and the caller carries on with the version it read.
				conn.commit();
			}
		}
		catch(SQLException sqle)
		{
			//we don't care	
		}
		finally
		{
			if ( stmt != null )
			{
				SqlResourceCloser.closeResources( null, stmt );
			}
		}
	}

	/**
	 * @param installType
	 */
	private void calculateInstallType( InstallType installType )
	{
		// Explicit requests are checked against the schema state: CREATE proceeds only on an
		// unreadable or empty version table, UPDATE only when the installed version is below the
		// target, and any other requested type passes through unchanged.
		RepositoryErrorCode code = validateDatabaseSchema();
		
		// AUTOMATIC with installed 5 and target 7 becomes UPDATE; with installed 0 it becomes
		// CREATE.
		if ( InstallType.AUTOMATIC.equals( installType ) )
		{
			calculateAutomaticInstallType( code );
		}
		else if ( InstallType.CREATE.equals( installType ) )
		{
			if ( code == RepositoryErrorCode.UNKNOWN_DATASTORE_VERSION )	//new
			{
				m_install_type = InstallType.CREATE;
			}
			else if ( code == RepositoryErrorCode.INVALID_DATASTORE_VERSION )
			{
				SDSLogger.getLogger( JSMCommonCategory.AUDIT ).log( SDSLevel.ERROR, I18NCode.MSG_PROBLEM_CREATING_SCHEMA );
				m_install_type = InstallType.NONE;
			}
			else	//NO_ACTION
			{
				m_install_type = InstallType.NONE;
			}
		}
		else if ( InstallType.UPDATE.equals( installType ) )
		{
			if ( code == RepositoryErrorCode.UPDATE_DATASTORE )
			{
				m_install_type = InstallType.UPDATE;
			}
			else
			{
				SDSLogger.getLogger( JSMCommonCategory.AUDIT ).log( SDSLevel.ERROR, I18NCode.MSG_PROBLEM_UPDATING_SCHEMA );
				m_install_type = InstallType.NONE;
			}
		}
		else
		{
			m_install_type = installType;
		}
	}

	/**
	 * @param code
	 */
	private void calculateAutomaticInstallType( RepositoryErrorCode code )
	{
		// INVALID_DATASTORE_VERSION and any other code fall to NONE, so an automatic run never
		// installs when the database is newer than the scripts.
		if ( code == RepositoryErrorCode.UPDATE_DATASTORE )
		{
			m_install_type = InstallType.UPDATE;
		}
		else if ( code == RepositoryErrorCode.DONT_UPDATE_DATASTORE )
		{
			m_install_type = InstallType.NONE;
		}
		else if ( code == RepositoryErrorCode.UNKNOWN_DATASTORE_VERSION )
		{
			m_install_type = InstallType.CREATE;
		}
		else 
		{
			m_install_type = InstallType.NONE;
		}
	}
	
	/**
	 * Fetches the version of the installed schema over the SDS connection.
	 * 
	 * @param verbose
	 * @return
	 */
	public static int getInstalledSchemaVersion( boolean verbose )
	{
		// Same query as getInstalledVersion but over the connection named "SDS" and without the
		// special-case steps, so it only reads; failures also return 0.
		JDBCConnection connection = null;
		
		Statement myStatement = null;
		ResultSet resultSet = null;
		String sqlString = null;
		
		int installed_version = 0;
		
		try
	    {
			connection = SQLUtils.getConnection( "SDS" ); 
	    	myStatement = connection.createStatement();
			resultSet = myStatement.executeQuery( m_version_select );  //We have to connect to database to pick the last version
			
			resultSet.next();
			installed_version = resultSet.getInt(1);
			
			if ( verbose )
			{
				SDSLogger.getLogger( JSMCommonCategory.TRACE ).debug( "Installed Schema Version:" + installed_version );
			}
	    }
	    catch ( SQLException ex )
	    {
	    	
	    }
	    finally 
	    {
	    	SQLUtils.closeResources( "SDS", resultSet, myStatement, connection );
	    	
	    	String s = "";
	    	if ( installed_version > 0 )
	    	{
	    		s ="The currently installed NoticeCast Data Store is version " + installed_version + ".";
	    	}
	    	else
	    	{
	    		s = "Unable to query the NoticeCast Data Store. Possible RDBMS connection issues. \r\nThe Data Store may not exist. The " +
	    				"query table may be absent, empty or corrupt.";
	    	}

	    	SDSLogger.getLogger( JSMCommonCategory.AUDIT ).log( SDSLevel.INFO, null, new String[] { s } );
	    }
	    
	    return installed_version;
	}
}
