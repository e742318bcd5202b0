/*
 * Parses a tag definition document, read from a URL connection, into a Vector of JMapTag objects.
 * getContent loads the whole body into strBuffer_, and parseDataBuffer splits it on whitespace and
 * hands each TAG block to parseTAG. parseTAG fills in levels, color and images until END. Images
 * are registered on a shared MediaTracker, and parsing ends with a bounded wait for them to load.
 */
package de.braretro;

import java.awt.Image;
import java.awt.MediaTracker;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.util.StringTokenizer;
import java.util.Vector;

class JMapTagsContentHandler extends ContentHandler {

	private String strBuffer_ = "";
	private int iBufPos = 0;
	private int iLength = 0;
	/**
	 * MediaTracker id for the next image, starting at 1; each image gets its own id.
	 */
	private int iImage = 1;
	private MediaTracker mediaTracker;
	protected Vector vecTagObjects_ = new Vector();
	protected Vector vecLevels_ = new Vector();
	DeepEdit applet;

public JMapTagsContentHandler(DeepEdit frame) {
	this.applet=frame;
	mediaTracker = new MediaTracker(this.applet.frame);
}

@Override
public Object getContent(URLConnection urlc) {
		try {
			InputStream is = urlc.getInputStream();
			DataInputStream ds = new DataInputStream(is);
			iLength = urlc.getContentLength();
			// A length of -1 means the server gave none, so the body is read one byte at a time
			// until the end of the stream.
			if (iLength != -1) // only use readFully() if we know how much there is
			{
				byte bBuffer[] = new byte[iLength]; // buffer for document
				ds.readFully(bBuffer);
				// This deprecated constructor puts each byte into one char with a zero high byte.
				strBuffer_ = new String(bBuffer, 0);
			} else {
				for (int i = is.read(); i != -1; i = is.read()) {
					strBuffer_ = strBuffer_ + ((char) i);
				}
			}
			return parseDataBuffer();
		} catch (IOException e) {
		}
		// An IOException while reading leaves no result, so null is returned.
		return null;
	}
	protected Object parseDataBuffer() {
		String strToken = new String("");
		StringTokenizer st = new StringTokenizer(strBuffer_, " \t\n\r");

		while (st.hasMoreTokens()) {
			strToken = st.nextToken(" \t\n\r");

			// Keywords match in any case and are taken only when another token follows.
			if (strToken.equalsIgnoreCase("TAG") && st.hasMoreTokens()) {
				vecTagObjects_.addElement(parseTAG(st));
			} else if (strToken.equalsIgnoreCase("DISPLAYLEVEL") && st.hasMoreTokens()) {
				parseDISPLAYLEVEL(st);
			}
		}
		try {
			// Waits at most 500 ms; images that are still loading are returned with their tags
			// anyway.
			mediaTracker.waitForAll(500);
		}
		catch(InterruptedException ie) {
			ie.printStackTrace(System.out);
		}
		return vecTagObjects_;
	}

	protected JMapTag parseTAG(StringTokenizer sts) {
		String lineToken = "";
		String strObjType = JTokenParser.parseQuoteString(sts);
		JMapTag tag = new JMapTag(strObjType);

		for (lineToken = sts.nextToken(); sts.hasMoreTokens(); lineToken = sts.nextToken()) {
			if (lineToken.equalsIgnoreCase("END")) {
				break;
			} else if (lineToken.equalsIgnoreCase("DL")) {
				tag.addLevels(JTokenParser.parseIntegerVec(sts));
			}
			else if (lineToken.equalsIgnoreCase("COLOR")) {
				tag.setColor(JTokenParser.parseIntegerVec(sts));
			}
			else if (lineToken.equalsIgnoreCase("IMAGE")) {
				// The quoted file name is resolved against the applet's code base.
				lineToken = JTokenParser.parseQuoteString(sts);
				try {
					Image im = applet.getImage(this.applet.getCodeBase(),lineToken);
					if(im!=null) {
						mediaTracker.addImage(im, this.iImage++);
						tag.setImage(im);
					}
					else {
						System.out.println("Couldn't load image: " + lineToken + " define with tag 'IMAGE' in MAP.TAG file. Check tag file in map folder" +
						                   " and make sure the location of the image file is correct.");
					}
				}
				catch(Exception e) {
					e.printStackTrace(System.out);
				}
			}
			else if (lineToken.equalsIgnoreCase("IMAGE1")) {
				lineToken = JTokenParser.parseQuoteString(sts);
				try {
					Image im = applet.getImage(this.applet.getCodeBase(),lineToken);
					if(im!=null) {
						mediaTracker.addImage(im, this.iImage++);
						tag.setImage1(im);
					}
					else {
						System.out.println("Couldn't load image: " + lineToken + " define with tag 'IMAGE1' in MAP.TAG file. Check tag file in map folder" +
						                   " and make sure the location of the image file is correct.");
					}
				}
				catch(Exception e) {
					e.printStackTrace(System.out);
				}
			}
			else if (lineToken.equalsIgnoreCase("SUBTYPE")) {
				// Consumes the SUBTYPE value so it is not read as the next keyword.
				lineToken = sts.nextToken();
			}
		}
		return tag;
	}

	protected void parseDISPLAYLEVEL(StringTokenizer sts) {
		String lineToken = sts.nextToken();
		JTokenParser.parseIntegerVec(sts);
		Vector dl = new Vector();
		dl.addElement(lineToken);
	}
}
