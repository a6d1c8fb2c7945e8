/*
 * Writes BLOB data for Oracle in two steps: setBlob binds a placeholder, and once the row exists,
 * updateBlob runs a query that selects the BLOB and streams the bytes into it. The driver's
 * result-set and BLOB classes are reached by reflection, with their methods looked up once in the
 * constructor. The other updateBlob overload writes a Java-serialized object into the BLOB of a
 * result set the caller supplies.
 */
package com.norbevia.jsmcommon.jdbc.util;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public final class JDBCBlobUtilOracleImpl extends JDBCBlobUtil {
   
    private Method m_getBytesOutputStream;
    private Object[] m_getBlobParams;
    private Method m_getBLOBMethod;
   
    public JDBCBlobUtilOracleImpl()  throws SQLException {
        
        Class oraResultSetClass;
        Class oraBlobClass;

        // Falls back from this class's loader to the thread's context loader and then to the
        // system loader, so a null at either step still yields a loader.
        ClassLoader oraLoader = this.getClass().getClassLoader();
        if (oraLoader==null)
        {
            oraLoader = Thread.currentThread().getContextClassLoader();
            if (oraLoader==null) {
                oraLoader = ClassLoader.getSystemClassLoader();
            }
        }
        try {
            oraResultSetClass = oraLoader.loadClass("oracle.jdbc.internal.OracleResultSet");
            m_getBLOBMethod = oraResultSetClass.getMethod("getBLOB",new Class[] {Integer.TYPE});
            oraBlobClass = oraLoader.loadClass("oracle.sql.BLOB");
            m_getBytesOutputStream = oraBlobClass.getMethod("getBinaryOutputStream",new Class[] {});   
            m_getBlobParams = new Object[] { new Integer(1) };
        }
        catch(ClassNotFoundException ex) {
            // A missing driver class or method surfaces as an SQLException at construction, which
            // getInstance passes on to its caller.
            throw new SQLException(ex.getMessage());
        }
        catch(NoSuchMethodException ex) {
            throw new SQLException(ex.getMessage());
        }
        
    }

    // a non-null blob is written as a placeholder here and filled in later by updateBlob
    public boolean setBlob(PreparedStatement stmt, int index, byte[] b) throws SQLException {
        // A null array binds SQL NULL of type BLOB, and any other array binds a two-byte
        // placeholder; returning true tells the caller to follow with updateBlob.
        if (b==null) {
        	stmt.setNull(index, java.sql.Types.BLOB);
        } else {
            stmt.setObject(index,new byte[]{(byte)0x01,(byte)0x01});
        }
        return true;
    }

	public void updateBlob(PreparedStatement ps, byte[] b) throws SQLException {
        Object[] noParams = new Object[]{};            
        ResultSet rs = null;
                
      // A null or empty array returns before the query runs, leaving the column as setBlob bound
      // it; a null statement does nothing.
      if (b==null || b.length<=0)  return;
        try {
            if (ps!=null) {
                // The statement must select the BLOB as its first column, since m_getBlobParams
                // holds 1; only the first row is written, and no row raises an SQLException.
                rs = ps.executeQuery();          
                if (rs==null || !rs.next()) {
                    throw new SQLException("Error : the blob query returned 0 rows");
                }
                Object blob = m_getBLOBMethod.invoke(rs,m_getBlobParams);
                if (blob==null) {
                    String errMsg = "the blob field is empty";
                    throw new SQLException(errMsg);
                }
                OutputStream blobOutputStream = (OutputStream)m_getBytesOutputStream.invoke(blob, noParams);
                try {
                    blobOutputStream.write(b);
                    blobOutputStream.flush();
                } finally {
                    blobOutputStream.close();
                }
            }   
        }
        catch(IOException ex) {
            throw new SQLException("Error : could not update database Blob object as " + ex.getMessage());
        }
        catch( InvocationTargetException ex) {
            throw new SQLException("Error : could not update database Blob object as " + ex.getMessage());
        }
        catch (IllegalAccessException ex) {
            throw new SQLException("Error : could not update database Blob object as " + ex.getMessage());
        }
        catch(IllegalArgumentException ex) {
            throw new SQLException("Error : could not update database Blob object as " + ex.getMessage());
        }
        finally {
        	SqlResourceCloser.closeResources(rs, null);
        }
       
    }
	
	/**
	 * Advances the caller's result set once with next and writes into the BLOB in its first
	 * column; the caller keeps ownership of the result set, which is not closed here.
	 */
	public void updateBlob(final ResultSet rs,final Object data) throws SQLException {
        Object[] noParams = new Object[]{};            
                
      if (data==null)  return;
        try {
            if (rs==null || !rs.next()) {
                throw new SQLException("Error : the blob query returned 0 rows");
            }
            Object blob = m_getBLOBMethod.invoke(rs,m_getBlobParams);
            if (blob==null) {
                String errMsg = "the blob field is empty";
                throw new SQLException(errMsg);
            }
            OutputStream blobOutputStream = (OutputStream)m_getBytesOutputStream.invoke(blob, noParams);        	
            try {
                ObjectOutputStream oos = new java.io.ObjectOutputStream(blobOutputStream);
                try {
                    // An object that cannot be serialized fails with an IOException, which is
                    // rethrown below as SQLException.
                    oos.writeObject(data);
                    oos.flush();
                    blobOutputStream.flush();
                } finally {
                    oos.close();
                }
            } finally {
                blobOutputStream.close();
            }
        }
        catch(IOException ex) {
            throw new SQLException("Error : could not update database Blob object as " + ex.getMessage());
        }
        catch( InvocationTargetException ex) {
            throw new SQLException("Error : could not update database Blob object as " + ex.getMessage());
        }
        catch (IllegalAccessException ex) {
            throw new SQLException("Error : could not update database Blob object as " + ex.getMessage());
        }
        catch(IllegalArgumentException ex) {
            throw new SQLException("Error : could not update database Blob object as " + ex.getMessage());
        }
       
    }

}
