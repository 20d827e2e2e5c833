/*
 * Maps a numeric payment error code to a message string. Codes 1 to 12 and 15 each get their own
 * Russian description. Code 0 and a fixed set of other codes from 17 up to 1104 all yield "OK",
 * and any code not listed yields an empty string.
 */
package ru.cylavik.forwardup.settings;

public class DataError {
	
	/**
	 * The switch unboxes the Integer argument, so passing null throws NullPointerException. The
	 * method is package-private, so only classes in ru.cylavik.forwardup.settings can call it.
	 * Payment.errorCode is held as a String and must be converted to an Integer before it can be
	 * passed here.
	 */
	String PaymentError(Integer errorCode){
		// The empty default stays when no case matches, so PaymentError(13), PaymentError(16) and
		// PaymentError(-1) all return "".
		String textError = "";
		
		switch (errorCode) {
		 
        case 0: textError = "OK";
                break;
        case 1: textError = "Сессия уже есть";
                break;
        case 2: textError = "Неверный код дилера";
                break;
        case 3: textError = "Неверный код точки";
        		break;
        case 4: textError = "Неверный код оператора";
        		break;
        case 5: textError = "Неверный формат сессии";
        		break;
        case 6: textError = "Неверная ЭЦП";
        		break;
        case 7: textError = "Неверная сумма";
        		break;
        case 8: textError = "Несуществующий номер";
        		break;
        case 9: textError = "Неверный формат счета";
        		break;
        case 10: textError = "Неверный формат документа";
        		break;
        case 11: textError = "Сессия не существует";
        		break;
        case 12: textError = "Запрос другого IP";
        		break;
        case 15: textError = "Платежи данному оператору не поддерживаются системой";
        		break;
        // From here on every listed code returns the same "OK" as code 0, so a caller cannot tell
        // these codes apart by the text.
        case 17: textError = "OK";
        		break;
        case 18: textError = "OK";
				break;
        case 19: textError = "OK";
				break;
        case 20: textError = "OK";
				break;
        case 21: textError = "OK";
				break;
        case 22: textError = "OK";
				break;
        case 23: textError = "OK";
				break;
        case 24: textError = "OK";
				break;
        case 25: textError = "OK";
				break;
        case 26: textError = "OK";
				break;
        case 30: textError = "OK";
				break;
        case 31: textError = "OK";
				break;
        case 32: textError = "OK";
				break;
        case 33: textError = "OK";
				break;
        case 34: textError = "OK";
				break;
        case 35: textError = "OK";
				break;
        case 39: textError = "OK";
				break;
        case 41: textError = "OK";
				break;
        case 44: textError = "OK";
				break;
        case 45: textError = "OK";
				break;
        case 46: textError = "OK";
				break;
        case 47: textError = "OK";
				break;
        case 50: textError = "OK";
				break;
        case 51: textError = "OK";
				break;
        case 255: textError = "OK";
				break;
        case 1001: textError = "OK";
				break;
        case 1002: textError = "OK";
				break;
        case 1003: textError = "OK";
				break;
        case 1004: textError = "OK";
				break;
        case 1005: textError = "OK";
				break;
        case 1006: textError = "OK";
				break;
        case 1101: textError = "OK";
				break;
        case 1102: textError = "OK";
				break;
        case 1104: textError = "OK";
				break;

		 
         default:
                  break;
        }
		
		return textError;
	}

}
