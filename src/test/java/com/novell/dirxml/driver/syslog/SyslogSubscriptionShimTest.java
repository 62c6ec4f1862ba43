/*
 * Tests the subscriber channel against a loopback UDP socket acting as the syslog server. Each
 * test gets a fresh listener on a free port, subscriber initialises a driver and a subscriber
 * aimed at it, and receive reads the next datagram sent.
 */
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
import org.w3c.dom.NodeList;

public class SyslogSubscriptionShimTest
{
	private DatagramSocket listener;

	@Before
	public void listen() throws Exception
	{
		listener = new DatagramSocket(0, InetAddress.getLoopbackAddress());
		// With this timeout, a receive when nothing was sent throws after five seconds instead of
		// hanging the test.
		listener.setSoTimeout(5000);
	}

	@After
	public void close()
	{
		listener.close();
	}

	/**
	 * options goes inside subscriber-options and state goes after it in init-params; the driver
	 * and the subscriber get the same init document, and the subscriber init must answer success.
	 */
	private SubscriptionShim subscriber(String options, String state)
	{
		SyslogDriverShim driver = new SyslogDriverShim();
		XmlDocument init = Xds.init(Xds.AUTHENTICATION + "<subscriber-options><DestAddress>127.0.0.1</DestAddress><Port>"
				+ listener.getLocalPort() + "</Port>" + options + "</subscriber-options>" + state);
		driver.init(init);
		SubscriptionShim subscriber = driver.getSubscriptionShim();
		assertEquals("success", Xds.first(subscriber.init(init), "status").getAttribute("level"));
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
		// The query is sent with no query processor; the first two value elements must carry the
		// driver name and its version.
		XmlDocument answer = subscriber("", "").execute(new XmlDocument(
				"<nds><input><query event-id=\"query-driver-ident\" scope=\"entry\"/></input></nds>"), null);
		assertEquals("__driver_identification_class__", Xds.first(answer, "instance").getAttribute("class-name"));
		assertEquals("SysLog", answer.getDocument().getElementsByTagName("value").item(0).getTextContent());
		assertEquals("1.0", answer.getDocument().getElementsByTagName("value").item(1).getTextContent());
	}

	@Test
	public void sendsEachDocumentWithPriorityFromOptionsOrItsOwnMarker() throws Exception
	{
		// Local3 is facility 19 and Warning is severity 4, so the priority is 19 * 8 + 4 = 156;
		// Debug is severity 7, which gives 159 for the marked document.
		SubscriptionShim subscriber = subscriber("<FacilityCode>Local3</FacilityCode><SeverityCode>Warning</SeverityCode>", "");
		String event = "<nds><input><modify src-dn=\"\\T\\users\\jdoe\" event-id=\"e1\"/></input></nds>";
		String marked = "<nds><input><modify src-dn=\"{SeverityCode|Debug}\" event-id=\"e2\"/></input></nds>";

		subscriber.execute(new XmlDocument(event), null);
		String datagram = receive();
		// After the priority come a timestamp such as Dec 17 23:26:38, one space, and then the
		// whole document as XML text, with event-id written before the other modify attributes.
		assertTrue(datagram, datagram.matches("<156>\\S+ +\\d+ \\d\\d:\\d\\d:\\d\\d <nds[^>]*><input><modify event-id=\"e1\" [^>]*/></input></nds>"));

		// A src-dn of {SeverityCode|Debug} sets the severity for that document only, so the next
		// plain event goes back to 156.
		subscriber.execute(new XmlDocument(marked), null);
		assertTrue(receive().startsWith("<159>"));
		subscriber.execute(new XmlDocument(event), null);
		assertTrue(receive().startsWith("<156>"));
	}

	@Test
	public void repliesToEachCommandAndKeepsAssociationNumbersInState() throws Exception
	{
		SubscriptionShim subscriber = subscriber("", "");
		XmlDocument answer = subscriber.execute(new XmlDocument("<nds><input><add class-name=\"User\" src-dn=\"\\T\\users\\jdoe\" event-id=\"e1\"/>"
				+ "<modify event-id=\"e2\"><association>1</association></modify><sync event-id=\"e3\"/></input></nds>"), null);
		// Reads the datagram this document caused, so that later receives see only later sends.
		receive();
		Element association = Xds.first(answer, "add-association");
		assertEquals("\\T\\users\\jdoe", association.getAttribute("dest-dn"));
		assertEquals("e1", association.getAttribute("event-id"));
		assertEquals("1", association.getTextContent());
		// Only the modify and the sync get a status: success for the modify, and an error naming
		// the command for the sync; the add is answered by its add-association instead.
		NodeList statuses = answer.getDocument().getElementsByTagName("status");
		assertEquals(2, statuses.getLength());
		assertEquals("success", ((Element) statuses.item(0)).getAttribute("level"));
		assertEquals("e2", ((Element) statuses.item(0)).getAttribute("event-id"));
		assertEquals("error", ((Element) statuses.item(1)).getAttribute("level"));
		assertEquals("e3", ((Element) statuses.item(1)).getAttribute("event-id"));
		assertEquals("Unsupported command: 'sync'", statuses.item(1).getTextContent());
		// The reply's init-params carry the next association number, which is 2 after the single
		// add that got 1.
		assertEquals("2", Xds.first(answer, "init-params").getElementsByTagName("current-association").item(0).getTextContent());

		XmlDocument add = new XmlDocument("<nds><input><add src-dn=\"x\" event-id=\"e4\"/></input></nds>");
		assertEquals("2", Xds.first(subscriber.execute(add, null), "add-association").getTextContent());
		receive();

		// A subscriber started with current-association 5 in its state gives 5 to its first add,
		// so numbering resumes from the saved state.
		SubscriptionShim restarted = subscriber("", "<subscriber-state><current-association>5</current-association></subscriber-state>");
		assertEquals("5", Xds.first(restarted.execute(add, null), "add-association").getTextContent());
	}
}
