package com.norbevia.jsmcommon.jdbc;

import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.util.JSMCommonCategory;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * <code>SAdaptorResultSet</code> is a <code>InvocationHandler</code> class
 * to handle method calls on a result set proxy. It keeps a reference to the
 * statement holder so that a closed result set is removed from it.
 */
public final class SAdaptorResultSet implements InvocationHandler {
	private ResultSet m_rs;
	/**
	 * Shared by all result set handlers. It goes up once for each handler created and down once
	 * for each close call, and it is used only in the log line written by close.
	 */
	private static int m_rs_count;
	/**
	 * Weak, so this handler does not keep the holder alive. get() returns null once the holder is
	 * collected.
	 */
	private WeakReference holderRef = null;

	/**
	 * Creates a new delegation result set.
	 *
	 * @param realRS the actual result set
	 * @param holder the statement holder this result set belongs to
	 */
	public SAdaptorResultSet(ResultSet realRS, SStatementHolder holder) {
		m_rs = realRS;
		holderRef = new WeakReference(holder);
		synchronized (SAdaptorResultSet.class) {
			++m_rs_count;
		}
	}

	/**
	 * Agrees with equals, which compares the wrapped result sets.
	 */
	public int hashCode() {
		return m_rs.hashCode();
	}

	/**
	 * Compares the given object to this object. It returns true if the object refers
	 * to the same resource.
	 * @param o the object to be compared with
	 * @return true if this objects equals the object being compared to.
	 */
	public boolean equals(Object o) {
		boolean result = false;

		Object obj = o;

		// Unwrapping lets a handler and the proxy around it compare equal.
		if (obj != null && Proxy.isProxyClass(obj.getClass())) {
			obj = Proxy.getInvocationHandler(obj);
		}

		if (obj != null) {
			if (obj instanceof SAdaptorResultSet) {
				SAdaptorResultSet srs = (SAdaptorResultSet) obj;
				result = m_rs.equals(srs.m_rs);
			}
		}

		return result;
	}

	/**
	 * Close the underlying result set and remove this result set
	 * from the statement holder.
	 */
	public void close() throws SQLException {
		// The result set is closed first. If that throws, the count and the holder are left
		// unchanged.
		m_rs.close();
		int openCount;
		synchronized (SAdaptorResultSet.class) {
			openCount = --m_rs_count;
		}
		SStatementHolder holder = (SStatementHolder) holderRef.get();
		if (holder != null) {
			holder.removeResultSet(this);
		}
		SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug("open result sets: " + openCount);
	}

	/**
	 * Handles calls on the result set proxy. Calls to close are handled by
	 * this delegator, which removes the result set from its statement holder;
	 * all other calls are delegated to the actual result set.
	 *
	 * @param proxy the resultset proxy associated with this object delegator.
	 * @param method the ResultSet Method Object with the method to be called on the ResultSet.
	 * @param args the arguments for the method
	 */
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		Object result = null;

		try {
			String methodName = method.getName();

			if (methodName.equals("equals")) {
				boolean tmpBoolean = equals(args[0]);
				result = tmpBoolean ? Boolean.TRUE : Boolean.FALSE;
			} else if (methodName.equals("close")) {
				if (args == null || args.length == 0) {
					close();
					// The proxy ignores the return value of a void method.
					result = void.class;
				} else {
					String errMsg = "close with " + args.length + " parameters is not supported by CNC";
					throw new UnsupportedOperationException(errMsg);
				}
			} else
				result = method.invoke(m_rs, args);
		} catch (InvocationTargetException ex) {
			// Driver failures arrive wrapped. The SQLException is rethrown, or a new one is made
			// that carries only the message.
			SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug(System.currentTimeMillis() + " " + Thread.currentThread().getName() + " caused rs error");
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
