// Stand-in for Android's SAX parser (Expat) on the test JVM, not Android's own: like Android's, the
// parsers it makes report element local names even with namespace processing off (the JDK's leave
// them empty). Chosen through META-INF/services/javax.xml.parsers.SAXParserFactory.
package stubs.shadows;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public class ExpatSaxParserFactory extends SAXParserFactory {
	private final SAXParserFactory mJdk = SAXParserFactory.newDefaultInstance();

	@Override
	public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
		mJdk.setNamespaceAware(true);
		mJdk.setValidating(isValidating());
		return mJdk.newSAXParser();
	}

	@Override
	public void setFeature(String name, boolean value) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		mJdk.setFeature(name, value);
	}

	@Override
	public boolean getFeature(String name) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		return mJdk.getFeature(name);
	}
}
