/*
 * Callback pair for an address lookup: a LocationPlaces result or an error message.
 */
package com.syvatix.octopus.location_utils;

public interface AddressProvider {

    void onAddress(LocationPlaces location);

    void onError(String message);
}
