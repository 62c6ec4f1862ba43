package com.novell.dirxml.driver.syslog;

import com.novell.nds.dirxml.driver.SubscriptionShim;
import com.novell.nds.dirxml.driver.XmlDocument;
import com.novell.nds.dirxml.driver.XmlQueryProcessor;
import com.novell.xsl.util.Util;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Subscriber side of the syslog driver. Each document it receives is sent as one UDP syslog
 * message to destAddress and port, with the priority taken from the configured facility and
 * severity or from {FacilityCode|...} and {SeverityCode|...} markers in the document.
 */
public class SyslogSubscriptionShim extends CommonImpl implements
		SubscriptionShim {

	CommonImpl.ShimParams params = null;

	private boolean debug = false;

	private boolean started = false;

	/**
	 * The defaults SYSTEM and INFO match the names "System" and "Info" below, so the numbers and the
	 * names agree before init runs.
	 */
	private int facilityValue = SYSTEM;

	private int severityValue = INFO;

	private String facilityCode = "System";

	private String severityCode = "Info";

	private String syslogMessage = "";

	private String destAddress = "127.0.0.1";

	private int port = 514;

	private String emptyString = "";

	/**
	 * Both patterns end in a space, which buildSyslogHeader trims before adding its own separator.
	 */
	private SimpleDateFormat timeFormatSingleDay = new SimpleDateFormat(
			"MMM  d HH:mm:ss ", Locale.getDefault());

	private SimpleDateFormat timeFormat = new SimpleDateFormat("MMM dd HH:mm:ss ",
			Locale.getDefault());

	// Syslog facility codes

	private static final int KERNEL = 0;

	private static final int USER = 1;

	private static final int MAIL = 2;

	private static final int SYSTEM = 3;

	private static final int AUTHORIZATION4 = 4;

	private static final int SECURITY4 = 4;

	private static final int SYSLOGD = 5;

	private static final int PRINTER = 6;

	private static final int NEWS = 7;

	private static final int UUCP = 8;

	private static final int CLOCK9 = 9;

	private static final int AUTHORIZATION10 = 10;

	private static final int SECURITY10 = 10;

	private static final int FTP = 11;

	private static final int NTP = 12;

	private static final int LOG_AUDIT = 13;

	private static final int LOG_ALERT = 14;

	private static final int CLOCK15 = 15;

	private static final int LOCAL0 = 16;

	private static final int LOCAL1 = 17;

	private static final int LOCAL2 = 18;

	private static final int LOCAL3 = 19;

	private static final int LOCAL4 = 20;

	private static final int LOCAL5 = 21;

	private static final int LOCAL6 = 22;

	private static final int LOCAL7 = 23;

	// Syslog severity codes

	private static final int EMERGENCY = 0;

	private static final int ALERT = 1;

	private static final int CRITICAL = 2;

	private static final int ERROR = 3;

	private static final int WARNING = 4;

	private static final int NOTICE = 5;

	private static final int INFO = 6;

	private static final int DEBUG = 7;

	private Element outputElement = null;

	private int associationCount = 1;

	private CommonImpl.AuthenticationParams authParams = null;

	SyslogSubscriptionShim(CommonImpl.AuthenticationParams authParams,
			boolean debug, String Address) {
		super("SyslogSubscriptionShim");
		this.authParams = authParams;
		this.debug = debug;
	}

	// SubscriberShim API

	/**
	 * Init command is issued once per driver instance to initialize the
	 * subscriber shim with parameter data from DirXML.
	 */
	public XmlDocument init(XmlDocument initParameters) {
		try {
			super.tracer.trace("init");

			params = getShimParams(initParameters.getDocument(), "subscriber",
					paramDescs);

			// Destination IP Address
			destAddress = params.getStringParam("DestAddress");
			if (debug)
				super.tracer.trace("~params.getStringParam(DestAddress) = " + destAddress);
			// null means the parameter was not supplied.
			if (destAddress == null) {
				destAddress = "127.0.0.1"; // if ip address is not set
											// default to localhost
			}
			super.tracer.trace("Setting Destination Address to :" + destAddress);

			// Port for Syslog Daemon
			if (params.getStringParam("Port") == null) {
				// Without a Port parameter the field keeps its initial value, 514.
				super.tracer.trace("Setting SysLog Port to  :  " + 514);

			} else {
				// A non-numeric port throws NumberFormatException, which the catch below turns
				// into a fatal status document carrying its message.
				port = Integer.parseInt(params.getStringParam("Port"));
				if (debug)
					super.tracer.trace("~params.getStringParam(Port) = " + port);

				super.tracer.trace("Setting Syslog Port  to :" + port);

			}

			// Syslog default facility

			String TempFacilityCode = params.getStringParam("FacilityCode");
			if (debug)
				super.tracer.trace("~params.getStringParam(FacilityCode) = " + TempFacilityCode);
			// setFacility returns its argument unchanged, so facilityCode keeps the configured
			// name even when it matches no facility, and facilityValue then keeps its current
			// number.
			if (TempFacilityCode != null) {
				facilityCode = setFacility(TempFacilityCode);
			}

			// Syslog default severity

			String TempSeverityCode = params.getStringParam("SeverityCode");
			if (debug)
				super.tracer.trace("~params.getStringParam(SeverityCode) = " + TempSeverityCode);
			if (TempSeverityCode != null) {
				severityCode = setSeverity(TempSeverityCode);
			}

			// Restore association count.
			int assocState = params.getIntParam("current-association");
			// -1 is taken to mean no saved state; otherwise numbering resumes from the count
			// stored by setState.
			if (assocState != -1)
				associationCount = assocState;

			if (debug)
				super.tracer.trace("~close init");

			return createSuccessDocument();
		} catch (Throwable t) {
			return createStatusDocument(STATUS_FATAL, t.getMessage());
		}
	}

	/**
	 * Execute a command on behalf of DirXML engine
	 */
	public XmlDocument execute(XmlDocument doc, XmlQueryProcessor query) {

		super.tracer.trace("execute");

		Document domDoc = doc.getDocument();
		if (domDoc != null) {
			// The identity request is recognised only when the document holds exactly one query
			// element whose event-id is "query-driver-ident". It is answered without sending any
			// syslog message.
			NodeList nl = doc.getDocument().getElementsByTagName("query");
			if (nl != null && nl.getLength() == 1) {
				Node queryNode = nl.item(0);
				if (queryNode != null) {
					NamedNodeMap nnm = queryNode.getAttributes();
					if (nnm != null) {
						Node eventID = nnm.getNamedItem("event-id");
						if ((eventID != null)
								&& (eventID.getNodeValue()
										.equals("query-driver-ident"))) {
							return new XmlDocument(createIdentityDocument());
						}

					}

				}

			}

		}
		if (debug) {
			super.tracer.trace("End of Driver Identification Check");

		}

		// pick up facility/severity overrides embedded in the document
		SysLogMessageParser(doc.getDocumentString());

		if (debug) {
			super.tracer.trace("Before Syslog Header");

		}
		// The parser call above must run before the header is built, because it changes
		// facilityValue and severityValue, which the priority is computed from.
		buildSyslogHeader(doc.getDocumentString());
		if (debug) {
			super.tracer.trace("Before Syslog TimeStamp");

		}
		syslogTimestamp();
		if (debug) {
			super.tracer.trace("Before Syslog Send Message");

		}
		// A failed send is only traced; the commands are still answered below.
		try {
			sendMessage(syslogMessage);
		} catch (Exception e) {
			super.tracer.trace(" SyslogException" + e);

		}

		// clear all temporary assignments to default settings
		setFacility(facilityCode);
		// Restoring uses the names init stored, so it undoes a per-document override only when
		// those names are ones setFacility and setSeverity recognise; any other name leaves the
		// override's number in place for later documents.
		setSeverity(severityCode);

		outputElement = createOutputDocument();
		Element input = (Element) domDoc.getElementsByTagName("input").item(0);
		for (Node command = input == null ? null : input.getFirstChild(); command != null; command = command
				.getNextSibling()) {
			if (command.getNodeType() == Node.ELEMENT_NODE) {
				try {
					dispatchCommand((Element) command);
				} catch (Exception e) {
					addStatusElement(outputElement, STATUS_ERROR, e.getMessage(),
							((Element) command).getAttribute("event-id"));
				}
			}
		}
		setState(outputElement);
		return new XmlDocument(outputElement.getOwnerDocument());

	}

	private void markStarted() throws IOException {
		if (started == false) {
			started = true;
		}
	}

	// Utility Routines

	/**
	 * Dispatch the given command to the appropriate handler.
	 * 
	 * @param command the DOM element for the command to execute.
	 */
	private void dispatchCommand(Element command) throws Exception {
		String commandName = command.getNodeName();

		if (commandName.equals("add")) {

			handleAdd(command);

		} else if (commandName.equals("modify")) {

			handleModify(command);

		} else if (commandName.equals("delete")) {

			handleDelete(command);

		} else if (commandName.equals("rename")) {

			handleRename(command);

		} else if (commandName.equals("move")) {

			handleMove(command);

		} else if (commandName.equals("query")) {

			handleQuery(command);

		} else {
			// Any other command name produces an error status that names it, tagged with the
			// command's event-id.
			addStatusElement(outputElement, STATUS_ERROR, "Unsupported command: '" + commandName + "'",
					command.getAttribute("event-id"));

		}
	}

	/**
	 * Handle a object add command
	 */
	private void handleAdd(Element add) throws Exception {
		String className = add.getAttribute("class-name");
		String eventId = add.getAttribute("event-id");
		String srcDn = add.getAttribute("src-dn");

		if (super.tracer.getTraceLevel() >= 1)
			super.tracer.trace("addHandler: class == '" + className + "'");

		Document document = outputElement.getOwnerDocument();
		Element addAssoc = document.createElement("add-association");
		outputElement.appendChild(addAssoc);

		// a running counter becomes the association identifier
		addAssoc.setAttribute("dest-dn", srcDn);
		addAssoc.setAttribute("event-id", eventId);
		// The counter's value before incrementing becomes the association, so the first add gets
		// "1" and the next "2"; dest-dn echoes src-dn.
		Text value = document.createTextNode(Integer.toString(associationCount));
		addAssoc.appendChild(value);
		associationCount++;
	}

	/**
	 * Handle a object modify command
	 */
	private void handleModify(Element modify) throws Exception {
		String className = modify.getAttribute("class-name");
		String eventId = modify.getAttribute("event-id");
		String association = readAssociationValue(modify);

		if (super.tracer.getTraceLevel() >= 1) {
			super.tracer.trace("modifyHandler: class == '" + className + "'");
		}
		addStatusElement(outputElement, STATUS_SUCCESS, null, eventId);
	}

	/**
	 * Handle a object delete command
	 */
	private void handleDelete(Element delete) throws Exception {
		String className = delete.getAttribute("class-name");
		String eventId = delete.getAttribute("event-id");
		String association = readAssociationValue(delete);

		if (super.tracer.getTraceLevel() >= 1) {
			super.tracer.trace("deleteHandler: class == '" + className + "'");
		}
		addStatusElement(outputElement, STATUS_SUCCESS, null, eventId);
	}

	/**
	 * Handle a object rename command
	 */
	private void handleRename(Element rename) throws Exception {
		String className = rename.getAttribute("class-name");
		String eventId = rename.getAttribute("event-id");
		String association = readAssociationValue(rename);

		if (super.tracer.getTraceLevel() >= 1) {
			super.tracer.trace("renameHandler: class == '" + className + "'");
		}
		addStatusElement(outputElement, STATUS_SUCCESS, null, eventId);
	}

	/**
	 * Handle a object move command
	 */
	private void handleMove(Element move) throws Exception {
		String className = move.getAttribute("class-name");
		String eventId = move.getAttribute("event-id");
		String association = readAssociationValue(move);

		if (super.tracer.getTraceLevel() >= 1) {
			super.tracer.trace("moveHandler: class == '" + className + "'");
		}
		addStatusElement(outputElement, STATUS_SUCCESS, null, eventId);
	}

	/**
	 * Handle a object query command
	 */
	private void handleQuery(Element query) {
		String eventId = query.getAttribute("event-id");

		super.tracer.trace("queryHandler");
	}

	/**
	 * Extract the association value of an object command, if it is present.
	 * 
	 * @param command
	 *            the add, modify, etc. element of the command.
	 * @return the association value, or null if none was found.
	 */
	private String readAssociationValue(Element command) {
		for (Node childNode = command.getFirstChild(); childNode != null; childNode = childNode
				.getNextSibling()) {
			// Only direct children are searched, and the first association element wins.
			if (childNode.getNodeType() == Node.ELEMENT_NODE
					&& childNode.getNodeName().equals("association"))
				return Util.getXSLStringValue(childNode);
		}

		return null;
	}

	/**
	 * Set the current state of the shim.
	 */
	void setState(Element output) {
		// Saved under the same name init reads back, so association numbers continue after a
		// restart.
		addState(output, "subscriber-state", "current-association", Integer
				.toString(associationCount));
	}

	/**
	 * These are the names init reads. "current-association" is read as an integer and is written
	 * back by setState.
	 */
	private static final CommonImpl.ShimParamDesc paramDescs[] = {
			new CommonImpl.ShimParamDesc("DestAddress", ShimParamDesc.STRING_TYPE, false),
			new CommonImpl.ShimParamDesc("Port", ShimParamDesc.STRING_TYPE, false),
			new CommonImpl.ShimParamDesc("FacilityCode", ShimParamDesc.STRING_TYPE, false),
			new CommonImpl.ShimParamDesc("SeverityCode", ShimParamDesc.STRING_TYPE, false),
			new CommonImpl.ShimParamDesc("sub-1", ShimParamDesc.STRING_TYPE, false),
			new CommonImpl.ShimParamDesc("current-association", ShimParamDesc.INT_TYPE, false) };

	private void sendMessage(String SyslogMessage) throws Exception {

		int sysLength = SyslogMessage.length();

		byte[] SyslogByteMessage = new byte[sysLength];
		// The host name is resolved again on every send.
		InetAddress address = InetAddress.getByName(destAddress);
		// getBytes uses the platform default charset, and the packet length is the byte count,
		// which can exceed the character count.
		SyslogByteMessage = SyslogMessage.getBytes();
		DatagramPacket packet = new DatagramPacket(SyslogByteMessage,
				SyslogByteMessage.length);
		// A new socket is opened and closed for every message. connect supplies the destination,
		// since the packet itself carries no address.
		DatagramSocket socket = new DatagramSocket();
		try {
			socket.connect(address, port);
			socket.send(packet);
		} finally {
			socket.close();
		}
	}

	private void buildSyslogHeader(String MessageBody) {
		// build syslog priority

		// formula to calculate priority and is derived after each Facility
		// and Severity has been set; It will range from 0-191; and prefixes
		// the SYSLOG message
		// FACILITY * 8 + SEVERITY = PRIORITY
		/*
		 * FACILITY Code Numerical Value Action ========= ============ ====== 0
		 * Kernel messages 1 user-level messages 2 mail system 3 system daemons 4
		 * Security/authorization messages 5 Messages generated
		 * internally by syslog 6 Line printer subsystem 7 Network news subsystem
		 * 8 UUCP subsystem 9 Clock daemon 10 Security/authorization
		 * messages 11 FTP daemon 12 NTP subsystem 13 Log audit 14
		 * Log alert 15 Clock daemon 16 local use message 0
		 * (local0) 17 local use message 1 (local1) 18 local use message 2
		 * (local2) 19 local use message 3 (local3) 20 local use message 4
		 * (local4) 21 local use message 5 (local5) 22 local use message 6
		 * (local6) 23 local use message 7 (local7)
		 * 
		 * 
		 * The Severity Codes are implemented numerically as follows:
		 * 
		 * Numerical Value
		 * 
		 * Severity Code
		 * 
		 * Meaning 0 Emergency System is unusable 1 Alert Action must be taken
		 * immediately 2 Critical Critical conditions 3 Error Error conditions 4
		 * Warning Warning conditions 5 Notice Normal but significant condition
		 * 6 Informational Informational messages 7 Debug Debug-level messages
		 */

		// create the priority number
		if (debug)
			super.tracer.trace("FacilityCode {" + facilityValue);
		if (debug)
			super.tracer.trace("SeverityCode {" + severityValue);
		// Priority is facility times eight plus severity. The defaults System (3) and Info (6)
		// give 3 * 8 + 6 = 30, sent as "<30>", and Local7 with Debug gives 23 * 8 + 7 = 191, the
		// top of the range.
		int priority = facilityValue * 8 + severityValue;
		// convert to string value
		String pstring = Integer.toString(priority);
		// wrap the priority value in angle brackets
		pstring = "<" + pstring + ">";
		if (debug)
			super.tracer.trace("Priority is {" + pstring);

		// The message is "<priority>", then the timestamp with its trailing space trimmed, then
		// one space, then the whole document string as the body, e.g. "<30>Mar  5 14:02:07 <nds
		// ...>".
		syslogMessage = pstring.trim() + syslogTimestamp().trim() + " " + MessageBody;

	}

	private String syslogTimestamp() {
		String syslogtimestamp = "";
		Date now = new Date();
		now.setTime(System.currentTimeMillis());

		// Days below 10 use the pattern with two spaces and a single-digit day, so the day field
		// stays two characters wide: "Mar  5" but "Mar 15". Month names follow the default locale.
		Calendar Cal = Calendar.getInstance();
		Cal.setTime(now);
		// determine if day of month is less than 10.
		if (Cal.get(Calendar.DATE) < 10) {
			// single day handler
			syslogtimestamp = timeFormatSingleDay.format(now);
		} else {
			// double date handler
			syslogtimestamp = timeFormat.format(now);
		}
		return syslogtimestamp;
	}

	/**
	 * Builds the reply to the driver-ident query: an instance of "__driver_identification_class__"
	 * carrying driver-id "SysLog", driver-version "1.0" and min-activation-version 1.
	 */
	Document createIdentityDocument() {
		String officialDriverName = "SysLog";
		String versionString = "1.0"; // driver version
		// Get the driver document to set up state and return status
		Element output = createOutputDocument();

		Document doc = output.getOwnerDocument();

		// create driver identification object
		Element instance = doc.createElement("instance");
		output.appendChild(instance);
		instance.setAttribute("class-name", "__driver_identification_class__");

		// information for user to identify driver as "SysLog"
		Element id = doc.createElement("attr");
		instance.appendChild(id);
		id.setAttribute("attr-name", "driver-id");
		Element idVal = doc.createElement("value");
		id.appendChild(idVal);
		idVal.setAttribute("type", "string");
		Text idText = doc.createTextNode(officialDriverName);
		idVal.appendChild(idText);

		// information for user to identify this driver as version 1.0
		Element version = doc.createElement("attr");
		instance.appendChild(version);
		version.setAttribute("attr-name", "driver-version");
		Element versionVal = doc.createElement("value");
		version.appendChild(versionVal);
		versionVal.setAttribute("type", "string");
		Text versionText = doc.createTextNode(versionString);
		versionVal.appendChild(versionText);

		// information for DirXML Engine to check if DirXML Engine installed is
		// compatible with this driver
		Element minActivationVersion = doc.createElement("attr");
		instance.appendChild(minActivationVersion);
		minActivationVersion.setAttribute("attr-name",
				"min-activation-version");
		Element minActivationVal = doc.createElement("value");
		minActivationVersion.appendChild(minActivationVal);
		minActivationVal.setAttribute("type", "int");
		Text minActivationText = doc.createTextNode("1");
		minActivationVal.appendChild(minActivationText);

		return doc;
	}

	void stop() {
	}

	/**
	 * Strips every {...} marker block, braces included, from the message.
	 */
	String RemoveMarkers(String tmessagebody) {
		boolean delete = false;
		StringBuffer sb = new StringBuffer(tmessagebody);

		for (int i = 0; i <= sb.length() - 1; i++) {
			char c = sb.charAt(i);
			if (c == '{') {
				delete = true;
			}
			// The index steps back after each deletion because the next character shifts into
			// position i. The closing brace is deleted too, since the flag is cleared only after
			// the check: "a{x}b" becomes "ab", and an unclosed '{' removes everything after it.
			if (delete) {
				sb.deleteCharAt(i);
				i--;
			}
			if (c == '}') {
				delete = false;
			}
		}

		return sb.toString();
	}

	// Returns the property name, the text before a '|' separator
	String GetPropertyName(String propertyname) {
		StringBuffer sb = new StringBuffer(propertyname);
		for (int i = 0; i <= sb.length() - 1; i++) {
			char c = sb.charAt(i);
			// The text before the first '|' is kept, e.g. "FacilityCode|Local3" gives
			// "FacilityCode".
			if (c == '|') {
				propertyname = propertyname.substring(0, i);
				break;
			}
		}
		return propertyname;
	}

	// Returns the property value, the text after a '|' separator
	String GetPropertyValue(String PropertyString) {
		StringBuffer sb = new StringBuffer(PropertyString);
		for (int i = sb.length() - 1; i > -1; i--) {
			char c = sb.charAt(i);
			// The text after the last '|' is kept, e.g. "FacilityCode|Local3" gives
			// "Local3".
			if (c == '|') {
				PropertyString = PropertyString.substring(i + 1, sb.length());
				break;
			}
		}
		return PropertyString;
	}

	// Scans the message for {Name|Value} markers and applies facility and
	// severity overrides found there
	public String SysLogMessageParser(String message) {
		if (debug)
			super.tracer.trace("Entering SysLog Message Parser");
		String messagebody = null;
		List<String> SysLogProperty = new ArrayList<String>();
		int begin = 0;
		int end = 0;
		String altmsg = "";
		messagebody = message;
		if (debug)
			super.tracer.trace(" String Bufffer Declaration");
		StringBuffer sb = new StringBuffer(messagebody);
		altmsg = messagebody;
		// collect the contents of every {} pair
		for (int i = 0; i <= sb.length() - 1; i++) {
			// begin points just past the latest '{', and each '}' records the text between them,
			// so "{FacilityCode|Local3}" yields "FacilityCode|Local3".
			char c = sb.charAt(i);
			if (c == '{') {
				begin = i + 1;
			} else if (c == '}') {
				end = i;
				SysLogProperty.add(messagebody.substring(begin, end));
				if (debug)
					super.tracer.trace("Remove Markers");
			}
		}

		altmsg = RemoveMarkers(altmsg);

		int i = 0;
		while (i < SysLogProperty.size()) {
			// For "SeverityCode|Debug" the name is "SeverityCode" and the value "Debug"; without a
			// '|' both calls return the whole text. Names are matched ignoring case, and any other
			// name is skipped.
			String Property = GetPropertyName(SysLogProperty.get(i));
			String Value = GetPropertyValue(SysLogProperty.get(i));
			if (Property.equalsIgnoreCase("FacilityCode")) {
				setFacility(Value);
			} else if (Property.equalsIgnoreCase("SeverityCode")) {
				setSeverity(Value);
			}
			i++;
			if (debug)
				super.tracer.trace("Setting Property Name Value Pair");
			if (debug)
				super.tracer.trace("Setting Property Name:" + Property);
			if (debug)
				super.tracer.trace("Setting Value: " + Value);

		}

		return "";
	}// END SYSLOG MESSAGE PARSER

	/**
	 * Sets the numeric facility from its name.
	 * 
	 * @param FacilityCode
	 *            the facility name
	 * @return the given facility name
	 */
	private String setFacility(String FacilityCode) {
		// Names match ignoring case, and an unknown name leaves facilityValue unchanged.
		// Authorization4 and Security4 both map to 4, and Authorization10 and Security10 both map
		// to 10.
		if (FacilityCode.equalsIgnoreCase("Kernel")) {
			facilityValue = KERNEL;
		} else if (FacilityCode.equalsIgnoreCase("User")) {
			facilityValue = USER;
		} else if (FacilityCode.equalsIgnoreCase("Mail")) {
			facilityValue = MAIL;
		} else if (FacilityCode.equalsIgnoreCase("System")) {
			facilityValue = SYSTEM;
		} else if (FacilityCode.equalsIgnoreCase("Authorization4")) {
			facilityValue = AUTHORIZATION4;
		} else if (FacilityCode.equalsIgnoreCase("Security4")) {
			facilityValue = SECURITY4;
		} else if (FacilityCode.equalsIgnoreCase("SysLogD")) {
			facilityValue = SYSLOGD;
		} else if (FacilityCode.equalsIgnoreCase("Printer")) {
			facilityValue = PRINTER;
		} else if (FacilityCode.equalsIgnoreCase("News")) {
			facilityValue = NEWS;
		} else if (FacilityCode.equalsIgnoreCase("UUCP")) {
			facilityValue = UUCP;
		} else if (FacilityCode.equalsIgnoreCase("Clock9")) {
			facilityValue = CLOCK9;
		} else if (FacilityCode.equalsIgnoreCase("Authorization10")) {
			facilityValue = AUTHORIZATION10;
		} else if (FacilityCode.equalsIgnoreCase("Security10")) {
			facilityValue = SECURITY10;
		} else if (FacilityCode.equalsIgnoreCase("FTP")) {
			facilityValue = FTP;
		} else if (FacilityCode.equalsIgnoreCase("NTP")) {
			facilityValue = NTP;
		} else if (FacilityCode.equalsIgnoreCase("LogAudit")) {
			facilityValue = LOG_AUDIT;
		} else if (FacilityCode.equalsIgnoreCase("LogAlert")) {
			facilityValue = LOG_ALERT;
		} else if (FacilityCode.equalsIgnoreCase("Clock13")) {
			facilityValue = CLOCK15;
		} else if (FacilityCode.equalsIgnoreCase("Local0")) {
			facilityValue = LOCAL0;
		} else if (FacilityCode.equalsIgnoreCase("Local1")) {
			facilityValue = LOCAL1;
		} else if (FacilityCode.equalsIgnoreCase("Local2")) {
			facilityValue = LOCAL2;
		} else if (FacilityCode.equalsIgnoreCase("Local3")) {
			facilityValue = LOCAL3;
		} else if (FacilityCode.equalsIgnoreCase("Local4")) {
			facilityValue = LOCAL4;
		} else if (FacilityCode.equalsIgnoreCase("Local5")) {
			facilityValue = LOCAL5;
		} else if (FacilityCode.equalsIgnoreCase("Local6")) {
			facilityValue = LOCAL6;
		} else if (FacilityCode.equalsIgnoreCase("Local7")) {
			facilityValue = LOCAL7;
		}

		return FacilityCode;
	}

	/**
	 * Sets the numeric severity from its name.
	 * 
	 * @param SeverityCode
	 *            the severity name
	 * @return the given severity name
	 */
	private String setSeverity(String SeverityCode) {
		// Names match ignoring case, and an unknown name leaves severityValue unchanged.
		if (SeverityCode.equalsIgnoreCase("Emergency")) {
			severityValue = EMERGENCY;
		} else if (SeverityCode.equalsIgnoreCase("Alert")) {
			severityValue = ALERT;
		} else if (SeverityCode.equalsIgnoreCase("Critical")) {
			severityValue = CRITICAL;
		} else if (SeverityCode.equalsIgnoreCase("Error")) {
			severityValue = ERROR;
		} else if (SeverityCode.equalsIgnoreCase("Warning")) {
			severityValue = WARNING;
		} else if (SeverityCode.equalsIgnoreCase("Notice")) {
			severityValue = NOTICE;
		}
		if (SeverityCode.equalsIgnoreCase("Info")) {
			severityValue = INFO;
		}
		if (SeverityCode.equalsIgnoreCase("Debug")) {
			severityValue = DEBUG;
		}
		if (SeverityCode.equalsIgnoreCase("Local7")) {
			severityValue = LOCAL7;
		}

		return SeverityCode;
	}

}// END OF SUBSCRIPTION SHIM
