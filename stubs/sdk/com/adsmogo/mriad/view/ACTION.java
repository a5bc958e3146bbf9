/*
 * Stand-in for AdsMogo ads' rich media player actions, which no registry serves.
 */
package com.adsmogo.mriad.view;

enum ACTION {
    PLAY_AUDIO, PLAY_VIDEO
}
