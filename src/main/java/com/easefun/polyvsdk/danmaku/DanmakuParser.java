/*
 * Reads XML comments from the data source's InputStream into the danmaku library's Danmakus
 * collection. Each d element becomes one BaseDanmaku: its p attribute gives the time in seconds,
 * the type, the size and the colour, and its text becomes the shown text. Any other data source
 * gives an empty collection.
 */
package com.easefun.polyvsdk.danmaku;

import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * 解析XML弹幕(d标签，p属性为 时间(秒),模式,字号,颜色,...)
 */
public class DanmakuParser extends BaseDanmakuParser {
	private static final String TAG = "DanmakuParser";

	@Override
	protected IDanmakus parse() {
		Danmakus danmakus = new Danmakus();
		if (mDataSource == null || !(mDataSource.data() instanceof InputStream)) {
			return danmakus;
		}
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput((InputStream) mDataSource.data(), "utf-8");
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				// Skips every event except the start of a d element, including text and end tags.
				if (event != XmlPullParser.START_TAG || !"d".equals(parser.getName())) {
					continue;
				}
				String[] values = parser.getAttributeValue(null, "p").split(",");
				// nextText reads the element's text and moves the parser to its end tag, so the
				// loop goes on after it.
				String text = parser.nextText();
				// Types the factory does not support give null and are skipped.
				BaseDanmaku danmaku = mContext.mDanmakuFactory.createDanmaku(Integer.parseInt(values[1]));
				if (danmaku == null) {
					continue;
				}
				// Seconds become milliseconds, so "12.5" gives 12500.
				danmaku.setTime((long) (Float.parseFloat(values[0]) * 1000));
				// The size is scaled by the screen density minus 0.6. With size 25 and density
				// 2.0, this gives 35.
				danmaku.textSize = Float.parseFloat(values[2]) * (mDisp.getDensity() - 0.6f);
				// Parsing as a long accepts values above the int range before the cast. The OR
				// makes the colour fully opaque, so "255" becomes 0xFF0000FF.
				danmaku.textColor = (int) Long.parseLong(values[3]) | 0xFF000000;
				// Uses a black shadow unless the text itself is black, in which case the shadow is
				// white.
				danmaku.textShadowColor = danmaku.textColor != 0xFF000000 ? 0xFF000000 : 0xFFFFFFFF;
				danmaku.text = text;
				danmakus.addItem(danmaku);
			}
		} catch (XmlPullParserException | IOException e) {
			Log.e(TAG, "parse", e);
		}
		return danmakus;
	}
}
