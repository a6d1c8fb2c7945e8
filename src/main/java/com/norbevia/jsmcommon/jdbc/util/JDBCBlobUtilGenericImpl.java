/*
 * Binds a BLOB directly as a binary stream, so no second write step is needed.
 */
package com.norbevia.jsmcommon.jdbc.util;

import java.io.ByteArrayInputStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public final class JDBCBlobUtilGenericImpl extends JDBCBlobUtil {
    
    public boolean setBlob(PreparedStatement stmt, int index, byte[] b) throws SQLException
    {
    	if (b==null) {
        	stmt.setNull(index, java.sql.Types.BINARY);
     } else {
        	stmt.setBinaryStream(index,new ByteArrayInputStream(b),b.length);
     }
        // Returning false tells the caller that updateBlob need not follow; a null array is bound
        // as SQL NULL of type BINARY.
        return false;
    }

	public void updateBlob(PreparedStatement ps, byte[] b) {
		// do nothing
	}	

}
