/*
 * Supplies what VersionCheckTask needs to read a remote XML feed: an HTTP input stream for a URL
 * and a namespace-aware SAX XMLReader. openStream swallows errors and signals them only by
 * returning null, so callers must check for null and close any stream they receive.
 */
package headlines.aajtak.in.aajtaklite.feed;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class FeedFetcher {

	// -------------------------------------------------------------------------------------------
	// Public methods
	// -------------------------------------------------------------------------------------------

	public InputStream openStream(String url) {
		InputStream inputStream = null;
		try {
			System.out.println("URL STRING:::" + url);
			URL mUrl = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) mUrl.openConnection();
			inputStream = connection.getInputStream();
		} catch (MalformedURLException e) {
			System.out.println("--------inputStream error--" + e.getMessage());
			Log.e("Error", e.getMessage());
		} catch (IOException e) {
			System.out.println("----222----inputStream error--"
					+ e.getMessage());
			e.printStackTrace();
		}
		return inputStream;
	}

	public XMLReader createXmlReader() throws ParserConfigurationException,
			SAXException {

		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Namespace awareness makes the parser pass a filled localName, which VersionFeedHandler
		// uses as map keys.
		factory.setNamespaceAware(true);
		return factory.newSAXParser().getXMLReader();
	}

}
