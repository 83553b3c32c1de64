package com.baidu.zuowen.common.utils;

/**
 * 数学相关功能类
 */
public class MathUtils {
    /** Not instantiated. */
    private MathUtils() {
    }

    /**
     * 知道三边，使用余弦定理计算第一条边与第二条边之间夹角对应的余弦值
     * 
     * @param edge1 第一条边的长度
     * @param edge2 第二条边的长度
     * @param edge3 第三条边的长度
     * @return 返回第一条边与第二条边形成的角的余弦值
     */
    public static float getTriangleConsine(final float edge1, final float edge2, final float edge3) {
        // Law of cosines for the angle between edge1 and edge2. For 3, 4, 5 it gives (9+16-25)/24
        // = 0. A zero edge divides by zero.
        return (edge1 * edge1 + edge2 * edge2 - edge3 * edge3) / (2 * edge1 * edge2);
    }
}
