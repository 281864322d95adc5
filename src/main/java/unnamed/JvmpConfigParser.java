/*
 * Reads an XML stream into a JvmpConfig, holding the serializer as XmlSerializer and registering
 * that class's aliases first.
 */
package unnamed;

import java.io.InputStream;

public class JvmpConfigParser extends ResponseParser {

	private static final String TAG = JvmpConfigParser.class.getSimpleName();

	@Override
	public Object parse(final InputStream in) {

		final XmlSerializer xs = new XmlSerializer();
		JvmpConfig.registerAliases(xs);

		// Fails with ClassCastException if the root maps to another type.
		return (JvmpConfig)xs.fromXML(in);
	}
}
