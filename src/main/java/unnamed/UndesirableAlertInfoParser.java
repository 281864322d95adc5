/*
 * Reads an XML stream into an UndesirableAlertInfo, with that class configuring a new serializer
 * on each call.
 */
package unnamed;

import com.thoughtworks.xstream.XStream;

import java.io.InputStream;

public class UndesirableAlertInfoParser extends ResponseParser {

	private static final String TAG = UndesirableAlertInfoParser.class.getSimpleName();

	@Override
	public Object parse(final InputStream in) {

		final XStream xs = new XmlSerializer();
		UndesirableAlertInfo.configureXStream(xs);

		// Throws ClassCastException if the root maps to another class.
		return (UndesirableAlertInfo)xs.fromXML(in);
	}
}
