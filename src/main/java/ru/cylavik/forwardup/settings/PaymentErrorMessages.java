/*
 * Translates a numeric payment result code, passed as a string, into a fixed Russian description.
 * The single static method parses the code and picks the matching text from a switch over the
 * known codes. It falls back to one text for an unrecognized number and a different one for a null
 * argument. Nothing is cached or shared, so calls can be made in any order.
 */
package ru.cylavik.forwardup.settings;

/**
 * Возвращает текстовое описание ошибки
 */
public class PaymentErrorMessages {
    /**
     * Returns a description for every parsed code and never returns null. A string that
     * Integer.valueOf cannot parse, such as an empty string, "12a" or one with surrounding spaces,
     * throws NumberFormatException out of this method instead of reaching the fallback texts.
     */
    public static String getErrorMessage(String errorCode) {

        // Assigned on every path below (by a case, the default branch or the null branch), so the
        // compiler accepts the final return without an initial value.
        String errorMessage;

        // Null is checked first because Integer.valueOf would throw on it; the null case gets its
        // own text, distinct from the text for an unknown number.
        if (errorCode != null) {
            // The parsed Integer is unboxed for the switch, so leading zeros and a plus sign are
            // accepted: "007" and "+7" both select case 7.
            switch (Integer.valueOf(errorCode)) {
                // Code 0 is the success result and still returns a text, so callers receive a
                // string for success as well as for failures.
                case 0: {
                    errorMessage = "OK";
                    break;
                }
                case 1: {
                    errorMessage = "Сессия уже есть";
                    break;
                }
                case 2: {
                    errorMessage = "Неверный код дилера";
                    break;
                }
                case 3: {
                    errorMessage = "Неверный код точки";
                    break;
                }
                case 4: {
                    errorMessage = "Неверный код оператора";
                    break;
                }
                case 5: {
                    errorMessage = "Неверный формат сессии";
                    break;
                }
                case 6: {
                    errorMessage = "Неверная ЭЦП";
                    break;
                }
                case 7: {
                    errorMessage = "Неверная сумма";
                    break;
                }
                case 8: {
                    errorMessage = "Несуществующий номер";
                    break;
                }
                case 9: {
                    errorMessage = "Неверный формат счета";
                    break;
                }
                case 10: {
                    errorMessage = "Неверный формат документа";
                    break;
                }
                case 11: {
                    errorMessage = "Сессия не существует";
                    break;
                }
                case 12: {
                    errorMessage = "Запрос с другого IP";
                    break;
                }
                // Numbering is not contiguous: 13, 14 and 16 have no case, so for example "13"
                // parses to 13, matches nothing here and returns the default not-found text.
                case 15: {
                    errorMessage = "Платежи данному оператору не поддерживаются системой";
                    break;
                }
                case 17: {
                    errorMessage = "Номер телефона не соответствует введенному ранее";
                    break;
                }
                case 18: {
                    errorMessage = "Сумма платежа не соответствует введенной ранее";
                    break;
                }
                case 19: {
                    errorMessage = "Номер счета (контракта) не соответствует введенному ранее";
                    break;
                }
                case 20: {
                    errorMessage = "Платеж находится в состоянии завершения";
                    break;
                }
                case 21: {
                    errorMessage = "Нехватка средств на счете";
                    break;
                }
                case 22: {
                    errorMessage = "Сумма не списана со счета";
                    break;
                }
                case 23: {
                    errorMessage = "Нет такого номера или абонент сменил оператора";
                    break;
                }
                case 24: {
                    errorMessage = "Ошибка оператора";
                    break;
                }
                case 25: {
                    errorMessage = "Проведение данного типа платежей приостановлено";
                    break;
                }
                case 26: {
                    errorMessage = "Работа дилера приостановлена";
                    break;
                }
                case 30: {
                    errorMessage = "Ошибка ВПС";
                    break;
                }
                case 31: {
                    errorMessage = "Много запросов";
                    break;
                }
                case 32: {
                    errorMessage = "Повторный платеж";
                    break;
                }
                case 33: {
                    // Several texts end in an ellipsis and are returned exactly as written,
                    // already shortened.
                    errorMessage = "Превышен интервал 24 часа между проверкой номера ...";
                    break;
                }
                case 34: {
                    errorMessage = "Транзакция с таким номером не найдена";
                    break;
                }
                case 35: {
                    errorMessage = "Ошибка при изменении состояния платежа";
                    break;
                }
                case 39: {
                    errorMessage = "Неверный счет";
                    break;
                }
                case 41: {
                    errorMessage = "Ошибка сохранения платежа в системе";
                    break;
                }
                case 44: {
                    errorMessage = "Клиент не может работать на этом Торг.Сервере";
                    break;
                }
                case 45: {
                    errorMessage = "Отсутствуют права доступа в данный раздел";
                    break;
                }
                case 46: {
                    errorMessage = "Не удалось завершить ошибочный платеж";
                    break;
                }
                case 47: {
                    errorMessage = "Сработало временное ограничение прав";
                    break;
                }
                case 50: {
                    errorMessage = "Проведение платежей в системе временно невозможно";
                    break;
                }
                case 51: {
                    errorMessage = "Не найдены данные в системе";
                    break;
                }
                // 255 is a listed code with its own text, unlike numbers outside the table, which
                // go to default.
                case 255: {
                    errorMessage = "Неизвестная ошибка";
                    break;
                }
                // Codes 1001 to 1006 carry a metro prefix in their text and 1101 to 1102 a content
                // prefix, grouping them apart from the general codes up to 255.
                case 1001: {
                    errorMessage = "Метро: нет связи с УЧЗ БСК";
                    break;
                }
                case 1002: {
                    errorMessage = "Метро: нет связи с сервером приложений метрополит...";
                    break;
                }
                case 1003: {
                    errorMessage = "Метро: карта не записывается";
                    break;
                }
                case 1004: {
                    errorMessage = "Метро: полученная сумма не соответсвует выбранно...";
                    break;
                }
                case 1005: {
                    errorMessage = "Метро: карта в зоне антенны УЧЗ БСК не та ...";
                    break;
                }
                case 1006: {
                    errorMessage = "Метро: выбран недопустимый пункт меню";
                    break;
                }
                case 1101: {
                    errorMessage = "Контент: Корзина не существует";
                    break;
                }
                case 1102: {
                    errorMessage = "Контент: Корзина уже оплачена";
                    break;
                }
                // Any parsed number without a case lands here, including negative values, the gaps
                // between listed codes and anything above 1102.
                default: {
                    errorMessage = "Текст ошибки не найден";
                }
            }
        } else {
            // Reached only for a null argument.
            errorMessage = "Код ошибки не найден";
        }

        // Callers get a text in every handled case; only a parse failure leaves this method
        // without a return value.
        return errorMessage;
    }
}
