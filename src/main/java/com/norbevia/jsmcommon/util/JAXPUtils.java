/*
 * Serializes a W3C DOM tree to a Writer as XML text, in either a plain form or a canonical form.
 * printNode recurses through the tree and writes element tags with escaped attributes, text, CDATA
 * sections, entity references and processing instructions. printChildNode prints only the children
 * of a node. normalize does the character escaping for both forms, and the Writer is flushed after
 * each node printed.
 */
package com.norbevia.jsmcommon.util;

public class JAXPUtils
{
  // normalize strContent according to the boolean parameter
  private static String normalize( String strContent, boolean bIsCAC )
  {
      // Escapes the four markup characters in both modes, so "a<b" becomes "a&lt;b". A null input
      // gives an empty string.
      StringBuffer oBuf = new StringBuffer();
      int iLen = (strContent == null) ? 0 : strContent.length();
      for (int i = 0; i < iLen; i++) {
          char c = strContent.charAt(i);
          switch (c) {
          case '<': {
                oBuf.append("&lt;");
                break;
            }
            case '>': {
                oBuf.append("&gt;");
                break;
            }
            case '&': {
                oBuf.append("&amp;");
                break;
            }
            case '"': {
                oBuf.append("&quot;");
                break;
            }
            case '\r':
            case '\n': {
                // In canonical mode CR and LF become numeric references, e.g. '\n' is written as
                // "&#10;" and '\r' as "&#13;", since Integer.toString gets the char widened to
                // int.
                if( bIsCAC )
                {
                  // canonical is
                  // &#<number>;
                  oBuf.append("&#");
                  oBuf.append(Integer.toString(c));
                  oBuf.append(';');
                }
                else
                    oBuf.append(c);
                break;
            }
            default: {
                oBuf.append(c);
            }
          }
      }
      return oBuf.toString();
  }
  
  /**
   * Writes each child of oNode in order but not the node's own tags, so for an element only its
   * content is printed. A null node prints nothing.
   */
  public static void printChildNode( org.w3c.dom.Node oNode, java.io.Writer out, boolean bCanonical )
    throws java.io.IOException
  {
    if( oNode == null )
      return;
    org.w3c.dom.NodeList oChildren = oNode.getChildNodes();
    int iChildLen = oChildren == null ? 0 : oChildren.getLength();
    for (int i = 0; i < iChildLen; i++) {
        printNode(oChildren.item(i), out, bCanonical);
    }
  }
  
  public static void printNode( org.w3c.dom.Node oNode, java.io.Writer out, boolean bCanonical )
    throws java.io.IOException
  {
    if( oNode == null )
      return;
      
    // Node types without a case here, such as comments, write nothing.
    switch (oNode.getNodeType()) {
      // Element
        case org.w3c.dom.Node.ELEMENT_NODE: {
            // Attribute values are escaped with normalize. The closing tag is written after the
            // switch, so an element is printed as an open and close pair, e.g. <a></a>, and never
            // in self-closed form.
            out.write('<');
            out.write(oNode.getNodeName());
            org.w3c.dom.NamedNodeMap oAttrMap = oNode.getAttributes();
            int iAttrLen = oAttrMap == null ? 0 : oAttrMap.getLength();
            for (int i = 0; i < iAttrLen; i++) {
                org.w3c.dom.Attr oAttr = (org.w3c.dom.Attr)oAttrMap.item(i);
                out.write(' ');
                out.write(oAttr.getNodeName());
                out.write("=\"");
                out.write((normalize(oAttr.getNodeValue(), bCanonical)));
                out.write('"');
            }
            out.write('>');
            org.w3c.dom.NodeList oChildren = oNode.getChildNodes();
            int iChildLen = oChildren == null ? 0 : oChildren.getLength();
            for (int i = 0; i < iChildLen; i++) {
                printNode(oChildren.item(i), out, bCanonical);
            }
            break;
        }

        // entity reference
        case org.w3c.dom.Node.ENTITY_REFERENCE_NODE: {
            // In canonical mode the reference is replaced by its expanded children; otherwise it
            // is kept as &name;.
            if( bCanonical )
            {
              // entity will be replaced
              org.w3c.dom.NodeList oEntityChildren = oNode.getChildNodes();
              int oChildLen = oEntityChildren == null ? 0 : oEntityChildren.getLength();
              for (int i = 0; i < oChildLen; i++) {
                  printNode(oEntityChildren.item(i), out, bCanonical);
              }
              break;
            }
            
            out.write('&');
            out.write(oNode.getNodeName());
            out.write(';');
            break;
        }

        // cdata section
        case org.w3c.dom.Node.CDATA_SECTION_NODE: {
            // Canonical mode drops the CDATA wrapper and escapes the content like text, while
            // plain mode writes the content unescaped inside the wrapper.
            if( bCanonical )
            {
              out.write((normalize(oNode.getNodeValue(), bCanonical)));
              break;
            }
            out.write("<![CDATA[");
            out.write(oNode.getNodeValue());
            out.write("]]>");
           
            break;
        }

        // text
        case org.w3c.dom.Node.TEXT_NODE: {
            out.write((normalize(oNode.getNodeValue(), bCanonical)));
           
            break;
        }

        // processing instruction
        case org.w3c.dom.Node.PROCESSING_INSTRUCTION_NODE: {
            out.write("<?");
            out.write(oNode.getNodeName());

            // Processing instruction data is written as it is, without escaping, and the
            // separating space is added only when the data is non-empty.
            String data = oNode.getNodeValue();
            if (data != null && data.length() > 0) {
                out.write(' ');
                out.write((data));
            }

            out.write("?>");
            break;
        }
        case org.w3c.dom.Node.DOCUMENT_NODE:
        {
          // The XML declaration appears only in plain mode. Only the document element is printed,
          // so other document-level children, such as processing instructions or comments beside
          // it, are not written.
          if( !bCanonical )
          {
            out.write("<?xml version=\"1.0\"?>");
          }
          org.w3c.dom.Document oDoc = (org.w3c.dom.Document)oNode;
          printNode( oDoc.getDocumentElement(), out, bCanonical);
          out.flush();
        }
        default: {
            break;
        }
    }
    // Runs after the children written in the element case, so the closing tag follows all nested
    // output.
    if(oNode.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE)
    {
      out.write("</");
      out.write(oNode.getNodeName());
      out.write('>');
    }
    // Flushing after every node, including each nested one, pushes output to the Writer as it is
    // produced.
    out.flush();
  }
}
