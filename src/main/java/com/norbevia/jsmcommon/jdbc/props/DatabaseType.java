/*
 * Defines a fixed set of database type constants, each wrapping a display id. The private
 * constructor means only these instances exist. valueOf maps a string back to one of them, and
 * equals, hashCode and toString all work from the id.
 */
package com.norbevia.jsmcommon.jdbc.props;

/**
 *  Exported database types.
 */
public final class DatabaseType 
{
	public static final DatabaseType UNDEFINED = new DatabaseType("undefined"); 
	public static final DatabaseType DB2 = new DatabaseType("DB2"); 
	public static final DatabaseType MSSQL = new DatabaseType("Microsoft"); 
	public static final DatabaseType ORACLE = new DatabaseType("Oracle"); 
	public static final DatabaseType HSQL = new DatabaseType("HSQL"); 
	public static final DatabaseType SYBASE = new DatabaseType("Sybase"); 
	public static final DatabaseType DERBY = new DatabaseType("Derby");
	public static final DatabaseType DB2_ZOS = new DatabaseType("DB2_ZOS"); 
	public static final DatabaseType INFORMIX = new DatabaseType("Informix");

	public static final DatabaseType DUMMY = new DatabaseType("Dummy");
	private String m_id = null;

	private DatabaseType(String id)
	{
		m_id = id;
	}

	/**
	 * Matches case-insensitively against seven of the ids. For example, "microsoft" yields MSSQL,
	 * while null, "HSQL", "Dummy" or any unknown text yields UNDEFINED.
	 */
	public static DatabaseType valueOf(String dbType)
	{
		DatabaseType type = UNDEFINED;
		if( DB2.m_id.equalsIgnoreCase(dbType) )
		{
			type = DB2;
		}
		else if( MSSQL.m_id.equalsIgnoreCase(dbType) )
		{
			type = MSSQL;
		}
		else if( ORACLE.m_id.equalsIgnoreCase(dbType) )
		{
			type = ORACLE;
		}
		else if( SYBASE.m_id.equalsIgnoreCase(dbType) )
		{
			type = SYBASE;
		}
		else if( DERBY.m_id.equalsIgnoreCase(dbType) )
		{
			type = DERBY;
		}
		else if( DB2_ZOS.m_id.equalsIgnoreCase(dbType) )
		{
			type = DB2_ZOS;
		}
		else if( INFORMIX.m_id.equalsIgnoreCase(dbType) )
		{
			type = INFORMIX;
		}

		return type;
	}

	public boolean equals(Object another)
	{
		boolean result = false;
		// Compares class names and then ids, so two instances with the same id are equal.
		if( another != null 
				&& this.getClass().getName().equals(another.getClass().getName()) )
		{
			Object id = ((DatabaseType)another).m_id;
			if( m_id.equals(id) )
			{
				result = true;
			}
		}

		return result;
	}
	
	public int hashCode() 
	{
		return m_id.hashCode();
	}

	/**
	 * Returns the id, not the constant name, so MSSQL prints as Microsoft.
	 */
	public String toString()
	{
		return m_id.toString();
	}
}
