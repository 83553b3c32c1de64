/*
 * A WKPosition together with the URI of the book it belongs to and the text found at that
 * position.
 */
package com.baidu.bdreader.model;

/**
 * 书签：图书、位置及该处的内容
 */
public class WKBookmark extends WKPosition {
    public String mBookUri;
    public String mContent;

    public WKBookmark(String bookUri, int fileIndex, int paragraphIndex, int wordIndex, String content) {
        super(fileIndex, paragraphIndex, wordIndex);
        mBookUri = bookUri;
        mContent = content;
    }
}
