package com.syrivel.android.core.appdriver;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class AppDriverUtils {

   /**
    * Matches a closing template tag unless it follows "]]>" plus one whitespace character, which
    * is the form written below, so that output gets no second terminator.
    */
   private static final String END_PATTERN = "(?<!((?<=(\\]\\]>))[\\n\\r\\t\\s]))</template>";

   /**
    * A template start tag, up to its own closing bracket, that is not followed by optional
    * whitespace and a CDATA opener, whether its body begins with a tag, with text or on its line.
    */
   private static final Pattern START_PATTERN = Pattern.compile("(<template [^>]*>)(?!([\\n\\r\\s\\t]*)<!\\[CDATA\\[)");

   public static final String VERSION = "VERSION";

   /**
    * Parse the given input stream and returns a fully configured AppDriver
    * that correspond to them
    * @param is the input stream of an AppDriver XML document
    * @return the obtained AppDriver
    * @throws ParserConfigurationException
    * @throws SAXException if the document is not valid XML
    * @throws IOException
    */
    public static AppDriver parse(Context context, final InputStream is)
            throws ParserConfigurationException, SAXException, IOException{
        AppDriverHandler handler = new AppDriverHandler();
        final SAXParserFactory spFactory = SAXParserFactory.newInstance();
        spFactory.setNamespaceAware(true);
        
    	final SAXParser saxParser = spFactory.newSAXParser();
    	final XMLReader xmlReader = saxParser.getXMLReader();
    	try {
    	    // External entities are turned off. If the parser rejects a feature, it parses with
    	    // its defaults.
    	    xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
    	    xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    	} catch (SAXException e) {
    	    // the parser does not support these features
    	}
    	xmlReader.setContentHandler(handler);
    	xmlReader.parse(new InputSource(is));
    	// Null when the document has no appdriver root element.
    	return handler.getApplication();
    }
    
	/**
	 * Wraps template bodies in CDATA so that their markup is read as text. For example, "<template
	 * id=\"a\">\n<b/>\n</template>" becomes "<template
	 * id=\"a\">\n<![CDATA[\n<b/>\n]]>\n</template>".
	 */
	public static String insertCDATAInTemplateTags(String appDriverContent) {
        String contentWithClosingTags = appDriverContent.replaceAll(END_PATTERN, "]]>\n</template>");
        return START_PATTERN.matcher(contentWithClosingTags)
                .replaceAll("$0\n<![CDATA[");
	}

}
