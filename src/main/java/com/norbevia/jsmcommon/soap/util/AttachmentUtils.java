/*
 * Turns raw attachment streams, taken from the message context under REQUEST_ATTACHMENTS, into
 * AttachmentParts on a SOAPMessage. The constructor only captures the iterator and the two log
 * categories. setAttachmentParts later drains the iterator, and for each stream addAttachmentPart
 * parses the MIME headers at its front, undoes chunked encoding if the headers say so, and builds
 * a part from the remaining body. A failure on one stream is logged and does not stop the others.
 */
package com.norbevia.jsmcommon.soap.util;

import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.logging.SDSCategory;
import com.norbevia.jsmcommon.logging.SDSLevel;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.util.IMimeHeaderConstants;
import com.norbevia.jsmcommon.util.JSMCommonCategory;
import com.norbevia.jsmcommon.util.datasource.DataSourceFactory;
import com.norbevia.p2pd.httptools.MimeHeaderUtil;
import com.norbevia.pogo.pdk.MessageContext;
import com.norbevia.pogo.util.DechunkingInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Iterator;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.Header;
import javax.mail.internet.InternetHeaders;
import javax.xml.soap.AttachmentPart;
import javax.xml.soap.SOAPMessage;

/**
 * The purpose of this class is to hold the methods related to attachments.  
 * 
 */
public class AttachmentUtils implements IAttachmentUtils, IMimeHeaderConstants
{
  // --------------------------------------------------------
  //  Declarations
  // --------------------------------------------------------

  /** Key for retrieval of the request attachment iterator from the message context */
  public static final String REQUEST_ATTACHMENTS = "request.attachments";

  /** Key for retrieval of the response attachment InputStream objects from the message context */
  public static final String RESPONSE_ATTACHMENTS = "response.attachments";
  /** Key for retrieval of the response multipart boundary from the message context */
  public static final String RESPONSE_BOUNDARY = "response.boundary";
  //Key for retrieval of the attachment utils object from the message context 
  public static final String ATTACHMENT_UTILS_KEY = "jsmcommon.attachmentutils.key";
  
      
  /** category to log trace information */
  private SDSCategory m_traceCategory = null;
  /** category to log runtime information */
  private SDSCategory m_runtimeCategory = null;
  /** list of attachment InputStreams to be added to the soap message */
  private Iterator m_attachmentsIter = null;
  /** Flag indicates if the attachment parts the from attachment iterator have been processed */
  private boolean m_hasProcessedAttachments = false;
  
  // --------------------------------------------------------
  //  Constructor
  // --------------------------------------------------------
  
  public AttachmentUtils( MessageContext context, 
                          SDSCategory traceCategory,
                          SDSCategory runtimeCategory )
  {
    m_traceCategory = traceCategory;
    m_runtimeCategory = runtimeCategory;
    // The property may be absent, leaving the iterator null; setAttachmentParts treats that as no
    // attachments.
    m_attachmentsIter = (Iterator)context.getProperty( REQUEST_ATTACHMENTS );
  }
  

  public AttachmentUtils( MessageContext context )
  {
    this ( context, JSMCommonCategory.TRACE, JSMCommonCategory.RUNTIME );    
  }
  
  /**
   * True once setAttachmentParts has returned or thrown, even if there was nothing to add or every
   * part was skipped.
   */
  public boolean hasProcessedAttachments()
  {
    return m_hasProcessedAttachments;
  }
  
  // --------------------------------------------------------
  //  Helper methods
  // --------------------------------------------------------  

  /**
   * @see com.norbevia.jsmcommon.soap.util.IAttachmentUtils#setAttachmentParts(javax.xml.soap.SOAPMessage)
   */
  public synchronized void setAttachmentParts(SOAPMessage message)
  {
    try
    {
      if (m_attachmentsIter == null)
      {
        //nothing to do
        return;
      }
      
      // Draining the shared iterator means a second call after a full pass finds hasNext false and
      // adds nothing; synchronized keeps two callers from pulling from it at once.
      while ( m_attachmentsIter.hasNext() )
      {
        InputStream is = ( InputStream ) m_attachmentsIter.next();
        
        try
        {
          addAttachmentPart( message, is );
        }
        catch( IOException e )
        {
          SDSLogger.getLogger( m_runtimeCategory ).log( SDSLevel.ERROR, 
                                                             I18NCode.MSG_READING_ATTACH_ITR, 
                                                             new String[]{ e.getMessage() + "" } );
        }
        finally
        {
          try
          {
            // The stream is closed here whether its part was added, skipped or failed, since
            // addAttachmentPart never closes it.
            is.close();
          }
          catch( IOException e )
          {
            SDSLogger.getLogger( m_runtimeCategory ).log( SDSLevel.ERROR, 
                                                               I18NCode.MSG_READING_ATTACH_ITR, 
                                                               new String[]{ e.getMessage() + "" } );
          }
        }
      }
    }
    finally
    {
      // Set in finally so the flag flips even when the iterator is null and the method returns
      // early.
      m_hasProcessedAttachments = true;
    }
  }  
  
  private void addAttachmentPart( SOAPMessage message, InputStream is ) throws IOException
  {
      InputStream s = is;
      InternetHeaders partHdrs  = null;
      try {
        // InternetHeaders reads header lines off the front of the stream up to the blank line,
        // leaving the stream positioned at the part body.
        partHdrs  = new InternetHeaders( s );
      } catch (Exception ex )
      {
        SDSLogger.getLogger( m_runtimeCategory )
                 .log( SDSLevel.ERROR, I18NCode.MSG_READING_ATTACH_ITR, new String[]{ ex.getMessage() + "" } );
      }
      // A parse failure leaves partHdrs null; the part is then skipped with a second error log and
      // nothing is added to the message.
      if( null == partHdrs )
      {
        String s1 = "Error reading Attachment header (header is null)";
        SDSLogger.getLogger( m_runtimeCategory ).log( SDSLevel.ERROR,
                                                           I18NCode.MSG_READING_ATTACH_ITR,
                                                           new String[]{s1 + ""});
        return;
      }
        
      if( MimeHeaderUtil.isChunked( partHdrs ) )
      {
        SDSLogger.getLogger( m_runtimeCategory )
                 .log( SDSLevel.ERROR, I18NCode.MSG_DECHUNKING_STREAM);
        // Only the body is dechunked; the headers were already read from the raw stream.
        s = new DechunkingInputStream( s );
      }
      String[] conId = partHdrs.getHeader( "Content-ID" );
      
      // A part without a Content-ID header is skipped with only a debug-level log, unlike header
      // parse failures, which log as errors.
      if( null == conId || conId.length == 0 )
      {
        SDSLogger.getLogger( m_traceCategory )
                 .log( SDSLevel.DEBUG, I18NCode.MSG_NO_CONTENT_ID_FOUND );
        return;
      }
      
      if( s == null )
      {
        SDSLogger.getLogger( m_traceCategory )
                 .log( SDSLevel.DEBUG, I18NCode.MSG_READING_DATA_STREAM_FAIL,
                                            new String[]{ conId[0], "stream is null." } );
        return;
      }
        
      String contentType = null;
      String[] contentTypeHdrs = partHdrs.getHeader( "Content-Type" );

      // Only the first Content-Type value is used; with none, for example a part carrying only
      // Content-ID, the body gets a text/plain data source.
      if( contentTypeHdrs != null && contentTypeHdrs.length > 0 )
        contentType = contentTypeHdrs[0];
      else
        contentType = "text/plain" ;
      
      // With a null delimiter, getHeader returns only the first Content-Encoding value, or null
      // when there is none; either is handed to DataSourceFactory as is.
      String  contentEncoding = partHdrs.getHeader( "Content-Encoding", null );
      DataSource ds = DataSourceFactory.getDataSource( s, contentType, contentEncoding );
      DataHandler dh = new DataHandler( ds );
      
      AttachmentPart ap = message.createAttachmentPart();
      ap.setDataHandler( dh );
      // Headers set by createAttachmentPart or setDataHandler are cleared so the part ends up with
      // exactly the headers read from the stream, in their original order.
      ap.removeAllMimeHeaders();

      for ( Enumeration enumHdrs = partHdrs.getAllHeaders(); enumHdrs.hasMoreElements(); )
      {
        Header hdr = ( Header ) enumHdrs.nextElement();
        String  name = hdr.getName();
        String value = hdr.getValue();
        ap.addMimeHeader( name, value );
        
        SDSLogger.getLogger( m_traceCategory )
                 .log( SDSLevel.DEBUG, I18NCode.MSG_READING_ATTACH_HDR, 
                                            new String[]{ name, value } );
      }
     
      message.addAttachmentPart( ap );
  }
}
