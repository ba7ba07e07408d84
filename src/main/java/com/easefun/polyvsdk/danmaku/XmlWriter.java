package com.easefun.polyvsdk.danmaku;

import android.util.Xml;

import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 可链式调用的XML输出
 */
public class XmlWriter {
	private final XmlSerializer serializer = Xml.newSerializer();

	public XmlWriter setOutput(OutputStream out, String encoding) throws IOException {
		serializer.setOutput(out, encoding);
		return this;
	}

	public XmlWriter startDocument(String encoding, Boolean standalone) throws IOException {
		serializer.startDocument(encoding, standalone);
		return this;
	}

	public XmlWriter startTag(String namespace, String name) throws IOException {
		serializer.startTag(namespace, name);
		return this;
	}

	public XmlWriter attribute(String namespace, String name, String value) throws IOException {
		serializer.attribute(namespace, name, value);
		return this;
	}

	public XmlWriter text(String text) throws IOException {
		serializer.text(text);
		return this;
	}

	public XmlWriter endTag(String namespace, String name) throws IOException {
		serializer.endTag(namespace, name);
		return this;
	}

	public XmlWriter endDocument() throws IOException {
		serializer.endDocument();
		return this;
	}
}
