/*
 * Wraps one or more LocalizableException objects and renders them as SOAP fault data, either as
 * W3C DOM detail elements or as children of a caller-supplied dom4j element. Message text comes
 * from the first LocalizableException in the wrapped list. The fault code and the SOAP error code
 * come from the deepest LocalizableException in that exception's nested chain. The DOM path walks
 * each exception's nested chain and, for ChainedServiceException, its fault list recursively,
 * numbering messages by nesting level; the dom4j path writes each exception's own message only.
 */
package com.norbevia.jsmcommon.api;

import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.i18n.I18NUtil;
import com.norbevia.jsmcommon.i18n.LocalizableException;
import com.norbevia.pogo.pdk.BIBusEnvelope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
   Creates a general exeption for any failures within
   the BIBus layer.  Generated from an LocalizableException.

 */
public final class APIException extends Exception
{
	/**
	 * Holds the wrapped exceptions in constructor order; null entries are allowed and are skipped
	 * by both detail builders.
	 */
	private ArrayList m_exceptions = new ArrayList();
	private Locale m_locale;
	/**
	 * When false, DOM message elements leave out nestingLevel; the dom4j output always writes a
	 * level of "0".
	 */
	private boolean m_show_nesting;

	/** 
		Constructor

		@param exception the exception to be wrapped.
	*/
    public APIException(LocalizableException exception)
    {
		// The single-exception form uses the JVM default locale and shows nesting levels.
		this( new LocalizableException[] {exception}, Locale.getDefault(), true );
    }

	/** 
		Constructor

		@param exceptions the exceptions to be wrapped.
	*/
    public APIException(LocalizableException exceptions[], Locale locale, boolean show_nesting_level )
    {
		// addAll copies the array's references into the list, so later writes to the array do not
		// change this exception.
		m_exceptions.addAll(Arrays.asList( exceptions ));
		m_locale = locale;
		m_show_nesting = show_nesting_level;
    }

    /**
     * Returns the culprit of the deepest LocalizableException nested under the root exception,
     * whatever locale is passed.
     */
    public String getFaultCode(Locale locale)
    {
		return ( getRootLocalizableException().getI18NCode().getCulprit() );
    }

    public String getFaultString(Locale locale)
    {
		// Looks up I18NCode.SOAP_FAULT_CODE_STRING through I18NUtil for the given locale, passing
		// the fault code as the argument.
		String fault = I18NUtil.getMessage( I18NCode.SOAP_FAULT_CODE_STRING,
						getFaultCode( locale ),
						locale );
		return ( fault );
    }

    private static final String EXCEPTION = "exception";
    private static final String SEVERITY = "severity";
    private static final String ERROR_CODE = "errorCode";
    private static final String MESSAGE = "message";
    private static final String MESSAGE_STRING = "messageString";
    private static final String NESTING_LEVEL = "nestingLevel";
    private static final String BUS_NS = "http://developer.norbevia.com/schemas/bibus/3/";

    /**
     * Every exception element gets the same errorCode, taken from the root chain rather than from
     * le_exception; severity and messages do come from le_exception.
     */
    private org.w3c.dom.Element getDetail(Locale locale, org.w3c.dom.Document faultDocument, LocalizableException le_exception)
    {
        org.w3c.dom.Element exception = faultDocument.createElementNS(BUS_NS, EXCEPTION);
		org.w3c.dom.Element severity = faultDocument.createElementNS(BUS_NS, SEVERITY);
		org.w3c.dom.Element errorCode = faultDocument.createElementNS(BUS_NS, ERROR_CODE);

		severity.appendChild(faultDocument.createTextNode(le_exception.getSeverity().getValue()));
		errorCode.appendChild(faultDocument.createTextNode(getSOAPErrorCode(locale)));

		Element[] messages = getMessages( faultDocument, le_exception, locale );

		exception.appendChild( severity );
		exception.appendChild( errorCode );
		for( int i = 0; i < messages.length; i ++ )
		{
			exception.appendChild( messages[i] );
		}
        return( exception );
    }

	/**
	 * The empty document only owns the created elements, which are never appended to it. The
	 * result has one element per non-null wrapped exception.
	 */
	public org.w3c.dom.Element[] getDetails(Locale locale) 
	{
        DocumentBuilderFactory oDBF = DocumentBuilderFactory.newInstance();
        oDBF.setNamespaceAware(true);
        oDBF.setValidating(false);
        oDBF.setIgnoringComments(true);
        oDBF.setIgnoringElementContentWhitespace(true);
        oDBF.setCoalescing(false);
        oDBF.setExpandEntityReferences(true);

        Document doc = null;
        try {
            DocumentBuilder oDB = oDBF.newDocumentBuilder();
            doc = oDB.newDocument();
        } catch (javax.xml.parsers.ParserConfigurationException pce)
        {
            // Callers get null rather than an empty array when no builder can be created.
            return ( null );
        }

		List exceptions = new ArrayList();
		for( int i = 0; i < m_exceptions.size(); i ++ )
		{
			// For example, wrapped [a, null, b] yields two elements.
			if( m_exceptions.get(i) != null )
				exceptions.add( getDetail(locale, doc, (LocalizableException)m_exceptions.get(i)) );
		}
		return (org.w3c.dom.Element[])exceptions.toArray(new org.w3c.dom.Element[exceptions.size()]);
	}

	/**
	 * Appends into the caller's element and returns that same element.
	 */
	public org.dom4j.Element getDom4JDetail( org.dom4j.Element detail, Locale locale )
	{
		Iterator iter = m_exceptions.iterator();
		while( iter.hasNext() )
		{
			LocalizableException le = (LocalizableException)iter.next();
			if( le != null )
				getDom4JDetailPart( detail, locale, le );
		}
		return detail;
	}

    private org.dom4j.Element getDom4JDetailPart( org.dom4j.Element detail, Locale locale, LocalizableException le )
    {
        // Unlike the DOM path, nested and chained faults are not walked here; only le's own
        // message is written, always at level 0.
        org.dom4j.Element exception = detail.addElement( BIBusEnvelope.BUS_EXCEPTION );
		org.dom4j.Element severity = exception.addElement( SEVERITY );
		severity.addText( le.getSeverity().getValue() );
		org.dom4j.Element error_code = exception.addElement( ERROR_CODE );
		error_code.addText( getSOAPErrorCode(locale) );
		org.dom4j.Element message = exception.addElement( MESSAGE );
		org.dom4j.Element message_string = message.addElement( MESSAGE_STRING );
		message_string.addText( le.getLocalizedMessage( locale ) );
		org.dom4j.Element level = message.addElement( NESTING_LEVEL );
		level.setText( "0" );
        return( detail );
    }

	/**
	 * Follows getNested while the cause is a LocalizableException. For example, A nesting B
	 * nesting an IOException returns B. It returns null when no wrapped exception exists.
	 */
	public LocalizableException getRootLocalizableException()
	{
		LocalizableException current = getRootException();
		while(( current != null ) && ( current.getNested() != null ) && ( current.getNested() instanceof LocalizableException ))
		{
			current = (LocalizableException) current.getNested();
		}
		return( current );
	}

    /**
     * Returns the exception's message
     */
    public String getMessage()
    {
        // Uses the default locale, while getLocalizedMessage uses the locale given at
        // construction.
        return( getRootException().getLocalizedMessage( Locale.getDefault() ));
    }

    /**
     * Returns the exception's message
     */
    public String getLocalizedMessage()
    {
        return( getRootException().getLocalizedMessage( m_locale ));
    }

	private Element[] getMessages(org.w3c.dom.Document doc, LocalizableException exception, Locale locale )
	{
		List messages = new ArrayList();
		// The outermost exception is level 0.
		int level = 0;

		addMessages( messages, doc, exception, locale, level );

		return (Element[])messages.toArray(new Element[messages.size()]);
	}

	/**
	 * counter is the nesting level and rises by one per step down the nested chain. For example, a
	 * ChainedServiceException at 0 with two SDSServiceException faults writes itself at 0, then
	 * both faults at 1; their own nested causes are at 2, and the chained exception's nested cause
	 * is also at 1.
	 */
	private void addMessages( List messages, org.w3c.dom.Document doc, LocalizableException exception, Locale locale, int counter )
	{
		while( exception != null )
		{
			// The post-increment gives fault-list entries the level just below this exception.
			messages.add( getMessage(doc, exception, counter++, locale) );
			if( exception instanceof ChainedServiceException )
			{
				List chain = ((ChainedServiceException)exception).getFaultList();
				Iterator iter = chain.iterator();
				while( iter.hasNext() )
				{
					Object element = iter.next();
					// Fault-list entries of any other type produce no message.
					if( element instanceof SDSServiceException )
					{
						SDSServiceException next = (SDSServiceException)element;
						// counter is passed by value, so sibling faults all start at the same
						// level.
						addMessages( messages, doc, next, locale, counter );
					}
					else if( element instanceof com.norbevia.developer.schemas.bibus._3.AsynchDetailReportValidation )
					{
						messages.add( getMessage( doc, (com.norbevia.developer.schemas.bibus._3.AsynchDetailReportValidation)element, counter ) );
					}
				}
			}
			java.lang.Throwable nested = exception.getNested();
			// The walk stops at the first cause that is not a LocalizableException.
			if(( nested != null ) && ( nested instanceof LocalizableException ))
				exception = (LocalizableException)nested;
			else
				exception = null;
		}
	}

	/**
	 * Null entries fail the instanceof test, so this is the first non-null wrapped exception, or
	 * null when there is none.
	 */
	private LocalizableException getRootException()
	{
		LocalizableException le = null;
		Iterator iter = m_exceptions.iterator();
		while( iter.hasNext() && ( le == null ) )
		{
			Object element = iter.next();
			if( element instanceof LocalizableException )
			{
				le = (LocalizableException)element;
			}
		}
		return( le );
	}

    private org.w3c.dom.Element getMessage(org.w3c.dom.Document doc, com.norbevia.developer.schemas.bibus._3.AsynchDetailReportValidation validation, int level ) 
    {
        org.w3c.dom.Element message = doc.createElementNS(BUS_NS, MESSAGE);
        org.w3c.dom.Element message_string = doc.createElementNS(BUS_NS, MESSAGE_STRING);
        org.w3c.dom.Element nesting = doc.createElementNS(BUS_NS, NESTING_LEVEL);

        // Uses an empty string when the defects or their value are missing.
        String val_message = validation.getDefects() != null && validation.getDefects().get_value() != null ? 
			validation.getDefects().get_value() :
			"";
		message_string.appendChild(doc.createTextNode( val_message ));
        nesting.appendChild(doc.createTextNode( String.valueOf(level) ));

        message.appendChild(message_string);
        // The nesting element is built regardless but is attached only when the flag is set.
        if( m_show_nesting )
            message.appendChild(nesting);

        return( message );
	}

    private org.w3c.dom.Element getMessage(org.w3c.dom.Document doc, LocalizableException exception, int level, Locale locale) 
    {
        org.w3c.dom.Element message = doc.createElementNS(BUS_NS, MESSAGE);
        org.w3c.dom.Element message_string = doc.createElementNS(BUS_NS, MESSAGE_STRING);
        org.w3c.dom.Element nesting = doc.createElementNS(BUS_NS, NESTING_LEVEL);

        message_string.appendChild(doc.createTextNode(exception.getLocalizedMessage( locale )));
        nesting.appendChild(doc.createTextNode( String.valueOf(level) ));

        message.appendChild(message_string);
        if( m_show_nesting )
            message.appendChild(nesting);

        return( message );
    }

    private String getSOAPErrorCode(Locale locale) 
    {
		if ( "2107".equals( getRootLocalizableException().getI18NCode().getCode() ))
		{
			// Code 2107 is returned as is instead of being mapped to a SOAP error code.
			return ( getRootLocalizableException().getI18NCode().getCode());
		}

		// Any other code is mapped by looking up I18NCode.SOAP_ERROR_CODE_STRING with the code as
		// the argument.
		return( I18NUtil.getMessage( I18NCode.SOAP_ERROR_CODE_STRING,
					     getRootLocalizableException().getI18NCode().getCode(),
					     locale ));
	}
}
