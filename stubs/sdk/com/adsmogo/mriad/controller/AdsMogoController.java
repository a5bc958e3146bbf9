/*
 * Stand-in for AdsMogo ads' rich media value types, which no registry serves.
 */
package com.adsmogo.mriad.controller;

import android.os.Parcel;
import android.os.Parcelable;

public class AdsMogoController {

    public static class Dimensions extends Value {
        public int x;
        public int y;
        public int w;
        public int h;
    }

    public static class Properties extends Value {
        public boolean useBG;
        public int bgColor;
        public float bgOpacity;
        public boolean useCustomClose;
    }

    /** Player settings; the stand-in plays nothing, so none is kept. */
    public static class PlayerProperties extends Value {

        public void setProperties(boolean audioMuted, boolean autoPlay, boolean showControls,
                boolean dailyCapEnabled, boolean doLoop, String dailyCapTime, String startStyle) {
        }

        public boolean isFullScreen() {
            return false;
        }
    }

    /** Passed in a Bundle within the process only, so nothing is written to a Parcel. */
    abstract static class Value implements Parcelable {

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }
    }
}
