/*
 * Stand-in for AdsMogo ads' rich media view states, which no registry serves.
 */
package com.adsmogo.mriad.view;

enum ViewState {
    DEFAULT, EXPANDED, RESIZED
}
