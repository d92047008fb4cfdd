/* Stand-in for the Places SDK: the kinds of place the autocomplete may offer. */
package com.google.android.libraries.places.api.model;

public enum TypeFilter { CITIES }
