/*
 * Stand-in for AdsMogo ads' rich media view listener, which no registry serves.
 */
package com.adsmogo.mriad.view;

public interface AdsMogoRmViewListener {

    void onAdSucceed();

    void onAdStart();

    void onAdStop();

    void onExpand();

    void onDefaultClose();

    void onResizeClose();
}
