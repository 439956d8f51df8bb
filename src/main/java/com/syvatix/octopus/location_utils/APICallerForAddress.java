package com.syvatix.octopus.location_utils;

/**
 * Meant to look up addresses for an AddressProvider; nothing calls it yet.
 */
public class APICallerForAddress {

    public APICallerForAddress() {
    }
}
