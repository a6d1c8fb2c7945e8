/*
 * Wraps one statement parameter as a value plus its java.sql.Types code, so callers can build
 * arrays of parameters and later bind each one to a PreparedStatement through setValue. The typed
 * constructors pick the type code themselves; the general constructor accepts any code, but
 * setValue only handles INTEGER, CHAR, VARCHAR, BOOLEAN and BINARY. For BINARY, setValue gzips the
 * value and hands it to the blob helper, whose result is then readable through shouldUpdateBlob.
 * Equality and hashing use both the value and the type code.
 */
package com.norbevia.jsmcommon.tse;

import com.norbevia.jsmcommon.jdbc.util.JDBCBlobUtil;
import com.norbevia.jsmcommon.util.ZipUtils;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public final class SQLObject {

    private Object _obj;
    private int _type;
    /**
     * Only the BINARY branch of setValue writes this flag, from the blob helper's return value;
     * other types leave it unchanged.
     */
    private boolean shouldUpdateBlob;

    public SQLObject( Object obj , int type )
    {
        this.shouldUpdateBlob = false;
        _obj = obj;
        _type = type;
    }

    public SQLObject( String obj )
    {
        this.shouldUpdateBlob = false;
        _obj = obj;
        _type = Types.CHAR;
    }

    public SQLObject( int obj )
    {
        this.shouldUpdateBlob = false;
        _obj = new Integer(obj);
        _type = Types.INTEGER;
    }

    /**
     * A byte is tagged INTEGER rather than with a type of its own; setValue's INTEGER branch then
     * recognises the Byte and binds it with setByte.
     */
    public SQLObject( byte obj )
    {
        this.shouldUpdateBlob = false;
        _obj = new Byte (obj);
        _type = Types.INTEGER;
    }

    public SQLObject( boolean obj )
    {
        this.shouldUpdateBlob = false;
        _obj = obj;
        _type = Types.BOOLEAN;
    }

    public boolean shouldUpdateBlob() {
        return shouldUpdateBlob;
    }
    
    public void setValue(PreparedStatement ps, int psIndex) throws SQLException, IOException {

        switch( _type )
        {
            case Types.INTEGER:
                if( _obj != null )
                {
                    // Under INTEGER, an Integer, Long or Byte value is bound with its matching
                    // setter; any other object, such as a String, is bound as SQL NULL.
                    if (_obj instanceof Integer)
                        ps.setInt(psIndex, ((Integer)_obj).intValue());
                    else if (_obj instanceof Long)
                        ps.setLong(psIndex, ((Long)_obj).longValue());
                    else if (_obj instanceof Byte)
                        ps.setByte(psIndex, ((Byte)_obj).byteValue());
                    else
                        ps.setNull(psIndex, Types.INTEGER);
                }
                else
                    ps.setNull(psIndex, Types.INTEGER);
                break;
            case Types.CHAR:
                if( _obj != null )
                    ps.setString(psIndex, (String)_obj );
                else
                    ps.setNull(psIndex, Types.CHAR);
                break;
            case Types.VARCHAR:
                if( _obj != null )
                    ps.setString(psIndex, (String)_obj );
                else
                    ps.setNull(psIndex, Types.VARCHAR);
                break;
            case Types.BOOLEAN:
                if( _obj != null )
                    ps.setBoolean(psIndex, ((Boolean)_obj).booleanValue());
                else
                    ps.setNull(psIndex, Types.BOOLEAN);
                break;
            // The value is gzipped before binding, so for BINARY it must be something
            // ZipUtils.gzip accepts.
            case Types.BINARY:
                if( _obj != null )
                {
                    byte[] data = ZipUtils.gzip(_obj);
                    shouldUpdateBlob = JDBCBlobUtil.getInstance("SDS").setBlob(ps, psIndex, data);
                }
                else
                    ps.setNull(psIndex, Types.BINARY);
                break;

            // Any other type code, such as Types.DATE passed to the general constructor, makes the
            // call fail with SQLException.
            default:
            throw new SQLException("Type with integer value [" + _type + "] "
            + "is not supported by the SQLObject.setValue() method.");
        }
    }

    public boolean equals( Object arg )
    {
        if (!(arg instanceof SQLObject))
        {
            return false;
        }
        SQLObject other = (SQLObject) arg;

        // Two null values count as equal, leaving the type code to decide.
        if (null == _obj)
        {
           if (null != other._obj)
           {
                return false;
           }
        }
        else if (!_obj.equals( other._obj ))
        {
            return false;
        }

        return _type == other._type;
    }

    public int hashCode()
    {
        // For example, Integer 5 with INTEGER (code 4) gives 5 * 4 = 20, and 20 %
        // Integer.MAX_VALUE = 20. A null value or a type code of 0 gives 0, and a negative product
        // stays negative after %.
        long temp = ((long)(_obj == null ? 0 : _obj.hashCode())) * (long)_type;

        temp %= Integer.MAX_VALUE;

        return (int)temp;
    }
}
