package com.norbevia.jsmcommon.soap.util;

import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.logging.SDSCategory;
import com.norbevia.jsmcommon.logging.SDSLevel;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.pogo.pdk.BIBusEnvelope;
import com.norbevia.pogo.pdk.MessageContext;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.soap.util.mime.MimeUtils;
import org.dom4j.Attribute;
import org.dom4j.Element;
import org.dom4j.Namespace;

/**
 * This class is used to add the primary request from the request soap message to the
 * response soap message. 
 */
public class PrimaryRequestToResponse implements AsyncServiceConstants {
	
	private SDSCategory m_category;
	
	
		
	public PrimaryRequestToResponse(SDSCategory category) {			
		m_category = category;			
	}
		
	/**
	 * Generates a PrimaryRequest element and adds it to an existing element. 
	 * 
	 * @param resultElement an existing element.  If the method is successful, the PrimaryRequest becomes a child of this element.
	 * @param reqEnvelope request element to retrieve data from.
	 * 
	 * @return the reference to the PrimaryRequest element, or null if either argument is null.  An already existing
	 * PrimaryRequest element that is not nil is returned unchanged.
	 */
	public Element addPrimaryRequest(Element resultElement, BIBusEnvelope reqEnvelope) {
		
		if(resultElement == null || reqEnvelope == null) {
			return null;
		}
		
		// An existing PrimaryRequest is kept unless it is marked nil. A nil one has the marker
		// removed and is then filled in.
		Element primaryRequestElement = resultElement.element(AsyncServiceConstants.PRIMARY_REQUEST);
		if(primaryRequestElement != null) {
			if(primaryRequestElement.attribute(BIBusEnvelope.XSI_NIL) == null) {
				return primaryRequestElement;
			}
			else {
				primaryRequestElement.attribute(BIBusEnvelope.XSI_NIL).detach();
			}
		}
		else {
			primaryRequestElement = resultElement.addElement(AsyncServiceConstants.PRIMARY_REQUEST.getName());
			// A new element is typed as an async request.
			primaryRequestElement.addAttribute(XMLHelper.XSI_TYPE, AsyncServiceConstants.BUS_ASYNC_REQUEST.getQualifiedName());	
		}
		
		Element requestBody = reqEnvelope.getBody();
		List bodyContent = requestBody.content();
		Element requestBodyMethod = null;
		// The method is the first element child of the body; text and whitespace nodes are
		// skipped.
		for (int i=0; i<bodyContent.size(); i++) {
			if (bodyContent.get(i) instanceof Element) {
				requestBodyMethod = (Element)bodyContent.get(i);
				break;
			}
		}
		
		Element asynchRequest = null;	
		// For these methods, every argument element is copied, and parameterValues is renamed to
		// the async parameters name. Any method not listed here leaves the element empty.
		if( requestBodyMethod.getName().equals("run") || requestBodyMethod.getName().equals("runSpecification") || requestBodyMethod.getName().equals("collectParameterValues")){
			List content=  requestBodyMethod.content();
			for (int i=0; i<content.size(); i++) {
				if (content.get(i) instanceof Element) {
					Element elem= (Element)content.get(i);
					Element copiedElem;
					if(elem.getName().equals("parameterValues")) {
						copiedElem=elem.createCopy(BUS_ASYNC_PARAMETERS);
					} else {
						copiedElem=elem.createCopy();
					}	
					
					primaryRequestElement.add(copiedElem);
						
				}
			}
		}
										
		else if(requestBodyMethod.getName().equals("wait") || requestBodyMethod.getName().equals("cancel") || requestBodyMethod.getName().equals("release")){
			List content=  requestBodyMethod.content();
			for (int i=0; i<content.size(); i++) {
				if (content.get(i) instanceof Element) {
					Element elem= (Element)content.get(i);
					if(elem.getName().equals("conversation")) {
						asynchRequest =(Element) content.get(i);
						break;
					}
						
				}
			}
			if(asynchRequest !=null) {						
				List arContent=  asynchRequest.content();
				for (int i=0; i<arContent.size(); i++) {
					if (arContent.get(i) instanceof Element) {
						Element childElem= (Element)arContent.get(i);
						Element childElemCopy=childElem.createCopy();
						primaryRequestElement.add(childElemCopy);						
					}
				}

			}
		}			
	
		// Copied children lose namespace declarations made on their request ancestors, so prefixes
		// used in attribute values must be declared again on the PrimaryRequest. This is only done
		// for the conversation case.
		if(asynchRequest != null) {

			// The map keeps one URI per prefix; a prefix found twice keeps the last URI seen.
			Map prefixMap = new HashMap();
			sortNamespaces(asynchRequest, prefixMap, primaryRequestElement);
			Iterator itr = prefixMap.keySet().iterator();
			while (itr.hasNext()) {
				String prefix = (String)itr.next();
				String uri = (String)prefixMap.get(prefix);												
				primaryRequestElement.addNamespace(prefix, uri);
			}
		}
										
		return primaryRequestElement;
	}
	
		/***
		 * Traverses the attribute values of target and its children searching for namespace prefixes that are not declared
		 * in target, and adds the ones declared in requestElem to the prefixMap
		 * @param requestElem the element to look the namespaces up in
		 * @param prefixMap a map to hold the namespace prefixes
		 * @param target the element to traverse
		 */
		private void sortNamespaces(Element requestElem, Map prefixMap, Element target) {
			
			
			for (Iterator attributeIter = target.attributeIterator(); attributeIter.hasNext(); ) {
				Attribute attr = (Attribute) attributeIter.next();
				String value = attr.getValue();
				boolean namespaceFound = false;
				// Only text before the first ':' counts as a prefix, so "bus:asynchRequest" yields
				// "bus". Values starting with ':' or without one are ignored.
				int prefixEndIndex = value.indexOf(":");
				if (prefixEndIndex > 0) {
					String namePrefix = value.substring(0, prefixEndIndex);
					// Prefixes already resolvable from the target or its response ancestors are
					// not added.
					Namespace namespace = getNamespaceForPrefix(target, namePrefix);
					if (namespace != null) {						
						namespaceFound = true;
					}
					if (!namespaceFound) {
						namespace = getNamespaceForPrefix(requestElem, namePrefix);
						if (namespace != null) {
							prefixMap.put(namePrefix, namespace.getURI());							
						}
					}
				}
			}

			// recurse
			for (Iterator childElementIterator = target.elementIterator(); childElementIterator.hasNext(); ) {
				Element e = (Element) childElementIterator.next();
					sortNamespaces(requestElem, prefixMap, e);
			}
 		}
	
		/***
		 * Walks up from the given element through its ancestors searching for the given prefix and returns its namespace if found.
		 * @param e the element to start from
		 * @param prefix the given namespace prefix
		 * @return the prefix namespace or null
		 */
		private Namespace getNamespaceForPrefix(Element e, String prefix) {
			
			while (e != null) {
				Namespace ns = e.getNamespaceForPrefix(prefix);
				if (ns != null) {
					return ns;
				}				
				e = e.getParent();
			}
			return null;
		}
		
		/**
		 * Sets the attachments on the reponse based on the request.
		 * @param mc BIBus Message Context
		 */
		public void addResponseAttachments(MessageContext mc) {
			
			// The request iterator is replaced because reading an iterator consumes it. Both
			// request and response are then given the attachments from AttachmentStreams.
			Iterator iter = (Iterator) mc.getProperty("request.attachments");
			
			if (iter != null) {
				try {
					AttachmentStreams as = new AttachmentStreams(iter);
					mc.setProperty("request.attachments", as.getAttachments());
					mc.setProperty("response.attachments", as.getAttachments());
					// The response gets a fresh MIME boundary.
					mc.setProperty("response.boundary", MimeUtils.getUniqueValue());
				}
				catch(IOException e) {
					SDSLogger.getLogger(m_category).log(SDSLevel.ERROR, I18NCode.MSG_READING_ATTACH_ITR, new String[] {"" + e.getMessage()});
					// When reading fails, the request attachments are cleared and the response
					// properties are not set.
					mc.setProperty("request.attachments", null);

				}
			}
		}
}
