/*
 * Checks how JAXPUtils prints a parsed DOM document in plain and in canonical form, and how it
 * prints only the children of an element.
 */
package com.norbevia.jsmcommon.util;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class JAXPUtilsTest
{
  @Test
  public void printsNodesPlainAndCanonical() throws Exception
  {
    Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(
        "<a x='1 &amp; 2'><b>x &lt; y\n</b><![CDATA[<raw>]]><c/></a>")));

    StringWriter plain = new StringWriter();
    JAXPUtils.printNode(document, plain, false);
    // Plain output keeps the XML declaration, the escapes and the CDATA section, writes attributes
    // in double quotes, and writes an empty element as a start tag and an end tag.
    assertEquals("<?xml version=\"1.0\"?><a x=\"1 &amp; 2\"><b>x &lt; y\n</b><![CDATA[<raw>]]><c></c></a>", plain.toString());

    StringWriter canonical = new StringWriter();
    JAXPUtils.printNode(document, canonical, true);
    // Canonical output drops the declaration, writes the newline in text as &#10;, and turns the
    // CDATA section into escaped text.
    assertEquals("<a x=\"1 &amp; 2\"><b>x &lt; y&#10;</b>&lt;raw&gt;<c></c></a>", canonical.toString());

    StringWriter children = new StringWriter();
    JAXPUtils.printChildNode(document.getDocumentElement(), children, false);
    assertEquals("<b>x &lt; y\n</b><![CDATA[<raw>]]><c></c>", children.toString());
  }
}
