/*
 * Runs install, update and drop SQL scripts against the component's database over one connection
 * with auto-commit turned off. Each script is a list of statement strings in which a line starting
 * with --$ sets a three-digit step id, and moving to a new step commits the work done since the
 * previous marker. execute picks the create or update path by install type. The update path uses
 * the variant that records and replays compensating drops for a single script, and the plain
 * variant for several. Every run clears the script lists and closes the connection, so a second
 * call finds the list empty.
 */
package com.norbevia.jsmcommon.version.repository;

import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.jdbc.JDBCConnection;
import com.norbevia.jsmcommon.jdbc.NCConnection;
import com.norbevia.jsmcommon.jdbc.props.DatabaseType;
import com.norbevia.jsmcommon.jdbc.props.JDBCConnectionProperties;
import com.norbevia.jsmcommon.logging.SDSLevel;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.util.Debug;
import com.norbevia.jsmcommon.util.JSMCommonCategory;
import com.norbevia.jsmcommon.version.repository.utils.SQLUtils;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

@SuppressWarnings("nls")
public class SQLStatementExecutor
{

	//Versions of the functionID's	
	private static final int BACKUP_CREATE_100 = 100;
	/**
	 * Step ids as read from the three digits after a --$ marker; the error handlers switch on
	 * these values to decide whether a failure is skipped and what gets undone.
	 */
	private static final int BACKUP_INSERTS_110 = 110;	
	private static final int FOREIGNKEY_DROP_120 = 120;		
	private static final int VIEW_DROP_130 = 130;	
	private static final int TABLE_DROP_140 = 140;
	private static final int TABLE_RECREATE_200 = 200;
	private static final int INDICIES_CREATE_201 = 201;		
	private static final int PK_ADD_202 = 202;	
	private static final int ALTER_TABLES_203 = 203;		
	private static final int VIEWS_CREATE_210 = 210;		
	private static final int DATA_INSERT_220 = 220;	
	private static final int RESTORE_INSERT_230 = 230;
	private static final int FK_ADD_240 = 240;
	private static final int BACKUP_DROP_250 = 250;	

	/**
	 * Each element is a List of SQL String lines for one script; a run clears both the outer list
	 * and each inner list, so the caller's lists come back empty.
	 */
	private List m_script_list;

	// when set, executed SQL is also echoed to System.out
	public static boolean m_sys_out = false;

    /**
     * Key passed to NCConnection, JDBCConnectionProperties and SQLUtils to choose the connection
     * settings; it stays null with the one-argument constructor.
     */
    private String component;

	public SQLStatementExecutor(List script_list, boolean sys_out, String component)
	{
		m_script_list = script_list;
		// m_sys_out is static, so this can only switch echoing on, and the change applies to every
		// instance; passing false keeps the current shared value.
		m_sys_out = (sys_out ? sys_out : m_sys_out);
		this.component = component;
	}

	/**
	 * Leaves component null, and that null is passed as is to the connection and property lookups.
	 */
	public SQLStatementExecutor(List script_list)
	{
		m_script_list = script_list;
	}

	/**
	 * Returns -1 for a null list so that no list can be told apart from an empty one;
	 * executeUpdate treats both as nothing to run and reports failure.
	 */
	public int getScriptCount()
	{
		// check for null
		return ((m_script_list != null) ? m_script_list.size() : -1);
	}


	/**
	 * Returns false for a null or unrecognised type and true for NONE without touching the
	 * database. DROP shares the update path, whose error handling skips failed statements when the
	 * type is DROP.
	 */
	public boolean execute( InstallType installType )
	{
		boolean success = false;

		if ( InstallType.CREATE.equals( installType ) )
		{
			success = executeCreate( installType );
		}
		else if ( InstallType.UPDATE.equals( installType ) || InstallType.DROP.equals( installType ) )
		{
			success = executeUpdate( installType );
		}
		else if ( InstallType.NONE.equals( installType ) )
		{
			success = true;
		}

		return success;
	}
	
	
	/**
	 * Chooses by script count: exactly one script gets the variant with recorded compensations,
	 * and two or more get the plain variant, which only rolls back the open step. With a null or
	 * empty list neither runs, success stays false and the failure is logged.
	 */
	public boolean executeUpdate( InstallType installType )
	{
		boolean success = false;

		if (getScriptCount() == 1)
		{
		// single script file
			success = exeUpdateSql( installType );
		}
		else if (getScriptCount() > 1)
		{
		// multiple files
			success = exeMultiUpdateSql(installType);

		}
		//log failed update
		log(success);
		return success;


	}

	/**
	 * Runs the create variant whatever the script count; that variant iterates m_script_list
	 * directly, so it expects a non-null list.
	 */
	public boolean executeCreate( InstallType installType )
	{
		boolean success = false;
		success = exeCreateSql( installType );

		log(success);
		return success;
	}

	/**
	 * Only failures are logged; a successful run leaves no audit entry from here.
	 */
	private void log(boolean success)
	{
		if (!success)
		{
			SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(
						SDSLevel.ERROR,	
						I18NCode.MSG_REPOSITORY_UPDATE_FAILED);
		}
	}


	/**
	 * Runs every script in order on one Statement without building compensations. On failure only
	 * the statements since the last committed marker are lost, because earlier steps were already
	 * committed.
	 */
	private boolean exeMultiUpdateSql( InstallType installType ) 
	{

		boolean returnBool = true,
		executedUpdate = false;

		JDBCConnection connection = null;

		Statement myStatement = null;
		Iterator scriptIterator = null, sqlIterator = null;
		String sqlString = null, sFunctionId = null;
		int iFunctionId = -1;
		List sqlList = null; 

		try 
		{
			connection = getTransactionConnection();

			myStatement = connection.createStatement();
			SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(
					SDSLevel.INFO,
			        null,
			        new String[] {"Executing the following SQL statements: "}
		        );
			if (m_sys_out)
			{
				System.out.println("\nExecuting the following SQL statements: \n");
			}

			for ( scriptIterator = m_script_list.iterator(); scriptIterator.hasNext(); )
			{
				sqlList = (List)scriptIterator.next();
				for ( sqlIterator = sqlList.iterator(); sqlIterator.hasNext(); )
				{
					sqlString = (String)sqlIterator.next();


					// A marker closes the current step: it commits only if something ran since the
					// last commit, then reads the new id from characters 3 to 5, so --$210 gives
					// 210. A marker shorter than six characters or without digits there throws a
					// runtime exception that the SQLException handler does not catch.
					if ( sqlString.startsWith( "--$" ) )
					{
						if ( executedUpdate )
						{
							connection.commit();
							executedUpdate = false;
						}

						iFunctionId = Integer.parseInt( sqlString.substring( 3, 6 ) );
						continue;

					}

					SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(
							SDSLevel.INFO,
					        null,
					        new String[] {sqlString}
				        );

					if (m_sys_out)
					{
						System.out.println(sqlString);
					}
			

					try
					{
						myStatement.executeUpdate(sqlString);
						executedUpdate = true;
					}
					catch (SQLException e)
					{
						// checking failures on the final drop cycle
						//		 a fail on the drop cycle will not stop the install from running therefore we ignore the fail safely
						if ((iFunctionId == TABLE_DROP_140) || (installType == InstallType.DROP))
						{
							//log message and continue
							SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug("skipping failed drop " + sqlString);
						}
						else
						{
							// if sybase was not able to get obj lock continue and run the script
							//	 to avoid any random timeouts
							DatabaseType type = JDBCConnectionProperties.instance(component).getDBType();
							// Sybase error code 4963 skips this statement and moves on to the next
							// one. Any other error outside a drop step or DROP install aborts the
							// whole run through the outer handler.
							if (DatabaseType.SYBASE.equals(type) && e.getErrorCode() == 4963)
							{
								continue;
							}
							else
							{
								throw e;
							}
						}
					}

				}

				// Empties each script once it has run, so the caller's inner lists no longer hold
				// the statements.
				sqlList.clear();
			}

			
			connection.commit();
		}
		catch ( SQLException e )
		{
			returnBool = false;
			
			if (m_sys_out)
			{
				e.printStackTrace();
			}
			SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(
					SDSLevel.ERROR,
			        I18NCode.MSG_FAILED_SQL,
					new String[] {sqlString, e.getMessage() + ""}
		        );


		}
		finally
		{
			try
			{
				// clean out the script list
				if (connection != null)
				{
					// This also runs after the success commit, when nothing is pending. After a
					// failure it discards the failing step's statements that were never committed.
					connection.rollback();
				}
				m_script_list.clear();
				if (sqlList != null)
				{
					sqlList.clear();
				}
				// make sure connection is not leaked 
				SQLUtils.closeResources(component, null, myStatement, connection);
			}
			catch(SQLException sqle)
			{
				sqle.printStackTrace();
				SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(
						SDSLevel.ERROR,
				        I18NCode.MSG_REPOSITORY_UPDATE_GENERAL_FAIL,
						new String[] {sqle.getMessage() + ""}
			        );
				SQLUtils.closeResources(component, null, myStatement, connection);
				// A failure while rolling back or closing becomes an unchecked exception, so the
				// caller gets no boolean back.
				throw new IllegalStateException( sqle.toString() );
			}
		}

		return returnBool;
	}


	/**
	 * Uses the same loop as the multi-script variant. It also records a reversing statement for
	 * each success in steps 100, 200, 210 and 240. On failure it commits what ran and replays the
	 * reversals that match the failing step.
	 */
	private boolean exeUpdateSql( InstallType installType )
	{
		boolean returnBool = true, executedUpdate = false;

		JDBCConnection connection = null;

		Statement myStatement = null;
		Iterator scriptIterator = null, sqlIterator = null;
		String sqlString = null, sFunctionId = null;
		int iFunctionId = -1;
		List sqlList = null; 
		ArrayList	rollbackBackupsArrayList = new ArrayList(), 
		            rollbackTablesArrayList = new ArrayList(),
					rollbackConsArrayList = new ArrayList(),
					rollbackViewsArrayList = new ArrayList();

		try 
		{
			connection = getTransactionConnection();

			myStatement = connection.createStatement();
			SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(
					SDSLevel.INFO,
			        null,
			        new String[] {"\nExecuting the following SQL statements: \n"}
		        );
			if (m_sys_out)
			{
				System.out.println("\nExecuting the following SQL statements: \n");
			}


			for ( scriptIterator = m_script_list.iterator(); scriptIterator.hasNext(); )
			{
				sqlList = (List)scriptIterator.next();
				for ( sqlIterator = sqlList.iterator(); sqlIterator.hasNext(); )
				{
					sqlString = (String)sqlIterator.next();

					if ( sqlString.startsWith( "--$" ) )
					{
						if ( executedUpdate )
						{
							connection.commit();
							executedUpdate = false;
						}

						iFunctionId = Integer.parseInt( sqlString.substring( 3, 6 ) );
						continue;

					}

					SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(
							SDSLevel.INFO,
					        null,
					        new String[] {sqlString}
				        );

					if (m_sys_out)
					{
						System.out.println(sqlString);
					}
					try
					{
			
						myStatement.executeUpdate(sqlString);
						executedUpdate = true;

						// The reversal lists keep execution order; for example, a successful
						// CREATE TABLE orders (id INT) in step 200 adds DROP TABLE orders. The
						// default continue simply moves to the next statement, with the same
						// effect as break.
						switch (iFunctionId)
						{
							case BACKUP_CREATE_100:
								rollbackBackupsArrayList.add(createRollbackDrops(new String(sqlString)));
								break;

							case TABLE_RECREATE_200:
								rollbackTablesArrayList.add(createRollbackDrops(new String(sqlString)));
								break;
							case VIEWS_CREATE_210:
								rollbackViewsArrayList.add(createRollbackDrops(new String(sqlString)));
								break;
							case FK_ADD_240:
								rollbackConsArrayList.add(createRollbackAlters(new String(sqlString)));
								break;

							default:
								// don't need to reverse engineer a rollback for the
								// remaining actions
								continue;
						}


					}
					catch (SQLException e)
					{
						// checking failures on the final drop cycle
						//		 a fail on the drop cycle will not stop the install from running therefore we ignore the fail safely
						if ((iFunctionId == TABLE_DROP_140) || (installType == InstallType.DROP))
						{
							//log message and continue
							SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug("skipping failed drop " + sqlString);
						}
						else
						{
							// if sybase was not able to get obj lock continue and run the script
							//	 to avoid any random timeouts
							DatabaseType type = JDBCConnectionProperties.instance(component).getDBType();
							if (DatabaseType.SYBASE.equals(type) && e.getErrorCode() == 4963)
							{
								continue;
							}
							else
							{
								throw e;
							}
						}
					}
				}

				sqlList.clear();
			}

			
			connection.commit();
		}
		catch ( SQLException e )
		{
			returnBool = false;
			
			if (m_sys_out)
			{
				e.printStackTrace();
			}
			SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(
					SDSLevel.ERROR,
			        I18NCode.MSG_FAILED_SQL,
					new String[] {sqlString, e.getMessage() + ""}
		        );


			try
			{
				if (connection != null)
				{
					// Commits the statements of the failing step that did succeed, so the
					// reversals below see them and nothing is left pending.
					connection.commit();
				}

				// can't recover these steps
				switch (iFunctionId)
				{
					// backup steps rollback
					case BACKUP_CREATE_100:
					// Backup failures undo only what step 100 recorded, the backup tables it
					// created.
					case BACKUP_INSERTS_110:
						SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(
								SDSLevel.ERROR,
						        I18NCode.MSG_REPOSITORY_BACKUP_FAIL,						
								new String[] {String.valueOf(iFunctionId)}
					        );
						exeRollbackSql( myStatement, rollbackBackupsArrayList );
						connection.commit();

						break;
					// drop state can abort if not successful	
					case TABLE_DROP_140:
					// Steps 120 to 140 and step 203 only log; nothing they changed is restored.
					case VIEW_DROP_130:
					case FOREIGNKEY_DROP_120:
						SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(
								SDSLevel.ERROR,
						        I18NCode.MSG_REPOSITORY_DROP_FAIL,
								new String[] {String.valueOf(iFunctionId), getClass().toString()}
					        );
						break;
					case ALTER_TABLES_203:
						SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(
								SDSLevel.ERROR,
						        I18NCode.MSG_REPOSITORY_MISC_FAIL,
								new String[] {String.valueOf(iFunctionId)}
					        );
						break;
					case RESTORE_INSERT_230:
					case DATA_INSERT_220:
					case VIEWS_CREATE_210:

						SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(
								SDSLevel.ERROR,
						        I18NCode.MSG_REPOSITORY_CREATE_FAIL,
								new String[] {String.valueOf(iFunctionId)}
					        );
						// Views are dropped before tables; step 230 uses the same reversals as 210
						// and 220.
						exeRollbackSql( myStatement, rollbackViewsArrayList );
						exeRollbackSql( myStatement, rollbackTablesArrayList );
						connection.commit();

						break;
					case FK_ADD_240:
						SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(
								SDSLevel.ERROR,
						        I18NCode.MSG_REPOSITORY_CREATE_FAIL,
								new String[] {String.valueOf(iFunctionId)}
					        );
						// Constraints go first, then views, then tables. For example, if step 200
						// created orders and step 240 added fk_cust before failing, this runs
						// ALTER TABLE orders DROP CONSTRAINT fk_cust and then DROP TABLE orders.
						exeRollbackSql( myStatement, rollbackConsArrayList );
						exeRollbackSql( myStatement, rollbackViewsArrayList );
						exeRollbackSql( myStatement, rollbackTablesArrayList );
						connection.commit();

						break;
					// Failures in steps 200 to 202 drop only the recorded tables.
					case TABLE_RECREATE_200:
					case INDICIES_CREATE_201:
					case PK_ADD_202:
						SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(
								SDSLevel.ERROR,
						        I18NCode.MSG_REPOSITORY_CREATE_FAIL,
								new String[] {String.valueOf(iFunctionId)}
					        );
						exeRollbackSql( myStatement, rollbackTablesArrayList );
						connection.commit();

						break;
					// A failed backup drop is only logged; the new tables stay in place.
					case BACKUP_DROP_250:
						// backup drops fail do nothing 
						SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(
								SDSLevel.ERROR,
						        I18NCode.MSG_REPOSITORY_BACKUP_DROP_FAIL,
								new String[] {String.valueOf(iFunctionId)}
					        );


						break;
				}

			}
			catch ( SQLException ee )
			{
				SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(
						SDSLevel.ERROR,
				        I18NCode.MSG_REPOSITORY_CORRUPTION_MINIMISATION_FAIL,
						new String[] {ee.getMessage() + ""}
			        );
				ee.printStackTrace();
				// A failure while compensating becomes an unchecked exception; the finally block
				// still clears the lists and closes the connection.
				throw new IllegalStateException( ee.toString() );
			}
		}
		finally
		{
			// clean out the script list
			m_script_list.clear();
			rollbackBackupsArrayList.clear();
			rollbackTablesArrayList.clear();
			rollbackConsArrayList.clear();
			rollbackViewsArrayList.clear();
			if (sqlList != null)
			{
				sqlList.clear();
			}
			// make sure connection is not leaked
			SQLUtils.closeResources(component, null, myStatement, connection);
		}
		return returnBool;
	}


	/**
	 * Create path: no statement error is skipped, so any failure, including one in a drop step,
	 * ends the run. Reversals are recorded for steps 200, 210 and 240, but not for step 100.
	 */
	private boolean exeCreateSql( InstallType installType )
	{
		boolean returnBool = true, executedUpdate = false;

		JDBCConnection connection = null;

		Statement myStatement = null;
		Iterator sqlIterator = null;
		Iterator scriptIterator = null;
		String sqlString = null, sFunctionId = null;
		int iFunctionId = -1;
		List sqlList = null; 
		ArrayList	
					rollbackTablesArrayList = new ArrayList(),
					rollbackConsArrayList = new ArrayList(),
					rollbackViewsArrayList = new ArrayList();

		try 
		{
			connection = getTransactionConnection();
			myStatement = connection.createStatement();
			SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(
					SDSLevel.INFO,
			        null,
			        new String[] {"\nExecuting the following SQL statements: \n"}
		        );
			if (m_sys_out)
			{
				System.out.println("\nExecuting the following SQL statements: \n");
			}

			for ( scriptIterator = m_script_list.iterator(); scriptIterator.hasNext(); )
			{
				sqlList = (List)scriptIterator.next();
				for ( sqlIterator = sqlList.iterator(); sqlIterator.hasNext(); )
				{
					sqlString = (String)sqlIterator.next();

					if ( sqlString.startsWith( "--$" ) )
					{
						if ( executedUpdate )
						{
							connection.commit();
							executedUpdate = false;
						}

						iFunctionId = Integer.parseInt( sqlString.substring( 3, 6 ) );
						continue;

					}

					SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(
							SDSLevel.INFO,
					        null,
					        new String[] {sqlString}
				        );
					if (m_sys_out)
					{
						System.out.println(sqlString);
					}
					// There is no per-statement catch here, so the Sybase 4963 skip and the
					// drop-step skip of the update variants do not apply.
					myStatement.executeUpdate(sqlString);
					executedUpdate = true;

					switch (iFunctionId)
					{

						case TABLE_RECREATE_200:
							rollbackTablesArrayList.add(createRollbackDrops(new String(sqlString)));
							break;
						case VIEWS_CREATE_210:
							rollbackViewsArrayList.add(createRollbackDrops(new String(sqlString)));
							break;
						case FK_ADD_240:
							rollbackConsArrayList.add(createRollbackAlters(new String(sqlString)));
							break;

						default:
							// don't need to reverse engineer a rollback for the
							// other actions
							continue;
					}
				}

				sqlList.clear();
			}

			connection.commit();
		}
		catch ( SQLException e )
		{
			returnBool = false;

			if (Debug.debug || m_sys_out)
			{
				e.printStackTrace();
			}

			SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(
					SDSLevel.ERROR,
			        I18NCode.MSG_FAILED_SQL,
					new String[] {sqlString, e.getMessage() + ""}
		        );

			try
			{
				if (connection != null)
				{
					connection.commit();
				}

				// can't recover these steps
				switch (iFunctionId)
				{
					// Steps 200 to 202 break out of the switch to the shared code below, which
					// logs and drops the recorded tables.
					case TABLE_RECREATE_200:
					case INDICIES_CREATE_201:
					case PK_ADD_202:

						break;

					// No break after the view drops: a failure in step 210 falls into the 240
					// case, drops the recorded constraints too, and then reaches the table drops
					// below.
					case VIEWS_CREATE_210:
						exeRollbackSql( myStatement, rollbackViewsArrayList );
						connection.commit();
					case FK_ADD_240:
						exeRollbackSql( myStatement, rollbackConsArrayList );
						connection.commit();
						break;
					// A data-insert failure undoes views, constraints and tables in that order and
					// returns here, so it skips the shared table drop below.
					case DATA_INSERT_220:
						SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(
								SDSLevel.ERROR,
						        I18NCode.MSG_REPOSITORY_CREATE_FAIL,
								new String[] {String.valueOf(iFunctionId)}
					        );
						exeRollbackSql( myStatement, rollbackViewsArrayList );
						exeRollbackSql( myStatement, rollbackConsArrayList );
						exeRollbackSql( myStatement, rollbackTablesArrayList );
						connection.commit();

						return returnBool;

					// Any other step returns without undoing anything, including -1 when no marker
					// had been read yet.
					default:
						return returnBool;
				}
				SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(
						SDSLevel.ERROR,
				        I18NCode.MSG_REPOSITORY_CREATE_FAIL,
						new String[] {String.valueOf(iFunctionId)}
			        );
				exeRollbackSql( myStatement, rollbackTablesArrayList );
				connection.commit();

			}
			catch ( Exception ee )
			{
				// The handler catches any Exception, so a runtime failure while undoing also ends
				// as an IllegalStateException.
				SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(
						SDSLevel.ERROR,
				        I18NCode.MSG_REPOSITORY_CORRUPTION_MINIMISATION_FAIL,
						new String[] {ee.getMessage() + ""}
			        );
				if (Debug.debug)
				{
					ee.printStackTrace();
				}
				throw new IllegalStateException( ee.toString() );
			}
		}
		finally
		{
			// Unlike the update variants, this one checks for a null list before clearing it.
			if (m_script_list != null)
			{
				m_script_list.clear();
			}
			rollbackTablesArrayList.clear();
			rollbackConsArrayList.clear();
			rollbackViewsArrayList.clear();

			// make sure connection is not leaked
			SQLUtils.closeResources(component, null, myStatement, connection);
			if (sqlList != null)
			{
				sqlList.clear();
			}
		}

		return returnBool;
	}

	/**
	 * Builds a constraint drop from the first ALTER in sSql, splitting on whitespace. It keeps the
	 * next two tokens, replaces the third with DROP, and keeps the fourth and fifth. ALTER TABLE
	 * orders ADD CONSTRAINT fk_cust FOREIGN KEY (cust_id) gives ALTER TABLE orders DROP CONSTRAINT
	 * fk_cust. Too few tokens make nextToken throw NoSuchElementException; with no ALTER token the
	 * result is empty.
	 */
	private String createRollbackAlters(String sSql)
	{
		StringBuffer sbDrop = new StringBuffer("");
		String sAuto = null;
		int i = -1;

		for(StringTokenizer st = new StringTokenizer(sSql); st.hasMoreTokens();)
		{
			sAuto = st.nextToken();

			if (sAuto.equalsIgnoreCase("ALTER"))
			{
				sbDrop.append(sAuto).append(" "); //ALTER
				sbDrop.append(st.nextToken()).append(" "); // TABLE
				sbDrop.append(st.nextToken()).append(" " ); // TABLENAME
				sbDrop.append("DROP "); // Change to DROP
				sAuto = st.nextToken(); 	// skipped token
				sAuto = st.nextToken();		// kept token, may carry a leading (

				if (sAuto.equals("("))
				{
					sAuto = st.nextToken(); // in case ( is a separate token
				}

				// Cuts the kept token up to and including its first (, so (CONSTRAINT becomes
				// CONSTRAINT.
				i = sAuto.indexOf("(");

				if (i != -1)
				{
					sAuto = sAuto.substring(i + 1, sAuto.length());
				}

				sbDrop.append(sAuto).append(" ");
				sbDrop.append(st.nextToken());

				break;
			}
		}

		return sbDrop.toString();
	}

	/**
	 * Turns the first CREATE in sSql into DROP plus the next token and the name, splitting on
	 * whitespace. CREATE TABLE orders(id INT) gives DROP TABLE orders, and CREATE VIEW v_orders AS
	 * SELECT gives DROP VIEW v_orders. With no CREATE token the result is an empty string.
	 */
	private String createRollbackDrops(String sSql) 
	{

		StringBuffer sbDrop = new StringBuffer("");
		String sAuto = null;
		int i = -1;
		
		for(StringTokenizer st = new StringTokenizer(sSql); st.hasMoreTokens();)	
		{
			sAuto = st.nextToken();
	
			if (sAuto.equalsIgnoreCase("CREATE"))
			{
				sbDrop.append("DROP ");
				sbDrop.append(st.nextToken()).append(" "); // TABLE or VIEW
				sAuto = st.nextToken();	// TABLENAME
				// lastIndexOf trims a column list glued to the name, so orders(id becomes orders;
				// a name followed by a space keeps its token unchanged.
				i = sAuto.lastIndexOf("(");
	
				if (i != -1)
				{
					sAuto = sAuto.substring(0,i);
				}
	
				sbDrop.append(sAuto);
			
				break;
			}
		}
	
		return sbDrop.toString();
	}

	/**
	 * Runs each reversal in list order on the given Statement. A failed reversal is logged at INFO
	 * and the rest still run, so the caller never learns of a failure.
	 */
	private void exeRollbackSql(Statement myStatement, ArrayList arrayList)
	{
		String sql = null;

		try 
		{
			SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(
					SDSLevel.INFO,
			        null,
			        new String[] {"The following SQL executing to minimise Data Store corruption:"}
		        );

			for (int i=0; i < arrayList.size(); i++) 
			{
				sql = (String) arrayList.get(i);

				try
				{
					myStatement.executeUpdate(sql);
					SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(
							SDSLevel.INFO,
					        null,
					        new String[] {sql}
				        );
				}
				catch (SQLException sqle)
				{
					// be quiet if it errors since it's best effort
					SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(
							SDSLevel.INFO,
					        null,
							new String[] {sql + ": " + sqle.toString()}
				        );
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();	
		}
	}


	/**
	 * Each run opens a new connection; with auto-commit off, the loops decide when to commit at
	 * step boundaries and when to roll back or compensate the open step.
	 */
	private JDBCConnection getTransactionConnection() throws SQLException 
	{
		JDBCConnection con = NCConnection.instance(component).getConnectionFactory().createConnection();
		con.setAutoCommit( false );

		return con;
		
	}

	/**
	 * Empties the script list when the executor is finalized, which also empties the caller's list
	 * if it is shared.
	 */
	protected void finalize()
	{

		m_script_list.clear();
		m_script_list = null;

	}

}
