// Stand-in for the engine's driver API (not served by any registry): the driver only creates it.
package com.novell.nds.dirxml.driver;

import org.w3c.dom.Element;

public class DriverFilter
{
	public DriverFilter()
	{
	}

	public DriverFilter(Element filter)
	{
	}
}
