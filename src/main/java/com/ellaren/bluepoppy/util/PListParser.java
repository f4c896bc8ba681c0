/*
 * The constructor reads the whole stream with a pull parser, steps past an optional plist wrapper
 * and stores the single top-level value in root. parseValue recurses through nested arrays and
 * dicts and always leaves the parser on the end tag of the element it consumed. XML and number
 * errors are rethrown as IOException.
 */
package com.ellaren.bluepoppy.util;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/* ========= Reads an XML property list: <array> as ArrayList, <dict> as HashMap ========= */
public class PListParser {

    public Object root;

    public PListParser(InputStream in) throws IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            parser.nextTag();
            // When the first element is not plist, that element itself is parsed as the root
            // value.
            if (parser.getName().equals("plist")) {
                parser.nextTag();
            }
            root = parseValue(parser);
        } catch (XmlPullParserException | NumberFormatException e) {
            throw new IOException("Malformed plist", e);
        }
    }

    private Object parseValue(XmlPullParser parser) throws XmlPullParserException, IOException {
        String tag = parser.getName();
        switch (tag) {
            case "array":
                ArrayList<Object> list = new ArrayList<>();
                // Each child ends on its own end tag, so nextTag yields either the next child's
                // start tag or this container's end tag, which stops the loop.
                while (parser.nextTag() == XmlPullParser.START_TAG) {
                    list.add(parseValue(parser));
                }
                return list;
            case "dict":
                HashMap<String, Object> dict = new HashMap<>();
                while (parser.nextTag() == XmlPullParser.START_TAG) {
                    // A dict must alternate key and value; any other element where a key belongs
                    // throws, and a duplicate key keeps the later value.
                    parser.require(XmlPullParser.START_TAG, null, "key");
                    String key = parser.nextText();
                    parser.nextTag();
                    dict.put(key, parseValue(parser));
                }
                return dict;
            case "string":
                return parser.nextText();
            case "integer":
                // Surrounding whitespace is trimmed; text such as "many" throws
                // NumberFormatException, which the constructor turns into IOException.
                return Long.valueOf(parser.nextText().trim());
            case "real":
                return Double.valueOf(parser.nextText().trim());
            case "true":
            case "false":
                // These are empty elements, so this moves onto their end tag to keep the same end
                // position as the other cases.
                parser.nextTag();
                return tag.equals("true");
            default:
                throw new XmlPullParserException("Unknown plist element <" + tag + ">");
        }
    }
}
