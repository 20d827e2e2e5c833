/*
 * Passes the owner number to AuthenticateRequestImpl and returns whether it matches.
 */
package ru.cylavik.forwardup.base;

public class Authenticate {

    public static boolean login(String ownerNumber) {
        return AuthenticateRequestImpl.findDealersNumber(ownerNumber);
    }
}
