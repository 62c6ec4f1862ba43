// Stand-in for the engine's driver API (not served by any registry): the subscriber channel.
package com.novell.nds.dirxml.driver;

public interface SubscriptionShim
{
	XmlDocument init(XmlDocument initParameters);

	XmlDocument execute(XmlDocument doc, XmlQueryProcessor query);
}
