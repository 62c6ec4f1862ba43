// Stand-in for the engine's driver API (not served by any registry): an XML document passed
// between the engine and the driver, made from a DOM document or parsed from XML text.
package com.novell.nds.dirxml.driver;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class XmlDocument
{
	private final Document document;

	public XmlDocument(Document document)
	{
		this.document = document;
	}

	public XmlDocument(String xml)
	{
		try
		{
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException("not an XML document: " + e.getMessage(), e);
		}
	}

	public Document getDocument()
	{
		return document;
	}

	/**
	 * The XML text, without an XML declaration.
	 */
	public String getDocumentString()
	{
		try
		{
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter text = new StringWriter();
			transformer.transform(new DOMSource(document), new StreamResult(text));
			return text.toString();
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}
}
