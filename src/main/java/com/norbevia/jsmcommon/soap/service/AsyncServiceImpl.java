package com.norbevia.jsmcommon.soap.service;

import com.norbevia.developer.schemas.bibus._3.AsynchReplyStatusEnum;
import com.norbevia.jsmcommon.logging.SDSCategory;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.property.CRNProperties;
import com.norbevia.jsmcommon.property.PropertiesException;
import com.norbevia.jsmcommon.soap.util.AsyncServiceConstants;
import com.norbevia.jsmcommon.soap.util.AttachmentUtils;
import com.norbevia.jsmcommon.soap.util.PrimaryRequestToResponse;
import com.norbevia.jsmcommon.soap.util.XMLHelper;
import com.norbevia.jsmcommon.zipi.ZipiBridge;
import com.norbevia.pogo.async.AsyncContext;
import com.norbevia.pogo.async.AsyncServiceBase;
import com.norbevia.pogo.impl.MessageContextImpl;
import com.norbevia.pogo.pdk.BIBusEnvelope;
import com.norbevia.pogo.pdk.BasicHandler;
import com.norbevia.pogo.pdk.MessageContext;
import com.norbevia.pogo.pdk.PogoException;
import com.norbevia.pogo.pdk.SOAPEnvelope;
import com.ibm.norbevia.pogo.zipi.ZipiTimer;

import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

/**
 *  Implements the actual invocation of an AsyncService by delegating
 *  to the configured handler.
 */
public abstract  class AsyncServiceImpl
extends AsyncServiceBase
implements AsyncServiceConstants
{

    /**
     *  Construct the impl with a handler
     *
     *  @param handler  the handler the work is delegated to
     *  @param category the logger
     *  @param context  the message context the thresholds are read from
     */
    public AsyncServiceImpl( BasicHandler handler, SDSCategory category, MessageContext context)
    {
        m_handler = handler;
        m_category = category;
        // The class defaults are set first so that request options can override them. The primary
        // value is then the active threshold until a wait request arrives.
        m_primary_threshold = getDefaultPrimaryThreshold();
        m_secondary_threshold = getDefaultSecondaryThreshold();
        updateThresholds(context);
        setAsyncThreshold( m_primary_threshold);
    }


    /**
     *  The bridge calls this method with an <code>AsyncContext</code>
     *  and this method delegates to the configured <code>BasicHandler</code>.
     *
     *  @param ac  holds the context information for the service
     */
    public void invoke( AsyncContext ac )
    {
        ZipiTimer zipiTimer = ZipiBridge.startTimer("AsyncServiceImpl.invoke");

        try
        {
            // Make sure the conversation id propagates to the MessageContext

            String conversationID = ac.getConversationID();
            // These properties are set before the handler runs so that it can read the
            // conversation id and the async context.
            ac.getMessageContext().setProperty("conversation.id",
                                               conversationID);

            // make the service context available to the handlers
            ac.getMessageContext().setProperty("jsmcommon.async.context", ac);

            MessageContext mc = ac.getMessageContext();

            // Any failure in the handler or in adding the primary request is logged at debug only.
            // invoke never throws it to the bridge.
            try
            {
                m_handler.invoke(mc);

                // Add the primary request to the response if the
                // request asks for it.

                if (includePrimaryRequest(mc ))
                {
                    PrimaryRequestToResponse prtr = new PrimaryRequestToResponse(
                                                                  m_category);

                    BIBusEnvelope request = (BIBusEnvelope)
                                            mc.getProperty("request.envelope");

                    BIBusEnvelope response = (BIBusEnvelope)
                                             mc.getProperty(
                                                 mc.getResponseName()
                                                 + ".envelope");

                    // Set up the response and result nodes needed
                    // for the primaryRequest addition

                    Element responseElement =
                        addResponseElement(request, response);

                    Element resultElement =
                        addResultElement( responseElement);

                    // Now ready to add primary request to response

                    prtr.addPrimaryRequest( resultElement, request );
                }
            }
            catch (Throwable e)
            {
                String msg = "Error in AsyncServiceImpl#invoke(AsyncContext)";
                SDSLogger.getLogger(m_category).debug(msg);
                SDSLogger.getLogger(m_category).debug(e);
            }


        }
        finally
        {
            // The timer is stopped even if setting the properties fails.
            zipiTimer.stop();
        }
    }


    /**
     * Short-cut after the transport has indicated it's not interested.
     * Here to do any implementation specific tasks.
     */
    public void abandonImpl( AsyncContext ac )
    {
        // For now ... just log it
        String msg = "AsyncServiceImpl#abandonImpl(AsyncContext) called";
        SDSLogger.getLogger(m_category).debug(msg);
    }


    /**
     *  Called as a result of a bridge cancel.
     */
    protected void cancelImpl( MessageContext mc, AsyncContext ac )
    {
        try
        {
            // make the service context available to the handlers
            mc.setProperty("jsmcommon.async.context", ac );
            // PogoException from the handler is logged at debug and not passed on to the caller.
            m_handler.invoke( mc );
        }
        catch (PogoException e)
        {
            String msg = "Error in AsyncServiceImpl#cancelImpl(MessageContext, AsyncContext)";
            SDSLogger.getLogger(m_category).debug(msg);
            SDSLogger.getLogger(m_category).debug(e);
        }
    }


    /**
     *  Get output; nothing is done here.
     */
    public void getOutputImpl( MessageContext mc, AsyncContext ac )
    {
        int debug = 0;
    }


    /**
     *  Called as a result of a release; delegates to the handler.
     */
    public void releaseImpl( MessageContext mc )
    {
        try
        {
            // retrieve the context from the request
            AsyncContext ac
            = (AsyncContext) mc.getProperty(
                  "request.asyncContextImpl");

            // A missing context does not stop the release. The handler is invoked in any case,
            // just without the async context property.
            if( ac != null )
            {
                // make the service context available to the handlers
                mc.setProperty("jsmcommon.async.context", ac );
            }

            m_handler.invoke( mc );
        }
        catch (PogoException e)
        {
            String msg = "Error in AsyncServiceImpl#releaseImpl(MessageContext)";
            SDSLogger.getLogger(m_category).debug(msg);
            SDSLogger.getLogger(m_category).debug(e);
        }
    }


    /**
     *  Response is still working in one of our threads.
     */
    public void stillWorkingImpl( MessageContext mc, AsyncContext ac)
    {
        setAsychResponse(mc, ac, AsynchReplyStatusEnum.stillWorking );
    }


    /**
     *  Response is working in one of our threads, or is sitting in suspense.
     */
    public void workingImpl( MessageContext mc, AsyncContext ac)
    {
        // Attachment processing may not have finished yet.
        MessageContext asyncMc = ac.getMessageContext();

        Object obj = asyncMc.getProperty("jsmcommon.attachmentutils.key");
        // Polling happens only when attachment processing was registered on the async message
        // context.
        if (obj != null && obj instanceof AttachmentUtils)
        {
            AttachmentUtils au = (AttachmentUtils)obj;
            boolean hasReadAttachments = au.hasProcessedAttachments();

            // Poll whether the attachment processing is done, waiting at
            // most 10 times the primary wait threshold (capped at 300000 ms)

            int waitInMillis = 5000;
            int waitTotal = 0;
            int maxWait = 300000;
            // The cap is ten times the default primary threshold, read in milliseconds and not the
            // per-request override. With a default of 3 the limit is 3 * 1000 * 10 = 30000 ms,
            // which is six polls of 5000 ms. With 30 or more the 300000 ms ceiling applies.
            int primaryThresholdMultiple = getDefaultPrimaryThreshold() * 1000 * 10;

            if( maxWait > primaryThresholdMultiple )
                maxWait = primaryThresholdMultiple;

            while (!hasReadAttachments && (waitTotal < maxWait))
            {
                try
                {
                    Thread.sleep(waitInMillis);
                }
                catch (InterruptedException e)
                {
                    Thread.currentThread().interrupt();
                    break;
                }
                finally
                {
                    // Counted in finally so an interrupted sleep still uses up its 5000 ms and the
                    // loop always ends. An interrupt is kept on the thread and ends the wait.
                    waitTotal += waitInMillis;
                    hasReadAttachments = au.hasProcessedAttachments();
                }
            }

            // The message is logged even when no wait took place, with a total of 0.
            String msg = "Attachment processing has delayed response" +
                    " in AsyncServiceImpl#workingImpl(...): delayed for "
                    + waitTotal + " seconds";
            SDSLogger.getLogger(m_category).debug(msg);

            // Clearing the key means a later working call on the same context does not wait again.
            asyncMc.setProperty("jsmcommon.attachmentutils.key", null);
        }

        setAsychResponse(mc, ac, AsynchReplyStatusEnum.working );
    }


    /**
     *  Switch to the secondary threshold.
     */
    public void waitReceived(MessageContext mc, AsyncContext ac )
    {
        updateSecondaryThreshold(mc);
        // From the first wait onward the secondary threshold is used. A secondaryWaitThreshold
        // option on the wait request replaces the stored one.
        setAsyncThreshold( m_secondary_threshold);
    }


    /**
     * Set an asynch response specifying the appropriate AsynchReplyStatus.
     */
    protected void setAsychResponse(
        MessageContext mc,
        AsyncContext ac,
        AsynchReplyStatusEnum statusEnum )
    {
        BIBusEnvelope request = (BIBusEnvelope)
                                mc.getProperty("request.envelope");

        BIBusEnvelope response = (BIBusEnvelope)
                                 mc.getProperty(
                                     mc.getResponseName()
                                     +  ".envelope");

        Element responseElement = addResponseElement( request, response );
        Element resultElement = addResultElement( responseElement );

        // Add the primaryRequest if option for including of primaryRequests
        // is true. Allows override of Service defaults.

        if (    AsynchReplyStatusEnum.complete.equals( statusEnum )
                || includePrimaryRequest(mc ))
        {
            PrimaryRequestToResponse prtr =
                new PrimaryRequestToResponse( m_category);

            // Place the primary request into the response

            prtr.addPrimaryRequest(resultElement, request);

            // adds the responses outside of SOAP to the
            // response dime list

            prtr.addResponseAttachments( mc );
        }

        // Add the status element

        addStatusElement( resultElement, statusEnum.getValue());

        if (    AsynchReplyStatusEnum.working.equals( statusEnum )
                || AsynchReplyStatusEnum.stillWorking.equals( statusEnum ))
        {
            // Add the 'wait' secondary request to the response

            addWorkingSecondaryRequestElement( resultElement );
        }

        // Done last, so prefixes that the client declared on the request envelope can be resolved
        // in the response envelope too.
        addRequestEnvelopeNamespacesToResponse( request, response );
    }


    /**
     *  Add the status to the result element of an asynch response.
     */
    protected Element addAsynchDetail(
        Element resultElement,
        AsyncContext ac,
        String status )
    {
        Element detail = null;
        addStatusElement( resultElement, status );

        return detail;
    }


    /**
     * Check for the presence of an option to include the primaryRequest
     * with the response.
     */
    protected boolean includePrimaryRequest( MessageContext mc )
    {
        boolean includePrimary = false;

        try
        {
            Element includePrimaryValue =
                getElement(mc, PRIMARY_REQUEST_OPTION_PATH);

            if (includePrimaryValue != null )
            {
                String primString = includePrimaryValue.getText();
                // Only "true", in any letter case, enables it. A missing option, other text or any
                // failure gives false.
                includePrimary = Boolean.valueOf( primString );
            }
        }
        catch( Throwable t )
        {
            SDSLogger.getLogger(m_category).debug("Error retrieving threhold value. "
                                                  + t.getMessage() );
        }

        return includePrimary;
    }


    /**
     * Get an arbitrary element via a path.
     */
    private Element getElement( MessageContext mc, String path )
    throws Throwable
    {
        BIBusEnvelope biBusEnv = (BIBusEnvelope)
                                 mc.getProperty("request.envelope");

        Element element = null;
        // A missing envelope or body gives null instead of an exception. A matched node that is
        // not an Element makes the cast throw.
        if( biBusEnv != null )
        {
            Element body = biBusEnv.getBody();
            element = body == null
                      ? null
                      : (Element) body.selectSingleNode(path);
        }

        return element;
    }


    /**
     * Set the status of an asynch response specifying the appropriate
     * AsynchReplyStatus.
     */
    private void setReplyAsychResponse(
        MessageContext mc,
        AsyncContext ac,
        AsynchReplyStatusEnum statusEnum )
    {
        BIBusEnvelope request
        = (BIBusEnvelope) mc.getProperty("request.envelope");

        BIBusEnvelope response
        = (BIBusEnvelope)
        mc.getProperty(mc.getResponseName() + ".envelope");

        QName requiredResponseQName = getResponseQName( request );

        Element bodyElem = response.getBody();
        List bodyElements = bodyElem.elements();

        // If the response does not contain the required response element,
        // move the content of the current element into a new one.
        if ( (bodyElem.element(requiredResponseQName) == null)
                && (bodyElements.size() != 0) )
        {
            if (bodyElements.size() == 1)
            {
                // get the element to be changed ...
                Element currentResponseElement
                = (Element)bodyElements.iterator().next();

                // create the required response element
                Element requiredResponseElement
                = bodyElem.addElement( requiredResponseQName );

                // get the children of currentResponseElement  and then
                // copy them into the requiredResponseElement
                Iterator it = currentResponseElement.elementIterator();
                while (it.hasNext())
                {
                    Element childElement = (Element)it.next();
                    Element childClone = childElement.createCopy();
                    requiredResponseElement.add( childClone );
                }

                // and now kill the currentResponseElement
                currentResponseElement.detach();
            }
            else
            {
                // if size of bodyElements > 1, then there is a format problem.
                String msg = "Error in AsyncServiceImpl"
                             + "#setReplyAsyncResponse(MessageContext, AsyncContext) - invalid SOAP-BODY.\n";
                msg += "More than a single element in the SOAP-BODY";
                SDSLogger.getLogger(m_category).debug(msg);
            }
        }
        else
        { // there's either no response body, yet, or the required qName is
            // present in the body.
            Element responseElement = null;

            // if there is no response body yet ...
            if ( bodyElements.size() == 0)
            {
                responseElement
                = bodyElem.addElement( requiredResponseQName );
            }

            // otherwise if the required element is present ...
            if (bodyElem.element( requiredResponseQName ) != null )
            {
                responseElement = bodyElem.element( requiredResponseQName );
            }

            Element resultElement = addResultElement( responseElement);

            // Only add the Asynch Detail if the result has no details
            if( resultElement.element( DETAILS ) == null)
            {
                addAsynchDetail(resultElement, ac, statusEnum.getValue());
            }

            addRequestEnvelopeNamespacesToResponse( request, response );
        }
    }


    /**
     *  Primary task processing complete, respond now.
     */
    public void replyNow( MessageContext mc, AsyncContext ac)
    {
        ((MessageContextImpl) mc).collectResponse(
            (MessageContextImpl) ac.getMessageContext());

        BIBusEnvelope respEnv = (BIBusEnvelope)
                                mc.getProperty(
                                    mc.getResponseName()
                                    +  ".envelope");

        BIBusEnvelope request = (BIBusEnvelope)
                                mc.getProperty("request.envelope");

        String status = "conversationComplete";

        // The status defaults to conversationComplete. A result/status element anywhere in the
        // response body overrides it, and the same value is stamped on both envelopes.
        if( respEnv != null )
        {
            Element bodyElement = respEnv.getBody();

            Element statusElement
            = (Element)bodyElement.selectSingleNode(
                  "//*[local-name()='result']/*[local-name()='status']");

            if( statusElement != null )
            {
                status = statusElement.getText();
            }
            respEnv.setConversationContextStatus(status);

        }

        if( request != null )
        {
            request.setConversationContextStatus(status);
        }

        // Fault responses get the conversation status but are otherwise left as the handler
        // produced them.
        if( respEnv != null && respEnv.getFault() == null)
        {
            setReplyAsychResponse(
                mc, ac, AsynchReplyStatusEnum.conversationComplete );
        }
    }


    /**
     *  The response is ready; reply now.
     */
    public void responseReady( MessageContext mc, AsyncContext ac)
    {
        replyNow(mc, ac);
    }


    /**
     * Determine the required response QName.
     */
    private QName getResponseQName(BIBusEnvelope requestEnvelope)
    {
        QName responceQName = null;
        String method = null;
        String namespaceURL = null;
        String prefix = null;

        Element body = requestEnvelope.getBody();

        // Only the first body element names the method. The response QName is that name plus
        // "Response", in the same prefix and namespace; for example, run gives runResponse.
        Iterator children = body.elementIterator();
        if (children.hasNext())
        {
            Element child = (Element)children.next();
            method = child.getName();

            namespaceURL = child.getNamespaceURI();
            prefix = child.getNamespacePrefix();
            Namespace responseNamespace = Namespace.get(prefix, namespaceURL);
            responceQName = new QName(method + "Response", responseNamespace);
        }

        // An empty body leaves method null, which fails every test below, so the result is null.
        // Any method not listed also gives null.
        if ( !"cancel".equals( method ) &&
                !"run".equals( method ) &&
                !"runSpecification".equals( method ) &&
                !"release".equals(method ) &&
                !"background".equals(method ) &&
                !"wait".equals(method ) &&
                !"deleteAllNotifications".equals(method ) &&
                !"previewAgent".equals(method ) &&
                !"validateAgent".equals(method ) &&
                !"currentPage".equals(method ) &&
                !"firstPage".equals(method ) &&
                !"nextPage".equals(method ) &&
                !"previousPage".equals(method ) &&
                !"lastPage".equals(method ) &&
                !"add".equals(method ) &&
                !"collectParameterValues".equals(method ) &&
                !"forward".equals(method ) &&
                !"back".equals(method )
          )
        {
            String msg = "Method not supported by AsynchService: " + method;
            SDSLogger.getLogger(m_category).debug(msg);
            responceQName = null;
        }
        return responceQName;
    }


    /**
     *  Return the default primary wait threshold.
     */
    protected abstract int getDefaultPrimaryThreshold();

    /**
     *  Return the default secondary wait threshold.
     */
    protected abstract int getDefaultSecondaryThreshold();

    /**
     *  Calculate the threshold value to use
     */
    protected int calculateThreshold(
        int defaultValue,
        String propKey )
    {
        // Get the property from the norbevia.properties, we're ignoring
        // any property validation problems.  If the value is < 0, then
        // absolute value it so that we don't disable the system.

        try
        {
            int newValue = defaultValue;
            String configValue = CRNProperties.getInstance().getProperty(propKey);
            newValue = configValue != null
                       ? Integer.valueOf( configValue ).intValue()
                       : defaultValue;
            // A negative setting is made positive instead of disabling the threshold, so "-30"
            // gives 30. A missing property gives the default, and an unparsable one returns the
            // default unchanged.
            defaultValue = newValue < 0 ? -newValue : newValue;
        }
        catch( PropertiesException pe )
        {
            // do nothing
        }
        catch( NumberFormatException nfe )
        {
            // do nothing
        }

        return defaultValue;
    }


    /**
     * Read the primary and secondary thresholds from the request options.
    */
    private void updateThresholds(MessageContext mc )
    {
        updatePrimaryThreshold( mc );
        updateSecondaryThreshold( mc);
    }


    /**
     * Read the primary threshold from the request options, if present.
     */
    private void updatePrimaryThreshold(MessageContext mc )
    {
        try
        {
            Element primaryThreshValue
            = getElement(mc, "//*[local-name()='options']/*[local-name()='item'][./*[local-name()='name']='primaryWaitThreshold']/*[local-name()='value']");

            if (primaryThreshValue != null )
            {
                String threshString = primaryThreshValue.getText();
                // Parsed as given, without the absolute-value rule of calculateThreshold. A
                // missing or unparsable option leaves the previous value in place.
                m_primary_threshold = Integer.parseInt(threshString);
            }
        }
        catch( Throwable t )
        {
            SDSLogger.getLogger(m_category).debug("Error retrieving threhold value. "
                                                  + t.getMessage() );
        }
    }


    /**
     * Read the secondary threshold from the request options, if present.
    */
    private void updateSecondaryThreshold(MessageContext mc )
    {
        try
        {
            Element secondaryThreshValue
            = getElement(mc, "//*[local-name()='options']/*[local-name()='item'][./*[local-name()='name']='secondaryWaitThreshold']/*[local-name()='value']");

            if (secondaryThreshValue != null )
            {
                String threshString = secondaryThreshValue.getText();
                // Parsed as given. A missing or unparsable option keeps the previous secondary
                // threshold.
                m_secondary_threshold = Integer.parseInt(threshString);
            }
        }
        catch( Throwable t )
        {
            SDSLogger.getLogger(m_category).debug("Error retrieving threhold value. "
                                                  + t.getMessage() );
        }
    }


    /**
     * Add the appropriateResponseElement
     */
    protected Element addResponseElement(
        BIBusEnvelope request,
        BIBusEnvelope response )
    {
        QName responseQName = getResponseQName( request );

        // Check if the body in the response is valid for the
        // @responseQName

        Element bodyElem = response.getBody();

        // An existing response element is reused as is. Otherwise the first bus-namespace element
        // is removed first, so the body never ends up with two response payloads.
        if( bodyElem.element( responseQName ) != null )
            return bodyElem.element( responseQName );

        // Remove any prepared skeletal response and create a new
        // response payload element.

        removePreparedSkeletalResponseBody( response );
        return bodyElem.addElement( responseQName );
    }


    /**
     * Add the result element.
     */
    protected Element addResultElement(Element responseElement )
    {
        // It's very possible that the result element does not
        // exist

        Element resultElement =
            responseElement.element( RESULT );

        // collectParameterValuesReturn is folded in only when the result is newly created. An
        // existing result is returned untouched.
        if( resultElement == null)
        {
            resultElement =
                responseElement.addElement( RESULT.getName());
            resultElement.addAttribute(
                XMLHelper.XSI_TYPE, BUS_ASYNC_REPLY.getQualifiedName());

            // Move the content of a collectParameterValuesReturn element
            // into the result element
            Element badResultElement =
                responseElement.element( "collectParameterValuesReturn" );
            if (badResultElement != null)
            {
                List elements = badResultElement.elements();
                Iterator iter = elements.iterator();
                while ( iter.hasNext() )
                {
                    Element element1 = (Element) iter.next();
                    element1.detach();
                    // Each child is detached and re-owned by the result's document before being
                    // added, and the original order is kept.
                    element1.setDocument( resultElement.getDocument() );
                    resultElement.add( element1 );
                }

                badResultElement.detach();
            }
        }

        return resultElement;
    }


    /**
     * Add a status element.
     */
    protected Element addStatusElement(
        Element resultElement,
        String status )
    {
        Element statusElement = resultElement.element( STATUS );
        if( statusElement != null)
        {
            // An existing status is kept unless it is marked nil

            if( statusElement.attribute( BIBusEnvelope.XSI_NIL ) == null)
                return statusElement;
            else
            {
                statusElement.attribute(
                    BIBusEnvelope.XSI_NIL ).detach();
            }
        }
        else
        {
            statusElement = resultElement.addElement( STATUS.getName());
            statusElement.addAttribute(
                XMLHelper.XSI_TYPE,
                BUS_ASYNC_REPLY_STATUS_ENUM.getQualifiedName());
        }

        statusElement.setText( status );

        return statusElement;
    }


    /**
     * Add working secondary request element
     */
    protected Element addWorkingSecondaryRequestElement( Element resultElement )
    {
        // Add secondary request of type asynchSecondaryRequest and name wait
        //
        // Default Secondary Request Response
        // <secondaryRequests
        //         xsi:type="soapenc:Array"
        //       soapenc:arrayType="bus:asynchSecondaryRequest[1]">
        //  <item xsi:type="bus:asynchSecondaryRequest">
        //         <name xsi:type="xsd:string">wait</name >
        //         <options soapenc:arrayType="bus:option[0]" xsi:type="soapenc:Array"/>
        //         <parameters soapenc:arrayType="bus:parameterValue[0]" xsi:type="soapenc:Array"/>
        //     </item>
        //  </secondaryRequests>

        // <secondaryRequests>
        Element secondaryRequestElement =
            resultElement.addElement( SECONDARY_REQUESTS);
        // The element names used below come from AsyncServiceConstants. The attributes mark a
        // one-item SOAP-encoded array whose options and parameters are empty arrays.
        secondaryRequestElement.addAttribute(
            XMLHelper.XSI_TYPE,
            SOAPEnvelope.SOAP_ENC_ARRAY );
        secondaryRequestElement.addAttribute(
            SOAPEnvelope.SOAP_ENC_ARRAYTYPE,
            ASYNCH_SECONDARY_REQUEST.getQualifiedName() + "[1]");

        // <item>
        Element itemElement = secondaryRequestElement.addElement( ITEM);
        itemElement.addAttribute(
            XMLHelper.XSI_TYPE,
            ASYNCH_SECONDARY_REQUEST.getQualifiedName());

        // <name>
        Element nameElement = itemElement.addElement( NAME);
        nameElement.addAttribute(
            XMLHelper.XSI_TYPE,
            SOAPEnvelope.XSD_STRING );
        nameElement.addText( "wait");

        // <options>
        Element optionsElement = itemElement.addElement( OPTIONS);
        optionsElement.addAttribute(
            XMLHelper.XSI_TYPE,
            SOAPEnvelope.SOAP_ENC_ARRAY );
        optionsElement.addAttribute(
            SOAPEnvelope.SOAP_ENC_ARRAYTYPE,
            OPTION.getQualifiedName() + "[0]");

        // <parameters>
        Element parametersElement = itemElement.addElement( PARAMETERS);
        parametersElement.addAttribute(
            XMLHelper.XSI_TYPE,
            SOAPEnvelope.SOAP_ENC_ARRAY );
        parametersElement.addAttribute(
            SOAPEnvelope.SOAP_ENC_ARRAYTYPE,
            PARAMETER_VALUE.getQualifiedName() + "[0]");

        return secondaryRequestElement;
    }


    /**
     * Detaches the first body element in the bus namespace, i.e. a
     * prepared skeletal response.
     */
    public static void removePreparedSkeletalResponseBody(
        BIBusEnvelope response )
    {
        Element soapBody = response.getBody();

        // Non-element content such as whitespace is skipped. Only the first element in the bus
        // namespace is detached, and any later ones stay.
        List bodyContent = soapBody.content();
        if( bodyContent == null )
            return;

        Element responseBody = null;
        for( int i = 0; i < bodyContent.size(); ++i )
        {
            if( bodyContent.get( i ) instanceof Element )
            {
                responseBody = (Element) bodyContent.get(i);

                Namespace responseNamespace = responseBody.getNamespace();
                if( BIBusEnvelope.NS_BUS.equals( responseNamespace ))
                {
                    responseBody.detach();
                    break;
                }
            }
        }
    }


    /**
     *  Add the request envelope namespaces to the response.
     */
    protected void addRequestEnvelopeNamespacesToResponse(
        BIBusEnvelope request,
        BIBusEnvelope response)
    {
        // Add the namespaces that the client may use
        // on the request envelope to the response envelope.

        Element requestEnv = request.getEnvelope();
        Iterator namespaceIter = requestEnv.declaredNamespaces().iterator();
        Namespace ns = null;
        Element responseEnv = response.getEnvelope();
        while( namespaceIter.hasNext() )
        {
            ns = (Namespace) namespaceIter.next();
            // Declarations without a prefix are skipped. A prefix already declared on the response
            // keeps its response binding.
            if( ns.getPrefix() != null )
            {
                // Only add namespaces if they aren't already
                // declared in the response envelope

                if( responseEnv.getNamespaceForPrefix( ns.getPrefix()) == null)
                    responseEnv.addNamespace( ns.getPrefix(), ns.getURI());
            }
        }
    }


    /**
     *  Return the handler so you can get at it.
     */
    protected BasicHandler getHandler()
    {
        return m_handler;
    }


    //--Declarations-------------------------------------------------------


    private BasicHandler    m_handler;
    protected SDSCategory    m_category;
    private int     m_primary_threshold                     = 0;
    private int     m_secondary_threshold               = 0;

 /**
  * This matches an option under any child of options, not only an item element, whose name is
  * alwaysIncludePrimaryRequest.
  */
 private final static String PRIMARY_REQUEST_OPTION_PATH = "//*[local-name()='options']/*[./*[local-name()='name']='alwaysIncludePrimaryRequest']/*[local-name()='value']";

 private final static String RESULT_PATH
        = "//*[local-name()='body']/*[local-name()='result'][@xsi:type "
          + "= 'bus:asynchReply']";
}
