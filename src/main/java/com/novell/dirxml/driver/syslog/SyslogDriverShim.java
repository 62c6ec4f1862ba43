/*
 * Driver entry point that reads authentication details and the driver options during init and
 * builds the subscription and publication shims from them. init returns a warning status when no
 * authentication details are present and a success status otherwise, and any throwable it hits
 * becomes a fatal status. The shim getters return whatever init stored, so init must run before
 * them and before shutdown. getSchema always answers with a warning.
 */
package com.novell.dirxml.driver.syslog;

import com.novell.nds.dirxml.driver.DriverShim;
import com.novell.nds.dirxml.driver.PublicationShim;
import com.novell.nds.dirxml.driver.SubscriptionShim;
import com.novell.nds.dirxml.driver.XmlDocument;

import java.util.Enumeration;
import java.util.Properties;

import org.w3c.dom.Element;

public class SyslogDriverShim extends CommonImpl implements DriverShim
{
	/**
	 * Stays null until init reaches shim creation.
	 */
	SyslogSubscriptionShim subscriptionShim = null;
	SyslogPublicationShim publicationShim = null;

	private boolean stopped = false;

	CommonImpl.ShimParams params = null;
	/**
	 * init replaces this default with the purl value even when that option is absent, in which
	 * case it becomes null.
	 */
	private String publicationUrl = "127.0.0.1";
	CommonImpl.AuthenticationParams authParams = null;

	public boolean verbose = false;
	
	
	/**
	 * Every entry is an optional string, so getShimParams never rejects init for a missing option
	 * and loadOptions never parses an integer here.
	 */
	private static final ShimParamDesc[] PARAM_DESCS =

	   {
			      new ShimParamDesc("qmgr", ShimParamDesc.STRING_TYPE, false),
			      new ShimParamDesc("msgbrk", ShimParamDesc.STRING_TYPE, false),
			      new ShimParamDesc("icf", ShimParamDesc.STRING_TYPE, false),
	              new ShimParamDesc("purl", ShimParamDesc.STRING_TYPE, false),
	              new ShimParamDesc("sp", ShimParamDesc.STRING_TYPE, false),
	              new ShimParamDesc("sc", ShimParamDesc.STRING_TYPE, false),
	              new ShimParamDesc("vb", ShimParamDesc.STRING_TYPE, false),
	              new ShimParamDesc("ss", ShimParamDesc.STRING_TYPE, false),
	              new ShimParamDesc("vendor", ShimParamDesc.STRING_TYPE, false),
	              
	              
	              new ShimParamDesc("JNDIMode", ShimParamDesc.STRING_TYPE, false),
	              new ShimParamDesc("Host", ShimParamDesc.STRING_TYPE, false),
	              new ShimParamDesc("port", ShimParamDesc.STRING_TYPE, false),
	              new ShimParamDesc("otable", ShimParamDesc.STRING_TYPE, false),
	              new ShimParamDesc("ouser", ShimParamDesc.STRING_TYPE, false),
	              new ShimParamDesc("clientid", ShimParamDesc.STRING_TYPE, false),
	              new ShimParamDesc("osid", ShimParamDesc.STRING_TYPE, false),
	              new ShimParamDesc("schemaQueryQueue", ShimParamDesc.STRING_TYPE, false),
	            

	   };

    
	/**
	 * Creates new object
	 */
	
	public SyslogDriverShim()
	{
		super("SyslogDriverShim");
	}

	
	/**
	 * This method is first called when driver is started for initialisation.
	 * The driver options are read here and the publication and
	 * subscription shims are created.
	 * 
	 * It returns a warning status if no authentication information is given.
	 * 
	 */
	
	public XmlDocument init(XmlDocument initParameters)
	{
		try
		{	
			tracer.trace("Main Driver Shim Init Startup");

			Element output = createOutputDocument();
			authParams = getAuthenticationParams(initParameters.getDocument());
			
			// The warning is added only when all three values are null; any one of them suppresses
			// it.
			if (authParams.authenticationId == null && authParams.authenticationContext == null && authParams.applicationPassword == null)
			{
				addStatusElement(output, CommonImpl.STATUS_WARNING, "No authentication information", null);
			}

			params = getShimParams(initParameters.getDocument(), "driver", PARAM_DESCS);
			
            
			
			String vb$ = params.getStringParam("vb");
			
			
			
			// The comparison ignores case, so "TRUE" also enables verbose; any other value or an
			// absent option leaves it false.
			if(vb$!=null && vb$.equalsIgnoreCase("true"))
			{
				verbose = true;
			}
			
			
			if (verbose)
			{
	        
	        Properties sysProps = System.getProperties();
	        Enumeration  enumeration = sysProps.propertyNames();
	        while (enumeration.hasMoreElements()) 
	        {
		       		String s = (String)enumeration.nextElement();	       
	        }
			}        
          publicationUrl = params.getStringParam("purl");

          if (verbose)
        	   super.tracer.trace("init() - params.getStringParam(purl) = " + publicationUrl);

          // msgbrk, sp, sc and ss are only traced here and are not passed to either shim.
          String msgbrk$ = params.getStringParam("msgbrk");
          
  		  if (verbose)
        	  super.tracer.trace("init() - params.getStringParam(msgbrk) = " + msgbrk$);

          
  		  String sp$ = params.getStringParam("sp");

  		  if (verbose)
     	    super.tracer.trace("init() - params.getStringParam(sp) = " + sp$);
          
  		  String sc$ = params.getStringParam("sc");

  		  if (verbose)
    	    super.tracer.trace("init() - params.getStringParam(sc) = " + sc$);

  		  String ss$ = params.getStringParam("ss");

  		  if (verbose)
    	    super.tracer.trace("init() - params.getStringParam(ss) = " + ss$);

  		  
          if (verbose)
        	  super.tracer.trace("After Parameters display");
          if (verbose)
        	  super.tracer.trace("init() - Creating the SyslogDirXMLSubscriptionShim and SyslogDirXMLPublicationShim"); 
           // Only the subscription shim receives publicationUrl, which can be null at this point.
           subscriptionShim =  new SyslogSubscriptionShim(authParams,verbose, publicationUrl);
           publicationShim = new SyslogPublicationShim(authParams, verbose);
           
           
   		  
    	   // Success is added only when no warning was added, so the reply carries one status
    	   // element.
    	   if (output.getElementsByTagName("status").item(0) == null)
			{
				addStatusElement(output, CommonImpl.STATUS_SUCCESS, null, null);
			}

	        super.tracer.trace("Main Driver Shim Init End");
			return new XmlDocument(output.getOwnerDocument());
		}
		
		catch (Throwable t)
		{
			// Any throwable, including one from a shim constructor, ends up here, leaving the shim
			// fields null or partly set.
			return createStatusDocument(CommonImpl.STATUS_FATAL, t.getMessage());
		}
	}

	
	
	/**
	 * This method shuts down publisher and subscriber channel.
	 */
	
	
	public XmlDocument shutdown(XmlDocument reason)
	{	
		super.tracer.trace("shutdown() called");
		
		// Stopping both shims requires that init created them.
		stopped = true;
		Element output = createOutputDocument();
				
		publicationShim.stop();		
		subscriptionShim.stop();
	
  	    addStatusElement(output, CommonImpl.STATUS_SUCCESS, null,null);
		return new XmlDocument(output.getOwnerDocument());
	}

	
	
	
	/**
	 * Returns the subscription shim.
	 */
	
	
	public SubscriptionShim getSubscriptionShim()
	{
		super.tracer.trace("getSubscriptionShim");
		return subscriptionShim;
	}

	
	
	/**
	 * Returns the publication shim.
	 */
	
	public PublicationShim getPublicationShim()
	{
		super.tracer.trace("getPublicationShim");
		return publicationShim;
	}

	
	/**
	 * Schema queries are not supported.
	 * 
	 * it will return status as warning with appropriate status.
	 * 
	 */
	
	public XmlDocument getSchema(XmlDocument initParameters)
	{
		// Stores the parsed authentication details on the instance even though the reply is always
		// a warning.
		authParams = getAuthenticationParams(initParameters.getDocument());
		
		
		// verbose keeps the value set by the last init; it is false if init never ran.
		if (verbose)
		    super.tracer.trace("Get Schema Module Called");
		
		return createStatusDocument(CommonImpl.STATUS_WARNING, "SyslogDirXMLDriverShim driver doesn't support the getSchema operation");
	}

}
