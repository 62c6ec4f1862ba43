// Stand-in for the engine's driver API (not served by any registry): the driver's entry point.
package com.novell.nds.dirxml.driver;

public interface DriverShim
{
	XmlDocument init(XmlDocument initParameters);

	XmlDocument shutdown(XmlDocument reason);

	XmlDocument getSchema(XmlDocument initParameters);

	SubscriptionShim getSubscriptionShim();

	PublicationShim getPublicationShim();
}
