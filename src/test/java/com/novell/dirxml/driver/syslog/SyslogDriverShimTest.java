/*
 * Checks the status level of each reply from the driver entry point: success from init given
 * authentication info, a warning without it, a warning from getSchema, and success from shutdown.
 */
package com.novell.dirxml.driver.syslog;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.w3c.dom.Element;

public class SyslogDriverShimTest
{
	@Test
	public void initWarnsOnlyWithoutAuthenticationSchemaWarnsAndShutdownSucceeds()
	{
		SyslogDriverShim driver = new SyslogDriverShim();
		assertEquals("success", Xds.first(driver.init(Xds.init(Xds.AUTHENTICATION)), "status").getAttribute("level"));

		// Uses a separate driver so that the first driver keeps its successful init for the
		// getSchema and shutdown calls below.
		Element warning = Xds.first(new SyslogDriverShim().init(Xds.init("")), "status");
		assertEquals("warning", warning.getAttribute("level"));
		assertEquals("No authentication information", warning.getTextContent());

		assertEquals("warning", Xds.first(driver.getSchema(Xds.init(Xds.AUTHENTICATION)), "status").getAttribute("level"));
		assertEquals("success", Xds.first(driver.shutdown(Xds.init("")), "status").getAttribute("level"));
	}
}
