// Stand-in for the Gensee live/replay SDK (not served): the kind of room, webcast or training.
package com.gensee.common;

public enum ServiceType {
    WEBCAST, TRAINING
}
