package com.norbevia.jsmcommon.version.repository;

import com.norbevia.jsmcommon.jdbc.JDBCConnection;
import com.norbevia.jsmcommon.jdbc.NCConnection;
import com.norbevia.jsmcommon.jdbc.props.DatabaseType;
import com.norbevia.jsmcommon.jdbc.props.JDBCConnectionProperties;
import com.norbevia.jsmcommon.logging.SDSLevel;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.property.CRNProperties;
import com.norbevia.jsmcommon.property.PropertiesException;
import com.norbevia.jsmcommon.util.JSMCommonCategory;
import com.norbevia.jsmcommon.version.repository.utils.SQLUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

public final class DBType 
{
	private static final String  CONFIGURATION_SCHEMAS_DIR = File.separator + ".." + File.separator + "configuration" + File.separator + "schemas" + File.separator;
	private static final String  NOTIFICATION_DIR = CONFIGURATION_SCHEMAS_DIR + "delivery";
	
	private String m_script_root;
	/**
	 * Static: once set, it replaces the computed script root for every DBType constructed
	 * afterwards.
	 */
	private static String m_injectedScriptRoot; // overrides the computed script root when set
	private DatabaseType type;
	private String component; //name of component being initialized
	private int m_index = 0;
    /**
     * Each row holds the type, script subdirectory, statement separator and schema XML name. Row 0
     * stands for no known type, and the file getters refuse it.
     */
    public static Object[][] m_types =
    {
        {DatabaseType.UNDEFINED, "undefined", "undefined", "undefined", "undefined"},
        {DatabaseType.MSSQL, "sqlserver", "go", "RdbmsSchemas.xml"},
        {DatabaseType.DB2, "db2", ";", "RdbmsSchemas.xml"},
        {DatabaseType.ORACLE, "oracle", ";", "RdbmsSchemas.xml"},
        {DatabaseType.SYBASE, "sybase", "go", "RdbmsSchemas.xml"},
        {DatabaseType.DERBY, "Derby", ";", "RdbmsSchemas.xml"},
        {DatabaseType.DB2_ZOS, "zosdb2", ";", "RdbmsSchemas.xml"},
        {DatabaseType.INFORMIX, "informix", ";", "RdbmsSchemas.xml"},
        {DatabaseType.HSQL, "hsql", ";", "RdbmsSchemas.xml"}
    };
	
	/**
	 * This constructs a DBType object from the given connection properties and script root.
	 */
	public DBType (JDBCConnectionProperties props, String script_root)
	{
		selectType (props.getDBType());
		m_script_root = script_root;
	}
	
	/**
	 * This constructs a DBType object that represents the default database for
	 * the Notification Component
	 * 
	 */
	public DBType()
	{
		// A null component selects the Notification directory, "delivery".
		this((String)null, (String)null);
	}
	
    /**
     * This constructs a DBType object for the specified database type.
     */
    public DBType(DatabaseType database)
    {
        // selectType ignores null, so the given database replaces any configured type.
        this((String) null, (String) null);
        selectType(database);
    }
	
	/**
	 * This constructs a DBType object that represents the default database for
	 * the specified component
	 * 
	 * @param component components including Notification, Search Service and others
	 */
	public DBType( String component, String scriptDir)
	{
		this.component = component;
		JDBCConnectionProperties nc_props = null;
		try {
		    nc_props = JDBCConnectionProperties.instance(component);
		} catch (Exception e) {
		    System.err.println(e.toString());
		}
		if(nc_props != null)
		{
    		type = nc_props.getDBType();
		}
        // type stays null if the properties failed to load; selectType then keeps index 0.
        selectType (type);
        if (m_injectedScriptRoot == null)
        {
            // determine name of NC root, from which to generate schema directory name
        	String ncRoot=null;
        	try{
        		ncRoot = CRNProperties.getInstance().getProperty("pwd");
        	} catch (PropertiesException e) {
        		//not ok
        	}
            // e.g. pwd "/nc" with scriptDir "x" gives "/nc/../configuration/schemas/x" on Unix. A
            // null component gives ".../schemas/delivery", and a missing pwd begins the path with
            // "null".
            m_script_root = ncRoot 
                + ( (component != null)? CONFIGURATION_SCHEMAS_DIR + scriptDir : NOTIFICATION_DIR);  
        }
        else
        	m_script_root = m_injectedScriptRoot;
	}

    public DatabaseType getType()
    {
    	return type;
    }
	private void selectType(DatabaseType type)
	{
		if (type == null)
			return;
		// ensure that if we're talking to a "DB2", it really is a windows DB2
		// must fingerprint the DB2 product to see if it is really a MVS DB2.
		// We don't care about other DB2s (like Unix, Linux, iSeries, ...)
		
		this.type = checkDB2(type);

		// Scans from the end, so the last matching row wins; no match keeps the previous index, 0
		// at first.
		for (int counter = m_types.length - 1; counter >= 0; counter--)
		{
			if (m_types [counter][0].equals (this.type))
			{
				m_index = counter;
				break;
			}
		}			
	}
	
	private DatabaseType checkDB2(DatabaseType type)
	{
		DatabaseType result = type;
		// Only DB2 triggers a database query; a SQLException keeps the type as DB2.
		if (DatabaseType.DB2.equals(type))
		{
			try
			{
				if (isZOS_DB2() == true) 
					result = DatabaseType.DB2_ZOS;
			}
			catch(SQLException ex){
				ex.printStackTrace();
			}
		}
		return result;
	}
	
	private boolean isZOS_DB2() throws SQLException 
	{
		boolean isZOS = false;
		DatabaseMetaData metaData = null;
		ResultSet rs = null;
		// acquire the connection here and release it when done
	    JDBCConnection conn =   NCConnection.instance(component).getConnectionFactory().createConnection();
		try
		{		
			metaData = conn.getMetaData();
			//The following code is to determine the DB2 on z/OS
			String prodName = metaData.getDatabaseProductName();
			// Either a product name of exactly "DB2" or a version starting with "DSN" marks z/OS.
			if ("DB2".equalsIgnoreCase (prodName)) 
			{
		           isZOS = true;
			}
			
			String prodVersion = metaData.getDatabaseProductVersion();
			//indicates it is a long string that may start with useless digits. Check for DSN.
			if (prodVersion != null && prodVersion.toUpperCase().startsWith("DSN"))
			{
				isZOS = true;
			}
		}
		finally
		{
			// release the connection or it is leaked
			SQLUtils.closeResources(component, rs, null, conn);
		}
	
		return isZOS;
	}
	
	public File getXmlFile () throws FileNotFoundException
	{
		// Index 0 means no known database type, so no schema directory exists.
		if (m_index <= 0)
			throw new FileNotFoundException (m_types [0][0].toString());
						
		String filePath = getXmlFilePathString();
		
		File result = new File (filePath);
		SDSLogger.getLogger(JSMCommonCategory.TRACE).log(SDSLevel.INFO, null, new String[] {"XML File Path : " + filePath});
		if (!result.exists())
			throw new FileNotFoundException (filePath.toString());
		
		if (!result.isFile())
			throw new FileNotFoundException (filePath + " is not a file");			
		
		return result;		
	}
	
	public File getFile (String name) throws FileNotFoundException
	{
		if (m_index <= 0)
			throw new FileNotFoundException (m_types [0][0].toString());
						
		String filePath = getFilePathString (name);
		
		File result = new File (filePath);
		
		if (!result.exists())
			throw new FileNotFoundException (filePath);
		
		if (!result.isFile())
			throw new FileNotFoundException (filePath + " is not a file");			
		
		return result;		
	}	
	
	public String getXmlFilePathString()
	{
		// e.g. root "/r" for ORACLE gives "/r/oracle/RdbmsSchemas.xml" on Unix.
		StringBuffer filePath = new StringBuffer (m_script_root);
		filePath.append (File.separator);
		filePath.append (m_types [m_index][1].toString());
		filePath.append (File.separator);
		filePath.append (m_types [m_index][3].toString());
		
		return filePath.toString();		
	}
	
	public String getFilePathString (String name)
	{
		StringBuffer filePath = new StringBuffer (m_script_root);
		filePath.append (File.separator);
		filePath.append (m_types [m_index][1].toString());
		filePath.append (File.separator);
		filePath.append (name);
		
		return filePath.toString();
	}
	
	/**
	 * name is not used; returns only the type's script directory.
	 */
	public String getFilePathStringLoc (String name)
	{
		StringBuffer filePath = new StringBuffer (m_script_root);
		filePath.append (File.separator);
		filePath.append (m_types [m_index][1].toString());
		
		return filePath.toString();
	}
	
	public String getStmtSeparator ()
	{
		// "go" for SQL Server and Sybase, ";" for the other known types.
		return m_types [m_index][2].toString();
	}
	
	public String toString()
	{
		StringBuffer result = new StringBuffer();
		
		result.append ("type = ");
		result.append (m_types [m_index][0]);
		result.append (";directory = ");
		result.append (m_types [m_index][1]);
		result.append (";separator = ");
		result.append (m_types [m_index][2]);
		result.append (";XML = ");
		result.append (m_types [m_index][3]);
		
		return result.toString();
	}
	
	public static void injectScriptRoot(String scriptRoot)
	{
		m_injectedScriptRoot = scriptRoot;
		
	}
	
	/**
	 * Checks that the default Notification configuration resolves to an existing schema XML file.
	 */
	public static void main (String [] argv)
	{
		try
		{
			DBType dummy = new DBType();
			Object [] fileNames = m_types [dummy.m_index];
			
			File xml = dummy.getXmlFile();
			if (xml == null || !xml.exists() || !xml.isFile())
			{
				System.err.println ("invalid DBType object = " + dummy);
			}
			
			System.out.println (dummy);
		}
		catch (Exception e)
		{
			e.printStackTrace (System.err);
		}
	}
}
