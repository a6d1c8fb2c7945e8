package com.norbevia.jsmcommon.jdbc;

import java.lang.reflect.Array;

/**
 * SPSElement represents the index and values of the set parameters in a
 * prepared statement for a database connection.
 */
public final class SPSElement {
	private int m_index;
	private Object m_value;
	private int m_sqlType;
	private boolean m_sqlNull;

	/**
	 * create a PSElem with the given index and a non-null value
	 * 
	 * @param index
	 *            the index of the field being set
	 * @param value
	 *            value being set onto the field
	 */
	SPSElement(int index, Object value) {
		m_index = index;
		m_value = value;
		m_sqlNull = false;
	}

	/**
	 * construct the index and value of this PSElement from the args of a setter
	 * method
	 * 
	 * @param args
	 *            the arguments of the setter, starting with the parameter index
	 * @param length
	 *            2 for (index, value) setters, 3 for (index, stream, length) setters
	 */
	SPSElement(Object[] args, int length) {

		// Accepts only two or three arguments. The length parameter picks the layout and is not
		// checked against args.length.
		if (args == null || args.length < 2 || args.length > 3) {
			String errMsg = "constructing SPSElement with " + (args == null ? "no" : Integer.toString(args.length)) + " arguments is not supported";
			throw new IllegalStateException(errMsg);
		}

		m_sqlNull = false;

		if (args[0].getClass().isPrimitive()) {
			m_index = Array.getInt(args, 0);
		} else {
			Integer index = (Integer) args[0];
			m_index = index.intValue();
		}

		if (length == 2) {
			if (args[1] != null && args[1].getClass().isPrimitive()) {
				// a primitive second argument is the sql type of a null value
				m_sqlType = Array.getInt(args, 1);
				m_sqlNull = true;
			} else {
				// For example, (3, "abc") prints as "index = 3, value = java.lang.String->abc".
				m_value = args[1];
			}
		} else if (length == 3) {
			// stream setters record the stream class and its length
			m_value = (args[1] == null ? null : args[1].getClass().getName()) + args[2];
		}
	}

	/**
	 * For a stream, the class name and the length run together: a ByteArrayInputStream of length
	 * 100 prints as "value = java.lang.String->java.io.ByteArrayInputStream100".
	 */
	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append("index = ");
		result.append(m_index);
		if (m_sqlNull) {
			result.append(", null for type = ");
			result.append(m_sqlType);
		} else {
			result.append(", value = ");
			if (m_value != null) {
				result.append(m_value.getClass().getName());
				result.append("->");
			}
			result.append(m_value);
		}
		return result.toString();
	}
}
