package com.norbevia.jsmcommon.jdbc;

import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.util.JSMCommonCategory;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class holds on for all the *open* SQL statements for the given connection,
 * and free up all the statements when connection is closed. <code>SStatementHolder</code>
 * only holds on for the currently open statements.
 */
public final class SStatementHolder	
{
	// a statement contains strong reference to a client, since the given statement
	// can be part of the object graph in a client, if statement is not explicitly closed
	// resource will still be kept, to guarantee statement is closed, a map is used so that referenced
	// can be kept track of to free the resource.

	private Map m_statements;
	private Map m_preparedStatements;
	private Map m_resultSets;


	SStatementHolder()
	{
		// Each map is keyed by the resource itself. Its value is a ResourceStack that records
		// where the resource was added, so a leak can be reported with its allocation stack.
		m_statements = new HashMap();
		m_preparedStatements = new HashMap();
		m_resultSets = new HashMap();
	}

	/**
	 * add (or hold on to) the given statement.
	 * 
	 * @param stmt statement to be held on.
	 */
	void addStatement( Statement stmt )
	{
		// Null statements are ignored, so they are never tracked or reported.
		if( stmt != null )
		{
			// Adding the same statement again replaces its entry, so only the latest allocation
			// stack is kept.
			m_statements.put( stmt, new ResourceStack( stmt ) );
		}
	}

	/**
	 * add (or hold on to) the given statement.
	 * 
	 * @param ps statement to be held on for the given connection.
	 */
	void addPrepearedStatement( PreparedStatement ps )
	{
		if( ps != null )
		{
			m_preparedStatements.put( ps, new ResourceStack( ps ) );
		}
	}

	/**
	 * remove the given statement from the holder.
	 * 
	 * @param ps statemenet to be removed from the holder.
	 * @throws IllegalStateException if the statement is not in the holder.
	 */
	void removePreparedStatement( Object ps )
	{
		// Removing a prepared statement that was never added, or removing it twice, throws.
		if( m_preparedStatements.remove( ps ) == null )
		{
			String errMsg = "PREPARED STATEMENT, \"" + ps + "\" is not in the holder to be removed";
			throw new IllegalStateException( errMsg );
		}

	}

	/**
	 * remove the given statement from the holder.
	 * 
	 * @param stmt statemenet to be removed from the holder.
	 * @throws IllegalStateException if the statement is not in the holder.
	 */
	void removeStatement( Object stmt )
	{
		if( m_statements.remove( stmt ) == null )
		{
			String errMsg = "STATEMENT, \"" + stmt + "\" is not in the holder to be removed";
			throw new IllegalStateException( errMsg );
		}
	}

	
	/**
	 * add the given resultset to the resultsets holder.
	 * 
	 * @param rs ResultSet to be held on.
	 */
	void addResultSet( ResultSet rs )
	{
		m_resultSets.put( rs, new ResourceStack( rs ) );
	}

	/**
	 * remove the given resultset from the resultsets holder.
	 * 
	 * @param rs ResultSet to be removed from the holder.
	 */
	void removeResultSet( Object rs )
	{
		// Unlike the statement removers, an absent result set is silently ignored here.
		m_resultSets.remove( rs );
		
	}

	
	/**
	 * close all the resources of a map containing resources.
	 * 
	 * @param map a Map containing SStatements to be closed.
	 */
	private void closeStatements( Map map )
	{
		// Copy the values first so closing does not iterate the live map.
		ResourceStack[] openStatements = (ResourceStack[]) map.values().toArray(new ResourceStack[0]);
		
		for ( int counter = 0; counter < openStatements.length; counter++ )
		{
			// A failure closing one statement is swallowed so the remaining ones are still closed.
			try
			{
				((Statement) openStatements[counter].resource).close();
			}
			catch( Throwable t )
			{
				// ignore any exception, since it can really do not much anyway.
				openStatements[counter] = null;
			}
		}
		// Every entry is dropped, including those whose close failed.
		map.clear();
	}

	/**
	 * close all the resources of a map containing resources.
	 * 
	 * @param map a Map containing ResultSets to be closed.
	 */
	private void closeresultSets( Map map )
	{
		ResourceStack[] openStatements = (ResourceStack[]) map.values().toArray(new ResourceStack[0]);
		
		for ( int counter = 0; counter < openStatements.length; counter++ )
		{
			try
			{
				((ResultSet) openStatements[counter].resource).close();
			}
			catch( Throwable t )
			{
				// ignore any exception, since it can really do not much anyway.
				openStatements[counter] = null;
			}
		}
		map.clear();
	}
	
	public boolean isClosed()
	{
		// True only when no statement, prepared statement or result set is still tracked.
		return m_statements.isEmpty() && m_preparedStatements.isEmpty() && m_resultSets.isEmpty();
	}
	
	public void checkResultSets()
	{
		// Log the result sets that are still open, to detect potential resource leaks.
		StringBuffer result = new StringBuffer();
		// This only logs leaked result sets; they stay open and stay tracked.
		if ( !m_resultSets.isEmpty())
		{
			result.append(m_resultSets.size());
			result.append(" RESULT SET objects are not closed.\n");
			result.append("allocated at: " + getStacks(m_resultSets));
			SDSLogger.getLogger( JSMCommonCategory.AUDIT ).debug( result.toString() );				
		}
	}
	
	/**
	 * free all the resources held in this holder.
	 */
	public void freeResources()
	{		
		// With tracking off, nothing is closed or logged and the maps keep their entries.
		if ( !LockReleaseTracker.useTracker )
	    	  return;

		StringBuffer result = new StringBuffer();

		if ( !m_statements.isEmpty() )
		{
			result.append(m_statements.size());
			result.append(" STATEMENT objects are not closed\n");
			// The stacks are gathered before closing, because closing clears the map.
			result.append("allocated at: " + getStacks(m_statements));	    		
			closeStatements( m_statements );
			m_statements.clear();
		}
		if ( !m_preparedStatements.isEmpty() )
		{
			result.append(m_preparedStatements.size());
			result.append(" PREPARED STATEMENT objects are not closed.\n");
			result.append("allocated at: " + getStacks(m_preparedStatements));
			closeStatements( m_preparedStatements );
			m_preparedStatements.clear();
		}
		if ( !m_resultSets.isEmpty())
		{
			result.append(m_resultSets.size());
			result.append(" RESULT SET objects are not closed.\n");
			result.append("allocated at: " + getStacks(m_resultSets));
			closeresultSets( m_resultSets );
			m_resultSets.clear();
		}
		// All three reports go out as one debug entry, and only when something was left open.
		if( result.length() > 0 )
			SDSLogger.getLogger( JSMCommonCategory.AUDIT ).debug( result.toString() );
	}

	private String getStacks(Map statements)
    {
		String stacks = "";
    	ResourceStack[] openStatements = (ResourceStack[]) statements.values().toArray(new ResourceStack[0]);
    	for ( int counter = 0; counter < openStatements.length; counter++ )
    	  stacks += openStatements[counter].toString();
		return stacks;
    }
	/**
	 * return all of the statements being held.
	 * 
	 * @return String all of the statements being held by this class.
	 */
	public synchronized String toString()
	{
		StringBuffer result = new StringBuffer();
		String newLine = System.getProperty( "line.separator" );		
		Object oneObj = null;

		for( Iterator it = m_statements.values().iterator(); it.hasNext(); )
		{
			oneObj = it.next();
			result.append( oneObj );
			result.append( newLine );
		}

		for( Iterator it = m_preparedStatements.values().iterator(); it.hasNext(); )
		{
			oneObj = it.next();
			result.append( oneObj );
			result.append( newLine );
		}

		for( Iterator it = m_resultSets.values().iterator(); it.hasNext(); )
		{
			oneObj = it.next();
			result.append( oneObj );
			result.append( newLine );
		}

		
		return result.toString();
	}
	private class ResourceStack
	{
		public ResourceStack( Object stmt, Throwable t) 
		{
			resource = stmt; 
			throwable = t;
		}
		
		public ResourceStack( Object stmt)
		{
			resource = stmt; 
			// The stack of this throwable is the code path that added the resource, printed later
			// in leak reports.
			throwable = new Exception().fillInStackTrace();
		}
		
		public Throwable throwable;
		public Object resource;
		
		/**
		 * Compares the held resource with the given object.
		 *
		 * @param obj the object to compare to the held resource
		 * @return true if the held resource equals the given object.
		 */
		public boolean equals( Object obj )
		{
			// Equality and hash follow the held resource, so a ResourceStack equals the raw
			// statement it wraps.
			return resource.equals(obj);
		}

		public int hashCode()
		{
			return resource.hashCode();
		}
	    public String toString()
        {
	    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    	PrintStream ps = new PrintStream(baos);
	    	ps.println(resource + " allocated at: ");
	    	throwable.printStackTrace(ps);
	    	ps.flush();
	    	String stacks="";
	    	try {
	    		// If decoding fails, the stack text is lost and an empty string is returned.
	    		stacks =  baos.toString("UTF-8");
	    		ps.close();
	    		baos.close();
			} catch (Exception e) {}
	    	return stacks;
        } 
	}
}
