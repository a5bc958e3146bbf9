/*
 * Stand-in for AdsMogo ads' close button listener, which no registry serves.
 */
package com.adsmogo.mriad.view;

import android.view.View;

class CloseButtonListener implements View.OnClickListener {

    CloseButtonListener(AdsMogoRMWebView view) {
    }

    @Override
    public void onClick(View v) {
    }
}
