// Stand-in for the engine's driver API (not served by any registry): takes what the publisher hands to the engine.
package com.novell.nds.dirxml.driver;

public interface XmlCommandProcessor
{
	XmlDocument execute(XmlDocument doc, XmlQueryProcessor query);
}
