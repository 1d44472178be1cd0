/*
 * Models one selectable item (id, name, description, image names and a sample-audio reference)
 * that can be built from a fastjson object or read in bulk from an XML resource. The JSON
 * constructor fills only the keys present, while parse walks a pull parser over the resource. Each
 * item tag opens a new entry, and the fields that follow fill the latest one until the list
 * closes.
 */
package com.iflytek.http.protocol.revbs;

import android.content.Context;
import android.content.res.Resources;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.utility.IntParser;
import com.iflytek.xml.XmlFieldReader;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RevbItem implements Serializable{

    /**
     * Kept fixed so that instances serialized earlier can still be read back; changing it makes
     * Java reject older serialized data.
     */
    private static final long serialVersionUID = 8360219027313109685L;

    public boolean mSelect = false;

	public int id;
	public String name;
	public String picname;
	public String simg;
	public String sampleaudio;
    public String bimg;
	public String desc;

    public RevbItem()
    {

    }

    /**
     * Each field is set only when its key exists, so missing keys keep Java defaults (0 for id,
     * null for strings); picname has no key here and stays null on this path.
     */
    public RevbItem(JSONObject object)
    {
        if (object.containsKey("id"))
        {
            id = IntParser.parse(object.getString("id"));
        }
        if (object.containsKey("name"))
        {
            name = object.getString("name");
        }
        if (object.containsKey("desc"))
        {
            desc = object.getString("desc");
        }
        if (object.containsKey("bimg"))
        {
            bimg = object.getString("bimg");
        }
        if (object.containsKey("simg"))
        {
            simg = object.getString("simg");
        }
        if (object.containsKey("sampleaudio"))
        {
            sampleaudio = object.getString("sampleaudio");
        }

    }

    /**
	 * 解析xml
	 */
	public static List<RevbItem> parse(int resId, Context context) throws IOException, XmlPullParserException
	{
	    List<RevbItem> infoList;
	    RevbItem item = null;
	    Resources res;
	    XmlPullParser xml;
	    String name;
	    int eventType;
	    res = context.getResources();
	    xml = res.getXml(resId);
	    infoList = new ArrayList<RevbItem>();
	    eventType = xml.getEventType();

	    while (eventType != XmlPullParser.END_DOCUMENT)
	    {
	        name = xml.getName();
	        switch (eventType)
	        {
	        case XmlPullParser.START_TAG:
	            if ("item".equalsIgnoreCase(name))
	            {
	                // The item is added to the list at once, before its fields are read; later
	                // field tags write onto this latest item, so field tags are expected to follow
	                // an item tag.
	                item = new RevbItem();
	                infoList.add(item);
	            }
	            else if ("name".equalsIgnoreCase(name))
	            {
	                item.name = XmlFieldReader.readText(xml, name);
	            }
	            else if ("id".equalsIgnoreCase(name))
	            {
	            	item.id = IntParser.parse(XmlFieldReader.readText(xml, name));
	            }
	            else if ("picname".equalsIgnoreCase(name))
	            {
	                item.picname = XmlFieldReader.readText(xml, name);
	            }
	            else if ("desc".equalsIgnoreCase(name))
	            {
	                item.desc = XmlFieldReader.readText(xml, name);
	            }
	            else if ("bimg".equalsIgnoreCase(name))
	            {
	                item.bimg = XmlFieldReader.readText(xml, name);
	            }
	            else if ("simg".equalsIgnoreCase(name))
	            {
	                item.simg = XmlFieldReader.readText(xml, name);
	            }
	            else if ("sampleaudio".equalsIgnoreCase(name))
	            {
	                item.sampleaudio = XmlFieldReader.readText(xml, name);
	            }
	            break;
	        case XmlPullParser.END_TAG:
	            // A closing list tag ends parsing early; without one the loop runs to the end of
	            // the document and returns the same list.
	            if ("list".equalsIgnoreCase(name))
	            {
	                return infoList;
	            }
	            break;
	        }
	        eventType = xml.next();
	    }
	    return infoList;
	}
}
