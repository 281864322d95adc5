/*
 * Reads an XML stream into a PseudoSuggestionResponse, registering its aliases on a new serializer
 * each call.
 */
package unnamed;

import com.thoughtworks.xstream.XStream;

import java.io.InputStream;

public class PseudoSuggestionParser extends ResponseParser {

	private static final String TAG = PseudoSuggestionParser.class.getSimpleName();

	@Override
	public Object parse(final InputStream xml) {

		final XStream xs = new XmlSerializer();
		PseudoSuggestionResponse.registerAliases(xs);

		// Fails with ClassCastException if the root maps to another class.
		return (PseudoSuggestionResponse)xs.fromXML(xml);
	}
}
