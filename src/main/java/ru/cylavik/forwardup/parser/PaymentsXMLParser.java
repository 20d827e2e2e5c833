/*
 * Parses an XML string into a list of Payment objects and publishes it as
 * Settings.paymentsAttributes. A pull-parser loop copies the recognised attributes of each payment
 * start tag into the Payment being built. The matching payment end tag appends that object and
 * starts a fresh one. The shared Settings list is emptied first and is replaced by the new list
 * only after the whole document has been read.
 */
package ru.cylavik.forwardup.parser;

import android.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import ru.cylavik.forwardup.settings.Payment;
import ru.cylavik.forwardup.settings.Settings;

/**
 * Класс обрабатывает xml, а именно - поиск тега payment
 * И уже в теге сохраняем параметр
 *
 */
public class PaymentsXMLParser {
	
	static final String LOG_TAG = "PaymentsXMLParser";
	
	public static void parse(String xmlString) throws XmlPullParserException, IOException{
		
		Log.d(LOG_TAG, xmlString);
		
		// Clearing happens before parsing, so if the parser throws, Settings.paymentsAttributes is
		// left empty. Anything still holding the old list also sees it emptied, because the new
		// list is assigned separately at the end.
		Settings.paymentsAttributes.clear();
		
		ArrayList<Payment> paymentsAttributes = new ArrayList<Payment>();
		
		Payment singlePayment = new Payment();
		
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		
		XmlPullParser xpp = factory.newPullParser();
		xpp.setInput(new StringReader (xmlString));
		
		int eventType = xpp.getEventType();
		
		while (eventType != xpp.END_DOCUMENT) {
			if(eventType == xpp.START_TAG) {
				for (int i = 0; i < xpp.getAttributeCount(); ++i) {
					// Attributes on any tag other than payment are ignored, and an attribute name
					// that matches no branch leaves the field unchanged.
					if (xpp.getName().equals("payment")){
						// параметр id в теге поподает в переменную terminalID
						if (xpp.getAttributeName(i).equals("id")) {
							singlePayment.terminalID = xpp.getAttributeValue(i);
						}
						if (xpp.getAttributeName(i).equals("isn")){
							singlePayment.initialSessionNumber = xpp.getAttributeValue(i);
						}else if (xpp.getAttributeName(i).equals("sn")) {
							singlePayment.sessionNumber = xpp.getAttributeValue(i);
						}else if (xpp.getAttributeName(i).equals("amountAll")) {
							singlePayment.amountAll = xpp.getAttributeValue(i);
						}else if (xpp.getAttributeName(i).equals("initializeDateTime")) {
							singlePayment.initializeDateTime = xpp.getAttributeValue(i);
						}else if (xpp.getAttributeName(i).equals("paymentDateTime")) {
							singlePayment.paymentDateTime = xpp.getAttributeValue(i);
						}else if (xpp.getAttributeName(i).equals("serverDateTime")) {
							singlePayment.serverDateTime = xpp.getAttributeValue(i);
						}else if (xpp.getAttributeName(i).equals("status")) {
							singlePayment.status = xpp.getAttributeValue(i);
						}else if (xpp.getAttributeName(i).equals("errorCode")) {
							singlePayment.errorCode = xpp.getAttributeValue(i);
						}else if (xpp.getAttributeName(i).equals("params")) {
							singlePayment.params = xpp.getAttributeValue(i);
						}else if (xpp.getAttributeName(i).equals("amount")) {
							singlePayment.amount = xpp.getAttributeValue(i);
						}else if (xpp.getAttributeName(i).equals("operatorID")) {
							singlePayment.operatorID = xpp.getAttributeValue(i);
						}else if (xpp.getAttributeName(i).equals("notes")) {
							singlePayment.notes = xpp.getAttributeValue(i);
						}
						
					}
                }
			}
			else if (eventType == xpp.END_TAG) {
				if (xpp.getName().equals("payment")){
					// A payment element with no attributes is still added, with all its fields
					// null. An empty element such as <payment id="5"/> is handled too, because the
					// pull parser reports both a start tag and an end tag for it.
					paymentsAttributes.add(singlePayment);
					singlePayment = new Payment();
				}
			}
			// теперь переходим на следующий тег
			eventType = xpp.next();
        }

		//Добавляем данные в класс Settings
		Settings.paymentsAttributes = paymentsAttributes;
		
	}

}
