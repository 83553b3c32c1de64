package com.baidu.commonx.sample;

import org.junit.Test;

public class SampleJavaDeferredTest {

    @Test
    public void sampleJoinsTwoPromises() {
        new SampleJavaDeferred().sample();
    }
}
