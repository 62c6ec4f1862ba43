// Stand-in for an XML library of the engine's (not served by any registry): makes empty DOM documents.
package com.novell.xml.dom;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

public class DocumentFactory
{
	public static Document newDocument()
	{
		try
		{
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		}
		catch (ParserConfigurationException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
