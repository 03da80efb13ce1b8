package com.velmemex.education.app.index.vo;

/**
 * An activity or company-info entry of the home ads; nothing reads its fields.
 */
public class OutClassAct {
}
