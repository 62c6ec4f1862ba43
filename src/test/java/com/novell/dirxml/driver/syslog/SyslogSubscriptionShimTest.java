package com.novell.dirxml.driver.syslog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.novell.nds.dirxml.driver.SubscriptionShim;
import com.novell.nds.dirxml.driver.XmlDocument;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Element;

public class SyslogSubscriptionShimTest
{
	private DatagramSocket listener;

	@Before
	public void listen() throws Exception
	{
		listener = new DatagramSocket(0, InetAddress.getLoopbackAddress());
		listener.setSoTimeout(5000);
	}

	@After
	public void close()
	{
		listener.close();
	}

	private SubscriptionShim subscriber(String options, XmlDocument[] reply)
	{
		SyslogDriverShim driver = new SyslogDriverShim();
		XmlDocument init = Xds.init(Xds.AUTHENTICATION + "<subscriber-options><DestAddress>127.0.0.1</DestAddress><Port>"
				+ listener.getLocalPort() + "</Port>" + options + "</subscriber-options>");
		driver.init(init);
		SubscriptionShim subscriber = driver.getSubscriptionShim();
		reply[0] = subscriber.init(init);
		return subscriber;
	}

	private String receive() throws Exception
	{
		DatagramPacket packet = new DatagramPacket(new byte[8192], 8192);
		listener.receive(packet);
		return new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
	}

	@Test
	public void initWithNonNumericPortIsFatal()
	{
		SyslogDriverShim driver = new SyslogDriverShim();
		XmlDocument init = Xds.init("<subscriber-options><Port>five</Port></subscriber-options>");
		driver.init(init);
		Element status = Xds.first(driver.getSubscriptionShim().init(init), "status");
		assertEquals("fatal", status.getAttribute("level"));
		assertTrue(status.getTextContent().contains("five"));
	}

	@Test
	public void answersDriverIdentificationQuery()
	{
		XmlDocument[] reply = new XmlDocument[1];
		XmlDocument answer = subscriber("", reply).execute(new XmlDocument(
				"<nds><input><query event-id=\"query-driver-ident\" scope=\"entry\"/></input></nds>"), null);
		assertEquals("__driver_identification_class__", Xds.first(answer, "instance").getAttribute("class-name"));
		assertEquals("SysLog", answer.getDocument().getElementsByTagName("value").item(0).getTextContent());
		assertEquals("1.0", answer.getDocument().getElementsByTagName("value").item(1).getTextContent());
	}

	@Test
	public void sendsEachDocumentWithPriorityFromOptionsOrItsOwnMarker() throws Exception
	{
		XmlDocument[] reply = new XmlDocument[1];
		SubscriptionShim subscriber = subscriber("<FacilityCode>Local3</FacilityCode><SeverityCode>Warning</SeverityCode>", reply);
		assertEquals("success", Xds.first(reply[0], "status").getAttribute("level"));
		String event = "<nds><input><modify src-dn=\"\\T\\users\\jdoe\" event-id=\"e1\"/></input></nds>";
		String marked = "<nds><input><modify src-dn=\"{SeverityCode|Debug}\" event-id=\"e2\"/></input></nds>";

		subscriber.execute(new XmlDocument(event), null);
		String datagram = receive();
		assertTrue(datagram, datagram.matches("<156>\\S+ +\\d+ \\d\\d:\\d\\d:\\d\\d <nds[^>]*><input><modify event-id=\"e1\" [^>]*/></input></nds>"));

		subscriber.execute(new XmlDocument(marked), null);
		assertTrue(receive().startsWith("<159>"));
		subscriber.execute(new XmlDocument(event), null);
		assertTrue(receive().startsWith("<156>"));
	}
}
