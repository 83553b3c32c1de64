/*
 * Four int codes, 0 to 3, that tell document file types apart.
 */
package com.baidu.commonx.reader.model;

public class WKFileTypes {

    public static final int BDJSON = 0x00;

    public static final int TXT = 0x01;

    public static final int HTML = 0x02;

    public static final int CACHE = 0x03;

}
