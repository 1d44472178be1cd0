/*
 * Holds the splash image items in the order they are added, together with the raw XML text passed
 * to setXML, which stays null until that is called.
 */
package com.iflytek.http.protocol.querysplashimages;

import com.iflytek.http.protocol.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of querysplashimages: the splash images and the reply's XML text.
 */
public class QuerySplashImagesResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	public String mXml;
	public final List<SplashImageItem> mItems = new ArrayList<SplashImageItem>();

	public void setXML(String xml) {
		mXml = xml;
	}

	public void addItem(SplashImageItem item) {
		mItems.add(item);
	}
}
