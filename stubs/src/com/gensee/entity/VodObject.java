// Stand-in for the Gensee live/replay SDK (not served): details of a recording (only passed through callbacks).
package com.gensee.entity;

public class VodObject {
}
