package com.norbevia.jsmcommon.sql.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Wraps a PreparedStatement and sends accumulated batches early once an estimate of the statement
 * text size nears MAX_CHARS.
 */
public class BatchPreparedStatement
{

	/** Limits used to decide when a batch should be sent to the db */
	private static final int SAFETY_FACTOR = 10;
	private static final int MAX_CHARS = 32767;

	private Connection m_conn;
	private PreparedStatement m_ps;
	private String m_sql;

	/** Used for trying to dynamically calculate when sql batches should be sent to db */
	private int m_chars;
	private int m_numBatched;

	/** When batching is performed, these are accumulations of the resulting update counts */
	private ArrayList<Integer> m_updateCounts;

	public BatchPreparedStatement(Connection conn, String sql) throws SQLException
	{
		// The estimate starts at the SQL length and grows by each bound value's literal size.
		m_chars = sql.length(); // initialize
		m_conn = conn;
		m_numBatched = 0;
		m_sql = sql;
		m_ps = m_conn.prepareStatement(m_sql);
		m_updateCounts = new ArrayList<Integer>();
	}

	public void addBatch() throws SQLException
	{
		m_ps.addBatch();
		m_numBatched += 1;

		// conservative approach to determining when to perform batching
		int avgBatchChars = m_chars / m_numBatched;
		int safetyMargin = avgBatchChars * SAFETY_FACTOR;

		// Flushes when m_chars plus ten times the average per row exceeds 32767; e.g. 30000 chars
		// over 100 rows gives 30000 + 3000 = 33000, so the batch is sent.
		if ((m_chars + safetyMargin) > MAX_CHARS)
		{
			flushBatch(); // we immediately get the update count for the update(s)
		}
	}

	public void close() throws SQLException
	{
		// Only the statement is closed; the connection stays with the caller.
		m_ps.close();
	}

	private void flushBatch() throws SQLException
	{
		int[] updatedThisTime = m_ps.executeBatch();
		for (int i = 0; i < updatedThisTime.length; i++)
		{
			m_updateCounts.add(updatedThisTime[i]);
		}

		m_chars = m_sql.length();
		m_numBatched = 0;
	}

	public boolean execute() throws SQLException
	{
		return m_ps.execute();
	}

	public int[] executeBatch() throws SQLException
	{
		flushBatch();

		// Holds the counts of every flush since construction, in order.
		int[] aggregateUpdateCounts = new int[m_updateCounts.size()];
		for (int i = 0; i < m_updateCounts.size(); i++)
		{
			aggregateUpdateCounts[i] = m_updateCounts.get(i);
		}

		return (aggregateUpdateCounts);
	}

	public void setBoolean(int parameterIndex, boolean x) throws SQLException
	{
		m_ps.setBoolean(parameterIndex, x);
		m_chars += 5; // conservative assumption of the longest literal, "false"
	}

	public void setInt(int parameterIndex, int x) throws SQLException
	{
		m_ps.setInt(parameterIndex, x);
		// Digits plus one; e.g. -42 adds 4.
		m_chars += Integer.valueOf(x).toString().length() + 1;
	}

	public void setString(int parameterIndex, String x) throws SQLException
	{
		m_ps.setString(parameterIndex, x);
		// Length plus three; a null adds 4 + 3 = 7.
		m_chars += (x == null ? 4 : x.length()) + 3;
	}
}
