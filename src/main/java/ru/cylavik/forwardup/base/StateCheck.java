/*
 * Holds two mutable static strings, both starting as "gone", that any class can read or reassign.
 */
package ru.cylavik.forwardup.base;

public class StateCheck {

    public static String paymentVisible = "gone";
    public static String monitorVisible = "gone";

}
