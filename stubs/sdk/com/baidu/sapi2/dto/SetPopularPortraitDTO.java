// Stand-in for the outside sign-in SDK (com.baidu.sapi2): which popular portrait to take.
package com.baidu.sapi2.dto;

public class SetPopularPortraitDTO {
    public String bduss;
    public String series;
    public int num;
}
