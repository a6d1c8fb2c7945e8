/*
 * Dynamic-proxy handler around a JDBC Connection that wraps each statement it creates through
 * SResourceProxyFactory and records it in the SStatementHolder returned when the handler registers
 * with SJDBCResourceContainer. invoke sends equals, createStatement with 0 or 2 arguments,
 * prepareStatement with 1 or 3 arguments, argument-less close and one-argument setReadOnly to this
 * handler's own methods. Every other call goes straight to the wrapped connection. The read-only
 * flag given at construction is passed to every statement wrapper.
 */
package com.norbevia.jsmcommon.jdbc;

import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.util.JSMCommonCategory;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

public final class SAdaptorConnection implements InvocationHandler {
    /**
     * Wrapped connection; hashCode, equals and every call that invoke does not intercept go to it.
     */
    private Connection m_adaptee;
    
    /**
     * Fixed at construction; setReadOnly changes the wrapped connection but not this flag.
     */
    private boolean m_isReadOnly;
    
    private SStatementHolder m_holder;
    

    /**
     * Registering in the constructor keeps each handler tracked by SJDBCResourceContainer until
     * close unregisters it.
     */
    public SAdaptorConnection(boolean readOnly,Connection adaptee) throws SQLException {
        m_adaptee = adaptee;
        m_isReadOnly = readOnly;
        m_holder = SJDBCResourceContainer.register(this);
    }

    boolean isReadOnly()
    {
        return m_isReadOnly;
    }
    
    
    public Statement createStatement() throws SQLException {
        Statement result = m_adaptee.createStatement();
        
        // The wrapped statement, not the raw one, is both stored in the holder and returned to the
        // caller.
        result = SResourceProxyFactory.getSStatement(m_holder,result,m_isReadOnly);
        
        m_holder.addStatement(result);
        
        return result;
    }

    public PreparedStatement prepareStatement(String sql) throws SQLException {
        PreparedStatement result = null;
        PreparedStatement ps = m_adaptee.prepareStatement(sql);
        
        result = SResourceProxyFactory.getSPreparedStatement(m_holder,sql,ps,m_isReadOnly);
        
        m_holder.addPrepearedStatement(result);

        return result;
    }

    public void close() throws SQLException {
    	// Unregistering comes first, so the handler leaves the container even if closing the
    	// wrapped connection throws.
    	SJDBCResourceContainer.unregister(this);
    	
    	m_adaptee.close();
    }
    
    public void setReadOnly(boolean readOnly)throws SQLException
    {
    	SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug("setReadOnly is called, " + readOnly);
        m_adaptee.setReadOnly(readOnly);
    }
    
    /**
     * The result has the same length and positions as the input, and slots before startIndex stay
     * 0. Example: ("SELECT ...", 1003, 1007) with startIndex 1 gives [0, 1003, 1007].
     */
    private int[] getIntValue(Object[] objArray, int startIndex)
    {
    	int[] result = new int[objArray.length];
    	for (int counter = startIndex;  counter < objArray.length; counter++)
    	{
    		if (objArray[counter] instanceof Integer)
    		{
    			result[counter] = ((Integer)objArray[counter]).intValue();
    		}
    		else
    		{
    			result[counter] = Array.getInt(objArray, counter);
    		}
    	}
    	
    	return result;
    }
    
    /**
     * Expects two entries: the result set type, then the concurrency.
     */
    private Statement createStatement(Object[] array)throws SQLException
    {
    	Statement result = null;
    	
    	int[] parameters = getIntValue(array, 0);
    	
    	result = createStatement(parameters[0], parameters[1]);
    	
    	return result;
    }
    
    private Statement createStatement(int resultSetType,
    		int resultSetConcurrency)
    throws SQLException
    {
    	Statement result = m_adaptee.createStatement(resultSetType, resultSetConcurrency);
        result = SResourceProxyFactory.getSStatement(m_holder,result,m_isReadOnly);
        
        m_holder.addStatement(result);
        return result;
    }

    private PreparedStatement prepareStatement(Object[] array)throws SQLException
    {
    	PreparedStatement result = null;
    	
    	String sql = (String)array[0];
    	
    	int[] args = getIntValue(array, 1);
    	
    	// Indexes 1 and 2 are used because getIntValue keeps the original positions; index 0 holds
    	// the SQL string.
    	result = prepareStatement(sql, args[1], args[2]);
    	
    	return result;
    }
    
    private  PreparedStatement prepareStatement(String sql, int resultSetType,
            int resultSetConcurrency) throws SQLException {
        PreparedStatement result = null;
        PreparedStatement ps = m_adaptee.prepareStatement(sql, resultSetType,
                resultSetConcurrency);

        result = SResourceProxyFactory.getSPreparedStatement(m_holder,sql,ps,m_isReadOnly);

        m_holder.addPrepearedStatement(result);

        return result;
    }
    
    /**
     * hashCode and equals both defer to the wrapped connection, so handlers over the same
     * connection agree.
     */
    public int hashCode() {
        return m_adaptee.hashCode();
    }

    public boolean equals(Object o) {
        boolean result = false;
        Object obj = o;
        // A proxy is unwrapped to its handler, so a proxied connection compares equal to another
        // proxy or handler over an equal wrapped connection. Anything else gives false.
        if(obj != null && Proxy.isProxyClass(obj.getClass())) {
            obj = Proxy.getInvocationHandler(obj);
        }

        if (obj != null && obj instanceof SAdaptorConnection) {
            SAdaptorConnection otherAC = (SAdaptorConnection) obj;

            Connection otherConn = otherAC.m_adaptee;

            result = m_adaptee.equals(otherConn);
        }
        return result;
    }

    public Object invoke(Object proxy, Method method, Object[] args)
            throws Throwable {
        Object result = null;
        try {
            String methodName = method.getName();
            // equals is answered here, so comparing proxies uses the wrapped-connection comparison
            // instead of proxy identity.
            if (methodName.equals("equals")) {
                boolean tmpBoolean = equals(args[0]);
                result = tmpBoolean ? Boolean.TRUE : Boolean.FALSE;
            } else if (methodName.equals("createStatement")) {
                if (args == null || args.length == 0) {
                    result = createStatement();
                } else if (args.length == 2) {
                	result = createStatement(args);
                } else {
                	String errMsg = "createStatement with " + args.length + " parameters is not supported";
                    throw new UnsupportedOperationException();
                }

            } else if (methodName.equals("prepareStatement")) {

                // One argument is the SQL alone; three are the SQL, result set type and
                // concurrency.
                if (args.length == 1) {
                	String sql = (String)Array.get(args,0);
                	result = prepareStatement(sql);
                } else if (args.length == 3) {
                	result = prepareStatement(args);
                } else {
                	String errMsg = "prepareStatement with " + args.length + " parameters is not supported";
                    throw new UnsupportedOperationException();
                }
            } else if (methodName.equals("close")
                    && (args == null || args.length == 0)) {
                close();
                // The value is ignored, since the proxied close and setReadOnly return void.
                result = Void.TYPE;
            } else if (methodName.equals("setReadOnly") && args.length==1) {
            	boolean readOnly = Array.getBoolean(args,0);
            	setReadOnly(readOnly);
                result = Void.TYPE;
            } else {
            	result = method.invoke(m_adaptee, args);
            }
        } catch (InvocationTargetException ex) {
            // Unwraps reflection's InvocationTargetException. A SQLException is rethrown as is,
            // and any other cause becomes a new SQLException with only its message.
            SQLException sqlExcp = null;
            Throwable t = ex.getTargetException();
            if (t instanceof SQLException) {
                sqlExcp = (SQLException) t;
            } else {
                sqlExcp = new SQLException(t.getMessage());
            }
            throw sqlExcp;
        }
        catch (Throwable t) {
            throw t;
        }

        return result;
    }

    public SStatementHolder getHolder() {
        return m_holder;
    }

    public void setHolder(SStatementHolder holder) {
        m_holder = holder;
    }

}
