// Stand-in for the Gensee replay SDK (not served): replay speeds.
package com.gensee.media;

public enum PlaySpeed {
    SPEED_NORMAL, SPEED_125, SPEED_150, SPEED_200
}
