/*
 * Plain mutable record with an id, account number, name and a double tersum.
 */
package ru.cylavik.forwardup.settings;

public class Subdealer {
    public int id;
    public int account;
    public String name;
    public double tersum;
}
