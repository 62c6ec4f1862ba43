// Stand-in for an XSL library of the engine's (not served by any registry): a node's string value.
package com.novell.xsl.util;

import org.w3c.dom.Node;

public class Util
{
	public static String getXSLStringValue(Node node)
	{
		return node.getTextContent();
	}
}
