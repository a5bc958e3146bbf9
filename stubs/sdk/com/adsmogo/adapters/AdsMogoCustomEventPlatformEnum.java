/*
 * Stand-in for AdsMogo ads' custom ad platforms, which no registry serves: it names none.
 */
package com.adsmogo.adapters;

public enum AdsMogoCustomEventPlatformEnum {
}
