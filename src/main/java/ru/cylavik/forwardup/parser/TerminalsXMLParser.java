/*
 * Reads an XML string holding subdealer and terminal elements and turns them into two lists,
 * Settings.subdealerAttributes and Settings.terminalsAttributes. One pull-parser pass fills the
 * current Subdealer or Terminal from the attributes of its start tag. When the matching end tag
 * arrives, the object is appended and a new one is started. Each subdealer id is also written to
 * HighPreferences under "subdealerId", and every event, attribute and text node is logged. Both
 * Settings lists are emptied at the start and replaced by the new lists once the document ends.
 */
package ru.cylavik.forwardup.parser;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import ru.cylavik.forwardup.files.HighPreferences;
import ru.cylavik.forwardup.settings.Settings;
import ru.cylavik.forwardup.settings.Subdealer;
import ru.cylavik.forwardup.settings.Terminal;

public class TerminalsXMLParser {
	
	static final String LOG_TAG = "TerminalsXMLParser";

	public static void parse(Context context, String xmlString) throws XmlPullParserException, IOException{
		// If parsing fails midway, both Settings lists stay empty, while any subdealerId already
		// saved to preferences stays written.
		Settings.subdealerAttributes.clear();
		Settings.terminalsAttributes.clear();
		
		ArrayList<Subdealer> subdealerAttributes = new ArrayList<Subdealer>();
		ArrayList<Terminal> terminalsAttributes = new ArrayList<Terminal>();
		
		
		Subdealer singleSubdealer = new Subdealer();
		Terminal singleTerminal = new Terminal();
		
		HighPreferences filePreferences = new HighPreferences(context);
		
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		
		XmlPullParser xpp = factory.newPullParser();
		xpp.setInput(new StringReader (xmlString));
		
		int eventType = xpp.getEventType();
		
		while (eventType != xpp.END_DOCUMENT) {
			if(eventType == xpp.START_DOCUMENT) {
				Log.d(LOG_TAG, "Start document");
			} 
			else if (eventType == xpp.START_TAG) {
                Log.d(LOG_TAG, "Start tag " + xpp.getName());
                // The tag name is checked again for each attribute. Tags other than subdealer and
                // terminal only have their attributes logged.
                for (int i = 0; i < xpp.getAttributeCount(); ++i) {
                   Log.d(LOG_TAG, 
                           "Attribute: " + xpp.getAttributeName(i) + " " + 
                           xpp.getAttributeValue(i));
                   //проверяем, что это тег subdealer и у него есть аттрибут
                	if (xpp.getName().equals("subdealer")){
                		if (xpp.getAttributeName(i).equals("id")) {
                			// Integer.parseInt throws NumberFormatException for a non-numeric id
                			// such as "12a", and that unchecked exception escapes parse. The
                			// preference is rewritten for each subdealer, so with two subdealers
                			// whose ids are 3 and 7 the stored value ends as "7".
                			singleSubdealer.id = Integer.parseInt(xpp.getAttributeValue(i));
                			filePreferences.savePref("subdealerId", String.valueOf(singleSubdealer.id));
                		} else if (xpp.getAttributeName(i).equals("name")) {
            				singleSubdealer.name = xpp.getAttributeValue(i);
            			} else if (xpp.getAttributeName(i).equals("tersum")) {	
            				// tersum accepts decimal text, so "150.5" gives 150.5, while account,
            				// like id, must parse as an integer.
            				singleSubdealer.tersum = Double.parseDouble(xpp.getAttributeValue(i));  
            			} else if (xpp.getAttributeName(i).equals("account")) {	
            				singleSubdealer.account = Integer.parseInt(xpp.getAttributeValue(i));  
            			}
                	} else if (xpp.getName().equals("terminal")){
                		if (xpp.getAttributeName(i).equals("id")) {
                			// The id check stands apart from the else-if chain that follows. Since
                			// each attribute has only one name, at most one branch assigns per
                			// attribute.
                			singleTerminal.id = xpp.getAttributeValue(i);
                		}
                		if (xpp.getAttributeName(i).equals("subid")){
                			singleTerminal.subid = xpp.getAttributeValue(i);
                		}else if (xpp.getAttributeName(i).equals("name")) {
            				singleTerminal.name = xpp.getAttributeValue(i);
            			}else if (xpp.getAttributeName(i).equals("address")) {	
            				singleTerminal.address = xpp.getAttributeValue(i);  
            			}else if (xpp.getAttributeName(i).equals("lastcontime")) {	
            				// The attribute is spelled lastcontime in the XML but is stored in the
            				// field lastconttime.
            				singleTerminal.lastconttime = xpp.getAttributeValue(i);  
            			}else if (xpp.getAttributeName(i).equals("lastpaytime")) {	
            				singleTerminal.lastpaytime = xpp.getAttributeValue(i);  
            			}else if (xpp.getAttributeName(i).equals("lastpaycom")) {	
            				singleTerminal.lastpaycom = xpp.getAttributeValue(i);  
            			}else if (xpp.getAttributeName(i).equals("notes")) {	
            				singleTerminal.notes = xpp.getAttributeValue(i);  
            			}else if (xpp.getAttributeName(i).equals("amount")) {	
            				singleTerminal.amount = xpp.getAttributeValue(i);  
            			}else if (xpp.getAttributeName(i).equals("simbalance")) {	
            				singleTerminal.simbalance = xpp.getAttributeValue(i);  
            			}else if (xpp.getAttributeName(i).equals("signal")) {	
            				singleTerminal.signal = xpp.getAttributeValue(i);  
            			}else if (xpp.getAttributeName(i).equals("printerErrorDateTime")) {	
            				// Both error-time attributes end in DateTime in the XML, but they are
            				// stored in fields ending in Date.
            				singleTerminal.printerErrorDate = xpp.getAttributeValue(i);  
            			}else if (xpp.getAttributeName(i).equals("printerErrorCode")) {	
            				singleTerminal.printerErrorCode = xpp.getAttributeValue(i);  
            			}else if (xpp.getAttributeName(i).equals("validatorErrorDateTime")) {	
            				singleTerminal.validatorErrorDate = xpp.getAttributeValue(i);  
            			}else if (xpp.getAttributeName(i).equals("validatorErrorCode")) {	
            				singleTerminal.validatorErrorCode = xpp.getAttributeValue(i);  
            			}
                	}
                }
               
            }
			else if (eventType == xpp.END_TAG) {
				Log.d(LOG_TAG, "End tag " + xpp.getName());
				if (xpp.getName().equals("subdealer")){
					subdealerAttributes.add(singleSubdealer);
					singleSubdealer = new Subdealer();
				} else if (xpp.getName().equals("terminal")){
					// A terminal is appended even if none of its attributes matched, leaving its
					// fields at their Terminal defaults.
					terminalsAttributes.add(singleTerminal);
					singleTerminal = new Terminal();
				}
			}
			else if (eventType == xpp.TEXT) {
				Log.d(LOG_TAG, "Text " + xpp.getText());
			}
			// теперь переходим на следующий тег
			eventType = xpp.next();
        }
		
		Log.d(LOG_TAG, "End document");
		
		Settings.subdealerAttributes = subdealerAttributes;
		Settings.terminalsAttributes = terminalsAttributes;
	}

}
