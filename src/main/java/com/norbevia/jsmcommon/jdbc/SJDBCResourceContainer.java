package com.norbevia.jsmcommon.jdbc;

import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.util.JSMCommonCategory;

import java.util.Iterator;
import java.util.WeakHashMap;

/**
 * <code>SJDBCResourceContainer</code> captures the relation between
 * connections and the holders of their statements and result sets.
 *
 * That is, SJDBCResourceContainer acts like a resource container.
 */
public final class SJDBCResourceContainer {
	/**
	 * Created once, eagerly. All static methods work on this instance.
	 */
	private static SJDBCResourceContainer m_instance = new SJDBCResourceContainer();

	/**
	 * Connections are held weakly as keys, so an entry disappears once its connection is
	 * unreachable. Until then the holder is held strongly, which keeps the handlers' weak
	 * references to it valid. Lookups use the connection's equals and hashCode.
	 */
	private WeakHashMap m_holders;

	/**
	 * a container for holding statements, result sets and prepared statements for
	 * all connections.
	 */
	private SJDBCResourceContainer() {
		m_holders = new WeakHashMap(23);
	}

	/**
	 * register a new connection as the key to hold resources of a
	 * connection, i.e. statements, prepared statements and result sets at connection creation
	 * time.
	 *
	 * @param connection the connection being registered
	 * @return the new holder for the resources of the connection
	 */
	public static synchronized SStatementHolder register(Object connection) {
		SStatementHolder holder = new SStatementHolder();

		// A second registration replaces the earlier holder, and only a debug line records it.
		Object oneVal = m_instance.m_holders.put(connection, holder);
		if (oneVal != null) {
			String warMsg = "this connection is registered twice " + connection;
			SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug(warMsg);
		}

		return holder;
	}

	/**
	 * the connection has been closed or become invalid, so remove the holder of the resources related to this connection
	 *
	 * @param connection the connection which is closed or invalided
	 */
	public static synchronized void unregister(Object connection) {
		if (m_instance.m_holders.containsKey(connection)) {
			SStatementHolder holder = (SStatementHolder) m_instance.m_holders.remove(connection);
			// Only a holder that is still open gets logged, and only while tracking is on.
			if ((LockReleaseTracker.useTracker) && (holder != null) && (!holder.isClosed()))
				SDSLogger.getLogger(JSMCommonCategory.AUDIT).debug(holder.toString());
		}
	}

	/**
	 * get the single instance of this class.
	 *
	 * @return the instance of this class
	 */
	public static SJDBCResourceContainer getInstance() {
		return m_instance;
	}

	/**
	 * get the holder holding resources for a given connection. A connection could have
	 * multiple statements, prepared statements and result sets.
	 *
	 * @param connection the connection whose holder is looked up
	 * @return the holder of a given connection
	 */
	public SStatementHolder getHolder(Object connection) {
		SStatementHolder result = null;

		// Returns null for a connection that was never registered or has been collected.
		Object oneObj;
		synchronized (SJDBCResourceContainer.class) {
			oneObj = m_instance.m_holders.get(connection);
		}
		if (oneObj != null)
			result = (SStatementHolder) oneObj;
		return result;
	}

	public String toString() {
		StringBuffer result = new StringBuffer();
		Iterator holders = this.m_holders.values().iterator();
		String newLine = System.getProperty("line.separator");
		while (holders.hasNext()) {
			result.append(holders.next());
			result.append(newLine);
		}
		return result.toString();
	}

}
