// Stand-in for the engine that hosts the driver (a host program, not rebuilt here): it does the
// engine's part and no more. Usage: Engine <init document> [<input document> ...]
package engine;

import com.novell.dirxml.driver.syslog.SyslogDriverShim;
import com.novell.nds.dirxml.driver.DriverShim;
import com.novell.nds.dirxml.driver.PublicationShim;
import com.novell.nds.dirxml.driver.SubscriptionShim;
import com.novell.nds.dirxml.driver.XmlCommandProcessor;
import com.novell.nds.dirxml.driver.XmlDocument;

import java.nio.file.Files;
import java.nio.file.Path;

public class Engine
{
	public static void main(String[] args) throws Exception
	{
		XmlDocument init = read(args[0]);
		DriverShim driver = new SyslogDriverShim();
		print("driver init", driver.init(init));
		SubscriptionShim subscriber = driver.getSubscriptionShim();
		PublicationShim publisher = driver.getPublicationShim();
		print("subscriber init", subscriber.init(init));
		print("publisher init", publisher.init(init));

		// Answers every published document with success, applying nothing.
		XmlCommandProcessor processor = (doc, query) -> {
			print("published", doc);
			return new XmlDocument("<nds><output><status level=\"success\"/></output></nds>");
		};
		Thread publisherThread = new Thread(() -> print("publisher start", publisher.start(processor)));
		publisherThread.start();

		for (int i = 1; i < args.length; i++)
		{
			// The query processor is null here, where the real engine supplies one, so driver
			// queries back fail.
			print("execute " + args[i], subscriber.execute(read(args[i]), null));
		}

		System.out.println("Press Enter to shut the driver down");
		System.in.read();
		print("driver shutdown", driver.shutdown(new XmlDocument("<nds><input/></nds>")));
		publisherThread.join();
	}

	private static XmlDocument read(String file) throws Exception
	{
		return new XmlDocument(Files.readString(Path.of(file)));
	}

	private static void print(String what, XmlDocument reply)
	{
		System.out.println("== " + what + ": " + reply.getDocumentString());
	}
}
