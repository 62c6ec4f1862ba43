/*
 * Runs the publisher channel over loopback UDP. start runs on its own thread with a command
 * processor that queues each SysLogMessage text, and the syslog lines sent to the configured port
 * must come out as expected. Driver shutdown must then end start with success, and a publisher
 * whose port is already bound must fail its init.
 */
package com.novell.dirxml.driver.syslog;

import static org.junit.Assert.assertEquals;

import com.novell.nds.dirxml.driver.PublicationShim;
import com.novell.nds.dirxml.driver.XmlDocument;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class SyslogPublicationShimTest
{
	/**
	 * The timeout bounds the test if start never returns after shutdown.
	 */
	@Test(timeout = 30000)
	public void publishesEachParsedMessageUntilShutdown() throws Exception
	{
		InetAddress loopback = InetAddress.getLoopbackAddress();
		int port;
		// Binding port 0 lets the system pick a free port; the probe then releases it so that the
		// publisher can bind it.
		try (DatagramSocket probe = new DatagramSocket(0, loopback))
		{
			port = probe.getLocalPort();
		}
		XmlDocument init = Xds.init(Xds.AUTHENTICATION + "<publisher-options><ServerAddress>" + loopback.getHostAddress()
				+ "</ServerAddress><ServerPort>" + port + "</ServerPort></publisher-options>");
		SyslogDriverShim driver = new SyslogDriverShim();
		driver.init(init);
		PublicationShim publisher = driver.getPublicationShim();
		assertEquals("success", Xds.first(publisher.init(init), "status").getAttribute("level"));

		BlockingQueue<String> published = new LinkedBlockingQueue<String>();
		// The FutureTask keeps the value start returns so it can be checked after shutdown, since
		// start blocks until then.
		FutureTask<XmlDocument> start = new FutureTask<XmlDocument>(() -> publisher.start((doc, query) -> {
			published.add(Xds.first(doc, "SysLogMessage").getTextContent());
			return new XmlDocument("<nds><output><status level=\"success\"/></output></nds>");
		}));
		new Thread(start).start();

		try (DatagramSocket sender = new DatagramSocket())
		{
			for (String message : new String[] { "<13>Dec 17 23:26:38 vm app: hello world", "<13>this is not syslog at all",
					"<13>Dec  7 01:02:03 vm app: again & <more>", "<13>too short" })
			{
				byte[] bytes = message.getBytes(StandardCharsets.UTF_8);
				sender.send(new DatagramPacket(bytes, bytes.length, loopback, port));
			}
		}
		// Three texts are polled for four datagrams. The first two are the parts after "app:" of
		// the well-formed lines, with the leading space kept and & and < as plain text, and the
		// third is "Invalid Message".
		assertEquals(" hello world", published.poll(10, TimeUnit.SECONDS));
		assertEquals(" again & <more>", published.poll(10, TimeUnit.SECONDS));
		assertEquals("Invalid Message", published.poll(10, TimeUnit.SECONDS));

		driver.shutdown(init);
		assertEquals("success", Xds.first(start.get(10, TimeUnit.SECONDS), "status").getAttribute("level"));
		// While this socket holds the port, the second publisher's init must answer fatal.
		try (DatagramSocket taken = new DatagramSocket(port, loopback))
		{
			SyslogDriverShim second = new SyslogDriverShim();
			second.init(init);
			assertEquals("fatal", Xds.first(second.getPublicationShim().init(init), "status").getAttribute("level"));
		}
	}
}
