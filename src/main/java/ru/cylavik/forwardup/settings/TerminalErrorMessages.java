/*
 * Maps a numeric device status code, given as a string, to a fixed Russian text covering printer,
 * bill acceptor and coin acceptor states. It follows the same parse-then-switch pattern as the
 * payment code table, with separate texts for unknown numbers and for null.
 */
package ru.cylavik.forwardup.settings;

/**
 * Возвращает текстовое описание ошибки
 */
public class TerminalErrorMessages {
    /**
     * Never returns null; a non-numeric string such as "" or "x1" makes Integer.valueOf throw
     * NumberFormatException to the caller.
     */
    public static String getErrorMessage(String errorCode) {

        String errorMessage;

        // Null is handled before parsing, since Integer.valueOf would throw on it.
        if (errorCode != null) {
            switch (Integer.valueOf(errorCode)) {
                case 0:
                    errorMessage = "OK";
                    break;
                case 1:
                    errorMessage = "Устройство недоступно";
                    break;
                case 2:
                    errorMessage = "Нет бумаги";
                    break;
                case 3:
                    errorMessage = "Бумага заканчивается";
                    break;
                case 4:
                    errorMessage = "Бумага застряла";
                    break;
                case 5:
                    errorMessage = "Некритическая ошибка";
                    break;
                case 6:
                    errorMessage = "Стэкер открыт";
                    break;
                case 7:
                    errorMessage = "Стэкер полон";
                    break;
                case 8:
                    errorMessage = "Застряла купюра";
                    break;
                case 9:
                    errorMessage = "Взлом";
                    break;
                case 10:
                    errorMessage = "Возможно застряла купюра";
                    break;
                case 11:
                    errorMessage = "Кассета установлена";
                    break;
                case 12:
                    errorMessage = "Критическая ошибка";
                    break;
                // Codes 13 to 15 have no case, so "14" falls through to the default text, as does
                // any number above 19 other than 255.
                case 16:
                    errorMessage = "Открытая смена. 24 часа кончились";
                    break;
                case 17:
                    errorMessage = "Выброс монеты";
                    break;
                case 18:
                    errorMessage = "Аппаратная ошибка монетоприемника";
                    break;
                case 19:
                    errorMessage = "Застряла монета";
                    break;
                case 255:
                    errorMessage = "Статус не определен";
                    break;
                default:
                    errorMessage = "Текст ошибки не найден";
            }
        } else {
            // Reached only when the argument is null.
            errorMessage = "Код ошибки не найден";
        }

        return errorMessage;
    }
}
