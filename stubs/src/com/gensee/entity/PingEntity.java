// Stand-in for the Gensee live/replay SDK (not served): a media server that can be chosen (only passed through callbacks).
package com.gensee.entity;

public class PingEntity {
}
