/*
 * Pairs a client property's current value with the comparison its conditions use.
 */
package com.taobao.slide.control;

import com.taobao.slide.compare.ICompare;

/**
 * A property of this client with the comparison its conditions use.
 */
public interface LocalProp {
    String getValue();

    ICompare getCompare();
}
