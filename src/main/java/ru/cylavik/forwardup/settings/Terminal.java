package ru.cylavik.forwardup.settings;

import java.io.Serializable;

/**
 * Атрибуты терминалов
 */
public class Terminal implements Serializable {
    public String id; // Номер терминала
    public String subid; // Субдилер
    public String name; // Название терминала
    public String address; // Адресс месторасположения терминала
    public String lastconttime; // Время последнего подключения
    public String lastpaytime; // Время последнего платежа
    public String lastpaycom;
    public String amount; // Количество наличности
    public String simbalance; // Баланс SIM-карты
    public String signal; // Интенсивность сигнала GSM

    public String notes; // Note

    public String printerErrorCode; // Код ошибки принтера
    public String printerErrorDate; // Дата проявления ошибки принтера
    public String validatorErrorCode; // Код ошибки купюрника
    public String validatorErrorDate; // Дата проявления ошибки купюрника

    /**
     * Creates an empty Terminal object
     */
    public Terminal() {

    }

    /**
     * Creates a Terminal object with the given attributes
     */
    public Terminal(String id, String subid, String name, String address,
                    String lastconttime, String lastpaytime,
                    String lastpaycom, String notes, String amount, String simbalance,
                    String printerErrorCode, String printerErrorDate,
                    String validatorErrorCode, String validatorErrorDate) {
        // Values are stored as given, all as strings, with no parsing or null checks. signal has
        // no parameter and stays null. In the argument list notes comes before amount and each
        // error code comes before its date, which differs from the field order.
        this.id = id;
        this.subid = subid;
        this.name = name;
        this.address = address;
        this.lastconttime = lastconttime;
        this.lastpaytime = lastpaytime;
        this.lastpaycom = lastpaycom;
        this.notes = notes;
        this.amount = amount;
        this.simbalance = simbalance;
        this.printerErrorDate = printerErrorDate;
        this.printerErrorCode = printerErrorCode;
        this.validatorErrorDate = validatorErrorDate;
        this.validatorErrorCode = validatorErrorCode;
    }
}
