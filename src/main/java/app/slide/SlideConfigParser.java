/*
 * Reads sidebar XML with a namespace-aware SAX parser into a list of SlideLine objects. Each line
 * holds Slide objects, and a slide may hold Plugin objects. Elements are matched by local name: a
 * SlideLine start opens a new line, Slide and Plugin starts build objects from their attributes,
 * and the matching end tags attach each object to its parent. The resources element supplies
 * banner and bannerUrl, and parse2 reports success only when at least one SlideLine was closed.
 */
package app.slide;

import com.torbedor.iReader.app.URL;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import util.StringUtil;

public class SlideConfigParser implements Serializable {
	public static final long serialVersionUID = 7835803744671770999L;
	public static final int FLAG_SLIDE_LINE = 1;
	public static final int FLAG_SLIDE = 2;
	public static final int FLAG_PLUGIN = 4;

	public static final String TAG_SLIDE_LINE = "SlideLine";
	public static final String TAG_SLIDE = "Slide";
	public static final String TAG_PLUGIN = "Plugin";
	public static final String TAG_RESOURCES = "resources";

	public static final String ATTR_SLIDE_NAME = "SlideName";
	public static final String ATTR_SLIDE_ICON_NAME = "SlideIconName";
	public static final String ATTR_SLIDE_ICON_URL = "SlideIconUrl";
	public static final String ATTR_SLIDE_INTRODUCE = "SlideIntroduce";
	public static final String ATTR_SLIDE_URL = "SlideURL";

	public static final String ATTR_ID = "id";

	public static final String ATTR_BANNER = "banner";

	public static final String ATTR_BANNER_URL = "bannerUrl";

	/**
	 * These stay empty unless the resources element has attributes. They become null when it has
	 * attributes but lacks these two.
	 */
	public String bannerUrl = "";
	public String banner = "";

	/**
	 * 存储返回给View显示的数据
	 */
	public ArrayList<SlideLine> slideLines;

	public String getBannerUrl() {
		return bannerUrl;
	}

	public String getBanner() {
		return banner;
	}

	public boolean parse2(InputStream is) {
		// Reset before the null check, so a null stream leaves an empty list, and a failed parse
		// keeps whatever was added before the failure.
		slideLines = new ArrayList<SlideLine>();
		if (is == null) {
			return false;
		}
		boolean ret = true;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Needed because the handler compares localName, which a SAX parser fills in only when
			// it is namespace-aware.
			factory.setNamespaceAware(true);
			try {
				// Turns off loading of external entities where the parser supports it. If a
				// feature is not supported, the error is ignored.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				// feature not supported by this parser
			}
			SAXParser parser = factory.newSAXParser();
			parser.parse(is, new DefaultHandler() {
				public int flags;
				public SlideLine currentLine;
				public Slide currentSlide;
				public Plugin currentPlugin;

				@Override
				public void startDocument() throws SAXException {
				}

				@Override
				public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
					super.startElement(uri, localName, qName, attributes);

					if (localName.compareTo(TAG_RESOURCES) == 0) {
						if (attributes.getLength() > 0) {
							banner = attributes.getValue(ATTR_BANNER);
							bannerUrl = attributes.getValue(ATTR_BANNER_URL);
						}
					} else if (localName.compareTo(TAG_SLIDE_LINE) == 0) {
						flags = 0;
						flags |= FLAG_SLIDE_LINE;
						// Starting a line drops any slide or plugin left over from before, so
						// neither can be attached to the new line.
						currentLine = new SlideLine();
						currentSlide = null;
						currentPlugin = null;
					} else if (localName.compareTo(TAG_SLIDE) == 0) {
						flags |= FLAG_SLIDE;
						// Arguments follow the six-argument Slide constructor order: name, icon
						// name, icon URL, URL, introduce, id.
						currentSlide = new Slide(attributes.getValue(ATTR_SLIDE_NAME), 
								attributes.getValue(ATTR_SLIDE_ICON_NAME), 
								attributes.getValue(ATTR_SLIDE_ICON_URL), 
								attributes.getValue(ATTR_SLIDE_URL), 
								attributes.getValue(ATTR_SLIDE_INTRODUCE),
								attributes.getValue(ATTR_ID));
					} else if (localName.compareTo(TAG_PLUGIN) == 0) {
						flags |= FLAG_PLUGIN;
						String hide = attributes.getValue("hide");
						currentPlugin = new Plugin();
						currentPlugin.pluginVersion = attributes.getValue("pluginVersion");
						currentPlugin.url = URL.decorateUrl(attributes.getValue("pluginURL"));
						currentPlugin.showName = attributes.getValue("pluginShowName");
						currentPlugin.name = attributes.getValue("pluginName");
						currentPlugin.crc = attributes.getValue("pluginCRC");
						currentPlugin.iconUrl = attributes.getValue("iconURL");
						currentPlugin.applyVersion = attributes.getValue("applyVersion");
						// A non-numeric hide value throws here, and the outer catch then fails the
						// whole parse.
						currentPlugin.hidden = !StringUtil.isEmpty(hide) ? Integer.parseInt(hide) : 0;
						currentPlugin.pluginId = attributes.getValue(ATTR_ID);
						// Marks the enclosing slide as a plugin slide. If no Slide has started
						// since the last SlideLine start, currentSlide is null here and the parse
						// fails.
						currentSlide.type = Slide.TYPE_PLUGIN;
					}
				}

				@Override
				public void endElement(String uri, String localName, String qName)
						throws SAXException {
					super.endElement(uri, localName, qName);
					if (localName.compareTo(TAG_SLIDE_LINE) == 0) {
						flags &= ~FLAG_SLIDE_LINE;
						// currentLine is not cleared here, so a Slide that comes after this end
						// tag is still appended to this line.
						slideLines.add(currentLine);
					} else if (localName.compareTo(TAG_SLIDE) == 0) {
						flags &= ~FLAG_SLIDE;
						if (currentLine != null) {
							currentLine.addSlide(currentSlide);
						}
					} else if (localName.compareTo(TAG_PLUGIN) == 0) {
						flags &= ~FLAG_PLUGIN;
						if(currentSlide!=null){
							currentSlide.addPlugin(currentPlugin);
						}
					}
				}
			});
			// Input with no closed SlideLine counts as a failure even if it parsed without error.
			ret = slideLines.isEmpty() ? false : true;
		} catch (Exception e) {
			ret = false;
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
					is = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	public boolean hasNoSlideLines() {
		return slideLines == null || slideLines.isEmpty();
	}

	public ArrayList<SlideLine> getSlideLines() {
		return slideLines;
	}
}
