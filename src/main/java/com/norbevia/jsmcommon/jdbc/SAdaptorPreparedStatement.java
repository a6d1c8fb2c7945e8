package com.norbevia.jsmcommon.jdbc;

import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.util.Debug;
import com.norbevia.jsmcommon.util.JSMCommonCategory;

import java.io.InputStream;
import java.io.Reader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * SAdaptorPreparedStatement is a InvocationHandler that is associated with
 * a proxy instance of java.sql.PreparedStatement.
 * <code>SAdaptorPreparedStatement</code> delegates calls to the wrapped <code>PreparedStatement</code>
 * and records the values set on its parameters.
 * 
 * <p> All unsupported methods for CNC need to added to <b>m_unsupportedMethods</b>;
 * any use of them will cause an UnsupportedOperationException.
 */
public final class SAdaptorPreparedStatement extends SAdaptorBaseStatement implements InvocationHandler {
	private String m_sqlStr;
	private PreparedStatement m_ps;

	// during the lifetime of a prepared statement,
	// this counter counts how many times this ps object has been executed
	private int m_executionCounter = 0;

	//  a log of actual values set in prepared statement 
	private ArrayList m_indexValues;
	private boolean m_isReadOnly;
	/**
	 * Kept sorted because invoke finds names with Arrays.binarySearch, which can miss an entry
	 * that is out of order. While the array is empty, no method is rejected.
	 */
	private String[] m_unsupportedMethods = new String[0];
	/**
	 * Sorted for the binary search in invoke, so a new setter name must be put in order. Setters
	 * named here are delegated and then recorded as (index, value).
	 */
	private String[] m_twoArgMethods = new String[] { "setArray", "setBigDecimal", "setBlob", "setBoolean", "setByte", "setClob", "setDate",
			"setDouble", "setFloat", "setInt", "setLong", "setNull", "setShort", "setString", "setTime", "setTimestamp" };
	/**
	 * Also kept sorted. These setters are recorded by the stream's class name and its length.
	 */
	private String[] m_threeArgMethods = new String[] { "setAsciiStream", "setBinaryStream", "setCharacterStream" };
	/**
	 * Weak, so this handler does not keep the holder alive. Every use must allow get() to return
	 * null.
	 */
	private WeakReference m_holder;

	/**
	 * Creates the delegation object for a prepared statement.
	 * @param holder the Holder instance for a Connection 
	 * @param sqlStr the sql statement
	 * @param ps the actual prepared statement
	 * @param isReadOnly true indicates a read only statement, otherwise false
	 */
	public SAdaptorPreparedStatement(SStatementHolder holder, String sqlStr, PreparedStatement ps, boolean isReadOnly) {
		m_ps = ps;
		// sqlStr must not be null, because the String constructor throws on null.
		m_sqlStr = new String(sqlStr);
		m_indexValues = new ArrayList();
		m_isReadOnly = isReadOnly;
		m_holder = new WeakReference(holder);
		logStatementOpened("PREPARED STATEMENT " + m_ps, m_isReadOnly);
	}

	/**
	 * Agrees with equals, which compares the wrapped prepared statements.
	 */
	public int hashCode() {
		return m_ps.hashCode();
	}

	/** 
	 * Compares the given object to this object. It returns true if the object refers
	 * to the same resource. A proxy is compared through its invocation handler, whose
	 * prepared statement is compared with the internal prepared statement.
	 * @param o the object to be compared with
	 * @return true if this objects equals the object being compared to.
	 */
	public boolean equals(Object o) {
		boolean result = false;

		Object obj = o;

		// Unwrapping a proxy makes a handler and its proxy compare equal, and two proxies over the
		// same statement compare equal.
		if (obj != null && Proxy.isProxyClass(obj.getClass())) {
			obj = Proxy.getInvocationHandler(obj);
		}

		if (obj != null) {
			if (obj instanceof SAdaptorPreparedStatement) {
				SAdaptorPreparedStatement otherAPS = (SAdaptorPreparedStatement) obj;
				PreparedStatement otherPS = otherAPS.m_ps;
				result = m_ps.equals(otherPS);
			}
		}
		return result;
	}

	/**
	 * Executes this prepared statement and returns the result set,
	 * wrapped in a proxy and registered with the statement holder.
	 */
	public ResultSet executeQuery() throws SQLException {
		printInfo();
		ResultSet result = null;
		result = m_ps.executeQuery();

		// The holder may have been collected. The result set is still wrapped; only its
		// registration is skipped.
		SStatementHolder holder = (SStatementHolder) m_holder.get();
		result = SResourceProxyFactory.getSResultSet(result, holder);
		if (holder != null) {
			holder.addResultSet(result);
		}
		return result;
	}

	/**
	 * Executes this prepared statement as an update and returns the row count.
	 * Disallow this call when the prepared statement is read-only.
	 */
	public int executeUpdate() throws SQLException {
		// Enforced only when Debug.checkConstraints is set. It runs before printInfo, so a
		// rejected call is not counted as an execution.
		if (Debug.checkConstraints && m_isReadOnly) {
			String errMsg = "A read only prepared statement is used for \"" + m_sqlStr + "\"";
			throw new IllegalStateException(errMsg);
		}
		printInfo();
		return m_ps.executeUpdate();
	}

	/**
	 * Executes this prepared statement and return whether it produced a result set.
	 */
	public boolean execute() throws SQLException {
		printInfo();
		return m_ps.execute();
	}

	/**
	 * Sets that a stream of data that will be treated as value of the field
	 * indicated by index.
	 * @param parameterIndex the index of the field to be set value on
	 * @param x a stream being set onto this index field
	 * @param length the number of bytes in the stream
	 */
	public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
		m_ps.setAsciiStream(parameterIndex, x, length);
		// Recorded only when Debug.debug is set. Values set through setString or through the
		// setters in invoke are always recorded.
		if (Debug.debug)
			m_indexValues.add(new SPSElement(parameterIndex, "AsciiStream; " + length));
	}

	/**
	 * Sets that a stream of data that will be treated as value of the field indicated 
	 * by index.
	 * @param parameterIndex the index of the field to be set the stream of data on.
	 * @param x a stream being set onto the field 
	 * @param length the number of bytes in the stream
	 */
	public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
		m_ps.setBinaryStream(parameterIndex, x, length);
		if (Debug.debug)
			m_indexValues.add(new SPSElement(parameterIndex, "BinaryStream; " + length));
	}

	/**
	 * Sets that a stream of data that will be treated as value of the field indicated 
	 * by index.
	 * @param parameterIndex the index of the field to be set the stream of data on.
	 * @param reader a stream of data being set onto the field
	 * @param length the length of the stream
	 */
	public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
		m_ps.setCharacterStream(parameterIndex, reader, length);
		if (Debug.debug)
			m_indexValues.add(new SPSElement(parameterIndex, "CharacterStream; " + length));
	}

	/**
	 * Close this prepared statement. It is removed from its statement holder,
	 * the holder's result sets are checked and the underlying statement is closed.
	 */
	public void close() throws SQLException {
		// The statement is detached from the holder, and the holder's result sets are checked,
		// before the driver statement is closed. If the holder is gone, only a debug line is
		// written and the statement is still closed.
		logStatementClosed("PREPARED STATEMENT " + m_ps, m_isReadOnly);
		SStatementHolder holder = (SStatementHolder) m_holder.get();
		if (holder != null) {
			holder.removePreparedStatement(this);
			holder.checkResultSets();
		} else {
			SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug("failed to get holder for " + m_sqlStr);
		}
		m_ps.close();
	}

	/**
	 * set the string value on this prepared statement.
	 * Only the two argument form (index, value) is supported.
	 * This function also add to the list of set values
	 */
	private void setString(Object[] args) throws SQLException {
		if (args != null && args.length == 2) {
			int parameterIndex = 0;
			if (args[0].getClass().isPrimitive()) {
				parameterIndex = Array.getInt(args, 0);
			} else {
				parameterIndex = ((Integer) args[0]).intValue();
			}
			String value = (String) args[1];
			m_ps.setString(parameterIndex, value);
			// Recorded whether or not debugging is on.
			m_indexValues.add(new SPSElement(parameterIndex, value));
		} else {
			// For example, three arguments give "setString with 3 parameters is not supported by
			// CNC".
			String errMsg = "setString with " + (args == null ? "no" : Integer.toString(args.length)) + " parameters is not supported by CNC";
			throw new UnsupportedOperationException(errMsg);
		}
	}

	/**
	 * print out the sql string and how many times it has been executed
	 * and values set to fields
	 */
	private void printInfo() {
		// Every execution is counted, even when tracking is off and nothing is logged.
		m_executionCounter++;

		if (LockReleaseTracker.useTracker == false) {
			m_indexValues.clear();
			return;
		}
		String newLine = System.getProperty("line.separator");
		StringBuffer info = new StringBuffer("PREPARED STATEMENT ");
		info.append("is executed ");
		info.append(m_executionCounter);
		info.append(" times = ");
		info.append(m_sqlStr);
		info.append(newLine);
		Iterator elements = m_indexValues.iterator();
		SPSElement oneElm = null;
		Integer oneIndex = null;
		while (elements.hasNext()) {
			oneElm = (SPSElement) elements.next();
			info.append("\t");
			info.append(oneElm);
			info.append(newLine);
		}
		//clear values from previous execution.
		m_indexValues.clear();

		// Because the list is cleared above, each log line shows only the values set since the
		// previous execution.
		SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug(info.toString());
	}

	public String toString() {
		return m_sqlStr + " is executed " + m_executionCounter + " times.";
	}

	/**
	 * Handles calls on the prepared statement proxy. Execution, close and setString
	 * are handled here, unsupported methods are rejected, parameter setters are
	 * recorded and all other calls are delegated to the actual prepared statement.
	 *
	 * @param proxy the prepared statement proxy associated with this object.
	 * @param method the PreparedStatement Method Object with the method to be called.
	 * @param args the arguments for the method
	 */
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		Object result = null;

		try {
			String methodName = method.getName();
			if (methodName.equals("equals")) {
				// args[0] may be null, and equals then returns false.
				boolean tmpBoolean = equals(args[0]);
				result = tmpBoolean ? Boolean.TRUE : Boolean.FALSE;
			} else if (methodName.equals("execute")) {
				// Statement forms that take an SQL string are rejected, so a prepared statement
				// only runs the SQL it was prepared with.
				if (args == null || args.length == 0) {
					boolean value = execute();
					result = value ? Boolean.TRUE : Boolean.FALSE;
				} else {
					String errMsg = "execute with " + args.length + " parameters is not supported by CNC";
					throw new UnsupportedOperationException(errMsg);
				}
			} else if (methodName.equals("executeQuery")) {
				if (args == null || args.length == 0) {
					result = executeQuery();
				} else {
					String errMsg = "executeQuery with " + args.length + " parameters is not supported by CNC";
					throw new UnsupportedOperationException(errMsg);
				}
			} else if (methodName.equals("executeUpdate")) {
				if (args == null || args.length == 0) {
					int rows = executeUpdate();
					result = new Integer(rows);
				} else {
					String errMsg = "executeUpdate with " + args.length + " parameters is not supported by CNC";
					throw new UnsupportedOperationException(errMsg);
				}
			} else if (methodName.equals("close")) {
				if (args == null || args.length == 0) {
					close();
					// The proxy ignores the return value of a void method, so any value will do.
					result = void.class;
				} else {
					String errMsg = "close with " + args.length + " parameters is not supported by CNC";
					throw new UnsupportedOperationException(errMsg);
				}
			} else if (methodName.equals("setString")) {
				setString(args);
				result = void.class;
			} else if (Arrays.binarySearch(m_unsupportedMethods, methodName) >= 0) {
				String errMsg = "executing " + methodName + " is not supported by CNC";
				throw new UnsupportedOperationException(errMsg);
			}
			else {
				if (Arrays.binarySearch(m_twoArgMethods, methodName) >= 0) {
					// two argument setters take (index, value)
					result = method.invoke(m_ps, args);
					SPSElement elem = new SPSElement(args, 2);
					m_indexValues.add(elem);
				} else if (Arrays.binarySearch(m_threeArgMethods, methodName) >= 0) {
					// stream setters take (index, stream, length)
					result = method.invoke(m_ps, args);
					SPSElement elem = new SPSElement(args, 3);
					m_indexValues.add(elem);
				} else if (methodName.equals("toString")) {
					result = toString();
				} else {
					// hashCode also arrives here and reaches the wrapped statement, which keeps it
					// consistent with equals.
					result = method.invoke(m_ps, args);
				}

			}
		} catch (InvocationTargetException ex) {
			// A failure inside the driver arrives wrapped in InvocationTargetException. It is
			// unwrapped so callers see the SQLException, and any other cause becomes a
			// SQLException that carries only its message.
			SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug(System.currentTimeMillis() + " " + Thread.currentThread().getName() + " caused ps error");
			SQLException sqlExcp = null;
			Throwable t = ex.getTargetException();
			if (t instanceof SQLException) {
				sqlExcp = (SQLException) t;
			} else
				sqlExcp = new SQLException(t.getMessage());

			throw sqlExcp;

		} catch (Throwable t) {
			// Exceptions raised by this handler itself, such as UnsupportedOperationException,
			// pass through unchanged.
			throw t;
		}
		return result;
	}

}
