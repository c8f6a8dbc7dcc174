/*
 * Reads XML text with a pull parser into a map from element name to text, keeping only elements
 * that have no child elements. leaf holds the most recently opened element and is cleared by every
 * end tag, so a parent's end tag finds null and is skipped: <a><b>1</b><c/></a> gives {b=1, c=}. A
 * repeated name keeps its first position with its last text, and a parse error empties the map.
 */
package com.valdaria.weme.util;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XMLUtil
{
    /**
     * The text of each leaf element, by the element's name, wherever it stands. Text that is not
     * XML gives an empty map.
     */
    public static Map<String, String> xmlStringToMap(String xml)
    {
        final Map<String, String> map = new LinkedHashMap<String, String>();
        try
        {
            final XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            String leaf = null;
            String text = "";
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
            {
                if (event == XmlPullParser.START_TAG)
                {
                    leaf = parser.getName();
                    text = "";
                }
                else if (event == XmlPullParser.TEXT)
                {
                    text = parser.getText();
                }
                else if (event == XmlPullParser.END_TAG)
                {
                    if (parser.getName().equals(leaf))
                    {
                        map.put(leaf, text);
                    }
                    leaf = null;
                }
            }
        }
        catch (XmlPullParserException | IOException e)
        {
            map.clear();
        }
        return map;
    }
}
