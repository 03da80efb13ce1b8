// Stand-in for the Gensee live/replay SDK (not served): a payment request from a live room (only passed through callbacks).
package com.gensee.entity;

public class PayInfo {
}
