// Stand-in for the engine's driver API (not served by any registry): answers queries.
package com.novell.nds.dirxml.driver;

public interface XmlQueryProcessor
{
	XmlDocument query(XmlDocument doc);
}
