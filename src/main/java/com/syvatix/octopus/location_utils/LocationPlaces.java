package com.syvatix.octopus.location_utils;

/**
 * The result type of an address lookup (see AddressProvider); nothing reads its contents yet.
 */
public class LocationPlaces {
}
