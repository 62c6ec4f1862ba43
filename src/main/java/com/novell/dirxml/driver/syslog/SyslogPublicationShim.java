/*
 * Runs a UDP syslog listener as the publisher side of the driver: init reads the publisher
 * parameters and binds the socket through SetupSysLogServices, and start then hands control to
 * RunSysLogServer, which blocks receiving datagrams. Each packet passes through parseMessage,
 * which calls stripPriority and then validateTimeStamp, and the resulting body goes to
 * sendToEngine, which wraps it in a SysLogMessage element for the command processor saved by
 * start. Parsed header values live in instance fields that each packet overwrites, so parsing
 * belongs to the single receive thread. stop closes the socket, which ends the receive loop and
 * lets start return after its next polling wait.
 */
package com.novell.dirxml.driver.syslog;

import com.novell.nds.dirxml.driver.DriverFilter;
import com.novell.nds.dirxml.driver.PublicationShim;
import com.novell.nds.dirxml.driver.XmlCommandProcessor;
import com.novell.nds.dirxml.driver.XmlDocument;
import com.novell.nds.dirxml.driver.XmlQueryProcessor;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SyslogPublicationShim extends CommonImpl implements
		PublicationShim, XmlQueryProcessor {
	public String ServerAddress = "127.0.0.1";


	private boolean socketReady = false;

	public DatagramSocket SysLogInputDataGramSocket;
	public DatagramPacket SysLogInputDataGramPacket;
	/**
	 * Created only once the socket binds; under DatagramSocket rules, a datagram longer than the
	 * 8192 bytes is truncated to the buffer length.
	 */
	private byte[] receiveBuffer;
	private static final int RECEIVE_BUFFER_SIZE = 8192;

	private boolean debug = false;

	private int serverPort = 514;

	public XmlCommandProcessor commandProcessor;
	private SimpleDateFormat shortDayFormat = new SimpleDateFormat("MMM  d HH:mm:ss ", Locale.getDefault());
	private SimpleDateFormat longDayFormat = new SimpleDateFormat("MMM dd HH:mm:ss ", Locale.getDefault());

	/**
	 * These header fields are set while a packet is parsed and carry over to the next packet
	 * whenever a step leaves them alone, for example processName and SysLogHostName when no colon
	 * precedes the first space.
	 */
	int PriorityCode = 0;
	String SysLogTimeStamp = "";
	int processId = 0;
	String processName = "";
	boolean ValidSyslogMessage = true;
	String SysLogHostName = "";
	String SysLogMessageBody = "";
	private static final int MESSAGE_LIMIT = 5;

	boolean shutdown = false;
	int pollingInterval = 2;
	/**
	 * start waits on this object between polls; nothing here notifies it, so each wait ends by
	 * timeout.
	 */
	Object semaphore = new Object();
	DriverFilter filter = null;
	private CommonImpl.AuthenticationParams authParams = null;

	/**
	 * The debug flag turns on the verbose tracing guarded throughout the class.
	 */
	SyslogPublicationShim(CommonImpl.AuthenticationParams auth_params, boolean debug) {
		super("SyslogPublicationShim");
		this.authParams = auth_params;
		this.debug = debug;
	}

	public XmlDocument init(XmlDocument initParameters) {
		tracer.trace("init"); // $NON-NLS-1$

		final Document initDoc = initParameters.getDocument();
		CommonImpl.ShimParams params = getShimParams(initDoc, "publisher" /* top */,
				shimParamDescs);

		// An absent polling-interval reads as -1 here, which keeps the 2-second default.
		int pi = params.getIntParam("polling-interval");
		if (pi != -1) {
			pollingInterval = pi;
		}
		ServerAddress = params.getStringParam("ServerAddress");
		if (debug) {
			tracer.trace("~params.getStringParam(ServerAddress) = " + ServerAddress); // $NON-NLS-1$
		}
		if (ServerAddress== null) {
			ServerAddress = "127.0.0.1";
		}

		String serverPortParam = params.getStringParam("ServerPort"); // $NON-NLS-1$
		if (serverPortParam == null) {
			serverPort = 514;
		} else {
			// A non-numeric ServerPort makes parseInt throw out of init.
			serverPort = Integer.parseInt(serverPortParam);
		}
		if (debug) {
			tracer.trace("~params.getStringParam(ServerPort) = " + serverPort); // $NON-NLS-1$
		}

		Element filterElement;
		NodeList filterList = initDoc.getElementsByTagName("driver-filter");
		// item(i++) returns null once past the end, which ends the loop; the first driver-filter
		// whose type is empty or publisher is used.
		for (int i = 0; (filterElement = (Element) filterList.item(i++)) != null;) {
			String type = filterElement.getAttribute("type");
			if (type.length() == 0 || type.equals("publisher")) {
				filter = new DriverFilter(filterElement);
				break;
			}
		}

		if (debug) {
			tracer.trace("Preparing to Start Syslog Server"); // $NON-NLS-1$
		}
		// Binds the listener; start runs the receive loop on it.
		SetupSysLogServices();
		// SetupSysLogServices leaves the socket null when binding fails, so init reports fatal
		// status instead of success.
		if (SysLogInputDataGramSocket == null) {
			return createStatusDocument(STATUS_FATAL, "Could not create the SysLog Socket on port '" + serverPort + "'");
		}
		// With no matching driver-filter in the init document, an empty DriverFilter is used.
		if (filter == null) {
			filter = new DriverFilter();
		}
		return createSuccessDocument();
	}

	public XmlDocument start(XmlCommandProcessor execute) {
		tracer.trace("start"); // $NON-NLS-1$
		commandProcessor = execute;
		// Blocks in the receive loop and returns only after a receive fails, as happens once stop
		// closes the socket.
		RunSysLogServer();

		// After the receive loop returns, each pass waits up to pollingInterval seconds (2000 ms
		// with the default of 2), and the loop exits once stop has set shutdown.
		while (!shutdown) {
			try {
				tracer.trace("polling...", 5); // $NON-NLS-1$

				synchronized (semaphore) {
					semaphore.wait(pollingInterval * 1000);
				}
			} catch (InterruptedException ex) {
			}
		}
		tracer.trace("stopping"); // $NON-NLS-1$

		return createSuccessDocument();
	}

	void stop() {
		shutdown = true;
		// Closing the socket ends the receive that RunSysLogServer is blocked in.
		if (SysLogInputDataGramSocket != null) {
			SysLogInputDataGramSocket.close();
		}
	}

	/**
	 * Queries are answered with a success status without reading the request.
	 */
	public XmlDocument query(XmlDocument doc) {
		tracer.trace("query"); // $NON-NLS-1$
		return createSuccessDocument();
	}

	/**
	 * Parameters read from the publisher section during init; none of the three is required.
	 */
	private static final CommonImpl.ShimParamDesc[] shimParamDescs = new CommonImpl.ShimParamDesc[] { new CommonImpl.ShimParamDesc("ServerAddress", ShimParamDesc.STRING_TYPE, false), new CommonImpl.ShimParamDesc("ServerPort", ShimParamDesc.STRING_TYPE, false), 
			new CommonImpl.ShimParamDesc("polling-interval", ShimParamDesc.INT_TYPE, false), }; 
		
	


	public void RunSysLogServer() {

		int packetCount = 0;
		tracer.trace("Establishing communications..."); // $NON-NLS-1$
		while (true) {
		
			try {
				if (debug) {
					tracer.trace("Server Socket Receive"); // $NON-NLS-1$
				}
				// A fresh packet over the shared buffer on each pass; getLength then bounds the
				// bytes that belong to this datagram.
				SysLogInputDataGramPacket = new DatagramPacket(receiveBuffer,
						receiveBuffer.length);
				SysLogInputDataGramSocket.receive(SysLogInputDataGramPacket);
				if (debug) {
					tracer.trace("Server Socket Receive End"); // $NON-NLS-1$
				}
			} catch (Exception ex) {
				// Any receive failure, including the one caused by stop closing the socket, closes
				// the socket and ends the loop.
				tracer.trace("An Exception occured reading Syslog Socket"
						+ ex.getMessage()); // $NON-NLS-1$
				if (SysLogInputDataGramSocket != null) {
					SysLogInputDataGramSocket.close();
				}
				return;
			}

			// The bytes are decoded with the platform default charset.
			String msgBuf = new String(SysLogInputDataGramPacket.getData(), 0,
					SysLogInputDataGramPacket.getLength());

			if (debug) {

				tracer.trace(" [" + SysLogInputDataGramPacket.getLength() + "] {"
						+ msgBuf + "}");
			}

			packetCount++;
			tracer.trace("Packets received: " + packetCount + ".");

			// Get the name of the host from the incoming
			// packet...
			// if _that_ fails, set the name to localhost.
			String hostName = SysLogInputDataGramPacket.getAddress()
					.getHostName();

			if (hostName == null) {

				hostName = "localhost";
			}

			if (debug) {
				tracer.trace("Host Name :" + hostName); // $NON-NLS-1$
			}

			
			
			if (debug) {
				tracer.trace("Sending Message to be Processed   msg=  :"
						+ msgBuf); // $NON-NLS-1$
			}
			// Malformed text makes the substring calls in stripPriority or validateTimeStamp
			// throw, for example with no '>' or no ':' in the first 16 characters; such packets
			// are traced and skipped.
			try {
				SysLogMessageBody = parseMessage(msgBuf, hostName);
			} catch (RuntimeException ex) {
				tracer.trace("Invalid Syslog message received : " + msgBuf); // $NON-NLS-1$
				continue;
			}

			if (debug) {
				tracer.trace("After Process Message"); // $NON-NLS-1$
			}

			if (debug) {
				tracer.trace("Syslog Message Body is :" + SysLogMessageBody);
			} // $NON-NLS-1$

			// Engine failures are swallowed so that one failed submission does not stop the
			// listener.
			try {
				 sendToEngine(SysLogMessageBody);

			} catch (Exception ex) {

			}

		}
	}

	public void SetupSysLogServices() {
		InetAddress SysLogServeraddress = null;


		try {

			// Resolve the address to bind the listener to
			try {
				// When the name cannot be resolved the address stays null, and DatagramSocket then
				// binds to the wildcard address.
				SysLogServeraddress = InetAddress.getByName(ServerAddress);

			} catch (UnknownHostException ex1) {
				if (debug) {
					tracer.trace("Unknown Host Exception :"
							+ ex1.toString()); // $NON-NLS-1$
				}
			}

			if (debug) {
				tracer.trace("Socket Initalization"); // $NON-NLS-1$
			}
			SysLogInputDataGramSocket = new DatagramSocket(serverPort,
					SysLogServeraddress);

			if (debug) {
				tracer.trace("Socket Buffer Declaration"); // $NON-NLS-1$
			}

			receiveBuffer = new byte[RECEIVE_BUFFER_SIZE]; // buffer for packet
															// data

		}

		catch (SocketException ex) {
			// On a bind failure the socket field stays null, which init checks, and stop sets
			// shutdown.
			System.err.println("Could not create the SysLog Socket on port '"
					+ serverPort + "'\n\t" + ex.getMessage());
			stop();
		}
	}

	private String parseMessage(String message, String hostName) {

		tracer.trace(" Syslog message received : " + message);

		message = stripPriority(message);

		ValidSyslogMessage = true;

		//
		// Check and make sure the message is long enough to actually be
		// parsed correctly.
		// The minimum length of a Valid Syslog message is 16 chars
		//
		if (message.length() < 16) {
			ValidSyslogMessage = false;
			tracer.trace("Invalid Syslog message received : " + message); // $NON-NLS-1$
			return "Invalid Message";
		}

		// A leading 15-character stamp is removed only when it validates; otherwise the message
		// keeps it and the current time is recorded instead.
		message = validateTimeStamp(message);
		if (debug) {
			tracer.trace("Message After Validate TimeStamp" + message); // $NON-NLS-1$
		}

		message = message.trim();

		int Colon = message.indexOf(":");
		int Space = message.indexOf(" ");
		tracer.trace("Debug SysLog Colon Position {" + Colon); // $NON-NLS-1$
		tracer.trace("Debug SysLog Space Position { " + Space); // $NON-NLS-1$

		// Trace: "<13>Mar  5 14:03:09 host1 app: hi" reaches here as "host1 app: hi", with Space 5
		// and Colon 9, giving SysLogHostName "host1" and processName " app" including its leading
		// space. When the first space follows the colon, or there is no colon, both fields keep
		// earlier values.
		if (!(Space > Colon)) {
			
			processName = message.substring(Space, Colon);
			
			SysLogHostName = message.substring(0,Space);
		}

	
		// With no colon (Colon -1) the whole message becomes the body; in the trace above the body
		// is " hi".
		String SysLogMessageBody = message.substring(Colon + 1, message.length());

		if (debug) {
			tracer.trace("Debug SysLog PriorityCode " + PriorityCode);
			tracer.trace("Debug SysLog ProcessName " + processName);
			tracer.trace("Debug SysLog MessageBody " + SysLogMessageBody);
			tracer.trace("Debug SysLog Host Name :" + SysLogHostName);
		}

		return SysLogMessageBody;
	}

	private String sendToEngine(String message) {

		tracer.trace("Sending Syslog Message to the Engine" + message); // $NON-NLS-1$

		// Escape the message text and encase it inside a SysLogMessage tag.
		message = message.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		// '&' is replaced first so the entities added for '<' and '>' are not escaped again; "a<b
		// & c" becomes "a&lt;b &amp; c" before wrapping.
		message = "<SysLogMessage>" + message + "</SysLogMessage>";

		// Create the Document that will be passed to the Engine.
		XmlDocument xmlDoc = new XmlDocument(message);

		if (debug) {
			tracer.trace("DirXmlDoc String Representation :"
					+ xmlDoc.getDocumentString());
		}

		/* Send the Syslog message to the Engine */
		xmlDoc = commandProcessor.execute(xmlDoc,this);

		// The engine's reply is returned as a string, which RunSysLogServer does not use.
		String rtnMsg = xmlDoc.getDocumentString();
		if (debug) {
			tracer.trace("~Output Messages is : " + rtnMsg);
		}

		return rtnMsg;
	}

	/**
	 * Builds a syslog-style stamp from the current time with the same logic as fallbackTimestamp.
	 */
	private String defaultTimestamp () {
	String syslogtimestamp = "";

	Date now = new Date();
	now.setTime(System.currentTimeMillis());
	Calendar Cal = Calendar.getInstance();
	Cal.setTime(now);
	// Days below 10 use the pattern with two spaces and an unpadded day, so "Mar  5" keeps the
	// width of "Mar 15".
	if (Cal.get(Calendar.DAY_OF_MONTH) < 10) {
		syslogtimestamp = shortDayFormat.format(now);
	} else {
		syslogtimestamp = longDayFormat.format(now);
	}


	return(syslogtimestamp);
	}
	
	/**
	 * Joins the header fields from the last parsed packet into sibling elements, inserting their
	 * values without escaping.
	 */
	private String buildHeaderXml () {

		String XMLPriorityCode = "<PriorityCode>" + PriorityCode
				+ "</PriorityCode>";
		String XMLTimeStamp = "<TimeStamp>" + SysLogTimeStamp
				+ "</TimeStamp>";
		String XMLProcessID = "<ProcessID>" + processId
				+ "</ProcessID>";
		String XMLProcessName = "<ProcessName>" + processName
				+ "</ProcessName>";
		
		return (XMLPriorityCode + XMLTimeStamp + XMLProcessID + XMLProcessName);
		
	}
	
	
	private String stripPriority (String message) {

		int StartofHeader = message.indexOf('<');
		int EndofHeader = message.indexOf('>');

		if (debug) {
			tracer.trace("Process PriorityCode Start of Header : "
					+ StartofHeader);

		}

		if (debug) {
			tracer.trace("Process PriorityCode End of Header : "
					+ EndofHeader);

		}

		// Only traces; the substring below still runs and throws when '>' is missing or comes
		// before '<'.
		if (StartofHeader >= EndofHeader) {
			
			if (debug) {
			tracer.trace("Invalid Message Format : "
					+ message);
			}
			
		}

	
		PriorityCode = 0;
		String PriorityString = "";

		PriorityString = message
				.substring(StartofHeader + 1, EndofHeader);
		if (debug) {
			tracer.trace("Priority String is : " + PriorityString);
		}
		try {
			// A non-numeric priority leaves PriorityCode at 0.
			PriorityCode = Integer.parseInt(PriorityString);
		} catch (Exception ex) {
			if (debug) {
				tracer.trace("invalid Bad priority code '"
						+ PriorityString + "'");
			}
		}
		// Only the "<PRI>" prefix is dropped; parseMessage trims a trailing line end. For example,
		// "<13>Mar  5 14:03:09 host1 app: hi" yields PriorityCode 13 and text starting at "Mar".
		message = message.substring(EndofHeader + 1);
		return (message);
		
	}
	
	
	private String validateTimeStamp(String message) {
		String Month = "";
		String Day = "";
		String Hour = "";
		String Minute = "";
		String Seconds = "";

		boolean MonthIsValid = false;
		boolean DayIsValid = false;
		boolean HourIsValid = false;
		boolean MinutesAreValid = false;
		boolean SecondsAreValid = false;

		// Fields sit at fixed offsets: month in characters 0-2, day in 3-5, and the hour from 7 up
		// to the first colon of the first 16 characters; parseMessage guarantees at least 16
		// characters.
		Month = message.substring(0, 3);
		if (debug) {
			tracer.trace("The Month is :" + Month);
		}

		Day = message.substring(3, 6);
		if (debug) {
			tracer.trace("The Day is :" + Day);
		}

		
		String tempmessage = message.substring(0, 16);

		if (debug) {
			tracer.trace("Temp Message is  :" + tempmessage);
		}

		// For "Mar  5 14:03:09 host1 ..." the hour is "14", the minute then "03", and the seconds
		// "09", which end at the space at index 15 of the 16-character window.
		Hour = message.substring(7, tempmessage.indexOf(":"));
		if (debug) {
			tracer.trace("The Hours are : '" + Hour);
		}

		tempmessage = tempmessage.substring(tempmessage.indexOf(":") + 1,
				tempmessage.length());
		if (debug) {
			tracer.trace("Temp Message is  :" + tempmessage);
		}
		

		Minute = tempmessage.substring(0, tempmessage.indexOf(":"));
		if (debug) {
			tracer.trace("The Minutes are :" + Minute);
		}

		tempmessage = tempmessage.substring(tempmessage.indexOf(":") + 1,
				tempmessage.length());

		if (debug) {
			tracer.trace("Temp Message is  :" + tempmessage);
		}
		Seconds = tempmessage.substring(0, tempmessage.indexOf(" "));
		if (debug) {
			tracer.trace("The Seconds are :" + Seconds);
		}

		MonthIsValid = isValidMonth(Month);

		DayIsValid = ValidateDay(Day);
		HourIsValid = ValidateHour(Hour);
		MinutesAreValid = ValidateMinutes(Minute);
		SecondsAreValid = ValidateSeconds(Seconds);



		// All five checks must pass before the stamp is taken from the message.
		if ((DayIsValid == true) && (MonthIsValid == true)
				&& (HourIsValid == true) && (MinutesAreValid == true)
				&& (SecondsAreValid == true)) {
			// The stamp is the first 15 characters; the remainder starts with the space at index
			// 15, which parseMessage trims.
			SysLogTimeStamp = message.substring(0, 15);

			message = message.substring(15, message.length());

			if (debug) {
				tracer.trace("Syslog Message After Time Stamp :" + message); // $NON-NLS-1$
			}
		} else {
			// Fall back to the current time as the time stamp.
			SysLogTimeStamp = fallbackTimestamp();

		}
		return message;
	}

	/**
	 * Accepts the twelve English three-letter month abbreviations, in any case.
	 */
	private boolean isValidMonth(String monthval) {

		boolean validmonth = false;
		
		if (monthval.equalsIgnoreCase("JAN")) 
		{validmonth = true;} else if (monthval.equalsIgnoreCase("FEB")) {validmonth = true;} else
			if (monthval.equalsIgnoreCase("MAR")) {validmonth = true;} else
				if (monthval.equalsIgnoreCase("APR")) {validmonth = true;} else 
					if (monthval.equalsIgnoreCase("MAY")) {validmonth = true;} else
						if (monthval.equalsIgnoreCase("JUN")) {validmonth = true;} else
							if (monthval.equalsIgnoreCase("JUL")) {validmonth = true;} else 
								if (monthval.equalsIgnoreCase("AUG")) {validmonth = true;} else 
									if (monthval.equalsIgnoreCase("SEP")) {validmonth = true;} else 
										if (monthval.equalsIgnoreCase("OCT")) {validmonth = true;} else 
											if (monthval.equalsIgnoreCase("NOV")) {validmonth = true;} else		
												if (monthval.equalsIgnoreCase("DEC")) {validmonth = true;}
		
									
		return validmonth;
	}

	/**
	 * The final range test alone decides the result, applied to the parsed value, or to 0 when
	 * parsing fails.
	 */
	public boolean ValidateDay(String Day) {
		boolean validday = false;
		int numericday = 0;

		try {
			numericday = Integer.parseInt(Day);
			validday = true;
		} catch (NumberFormatException ex) {
			// Value not a number
			validday = false;
		}
		if ((numericday < 31) && (numericday >= 0)) {
			validday = true;
		} else {
			validday = false;
		}
		return validday;
	}

	/**
	 * Accepts only numeric values from 0 to 23.
	 */
	public boolean ValidateHour(String Hour) {

		boolean validhour = false;
		int numerichour = 0;

		try {
			numerichour = Integer.parseInt(Hour);
			validhour = true;
		} catch (NumberFormatException ex) {
			// Value not a number
			validhour = false;
		}
		if (validhour && (numerichour < 24) && (numerichour >= 0)) {
			validhour = true;
		} else {
			validhour = false;
		}
		return validhour;
	}

	/**
	 * Accepts only numeric values from 0 to 59.
	 */
	public boolean ValidateMinutes(String Minute) {
		boolean validminute = false;
		int numericminute = 0;

		try {
			numericminute = Integer.parseInt(Minute);
			validminute = true;
		} catch (NumberFormatException ex) {
			// Value not a number
			validminute = false;
		}

		if (validminute && (numericminute < 60) && (numericminute >= 0)) {
			validminute = true;
		} else {
			validminute = false;
		}
		return validminute;
	}

	/**
	 * Accepts only numeric values from 0 to 59.
	 */
	public boolean ValidateSeconds(String Seconds) {
		boolean validseconds = false;
		int numericseconds = 0;

		try {
			numericseconds = Integer.parseInt(Seconds);
			validseconds = true;
		} catch (NumberFormatException ex) {
			// Value not a number
			validseconds = false;
		}

		if (validseconds && (numericseconds < 60) && (numericseconds >= 0)) {
			validseconds = true;
		} else {
			validseconds = false;
		}
		return validseconds;
	}
	/**
	 * Used when the message's own stamp fails validation; month names come from the default
	 * locale, and the day width matches the stamp layout.
	 */
	private String fallbackTimestamp() {
		String syslogtimestamp = "";

		Date now = new Date();
		now.setTime(System.currentTimeMillis());
		Calendar Cal = Calendar.getInstance();
		Cal.setTime(now);
		if (Cal.get(Calendar.DAY_OF_MONTH) < 10) {
			syslogtimestamp = shortDayFormat.format(now);
		} else {
			syslogtimestamp = longDayFormat.format(now);
		}


		return(syslogtimestamp);
}


}
