/*
 * Reads an XML stream into a DiscussionClosedResponse, configuring a fresh XmlSerializer through
 * that class each time it is called.
 */
package unnamed;

import com.thoughtworks.xstream.XStream;

import java.io.InputStream;

public class DiscussionClosedParser extends ResponseParser {

	private static final String TAG = DiscussionClosedParser.class.getSimpleName();

	@Override
	public Object parse(final InputStream in) {

		final XStream xs = new XmlSerializer();
		DiscussionClosedResponse.configureXStream(xs);

		// The cast fails with ClassCastException for any other root type.
		return (DiscussionClosedResponse)xs.fromXML(in);
	}
}
