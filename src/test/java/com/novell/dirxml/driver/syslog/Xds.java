package com.novell.dirxml.driver.syslog;

import com.novell.nds.dirxml.driver.XmlDocument;

import org.w3c.dom.Element;

/**
 * Builds the documents the engine hands to the driver and reads its replies.
 */
final class Xds
{
	static final String AUTHENTICATION = "<authentication-info><server>localhost</server><user>admin</user></authentication-info>";

	static XmlDocument init(String initParams)
	{
		return new XmlDocument("<nds><input><init-params>" + initParams + "</init-params></input></nds>");
	}

	static Element first(XmlDocument reply, String tagName)
	{
		return (Element) reply.getDocument().getElementsByTagName(tagName).item(0);
	}
}
