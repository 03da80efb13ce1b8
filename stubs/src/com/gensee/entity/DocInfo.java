// Stand-in for the Gensee live/replay SDK (not served): a document of a replay (only passed through callbacks).
package com.gensee.entity;

public class DocInfo {
}
