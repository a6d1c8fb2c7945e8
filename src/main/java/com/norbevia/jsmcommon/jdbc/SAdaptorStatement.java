package com.norbevia.jsmcommon.jdbc;

import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.util.Debug;
import com.norbevia.jsmcommon.util.JSMCommonCategory;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * SAdaptorStatement is an InvocationHandler that associated with the delegation
 * object to perform actions on a Statement, i.e., invoke the underlying statement.
 * Execution and close calls on the delegation object are handled here;
 * result sets are returned as delegators themselves.
 */
public final class SAdaptorStatement extends SAdaptorBaseStatement implements InvocationHandler {
	/**
	 * Weak, so this handler does not keep the holder alive. get() may return null.
	 */
	private WeakReference m_holder;

	private Statement m_stmt;
	private boolean m_isReadOnly;
	/**
	 * Holds each SQL string given to executeQuery, executeUpdate or execute, in call order. It is
	 * never cleared, so it grows over the life of the statement.
	 */
	private ArrayList m_sqlStrList;

	/**
	 * Creates the delegation object for a statement.
	 *
	 * @param holder the Holder instance for a Connection
	 * @param stmt the actual statement
	 * @param isReadOnly true indicates a read only statement, otherwise false
	 */
	public SAdaptorStatement(SStatementHolder holder, Statement stmt, boolean isReadOnly) 
	 {

		m_stmt = stmt;
		m_isReadOnly = isReadOnly;
		logStatementOpened("STATEMENT " + m_stmt, m_isReadOnly);
		m_sqlStrList = new ArrayList();
		m_holder = new WeakReference(holder);
	}

	
	/**
	 * This executes the SQL string passed in.  Returns the resulting ResultSet,
	 * wrapped in a result set proxy.
	 */
	public ResultSet executeQuery(String sql) throws SQLException {
		// Recorded before execution, so SQL that fails still shows up in toString.
		m_sqlStrList.add(sql);
		ResultSet result = null;
		result = m_stmt.executeQuery(sql);
		// The holder may already be null here, and the proxy is still created.
		result = SResourceProxyFactory.getSResultSet(result, (SStatementHolder) m_holder.get());
		return result;
	}

	/**
	 * This executes the SQL UPDATE string passed in.
	 * Throws an exception if it is a read-only statement.
	 */
	public int executeUpdate(String sql) throws SQLException {
		int result;

		recordUpdate(sql);

		result = m_stmt.executeUpdate(sql);
		return (result);
	}

	/**
	 * Checks and records the SQL of an update before it runs.
	 */
	private void recordUpdate(String sql) {
		// Enforced only when Debug.checkConstraints is set. Rejected SQL is not recorded.
		if (Debug.checkConstraints && m_isReadOnly) {
			String errMsg = "A read only statement is used for \"" + sql + "\"";
			throw new IllegalStateException(errMsg);
		}
		m_sqlStrList.add(sql);

		if (LockReleaseTracker.useTracker)
			SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug("STATEMENT = " + sql);
	}

	/**
	 * Close this statement. It is removed from its statement holder,
	 * the holder's result sets are checked and the underlying statement is closed.
	 */
	public void close() throws SQLException {

		logStatementClosed("STATEMENT " + m_stmt, m_isReadOnly);

		// If the holder is gone, the underlying statement is still closed.
		SStatementHolder holder = (SStatementHolder) m_holder.get();
		if (holder != null) {
			holder.removeStatement(this);
			holder.checkResultSets();
		}
		m_stmt.close();
	}

	/**
	 * Execute an SQL statement passed in
	 */
	public boolean execute(String sql) throws SQLException {

		m_sqlStrList.add(sql);
		return (m_stmt.execute(sql));

	}

	/**
	 * Returns the hash code of the actual statement.
	 */
	public int hashCode() {
		return m_stmt.hashCode();
	}

	/**
	 * Compares the given object to this object. It returns true if the object refers
	 * to the same resource. A proxy is compared through its invocation handler, whose
	 * statement is compared with the internal statement.
	 */
	public boolean equals(Object o) {
		boolean result = false;

		Object obj = o;

		// Unwrapping lets a handler and the proxy around it compare equal.
		if (obj != null && Proxy.isProxyClass(obj.getClass())) {
			obj = Proxy.getInvocationHandler(obj);
		}

		if (obj != null) {
			if (obj instanceof SAdaptorStatement) {
				SAdaptorStatement sas = (SAdaptorStatement) obj;
				result = m_stmt.equals(sas.m_stmt);
			}
		}

		return result;
	}

	public String toString() {
		// For example, after executing "select 1" this returns: This statement has executed these
		// statements: "select 1",
		StringBuffer result = new StringBuffer("This statement has executed these statements:");
		Iterator elements = m_sqlStrList.iterator();
		while (elements.hasNext()) {
			result.append(" \"");
			result.append(elements.next());
			result.append("\", ");
		}
		return result.toString();
	}

	/**
	 * Handles calls on the statement proxy. Execution and close calls are handled
	 * by this delegator; all other calls are delegated to the actual statement.
	 *
	 * @param proxy the Delegation object
	 * @param method the Statement Method Object with the method to be called on the statement.
	 * @param args the arguments for the method
	 */
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		Object result = null;

		try {
			String methodName = method.getName();
			if (methodName.equals("equals")) {
				// args[0] may be null, and equals then returns false.
				Object param = Array.get(args, 0);
				boolean tmpBoolean = equals(param);
				result = tmpBoolean ? Boolean.TRUE : Boolean.FALSE;
			} else if (methodName.equals("executeQuery")) {
				String sql = (String) Array.get(args, 0);
				result = executeQuery(sql);
			} else if (methodName.equals("executeUpdate")) {
				String sql = (String) Array.get(args, 0);
				if (args.length > 1) {
					recordUpdate(sql);
					result = method.invoke(m_stmt, args);
				} else {
					int rows = executeUpdate(sql);
					result = new Integer(rows);
				}
			} else if (methodName.equals("close")) {
				close();
				// The proxy ignores the return value of a void method.
				result = void.class;
			} else if (methodName.equals("execute")) {
				String sql = (String) Array.get(args, 0);
				if (args.length > 1) {
					m_sqlStrList.add(sql);
					result = method.invoke(m_stmt, args);
				} else {
					boolean tmpBoolean = execute(sql);
					result = tmpBoolean ? Boolean.TRUE : Boolean.FALSE;
				}
			} else if (methodName.equals("toString")) {
				// Handled here so that toString reports the executed SQL instead of the driver's
				// text.
				result = toString();
			} else
				result = method.invoke(m_stmt, args);
		} catch (InvocationTargetException ex) {
			// Driver failures arrive wrapped. The SQLException is rethrown, or a new one is made
			// that carries only the message.
			SQLException sqlExcp = null;
			Throwable t = ex.getTargetException();
			if (t instanceof SQLException) {
				sqlExcp = (SQLException) t;
			} else
				sqlExcp = new SQLException(t.getMessage());
			throw sqlExcp;

		} catch (Throwable t) {
			throw t;
		}
		return result;
	}
}
