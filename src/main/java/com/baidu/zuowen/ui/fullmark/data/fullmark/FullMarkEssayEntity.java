package com.baidu.zuowen.ui.fullmark.data.fullmark;

import com.baidu.zuowen.createdata.data.FullMarkEntity;

/**
 * One page of full-mark essays from /zuowenapi/getfullmarks: the same reply as FullMarkEntity,
 * under the name the essay list uses.
 */
public class FullMarkEssayEntity extends FullMarkEntity {
}
