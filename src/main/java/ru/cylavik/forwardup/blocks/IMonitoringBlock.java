/*
 * Declares the row, terminal and settings operations of a monitoring block.
 */
package ru.cylavik.forwardup.blocks;

public interface IMonitoringBlock {
    /**
     * Interface fields are implicitly public static final, so these six flags are constants fixed
     * at false, not state an implementation can change.
     */
    boolean title = false;
    boolean number = false;
    boolean amount = false;
    boolean ping = false;
    boolean lastpayment = false;
    boolean summary = false;
    void setlistRow(String title, String number, String BIN, String amount, String value, String sumava);
    void getTerminals(int cmdLength);
    void checkSettings();
}
