/*
 * Base class for a driver shim that builds reply documents rooted at an nds element, adds status
 * elements whose level text is chosen by number, and reads authentication details and named
 * options from an init document. Subclasses typically call createOutputDocument, add status or
 * state elements to the returned element, then wrap the owner document in an XmlDocument.
 * getShimParams fills a ShimParams map through loadOptions, first from the options element and
 * then from the state element, and checks required names last. It also renders any serialized
 * object as an uppercase hex string.
 */
package com.novell.dirxml.driver.syslog;

import com.novell.nds.dirxml.driver.Trace;
import com.novell.nds.dirxml.driver.XmlDocument;
import com.novell.xml.dom.DocumentFactory;
import com.novell.xsl.util.Util;
import com.sun.java.util.collections.HashMap;
import com.sun.java.util.collections.Map;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

class CommonImpl
{
	/**
	 * These values index STATUS_LEVELS, so they must stay 0 to 4 and in the same order as that
	 * array.
	 */
	public static final int STATUS_SUCCESS = 0;
	public static final int STATUS_FATAL = 1;
	public static final int STATUS_ERROR = 2;
	public static final int STATUS_WARNING = 3;
	public static final int STATUS_RETRY = 4;

	/**
	 * Filled by getAuthenticationParams; each field stays null when its element is absent.
	 */
	static class AuthenticationParams
	{
		public String authenticationId = null;
		public String authenticationContext = null;
		public String applicationPassword = null;
	}

	
	/**
	 * Describes one option: the element name looked up, whether its text is parsed as an int, and
	 * whether getShimParams rejects the init document when it is missing.
	 */
	static class ShimParamDesc
	{
		public static final int STRING_TYPE = 0;
		public static final int INT_TYPE = 1;

		public String paramName;
		public int paramType;
		public boolean required;

		public ShimParamDesc(String name, int type, boolean required)
		{
			this.paramName = name;
			this.paramType = type;
			this.required = required;
		}
	}

	/**
	 * Strings are stored as String and ints as boxed Integer under the option name, so each getter
	 * must match how the value was put.
	 */
	static class ShimParams
	{
		public void putStringParam(String name, String value)
		{
			paramValues.put(name, value);
		}

		public String getStringParam(String name)
		{
			return (String) paramValues.get(name);
		}

		public void putIntParam(String name, int value)
		{
			paramValues.put(name, new Integer(value));
		}

		/**
		 * Returns -1 when the name is absent; use haveParam to tell an absent option from a stored
		 * -1.
		 */
		public int getIntParam(String name)
		{
			int retVal = -1;
			Integer intObject = (Integer) paramValues.get(name);
			if (intObject != null)
			{
				retVal = intObject.intValue();
			}
			return retVal;
		}

		public boolean haveParam(String name)
		{
			return paramValues.containsKey(name);
		}

		private Map paramValues = new HashMap();
	}
	

	/**
	 * Indexed by the STATUS_ constants; a level outside 0 to 4 throws
	 * ArrayIndexOutOfBoundsException in addStatusElement.
	 */
	protected static final String[] STATUS_LEVELS = 

	{
			"success",
			"fatal",
			"error",
			"warning",
			"retry"
	};

	protected Trace tracer;
	
	public static String TemporaryMessageString  ="";

	protected CommonImpl(String traceHeader) {
		tracer = new Trace(traceHeader);
	} 
	

	/**
	 * Finds or creates init-params under parent, then finds or creates the stateName element
	 * inside it, and always appends a new elementName element. Repeating a call with the same
	 * elementName adds a second element rather than replacing the first.
	 */
	protected Element addState(Element parent, String stateName, String elementName, String elementValue)
	{
		Document document = parent.getOwnerDocument();
		Element stateElement;

		// See if the "init-params" element exists
		Element initParams = (Element) parent.getElementsByTagName("init-params").item(0);
		if (initParams == null)
		{
			// It does not, so create it
			initParams = document.createElement("init-params");
			parent.appendChild(initParams);

			stateElement = document.createElement(stateName);
			initParams.appendChild(stateElement);
		}
		else
		{
			// getElementsByTagName searches all descendants, not only direct children, and only
			// the first match is used.
			stateElement = (Element) initParams.getElementsByTagName(stateName).item(0);
			if (stateElement == null)
			{
				stateElement = document.createElement(stateName);
				initParams.appendChild(stateElement);
			}
		}

		Element element = document.createElement(elementName);
		stateElement.appendChild(element);

		// A null or empty value leaves the new element empty.
		if (elementValue != null && elementValue.length() > 0)
		{
			Text value = document.createTextNode(elementValue);
			element.appendChild(value);
		}
		return element;
	}

	protected Element addStatusElement(Element parent, int level, String message, String eventId)
	{
		Document document = parent.getOwnerDocument();
		Element status = document.createElement("status");
		parent.appendChild(status);

		// For example, level 3 (STATUS_WARNING) gives level="warning".
		status.setAttribute("level", STATUS_LEVELS[level]);

		// The event-id attribute and the text are written only when non-empty.
		if (eventId != null && eventId.length() > 0)
		{
			status.setAttribute("event-id", eventId);
		}

		if (message != null && message.length() > 0)
		{
			Text msg = document.createTextNode(message);
			status.appendChild(msg);
		}

		return status;
	}

	protected Element createInputDocument()
	{
		Element nds = createXdsDocument();
		Element input = nds.getOwnerDocument().createElement("input");
		nds.appendChild(input);

		return input;
	}

	protected Element createOutputDocument()
	{
		Element nds = createXdsDocument();
		Element output = nds.getOwnerDocument().createElement("output");
		nds.appendChild(output);

		return output;
	}

	/**
	 * The whole owner document is wrapped, not just the output element.
	 */
	protected XmlDocument createStatusDocument(int level, String message)
	{
		Element output = createOutputDocument();
		addStatusElement(output, level, message, null);

		return new XmlDocument(output.getOwnerDocument());
	}

	protected XmlDocument createSuccessDocument()
	{
		return createStatusDocument(STATUS_SUCCESS, null);
	}

	/**
	 * Each call makes a separate new Document, so elements from two calls belong to different
	 * documents.
	 */
	protected Element createXdsDocument()
	{
		Document returnDoc = DocumentFactory.newDocument();
		Element nds = returnDoc.createElement("nds");
		returnDoc.appendChild(nds);
		
		nds.setAttribute("ndsversion", "8.5");
		nds.setAttribute("dtdversion", "1.0");

		return nds;
	}
	
	/**
	 * Reads the options described by paramDesc from the children of optionsElement into params.
	 */
	private void loadOptions(Element optionsElement, ShimParams params, ShimParamDesc[] paramDesc)
	{
		// A null element loads nothing, which leaves any required options missing for
		// getShimParams to report.
		if (optionsElement != null)
		{
			for (int i = 0; i < paramDesc.length; i++)
			{
				Element option = (Element) optionsElement.getElementsByTagName(paramDesc[i].paramName).item(0);
				if (option != null)
				{
					String content = Util.getXSLStringValue(option);
					// Empty text is skipped, so an empty option does not count as present in the
					// required check.
					if (content != null && content.length() != 0)
					{
						if (paramDesc[i].paramType == ShimParamDesc.STRING_TYPE)
						{
							params.putStringParam(paramDesc[i].paramName, content);
						}
						else
						{
							try
							{
								int value = Integer.parseInt(content);
								params.putIntParam(paramDesc[i].paramName, value);
							}

							catch (NumberFormatException e)
							{
								// Text that is not a whole number, such as "abc", aborts the whole
								// load with this exception.
								throw new IllegalArgumentException("option '" + paramDesc[i].paramName + "' must be integer type");
							}
						}
					}
				}
			}
		}
	}

	/**
	 * If init-params or authentication-info is absent, the result has all three fields null.
	 * Otherwise the text of server, user and password goes into the context, id and password
	 * fields.
	 */
	protected AuthenticationParams getAuthenticationParams(Document initDocument)
	{
		AuthenticationParams params = new AuthenticationParams();
		Element initParams = (Element) initDocument.getElementsByTagName("init-params").item(0);
		if (initParams == null)
		{
			return params;
		}

		// This search runs over the whole document, not inside initParams.
		Element authInfo = (Element) initDocument.getElementsByTagName("authentication-info").item(0);
		if (authInfo == null)
		{
			return params;
		}

		Element server = (Element) authInfo.getElementsByTagName("server").item(0);
		if (server != null)
		{
			params.authenticationContext = Util.getXSLStringValue(server);
		}

		Element user = (Element) authInfo.getElementsByTagName("user").item(0);
		if (user != null)
		{
			params.authenticationId = Util.getXSLStringValue(user);
		}
		
		
		Element password = (Element) authInfo.getElementsByTagName("password").item(0);
		if (password != null)
		{
			params.applicationPassword = Util.getXSLStringValue(password);
		}

		return params;
	}
	
	protected ShimParams getShimParams(Document initDocument, String shimName, ShimParamDesc[] paramDesc) throws IllegalArgumentException
	{
		ShimParams params = new ShimParams();

		// For shimName "driver" this looks up driver-options and then driver-state. State is
		// loaded second, so a non-empty state value replaces the option value of the same name.
		String optionsName = shimName + "-options";
		Element optionsElement = (Element) initDocument.getElementsByTagName(optionsName).item(0);
		loadOptions(optionsElement, params, paramDesc);

		String stateName = shimName + "-state";
		Element stateElement = (Element) initDocument.getElementsByTagName(stateName).item(0);
		loadOptions(stateElement, params, paramDesc);

		StringBuffer errorList = new StringBuffer(128);
		int errorCount = 0;

		// Check for missing required parameters
		for (int i = 0; i < paramDesc.length; i++)
		{
			// Every missing required name is collected before throwing, so one exception reports
			// all of them.
			if (paramDesc[i].required && !params.haveParam(paramDesc[i].paramName))
			{
				errorCount++;
				errorList.append('\n');
				errorList.append("missing required option: '" + paramDesc[i].paramName + "'");
			}
		}

		if (errorCount > 0)
		{
			// Each entry starts with a newline, so the message begins with one.
			throw new IllegalArgumentException(errorList.toString());
		}

		return params;
	}

    /**
     * Java-serializes the object and appends two hex digits per serialized byte, giving a string
     * twice the serialized length. An IOException such as NotSerializableException is caught
     * during writeObject, before any hex is appended, so an empty string is returned.
     */
    protected String ConvertMapMessageByteProperty(Object toconvert)
    {
    	String HexString = null;
    	StringBuffer fm = new StringBuffer();
    	try 
    	{
    		byte[] byteMsg = null;
    		ByteArrayOutputStream baos = new ByteArrayOutputStream();
    		ByteArrayOutputStream bs = new ByteArrayOutputStream();
    		ObjectOutputStream os = new ObjectOutputStream(bs);
    		os.writeObject(toconvert);
    		os.flush();
    		baos.write(bs.toByteArray());
    		os.close();
    		bs.close();
    		byteMsg = baos.toByteArray();
    		baos.close();
    		int j;
    		for (j = 0; j < byteMsg.length; j++) 
    		{
        		HexString = BytetoHex(byteMsg[j]);
        		fm = fm.append(HexString);
    		} 
    	} catch (IOException ioe) {}
    	return fm.toString();
    }
    /**
     * Masking with 0xFF stops negative bytes from sign-extending. For byte -1 the masked value is
     * 255, both nibbles are 15, and the result is "FF"; byte 10 gives "0A".
     */
    protected String BytetoHex(byte b)
    {
    	String rs = "";

    	int i = ((int)b) & 0xFF;

    	int h0 = i & 0x0F;

    	int h1 = (i >>>4) & 0x0F;

    	char[] hexChars = { '0','1','2','3','4','5','6','7',
    	                    '8','9','A','B','C','D','E','F' };

    	char[] byteInHexChars = new char[2];

    	byteInHexChars[0] = hexChars[h1];
    	byteInHexChars[1] = hexChars[h0];
    	rs = String.valueOf(byteInHexChars);
    	return (rs);

    	}
    

}
