/*
 * Holds the integer codes that name layout values, such as position, size, page, search and
 * typesetting settings. Most codes are literals in steps of ten from 10010 to 10500, with a few in
 * steps of one. Eleven codes are computed from another code in this class, so moving that base
 * code moves them too. Within this class the codes are distinct, but several match codes in
 * WKEvents, for example 10010 is both bookUri and WKEvents.waiting, so a value alone does not tell
 * which set it came from.
 */
package com.baidu.commonx.reader.model;

public class LayoutFields {
    /**
     * common int
     */
    public static final int progressBar = LayoutFields.bkgColor + 80; // 进度条颜色
    /**
     * These initializers read bkgColor, which is declared further down, through the qualified name
     * LayoutFields.bkgColor, because Java rejects a forward reference by simple name here. Every
     * operand is a compile-time constant, so the sums are exact: refresh is 10370 + 70 = 10440 and
     * progressBar is 10450.
     */
    public static final int refresh = LayoutFields.bkgColor + 70; // 是否需要刷新，用于刷新页面前通知背页是否需要刷新
    public static final int pageInSdf = LayoutFields.bkgColor + 60; // 主页在sdf中序列号
    public static final int sdfIndex = LayoutFields.bkgColor + 50; // 在sdf缓存中的序列号
    public static final int charIndex = LayoutFields.bkgColor + 30; // 搜索结果中的bPosBegin下标
    public static final int endCharIndex = LayoutFields.bkgColor + 40;
    public static final int sdfText = LayoutFields.bkgColor + 20;
    /**
     * Base of the seven offset codes above, which take 10390 to 10450 in steps of ten. A new value
     * must keep that range clear of isFullScreen at 10380 and fontsize at 10460.
     */
    public static final int bkgColor = 10370; // 背景色

    /** common */
    // 一般的字符串值，如path、file
    public static final int bookUri = 10010;
    // 错误码
    public static final int error = 10100;
    // 错误消息文本
    public static final int message = 10110;
    // 标签，用于标识数据的内容
    public static final int notationTag = 10111;
    // 将文档页号告知外界，如目录跳转，notifiedHandler
    public static final int pageInLdf = 10080;
    // 上一次进入时sdf.screnCount
    public static final int lastScreenCount = 10070;
    // signedPos,对应signedByte
    public static final int brackOff = 10030;

    public static final int screenCount = 10060;

    public static final int fileOffset = 10040;

    public static final int screenOffset = 10050;
    // interator,LDF类回调，Sdf类当前位置
    public static final int screenIndex = 10020;
    // handler
    public static final int handler = 10090;
    // action
    public static final int action = 10320;
    // target
    public static final int target = 10310;

    /** 坐标值 */
    public static final int x = 10120;

    public static final int y = 10130;

    public static final int width = 10140;

    public static final int height = 10150;

    public static final int rectData = 10152;
    /** 笔记状态添加删除 */
    // 起始位置的
    public static final int headBeforeTailAfter = 10153;
    // 类型 1增加 2删除
    public static final int operationType = 10154;
    // 选中内容
    public static final int selectString = 10155;
    // offset
    public static final int offsetInfo = 10156;

    // data内是一个list
    public static final int data = LayoutFields.x + 60;
    //接口
    public static final int deleteTags = 10157;
    //选中划线取消
    public static final int deteleCurrentNotation = 10158;
    //选中划线是否有效,是否有连接数据
    public static final int validNotation = 10159;
    //当前文件index fileIndex
    public static final int fileIndex = 10160;
    public static final int type = 10170;
    public static final int imageType = 10151;
    //isLast
    public static final int isLast = 10250;
    public static final int endFileIndex = 10260;
    public static final int endParagraphIndex = 10270;
    public static final int endWordIndex = 10280;
    public static final int ldfText = 10290;

    /** 搜索相关 */
    public static final int ldfIndex = 10300;

    public static final int iExtandWidth = 10112; // 扩展宽
    public static final int iExtandHeight = 10113; // 扩展高

    // wordIndex
    public static final int wordIndex = 10240; // 字ID
    public static final int paragraphIndex = 10230; // 段落ID

    public static final int pageCount = 10210;

    /**
     * 10210 - 20 = 10190. Together with data (x + 60 = 10180) this fills the slots between type at
     * 10170 and pageCount, so changing x or pageCount can make these collide with neighbours.
     */
    public static final int coverIndex = LayoutFields.pageCount - 20;

    public static final int fullX = 10330;

    public static final int fullY = 10340;

    public static final int fullWidth = 10350;

    public static final int fullHeight = 10360;

    public static final int isFullScreen = 10380;

    // 生成sdf的组件NEED_NEXT
    public static final int needNext = LayoutFields.fileOffset + 180;

    public static final int haveCustomeStr = 101591;

    //排版字号
    public static final int fontsize = 10460;
    //排版字体
    public static final int fontname = 10470;
    public static final int linecount = 10480;

    //排版图片宽度
    public static final int imageSourcewidth = 10490;

    public static final int pagetype = 10500;
}
