// Stand-in for the engine's driver API (not served by any registry): writes trace lines to standard
// output at or below the level set with -Dtrace.level (default 1; 0 writes none).
package com.novell.nds.dirxml.driver;

public class Trace
{
	private final String header;

	public Trace(String header)
	{
		this.header = header;
	}

	public void trace(String message)
	{
		trace(message, 1);
	}

	public void trace(String message, int level)
	{
		if (level <= getTraceLevel())
		{
			System.out.println(header + ": " + message);
		}
	}

	public int getTraceLevel()
	{
		return Integer.getInteger("trace.level", 1);
	}
}
