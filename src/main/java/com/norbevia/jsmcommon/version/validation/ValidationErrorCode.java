/*
 * Defines a fixed set of validation outcomes. Each outcome is a shared constant wrapping an
 * integer code: 0 for success, and 20 through 28 for JDBC driver and data store failures. The
 * private constructor keeps the set closed within this class. Equality and hashing depend only on
 * the code, so an instance rebuilt by deserialization still equals its constant even though it is
 * a different object.
 */
package com.norbevia.jsmcommon.version.validation;

import com.norbevia.jsmcommon.util.SerialVersion;
import java.io.Serializable;

/**
 * 
 * Error codes for JDBC and data store validation.
 * 
 */
public class ValidationErrorCode implements Serializable
{
    /**
     * The serial version comes from a shared constant, so it follows that value rather than
     * changes to this class.
     */
    static final long serialVersionUID = SerialVersion.NUMBER;
    
	/**
	 * The only serialized instance state, and the only field that decides equality.
	 */
	private int m_error_code;

    private static final transient int OK_CODE = 0;
    
    private static final transient int MISSING_JDBC_FILE_CODE = 20;

    private static final transient int CORRUPT_JDBC_FILE_CODE = 21;

    private static final transient int JDBC_FILE_MISSING_FROM_PATH_CODE = 22;

    private static final transient int FAULTY_JDBC_CONNECTION_CLASS_CODE = 23;
    
    private static final transient int FAILED_TO_CREATE_DRIVER_CODE = 24;
    
    private static final transient int JDBC_LOAD_INSTANTIATION_ERROR_CODE = 25;
  
    private static final transient int INVALID_URL_CODE = 26;
    
    private static final transient int DATASTORE_CONNECTION_FAILURE_CODE = 27;
    
    private static final transient int MISSING_JDBC_DRIVER_CLASSNAME_CODE = 28;

    public static final transient ValidationErrorCode OK  = 
        new ValidationErrorCode(OK_CODE);

    public static final transient ValidationErrorCode MISSING_JDBC_FILE =
        new ValidationErrorCode(MISSING_JDBC_FILE_CODE);
    
    public static final transient ValidationErrorCode CORRUPT_JDBC_FILE =
        new ValidationErrorCode(CORRUPT_JDBC_FILE_CODE);

    public static final transient ValidationErrorCode JDBC_FILE_MISSING_FROM_PATH =
        new ValidationErrorCode(JDBC_FILE_MISSING_FROM_PATH_CODE);
    
    public static final transient ValidationErrorCode FAULTY_JDBC_CONNECTION_CLASS =
        new ValidationErrorCode(FAULTY_JDBC_CONNECTION_CLASS_CODE);
    
    public static final transient ValidationErrorCode FAILED_TO_CREATE_DRIVER =
        new ValidationErrorCode(FAILED_TO_CREATE_DRIVER_CODE);
    
    public static final transient ValidationErrorCode JDBC_LOAD_INSTANTIATION_ERROR =
        new ValidationErrorCode(JDBC_LOAD_INSTANTIATION_ERROR_CODE);
    
    public static final transient ValidationErrorCode INVALID_URL =
        new ValidationErrorCode(INVALID_URL_CODE);
    
    public static final transient ValidationErrorCode DATASTORE_CONNECTION_FAILURE =
        new ValidationErrorCode(DATASTORE_CONNECTION_FAILURE_CODE);
    
    public static final transient ValidationErrorCode MISSING_JDBC_DRIVER_CLASSNAME =
        new ValidationErrorCode(MISSING_JDBC_DRIVER_CLASSNAME_CODE);
       
    private ValidationErrorCode(int error_code)
    {
    	m_error_code = error_code;
    }

    /**
     * Callers can compare the raw numbers directly; for example, DATASTORE_CONNECTION_FAILURE
     * gives 27.
     */
    public int getErrorCode()
    {
    	return m_error_code;
    }
    
	/**
	 * Compares by code rather than identity, so two instances carrying 21 are equal. Null or any
	 * other type gives false because instanceof rejects them.
	 */
	@Override
	public boolean equals(final Object obj)
	{
		boolean equal = false;
		
		if ( obj instanceof ValidationErrorCode )
		{
			ValidationErrorCode rhs = ( ValidationErrorCode )obj;
		
			if ( m_error_code == rhs.m_error_code )
			{
				equal = true;
			}
		}
		
		return equal;
	}

	/**
	 * Returns the code itself, which is consistent with equals because equal codes give equal
	 * hashes.
	 */
	@Override
	public int hashCode()
	{
		return m_error_code;
	}
}
