/*
 * Stand-in for the Places SDK (it needs Google's service and a key, which can't be had): a place
 * as the stand-in's AutocompleteActivity returns it, the city the user typed.
 */
package com.google.android.libraries.places.api.model;

public class Place {

    public enum Field { ID, NAME, ADDRESS }

    private final String mAddress;

    public Place(String address) {
        mAddress = address;
    }

    public String getAddress() {
        return mAddress;
    }
}
