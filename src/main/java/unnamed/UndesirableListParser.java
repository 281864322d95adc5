/*
 * Reads an XML stream into an UndesirableList, letting that class configure a fresh serializer
 * every call.
 */
package unnamed;

import com.thoughtworks.xstream.XStream;

import java.io.InputStream;

public class UndesirableListParser extends ResponseParser {

	private static final String TAG = UndesirableListParser.class.getSimpleName();

	@Override
	public Object parse(final InputStream in) {

		final XStream xs = new XmlSerializer();
		UndesirableList.configureXStream(xs);

		// Throws ClassCastException if the root maps elsewhere.
		return (UndesirableList)xs.fromXML(in);
	}
}
