/*
 * Defines the integer event codes of the layout process and a small builder for the parameter
 * table sent with them. The first code is ready at 10000 and every other code is waiting plus a
 * multiple of ten, running up to layoutHeight at 10130.
 */
package com.baidu.commonx.reader.model;

import java.util.Hashtable;

public final class WKEvents {

    public static final int ready = 10000; // 初始化完成
    public static final int waiting = ready + 10; // 开始排版
    public static final int cancel = waiting + 10; // 停止
    public static final int error = waiting + 20; // 排版错误
    public static final int lackOfFile = waiting + 30; // 未解压
    public static final int errorFile = waiting + 40; // 文件无法被解析
    public static final int completed = waiting + 50; // 排版结束
    public static final int drawResource = waiting + 60; // 绘制默认封面
    public static final int blankPageRender = waiting + 70; // 绘制空白页
    public static final int fileCompleted = waiting + 80; // 章节排版完
    public static final int responseToPos = waiting + 90; // 目录刷新
    public static final int ldfOutput = waiting + 100; // 段落排版结束输出段落
    public static final int ldfPrepare = waiting + 110; // 段落排版结束后刷新
    public static final int layoutHeight = waiting + 120;

    public static final ParamBuilder paramBuilder() {
        return new ParamBuilder();
    }

    public static final class ParamBuilder {
        private Hashtable<Integer, Object> params = null;

        public ParamBuilder() {
            params = new Hashtable<Integer, Object>();
        }

        /**
         * Null values are dropped silently, because Hashtable rejects null values. A null field
         * still throws a NullPointerException when the value is non-null.
         */
        public ParamBuilder add(Integer field, Object value) {
            if (value != null) {
                this.params.put(field, value);
            }
            return this;
        }

        /**
         * Returns the builder's own table rather than a copy, so any add after build changes the
         * map already handed out.
         */
        public Hashtable<Integer, Object> build() {
            return params;
        }
    }
}
