/*
 * Fixed set of repository result codes, each wrapping an int, that DBVersion returns from schema
 * validation and matches against when choosing an install type. Instances come only from the
 * private constructor, through the public constants. equals compares the wrapped int, so a copy
 * restored by serialization still equals its constant even though it is a different object.
 * getErrorCodeAsString turns the int back into the constant's name for logging.
 */
package com.norbevia.jsmcommon.version.repository;

import java.io.Serializable;

/**
 * <p>Defines all repository error codes in the database
 * version manager.</p>
 * 
 */
public class RepositoryErrorCode implements Serializable
{
	/**
	 * Kept fixed so serialized instances stay readable by this class.
	 */
	static final long serialVersionUID = 70009003 ;
	
	private int m_error_code;
	
	/**
	 * Static fields are never part of serialized state, transient or not; only m_error_code is
	 * written.
	 */
	private static final transient int OK_CODE 								= 0;
	private static final transient int ACCESS_FAILURE_CODE					= 1;
	private static final transient int UNKNOWN_DATASTORE_VERSION_CODE		= 3;
	private static final transient int DONT_UPDATE_DATASTORE_CODE			= 4;
	private static final transient int UPDATE_DATASTORE_CODE				= 5;
	private static final transient int INVALID_DATASTORE_VERSION_CODE		= 7;
	private static final transient int ACCESS_FAILURE_UNKNOWN_CODE			= 8;
	private static final transient int ACCESS_FAILURE_2_CODE				= 9;
	private static final transient int ALREADY_ADMINISTERING_CODE			= 10;
	
	public static final transient RepositoryErrorCode OK								= new RepositoryErrorCode( OK_CODE );
	public static final transient RepositoryErrorCode ACCESS_FAILURE					= new RepositoryErrorCode( ACCESS_FAILURE_CODE );
	public static final transient RepositoryErrorCode ALREADY_ADMINISTERING			= new RepositoryErrorCode( ALREADY_ADMINISTERING_CODE );
	public static final transient RepositoryErrorCode ACCESS_FAILURE_2				= new RepositoryErrorCode( ACCESS_FAILURE_2_CODE );
	public static final transient RepositoryErrorCode ACCESS_FAILURE_UNKNOWN			= new RepositoryErrorCode( ACCESS_FAILURE_UNKNOWN_CODE );
	public static final transient RepositoryErrorCode INVALID_DATASTORE_VERSION		= new RepositoryErrorCode( INVALID_DATASTORE_VERSION_CODE );
	public static final transient RepositoryErrorCode UNKNOWN_DATASTORE_VERSION		= new RepositoryErrorCode( UNKNOWN_DATASTORE_VERSION_CODE );
	public static final transient RepositoryErrorCode DONT_UPDATE_DATASTORE			= new RepositoryErrorCode( DONT_UPDATE_DATASTORE_CODE );
	public static final transient RepositoryErrorCode UPDATE_DATASTORE				= new RepositoryErrorCode( UPDATE_DATASTORE_CODE );
	
	/**
	 * <p>Private constructor for restricting errors
	 * to defined errors.</p>
	 */
	private RepositoryErrorCode( int code )
	{
		// Only the constants above call this, so no code outside this class can add a value.
		m_error_code = code;
	}
	
	/**
	 * <p>Accessor that returns the underlying
	 * error code.</p>
	 */
	public int getErrorCode()
	{
		return m_error_code;
	}
	
	/**
	 * Equality comparator.
	 * 
	 * @param obj
	 * @return
	 */
	public boolean equals( Object obj )
	{
		boolean equal = false;
		
		if ( obj instanceof RepositoryErrorCode )
		{
			RepositoryErrorCode rhs = (RepositoryErrorCode)obj;
			
			if ( m_error_code == rhs.m_error_code )
			{
				equal = true;
			}
		}
		
		return equal;
	}
	
	/**
	 * <p>Returns string rep of this error code.</p>
	 * 
	 * @return
	 */
	public String getErrorCodeAsString()
	{
		// OK and any code without a case below fall through to NO_ERROR.
		String errorName = "NO_ERROR";
		
		switch ( m_error_code )
		{
			case ACCESS_FAILURE_CODE:
			
				errorName = "ACCESS_FAILURE";
				break;
				
			case UNKNOWN_DATASTORE_VERSION_CODE:
				
				errorName = "UNKNOWN_DATASTORE_VERSION";
				break;
				
			case DONT_UPDATE_DATASTORE_CODE:
				
				errorName = "DONT_UPDATE_DATASTORE";
				break;
				
			case UPDATE_DATASTORE_CODE:
				
				errorName = "UPDATE_DATASTORE";
				break;
				
			case INVALID_DATASTORE_VERSION_CODE:
				
				errorName = "INVALID_DATASTORE_VERSION";
				break;
				
			case ACCESS_FAILURE_UNKNOWN_CODE:
				
				errorName = "ACCESS_FAILURE_UNKNOWN";
				break;
				
			case ACCESS_FAILURE_2_CODE:
				
				errorName = "ACCESS_FAILURE_2";
				break;
				
			case ALREADY_ADMINISTERING_CODE:
				
				errorName = "ALREADY_ADMINISTERING";
				break;
		}
		
		return errorName;
	}
}
