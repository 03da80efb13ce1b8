// Stand-in for the Alibaba IM SDK (not served): the point where a customisation is plugged in.
package com.alibaba.mobileim.aop;

public interface Pointcut {
}
