/*
 * Plain mutable triple that locates a point by file, paragraph and word index, with no range
 * checks.
 */
package com.baidu.bdreader.model;

/**
 * 文档中的位置：文件、段落、字
 */
public class WKPosition {
    public int mFileIndex;
    public int mParagraphIndex;
    public int mWordIndex;

    public WKPosition(int fileIndex, int paragraphIndex, int wordIndex) {
        mFileIndex = fileIndex;
        mParagraphIndex = paragraphIndex;
        mWordIndex = wordIndex;
    }
}
