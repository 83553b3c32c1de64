package com.baidu.commonx.base.cache;

/**
 * com.baidu.commonx.base.cache
 */
public interface FileNameGenerator {
    /**
     * Generates unique file name for image defined by URI
     *
     * @param imageUri Image URI
     * @return Unique file name
     */
    String generate(String imageUri);
}
