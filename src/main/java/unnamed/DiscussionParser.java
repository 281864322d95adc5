/*
 * Reads an XML stream straight into a Discussion, with that class configuring a new serializer on
 * each call.
 */
package unnamed;

import com.thoughtworks.xstream.XStream;

import java.io.InputStream;

public class DiscussionParser extends ResponseParser {

	private static final String TAG = DiscussionParser.class.getSimpleName();

	@Override
	public Object parse(final InputStream in) {

		final XStream xs = new XmlSerializer();
		Discussion.configureXStream(xs);

		// Throws ClassCastException for any other root type.
		return (Discussion)xs.fromXML(in);
	}
}
