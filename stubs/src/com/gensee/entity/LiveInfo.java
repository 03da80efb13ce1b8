// Stand-in for the Gensee live/replay SDK (not served): details of a live room (only passed through callbacks).
package com.gensee.entity;

public class LiveInfo {
}
