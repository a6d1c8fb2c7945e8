/*
 * A checked exception that carries a bus envelope and rebuilds its message on every getMessage
 * call from a localized no-account prefix plus error text read from the envelope by XPath. The
 * locale comes from the header's contentLocale preference, else the server locale, or is passed in
 * directly when there is no envelope.
 */
package com.norbevia.jsmcommon.security;

import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.i18n.I18NUtil;
import com.norbevia.jsmcommon.util.LocaleUtil;
import com.norbevia.pogo.pdk.BIBusEnvelope;

import java.util.Iterator;
import java.util.Locale;

import org.dom4j.Element;
import org.dom4j.Node;

public class EMFSecurityException extends Exception {
	/**
	 * Matches errorCode under the SOAP Fault detail by local name only, so any namespace prefix is
	 * accepted.
	 */
	private static final String BODY_ERROR_CODE_PATH = 
		"//*[local-name()='Fault']/ "
			+" *[local-name()='detail']/"
			+" *[local-name()='exception']/"
			+" *[local-name()='errorCode']";

	private static final String HEADER_ERROR_MSG_PATH =
		"//*[local-name()='biBusHeader']/ "
			+" *[local-name()='CAM']/"
			+" *[local-name()='exception']/"
			+"*[local-name()='messages']";

	
	BIBusEnvelope m_error_envelope;
	Locale locale;


	/**
	 * The envelope must be non-null, since its header is read at once to pick the locale.
	 */
	public EMFSecurityException(BIBusEnvelope error) {
		m_error_envelope = error;
		locale = getHeaderLocale(m_error_envelope.getHeader());
	}

	public EMFSecurityException(BIBusEnvelope error, Exception cause) {
		super(cause);
		m_error_envelope = error;
		locale = getHeaderLocale(m_error_envelope.getHeader());
	}

	public EMFSecurityException(Locale aLocale) {
		m_error_envelope = null;
		locale = aLocale;
	}

	public String getMessage() {
		return(extractMessage());
	}

	public BIBusEnvelope getBIBusEnvelope() {
		return(m_error_envelope);
	}

	/**
	 * Example: fault code X yields the prefix, two spaces, then X; cmHeaderFault instead appends
	 * each CAM message from the header; any exception while reading leaves only the prefix and two
	 * spaces.
	 */
	private String extractMessage() {
		StringBuffer buf = new StringBuffer();
		buf.append(I18NUtil.getMessage(I18NCode.SEC_NO_ACCOUNT_INFO, locale));
		buf.append("  ");
		if ( m_error_envelope != null ) {
			try {
				Element codeElmt = (Element)m_error_envelope.getBody().selectSingleNode(BODY_ERROR_CODE_PATH);
				if ( codeElmt != null ) {
					String code = codeElmt.getText();
					if ( code.equals("cmHeaderFault") ) {
						Element msgElmt = (Element)m_error_envelope.getHeader().selectSingleNode(HEADER_ERROR_MSG_PATH);
						if ( msgElmt != null ) {
							appendChildMessages(buf, msgElmt);
						}
					} else {
						buf.append(code);
					}
				}
			} catch ( Exception ignore ) {
			}
		}
		return(buf.toString());
	}

	/**
	 * Each child is expected to hold a messageString element; one lacking it throws, which
	 * extractMessage swallows, keeping the texts already appended.
	 */
	private void appendChildMessages(StringBuffer strBuf, Element msgElmt) {
		Iterator iter = msgElmt.elementIterator();
		while(iter.hasNext()) {
			Element msgStrElmt = (Element)iter.next();
			Element msgElmt2 = msgStrElmt.element("messageString");
			strBuf.append(msgElmt2.getText());
			strBuf.append("  ");
		}
	}


	private final String m_LOCALE_PATH =
		"//*[local-name()='biBusHeader']/*[local-name()='userPreferenceVars']//name[text()='contentLocale']/parent::*/value";
	/**
	 * Also writes the locale field; the envelope constructors start with it null, so an absent
	 * contentLocale or a null result from LocaleUtil.getLocale falls back to the server locale.
	 */
	private Locale getHeaderLocale(Element header) {
		Node localeNode = header.selectSingleNode(m_LOCALE_PATH);
		if (localeNode != null) {
			String strLocale = localeNode.getText();
			locale = LocaleUtil.getLocale(strLocale);
		}
		if (locale == null)
			locale = LocaleUtil.getServerLocale();
		return locale;
	}
}
