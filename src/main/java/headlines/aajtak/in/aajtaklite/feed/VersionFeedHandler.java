/*
 * Flattens an XML document into a map from each element's local name to its text. startElement
 * resets the buffer, characters appends to it, and endElement stores the text, with later
 * same-named elements overwriting earlier ones.
 */
package headlines.aajtak.in.aajtaklite.feed;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class VersionFeedHandler extends DefaultHandler
{
	String currentText;
	Boolean inElement;
	private StringBuilder textBuffer;
	Boolean started;
	HashMap values;


	public VersionFeedHandler() {
		currentText = null;
		inElement = false;
		started = true;
        values = new HashMap();
    }

	public HashMap getValues(){
		return values;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (textBuffer != null) {
			for (int i = start; i < start + length; i++)
				textBuffer.append(ch[i]);
		}
		currentText = textBuffer.toString();
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		inElement = false;
        values.put(localName, currentText);
		// Every closing element resets is_mandate to "0", so any feed value under that name is
		// overwritten.
		values.put("is_mandate","0");
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		textBuffer = new StringBuilder();
		currentText = "";
		inElement = true;

	}



}
