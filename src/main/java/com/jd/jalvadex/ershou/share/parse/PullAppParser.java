/*
 * Reads AppInfo entries from a UTF-8 XML stream with an Android pull parser: an app start tag
 * creates a new AppInfo, each known child tag fills one field from the text that follows it, and
 * the app end tag adds the entry to the list.
 */
package com.jd.jalvadex.ershou.share.parse;

import android.util.Xml;

import com.jd.jalvadex.ershou.share.bean.AppInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class PullAppParser implements AppParse {

	
	@Override
	public List<AppInfo> parse(InputStream is) throws Exception {
		// The list is created at START_DOCUMENT, the parser's first event, so END_TAG can add to
		// it.
		List<AppInfo> apps = null;
		AppInfo app = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "UTF-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				apps = new ArrayList<AppInfo>();
				break;
			case XmlPullParser.START_TAG:
			    // Tag names match case-sensitively and unknown tags are skipped. For a field tag,
			    // next() moves to its text, so <SortId>3</SortId> sets sortId to 3.
			    if (parser.getName().equals("app")) {
                    app = new AppInfo();
                } else {
                    if (parser.getName().equals("id")) {
                        parser.next();
                        // Integer fields use Integer.parseInt, so non-numeric text throws
                        // NumberFormatException out of parse.
                        app.setId(Integer.parseInt(parser.getText()));
                    } else if (parser.getName().equals("Name")) {
                        parser.next();
                        app.setName(parser.getText());
                    } else if (parser.getName().equals("SortId")) {
                        parser.next();
                        app.setSortId(Integer.parseInt(parser.getText()));
                    } else if (parser.getName().equals("AppId")) {
                        parser.next();
                        app.setAppId(parser.getText());
                    } else if (parser.getName().equals("AppKey")) {
                        parser.next();
                        app.setAppKey(parser.getText());
                    } else if (parser.getName().equals("AppSecret")) {
                        parser.next();
                        app.setAppSecret(parser.getText());
                    } else if (parser.getName().equals("AppName")) {
                        parser.next();
                        app.setAppName(parser.getText());
                    } else if (parser.getName().equals("AppIcon")) {
                        parser.next();
                        app.setAppIcon(parser.getText());
                    } else if (parser.getName().equals("RedirectUrl")) {
                        parser.next();
                        app.setRedirectUrl(parser.getText());
                    } else if (parser.getName().equals("ShareByAppClient")) {
                        parser.next();
                        // Boolean.parseBoolean gives true only for "true", ignoring case, and
                        // false for any other text.
                        app.setShareByAppClient(Boolean.parseBoolean(parser.getText()));
                    } else if (parser.getName().equals("BypassApproval")) {
                        parser.next();
                        app.setByPassApproval(Boolean.parseBoolean(parser.getText()));
                    } else if (parser.getName().equals("Enable")) {
                        parser.next();
                        app.setEnable(Boolean.parseBoolean(parser.getText()));
                    } else if (parser.getName().equals("JustInterface")) {
                        parser.next();
                        app.setJustInterface(Boolean.parseBoolean(parser.getText()));
                    }
                }
			    break;
			 	
			case XmlPullParser.END_TAG:
			    if (parser.getName().equals("app")) {
	                // An app is listed only once its closing tag is reached; app is then cleared
	                // for the next entry.
	                apps.add(app);
	                app = null;
	            }
			    break;
			}
			// The loop ends at END_DOCUMENT; input with no app elements returns an empty list.
			eventType = parser.next();
		}
		return apps;
	}

	@Override
	public String serialize(List<AppInfo> apps) throws Exception {
		return null;
	}

}
