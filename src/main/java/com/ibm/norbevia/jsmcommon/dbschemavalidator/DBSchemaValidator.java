/*
 * Checks whether a component's database holds every table that a schema description in an XML file
 * expects for its installed database version. The constructor picks the XML path (a fixed relative
 * path in test mode, otherwise one resolved through CCLConfigurationUtils), and JAXB parses it
 * into a cached DBSchemaMetadata. validateDBSchema first checks the enabled flag, reading
 * CRNProperties and falling back to the XML. It then reads the installed version, picks the
 * matching schema entry and probes each listed table with a query that returns no rows.
 * Connections come from a direct driver in test mode or from NCConnection pools otherwise, and
 * releaseResources returns or closes them.
 */
package com.ibm.norbevia.jsmcommon.dbschemavalidator;

import com.norbevia.cclcfgapi.CCLConfigurationUtils;
import com.norbevia.jsmcommon.jdbc.JDBCConnection;
import com.norbevia.jsmcommon.jdbc.NCConnection;
import com.norbevia.jsmcommon.jdbc.util.SqlResourceCloser;
import com.norbevia.jsmcommon.logging.SDSLevel;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.property.CRNProperties;
import com.norbevia.jsmcommon.property.PropertiesException;
import com.norbevia.jsmcommon.util.JSMCommonCategory;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

public class DBSchemaValidator {
        /**
         * Static, so it is shared by all instances: each constructor overwrites it, and the most
         * recently built validator decides which file every instance parses. When it is null or
         * blank, parsing returns null.
         */
        private static String	dbSchemaValidationInfoFile 							= null;
        private boolean			isDBSchemaValidationEnabled							= true;
        private static final	String	SQL_CHECK_TABLE_EXIST				 		= "SELECT 1 FROM ? WHERE 1 = 0";
        /**
         * Each of these version queries takes the MAX of a version column. On an empty table MAX
         * yields SQL NULL, which ResultSet.getInt reads as 0, and validateDBSchema then treats
         * that as an undeterminable version.
         */
        private static final	String	SQL_GET_INSTALLED_DB_VERSION_NC				= "SELECT MAX(DB_VERSION_ID) FROM NC_DB_VERSION";
        private static final	String	SQL_GET_INSTALLED_DB_VERSION_HTS			= "SELECT MAX(dbVersionId) FROM HTS_VERSION";
        private static final	String	SQL_GET_INSTALLED_DB_VERSION_ANN			= "SELECT MAX(version) FROM ANN_VERSION";
        
        /**
         * Test mode switches both the XML path and the connection source.
         */
        private boolean			isRunningInTestMode									= false;
        
        /**
         * Selects the version query and the connection pool. Its name() is also matched, ignoring
         * case, against each schema entry's component name in the XML.
         */
        public enum ComponentName {
        	NC,
        	HTS,
        	ANN;
        }
        
        private DBSchemaMetadata	dbSchemaMetadata	= null;
        
        public DBSchemaValidator() {
        	this(false);
		}
        
        /**
         * Any failure here is only logged and leaves dbSchemaMetadata null, so getDBSchemaMetadata
         * retries the parse on later calls.
         */
        public DBSchemaValidator(boolean isRunningInTestMode) {
        	try {
        		this.isRunningInTestMode 	= isRunningInTestMode;

        		if (this.isRunningInTestMode) {
        			dbSchemaValidationInfoFile 	= "./jsmcommon/prod/schemas/sql/DBSchemaValidationData/DBSchemaValidationInfo.xml";
        		} else {
            		dbSchemaValidationInfoFile	= CCLConfigurationUtils.resolveEffectivePath("../configuration/DBSchemaValidationInfo.xml");
        		}
        		dbSchemaMetadata		= parseDBSchemaValidationInfoXML();

        	} catch (Exception ex) {
        		SDSLogger.getLogger(JSMCommonCategory.TRACE).debug("DBSchemaValidator: DBSchemaValidator() : Exception : "+ex.getMessage() );
        	}
		}
         
        /**
         * A null parse result is not cached, so every call after a failed parse tries the file
         * again.
         */
        public DBSchemaMetadata getDBSchemaMetadata() {
        	if (dbSchemaMetadata == null) {
        		dbSchemaMetadata = parseDBSchemaValidationInfoXML();
        	}
        	return dbSchemaMetadata;
        }

        /**
         * Only "emf.dbSchema.validation.enabled" (matched ignoring case) is answered from the XML.
         * Any other name, missing metadata or an exception returns defaultValue. getPropertyValue
         * calls this when CRNProperties has no value.
         */
        public boolean getPropertyValueFromXMLMetadatFile(String propertyName, boolean defaultValue) {
        	boolean 				propertyValue 	= defaultValue;
        	DBSchemaMetadata 		dbSchemaMetadata	= null;
        	try {
		   		dbSchemaMetadata = getDBSchemaMetadata();
        		if (dbSchemaMetadata != null) {
            		if (propertyName != null) {
            			if ("emf.dbSchema.validation.enabled".equalsIgnoreCase(propertyName)) {
            				propertyValue = dbSchemaMetadata.isIsDbschemaValidationEnabled();
            			} 
            		}
        		}
			} catch (Exception ex) {
				SDSLogger.getLogger(JSMCommonCategory.TRACE).debug("DBSchemaValidator: getPropertyValueFromXMLMetadatFile() : Exception : "+ex.getMessage() );
			}
        	
			return propertyValue;
        }
        
        public  Connection getDBConnection(ComponentName cName) {
        	
        	if (this.isRunningInTestMode) {
        		return getTestConnection();
        	}
        	return getConnection(cName);
        	
        }

        /**
         * Class.forName loads the driver class so DriverManager can find it. The method returns
         * null if loading or connecting fails.
         */
        private  Connection getTestConnection() {
            Connection 		dbConnection	= null;
        	try {
                String sDriverClass = "com.jnetdirect.jsql.JSQLDriver"; // MS SQL Server       
                String sUser 		= "nc_user2";
                String sPassword 	= "<password>";
                String sUrl 		= "jdbc:JSQLConnect://localhost/Titan_10.2.7001.154"; 
                
                Class.forName(sDriverClass).newInstance(); 
                dbConnection 	= DriverManager.getConnection(sUrl, sUser, sPassword); 
			} catch (Exception e) {
				SDSLogger.getLogger(JSMCommonCategory.TRACE).debug("DBSchemaValidator: getTestConnection() : Exception : "+e.getMessage() );
			}

			return dbConnection;
		}

		/**
		 * HTS and ANN both use the pool named "HTS" with an ordinary connection. NC, or a null
		 * name, uses the default pool with a read-only connection. The method returns null on any
		 * failure.
		 */
		private  JDBCConnection getConnection(ComponentName cName) {
            JDBCConnection 		jdbcConnection	= null;
			try {
	        	if (cName != null && (ComponentName.HTS.equals(cName) || ComponentName.ANN.equals(cName))) {
	        		jdbcConnection=NCConnection.instance("HTS").getConnectionFactory().createConnection();
	        	} else {
	        		jdbcConnection=NCConnection.instance().getConnectionFactory().createReadOnlyConnection();
	        	}
			} catch (Exception ex) {
				SDSLogger.getLogger(JSMCommonCategory.TRACE).debug("DBSchemaValidator: getConnectionFromPool() : Exception : "+ex.getMessage() );
			}
			
			return jdbcConnection;
		}

		/**
		 * Returns -1 when the component is null, no connection is obtained, or the query throws,
		 * and 0 when the version table is empty. For example, rows 3 and 5 give 5.
		 */
		public int getInstalledDBVersion(ComponentName componentName) {
            int				 	    installedDBVersion	= -1;
            PreparedStatement 	ps					= null;
            ResultSet 			rs					= null;
            Connection	 		con					= null;
            String				getDBVersionSql		= null;
			try {
				if (componentName != null) {
					// compareTo on enum constants returns 0 only for the same constant, so this
					// acts as an equality test.
					if (ComponentName.NC.compareTo(componentName) ==  0) {
						getDBVersionSql 	= SQL_GET_INSTALLED_DB_VERSION_NC;
					} else if (ComponentName.HTS.compareTo(componentName) ==  0) {
						getDBVersionSql 	= SQL_GET_INSTALLED_DB_VERSION_HTS;
					} else if (ComponentName.ANN.compareTo(componentName) ==  0) {
						getDBVersionSql 	= SQL_GET_INSTALLED_DB_VERSION_ANN;
					}        
					con = getDBConnection(componentName);
	                if (con != null && getDBVersionSql != null && getDBVersionSql.trim().length() != 0) {
	                	ps			= con.prepareStatement(getDBVersionSql);
	                	rs			= ps.executeQuery();
	                	if (rs != null) {
	                		rs.next();
	                		// Column 1 is the MAX value selected by the version query.
	                		installedDBVersion = rs.getInt(1);
	                	}
	                } 
				}
			} catch (Exception ex) {
				SDSLogger.getLogger(JSMCommonCategory.TRACE).debug("DBSchemaValidator: getInstalledDBVersion() : Exception : "+ex.getMessage() );
			} catch (Throwable t) {
				SDSLogger.getLogger(JSMCommonCategory.TRACE).debug("DBSchemaValidator: getInstalledDBVersion() : Throwable Exception : "+t.getMessage() );
			} finally {
				// This runs on every path, including an early failure where ps, rs or con is still
				// null.
				releaseResources(componentName, ps, rs, con);
			}
    	
			return installedDBVersion;
		}
        

		
		/**
		 * Closes the result set and statement first. A pooled JDBCConnection goes back through
		 * SqlResourceCloser keyed by the component, and any other connection (the test-mode
		 * DriverManager one) is closed directly. Setting con to null clears only this local
		 * parameter.
		 */
		private void	releaseResources(ComponentName cName, PreparedStatement ps, ResultSet rs, Connection con) {
  		   SqlResourceCloser.closeResources(rs, ps);
   		   
		   if (con != null)
		   {
		           if(con instanceof JDBCConnection)
		           		SqlResourceCloser.releaseConnection((JDBCConnection) con, cName);
		           else
		           {
		        	   try {
							con.close();
							con = null;			   
		                } catch (SQLException ex)
		                {
		                	SDSLogger.getLogger(JSMCommonCategory.TRACE).debug("DBSchemaValidator: releaseResources() : Exception : "+ex.getMessage() );
		                }
		           }
		   }
		}
        
        /***
         * Synchronized method to validate the Schema for the installed DB version.
         * DB SCHEMA VALIDATION SUCCESS/FAILURE is logged here for the component.
         */
        public synchronized boolean validateDBSchema(ComponentName componentName, boolean atServiceStart) {
        	// Starts true: a disabled check, a null component or an exception before a result is
        	// reached all report valid. Only a version of 0 or below, or a failed table probe,
        	// makes it false.
        	boolean				isDBSchemaValid	= true;
        	try {
        		if (isDBSchemaValidationEnabled()) {
        			SDSLogger.getLogger(JSMCommonCategory.TRACE).debug("DBSchemaValidator: validateDBSchema() : DB SCHEMA VALIDATION IS ENABLED, ATTEMPTING SCHEMA VALIDATION!  component : " + componentName );
        			if (componentName != null) {
        				int				installedDBVersion		= getInstalledDBVersion(componentName);
        				SDSLogger.getLogger(JSMCommonCategory.TRACE).debug("DBSchemaValidator: validateDBSchema() :  component : " + componentName + " : INSTALLED DB VERSION: " + installedDBVersion );
        				// For example, -1 (the query failed) or 0 (empty version table) counts as
        				// invalid without probing any table, while 7 probes the tables of the
        				// newest schema entry at or below version 7.
        				if (installedDBVersion > 0) {
        					isDBSchemaValid = validateAllTheTables(componentName, installedDBVersion);
        				} else {
        					SDSLogger.getLogger(JSMCommonCategory.TRACE).debug("DBSchemaValidator: validateDBSchema() :  component : " + componentName + " : DB SCHEMA VALIDATION FAILED: DB VERSION TABLE DOES NOT EXIST OR DB VERSION CANNOT BE DETERMINED !" );
        					isDBSchemaValid	= false;
        				}

        				// Reports the outcome through DBSchemaValidatorUtil, passing along whether
        				// this run happened at service start.
        				if (isDBSchemaValid) {
        					DBSchemaValidatorUtil.logDBSchemaValidationSuccess(componentName, atServiceStart);
        				} else {
        					DBSchemaValidatorUtil.logDBSchemaValidationFailure(componentName, atServiceStart);
        				}
						SDSLogger.getLogger(JSMCommonCategory.TRACE).debug("DBSchemaValidation: DBSchemaValidatorUtil: validateDBSchema(): DB SCHEMA VALIDATION DONE !! : " + componentName + " DB SCHEMA VALIDATION STATUS : isDBSchemaValidationSuccessful = " + isDBSchemaValid + " : atServiceStart = " + atServiceStart);	

        			} else {
        				//DB SCHEMA VALIDATION NOT POSSIBLE
        				isDBSchemaValid	= true;
        				SDSLogger.getLogger(JSMCommonCategory.TRACE).debug("DBSchemaValidator: validateDBSchema() :  component : " + componentName + " : DB SCHEMA VALIDATION FAILED: THE COMPONENT NAME IS NULL SO DB SCHEMA VALIDATION IS NOT POSSIBLE !" );
        			}
        		} else {
        			SDSLogger.getLogger(JSMCommonCategory.TRACE).debug("DBSchemaValidator: validateDBSchema() :  component : " + componentName + " : DB SCHEMA VALIDATION IS DISABLED, THE SCHEMA WILL NOT BE VALIDATED!" );	
        			isDBSchemaValid	= true;
        		}
        	} catch (Exception ex) {
        		SDSLogger.getLogger(JSMCommonCategory.TRACE).debug("DBSchemaValidator: validateDBSchema() : Exception : "+ex.getMessage() );
        	}
		 
        	return isDBSchemaValid;
        }

        /***
         * Synchronized method to validate all  the tables for this Schema.
         * For the validation, just using SELECT 1 FROM <table-name> WHERE 1 = 0 and if the Exception occurs
         * then the schema for this table is not good.
         * 
        */
		 
 		public synchronized boolean validateAllTheTables(ComponentName componentName, int installedDBVersion) {
			PreparedStatement   			ps						= null;
            Connection 		   				con 					= null;
            // Collects the names of failing tables, one per line, for a single summary log after
            // the loop.
            String								tablesDoNotExist		= "";
            boolean								isDBSchemaValid			= true;
             
             try {
            	 SDSLogger.getLogger(JSMCommonCategory.TRACE).debug("DBSchemaValidator: validateAllTheTables() : 1 : component : " + componentName + " : installedDBVersion : " + installedDBVersion);
            	 DBSchemaMetadata.Schema 		schema			= getValidationDBSchemaForInstalledDBVersion(componentName, installedDBVersion);
            	 if (schema != null && schema.getTables() != null) {        	 

            		 // One connection is reused across tables until a probe fails.
            		 con = getDBConnection(componentName);
            		 String	tableName	= null;
            		 for (DBSchemaMetadata.Schema.Tables.Table table : schema.getTables().getTable()) {
            			 // A failed probe releases and nulls the connection, so the next table
            			 // gets a fresh one.
            			 if (con == null) {
             				con = getDBConnection(componentName);            				 
            			 }
                		 tableName		= table.getName();
                		 if (tableName != null && tableName.trim().length() != 0) {
                			 try {
                				 // The table name is concatenated because JDBC parameters cannot
                				 // stand for identifiers. WHERE 1 = 0 returns no rows, so the
                				 // query only tests that the table can be queried.
                				 ps				= con.prepareStatement("SELECT 1 FROM " + tableName + " WHERE 1 = 0");                			 
                				 ps.executeQuery();
                			 } catch (SQLException sqlex) {
                				 isDBSchemaValid = false;
                				 tablesDoNotExist += tableName+"\n";
                				 SDSLogger.getLogger(JSMCommonCategory.TRACE).debug("DBSchemaValidator: validateAllTheTables() : SQLException Exception : "+sqlex.getMessage() );                				 
                				 // The connection is released after any failure and nulled so the
                				 // loop reopens one for the next table.
                				 releaseResources(componentName, ps, null, con);
                				 con = null;
                			 } catch (Exception ex) {
                				 isDBSchemaValid = false;
                				 tablesDoNotExist += tableName+"\n";
                				 SDSLogger.getLogger(JSMCommonCategory.TRACE).debug("DBSchemaValidator: validateAllTheTables() : Exception : "+ex.getMessage() );
                				 releaseResources(componentName, ps, null, con);
                				 con = null;
                			 } catch (Throwable t) {
                				 isDBSchemaValid = false;
                				 tablesDoNotExist += tableName+"\n";
                				 SDSLogger.getLogger(JSMCommonCategory.TRACE).debug("DBSchemaValidator: validateAllTheTables() : Throwable Exception : "+t.getMessage() );
                				 releaseResources(componentName, ps, null, con);
                				 con = null;
                			 } finally {
                				 // Passes a null connection so only the statement is closed, and
                				 // the connection stays open for the next table.
                				 releaseResources(componentName, ps, null, null);
                			 }
                			 tableName	= null;
                		 }
            		 }
            	 } else {
            		 // A missing schema entry or an entry without tables is treated as valid.
            		 isDBSchemaValid	= true;
            		 SDSLogger.getLogger(JSMCommonCategory.TRACE).debug("DBSchemaValidator: validateAllTheTables() : Could NOT VALIDATE DB SCHEMA .. DB SCHEMA VALIDATION METADATA UNAVAILABLE !! " );
            	 }
             } 
             catch (Exception ex) {
            	 SDSLogger.getLogger(JSMCommonCategory.TRACE).debug("DBSchemaValidator: validateAllTheTables() : Exception validating the tables : "+ex.getMessage() );
             }
             catch (Throwable t) {
            	 SDSLogger.getLogger(JSMCommonCategory.TRACE).debug("DBSchemaValidator: validateAllTheTables() : Exception validating the tables : Throwable : "+t.getMessage() );
             } finally {
            	 // Final release of the last statement and of the connection, if it is still held.
            	 releaseResources(componentName, ps, null, con);
          	 }
             
             if (tablesDoNotExist != null && !tablesDoNotExist.trim().equals("")) {
        		 SDSLogger.getLogger(JSMCommonCategory.TRACE).debug("DBSchemaValidator: validateAllTheTables() : THESE TABLES DO NOT EXIST: \n"+tablesDoNotExist);
             }
     		 SDSLogger.getLogger(JSMCommonCategory.TRACE).debug("DBSchemaValidator: validateAllTheTables() : 2 : isDBSchemaValid : "+isDBSchemaValid);
             return isDBSchemaValid;        
        }
        
 		/**
 		 * Among entries whose component name matches componentName.name() ignoring case, keeps the
 		 * highest dbVersion not above installedDBVersion. For example, entries 3, 5 and 8 with
 		 * installed version 6 give 5. Among equal versions the first one seen wins, because a
 		 * later entry needs a strictly greater version. The result is null when no entry
 		 * qualifies, when the metadata is null, or when componentName is null, since the resulting
 		 * exception is caught.
 		 */
 		public DBSchemaMetadata.Schema getValidationDBSchemaForInstalledDBVersion(ComponentName componentName,
                                                                  int              installedDBVersion) {
            DBSchemaMetadata 	dbSchemaMetadata	= null;
            DBSchemaMetadata.Schema			dbSchema			= null;
            try {
            	dbSchemaMetadata		= getDBSchemaMetadata();
            	if (dbSchemaMetadata != null) {
	           		for (DBSchemaMetadata.Schema schema : dbSchemaMetadata.schema) {
		           		 if (dbSchema == null && schema.getComponentName() != null && schema.getComponentName().equalsIgnoreCase(componentName.name())) {
		           			 if (schema.getDbVersion() <= installedDBVersion) {
		           				 dbSchema = schema;
		           			 }
		           		 } else if (dbSchema != null && schema.getComponentName() != null && schema.getComponentName().equalsIgnoreCase(componentName.name())) {
		                 	if (schema.getDbVersion() > dbSchema.getDbVersion() ) {
		                 		if (schema.getDbVersion() <= installedDBVersion) {
		                 			dbSchema	= schema;
		                 		}
		                 	}
		           		 } 
		           	}
            	}
			} catch (Exception ex) {
				SDSLogger.getLogger(JSMCommonCategory.TRACE).debug("DBSchemaValidator: getValidationDBSchemaForInstalledDBVersion() : Exception : "+ex.getMessage() );
			}
            
            return dbSchema;
        }

		  /**
		   * Unmarshals the file at dbSchemaValidationInfoFile with JAXB. Returns null when the
		   * path is null or blank, or when reading or parsing fails.
		   */
		  public synchronized DBSchemaMetadata parseDBSchemaValidationInfoXML() {
		    		JAXBContext 		jaxbContext;
		    		Unmarshaller 		jaxbUnmarshaller;
			        DBSchemaMetadata	dbSchemaMetadata	= null;		
		    		try {
		    			if (dbSchemaValidationInfoFile == null || dbSchemaValidationInfoFile.trim().length() == 0) {
		    				return dbSchemaMetadata;
		    			} else {
		    				File 			file 			= new File(dbSchemaValidationInfoFile);
		    				jaxbContext 						= JAXBContext.newInstance(DBSchemaMetadata.class);
		    				jaxbUnmarshaller 					= jaxbContext.createUnmarshaller();
		    				dbSchemaMetadata							= (DBSchemaMetadata) jaxbUnmarshaller.unmarshal(file);
		    			}
		    		}
		    		catch (JAXBException ex) {
		    			SDSLogger.getLogger(JSMCommonCategory.TRACE).debug("DBSchemaValidator: parseDBSchemaValidationInfoXML() : JAXBException : "+ex.getMessage() );
		    		}
		    		catch (Exception ex) {
		    			SDSLogger.getLogger(JSMCommonCategory.TRACE).debug("DBSchemaValidator: parseDBSchemaValidationInfoXML() : Exception : "+ex.getMessage() );
		    		}
		    		return dbSchemaMetadata;
		    }        
		  
		    /**
		     * Defaults to enabled, and any Throwable keeps it enabled.
		     */
		    public boolean isDBSchemaValidationEnabled() {
		        boolean result = true;

		        try {
		            result = getPropertyValue("emf.dbSchema.validation.enabled", result);
		        }
		        catch (Throwable t) {
		            SDSLogger.getLogger(JSMCommonCategory.TRACE).log(SDSLevel.WARN, t);
		            SDSLogger.getLogger(JSMCommonCategory.TRACE).debug("DBSchemaValidator: isDBSchemaValidationEnabled() : Throwable : "+t.getMessage() );
		        }
		        return result;
		    }

		    /**
		     * A CRNProperties value wins: Boolean.valueOf makes any text other than "true" (in any
		     * case) false. Without a value it falls back to the XML metadata. A
		     * PropertiesException or other Throwable keeps defaultValue.
		     */
		    private boolean getPropertyValue(String propertyName, boolean defaultValue) {
		    	boolean 				propertyValue 	= defaultValue;
		    	try {
		    		if (propertyName != null) {
		    			String property = CRNProperties.getInstance().getProperty(propertyName);
		    			if (property != null) {
		    				propertyValue = Boolean.valueOf(property);
		    			} else {
		    				propertyValue = getPropertyValueFromXMLMetadatFile(propertyName, defaultValue);
		    			}
		    		}
		    	}
		        catch (PropertiesException ex) { 
		            SDSLogger.getLogger(JSMCommonCategory.TRACE).log(SDSLevel.WARN, ex);
		        }
		        catch (Throwable t) {
		            SDSLogger.getLogger(JSMCommonCategory.TRACE).log(SDSLevel.WARN, t);
		        }
		    	
		    	return propertyValue;
		    }
		    
 }
