// Stand-in for the engine's driver API (not served by any registry): the publisher channel.
package com.novell.nds.dirxml.driver;

public interface PublicationShim
{
	XmlDocument init(XmlDocument initParameters);

	XmlDocument start(XmlCommandProcessor processor);
}
