/*
 * Compares a phone number with a fixed dealer number built from two constants; the match is exact,
 * so null or differently formatted input returns false.
 */
package ru.cylavik.forwardup.base;

// Класс для проверки номера телефона дилера.

public class AuthenticateRequestImpl {

    public static boolean findDealersNumber(String ownerNumber) {
        final String dealersNumberPart1 = "918";
        final String dealersNumberPart2 = "1111111";

        final String dealersNumber = dealersNumberPart1 + dealersNumberPart2;
        return dealersNumber.equals(ownerNumber);
    }
}
