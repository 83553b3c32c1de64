/*
 * Carries one message from web-page callbacks to native subscribers: an integer event code plus
 * the payload fields that code needs. One lazily created instance is shared by every sender. Each
 * sender sets the code and its payload through chained setters that return the same object, then
 * posts it. setEvent changes only the code, so a field the current sender did not set keeps the
 * value an earlier post left, or its default of empty string, zero or false. clearSelf drops the
 * shared object so the next getInstance starts again from those defaults.
 */
package com.baidu.zuowen.ui.plugin;

public class ZuowenEvent {
    /**
     * Codes stored in the event field; subscribers tell posts apart by comparing getEvent with
     * these values, so each code must stay distinct. Codes 18 and 21 are not assigned.
     */
    public static final int EVENT_SEARCH_SHOWLOADIND = 0;
    public static final int EVENT_SEARCH_DISSMISS_LOADING = 1;
    public static final int EVENT_SEARCH_SHOW_ERROR = 2;
    public static final int EVENT_SEARCH_TO_SUBJECTREFER = 3;
    public static final int EVENT_SEARCH_TO_ESSAYREFER = 4;
    public static final int EVENT_SEARCH_TO_HISTORY = 5;
    public static final int EVENT_SEARCH_BY_BD = 6;
    public static final int EVENT_REMOVE_HISTORY_DIALOG = 7;
    public static final int EVENT_URL_RELOAD = 8;
    public static final int EVENT_TO_ESSAY_DETAIL = 9;
    public static final int EVENT_TO_SUBJECT_DETAIL = 10;
    public static final int EVENT_SUBJECT_DETAIL_STATE = 11;
    //作文点评
    public static final int EVENT_TO_IDEA = 12;
    public static final int EVENT_TO_PUBLISH_IDEA = 13;
    public static final int EVENT_FEED_BACK = 14;
    //作文样题详情
    public static final int EVENT_OPEN_SUBJECT_ANALYSIS = 15;
    public static final int EVENT_OPEN_SUBJECT_IDEA = 16;
    public static final int EVENT_ADD_GOOD_IDEA = 17;

    /**
     * Paired with toastType and message, for example event 19 with toastType 2 to show a failure
     * message.
     */
    public static final int EVENT_SHOW_TOAST = 19;
    public static final int EVENT_EXPAND_IDEA = 20;
    public static final int EVENT_GO_TO_LOGIN = 22;
    public static final int EVENT_SHOW_SUBJECTDETAIL_NAME = 23;
    public static final int EVENT_SEND_QQGROUP = 24;
    public static final int EVENT_GOTO_COMMON_WEBVIEW = 25;
    public static final int EVENT_EXCHANGE_SOLUTION = 26;
    //=====评论=====
    public static final int EVENT_REPLY = 27;
    //=====范文详情=====
    public static final int EVENT_GOTO_SOLUTION_DETAIL = 28;
    public static final int EVENT_SET_SOLUTION_DETAIL = 29;
    public static final int EVENT_SET_SET_STEP_STATE = 30;


    public static final int EVENT_GOTO_SHARE = 31;
    public static final int EVENT_TO_CIRCLE_DETAIL = 32;
    public static final int EVENT_TO_CIRCLE_USERINFO = 33;
    public static final int EVENT_BBSDETAIL_IMAGE_PREVIEW = 34;
    public static final int EVENT_BBSDETAIL_REPLY_RESULT = 35;
    public static final int EVENT_BBSDETAIL_OPEN_LINK = 36;

    public static final int EVENT_GOTO_MATERIAL_DETAIL = 37;
    public static final int EVENT_SEARCH_NEXT_TAB = 38;
    /**
     * Values for toastType only, never for event, so sharing the numbers 0 to 2 with the first
     * event codes causes no clash.
     */
    public static final int TYPE_TOAST_OK = 0;
    public static final int TYPE_TOAST_WARN = 1;
    public static final int TYPE_TOAST_FAILED = 2;
    /**
     * Starts at 0, the same value as EVENT_SEARCH_SHOWLOADIND, so a fresh instance read before
     * setEvent looks like a show-loading event.
     */
    private int event = 0;
    private String url = "";
    private String errorMsg = "";
    private String keyword = "";
    private String keyWordId = "";
    private String mCompositionId = "";
    private String subjectId = "";
    private String solutionId="";
    private String materilId="";
    private int coinNum=0;
    private int costCoinNum=0;
    private String subjectName = "";
    //评论ID
    private String parentFloorId = "";
    /**
     * General payload slots whose meaning depends on the event code. For EVENT_GOTO_SHARE the int
     * is the share type and the string an image URL. For EVENT_BBSDETAIL_REPLY_RESULT the int is
     * the result and the string the reply text. Several other codes put an id, a name or a URL in
     * the string.
     */
    public int tempValueInt;
    public String tempValueString = "";
    public String commonUri="";
    /**
     * Defaults to false; written by the subject-detail collect-state sender.
     */
    private boolean state;
    private int toastType = TYPE_TOAST_OK;
    private String message = "";

    /**
     * Shared object returned by getInstance; null until first use and again after clearSelf.
     */
    private static ZuowenEvent instance = null;

    private ZuowenEvent() {
    }

    /**
     * Creates the instance on the first call and afterwards returns that same object, so every
     * post delivers one object whose fields the latest sender overwrote.
     */
    public static ZuowenEvent getInstance() {
        if(null==instance){
            instance=new ZuowenEvent();
        }
        return instance;
    }

    /**
     * The next getInstance builds a new object with default fields; code already holding the old
     * reference keeps seeing the old values.
     */
    public static void clearSelf(){
            instance=null;
    }

    public int getTempValueInt() {
        return tempValueInt;
    }

    /**
     * Setters return this so a sender can chain setEvent and payload setters in one expression
     * before posting.
     */
    public ZuowenEvent setTempValueInt(int tempValueInt) {
        this.tempValueInt = tempValueInt;
        return this;
    }

    public String getParentFloorId() {
        return parentFloorId;
    }

    public ZuowenEvent setParentFloorId(String parentFloorId) {
        this.parentFloorId = parentFloorId;
        return this;
    }

    public String getCommonUri() {
        return commonUri;
    }

    public ZuowenEvent setCommonUri(String commonUri) {
        this.commonUri = commonUri;
        return this;
    }

    public String getTempValueString() {
        return tempValueString;
    }

    public ZuowenEvent setTempValueString(String tempValueString) {
        this.tempValueString = tempValueString;
        return this;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public ZuowenEvent setSubjectName(String subjectName) {
        this.subjectName = subjectName;
        return this;
    }

    public int getCoinNum() {
        return coinNum;
    }

    public ZuowenEvent setCoinNum(int coinNum) {
        this.coinNum = coinNum;
        return this;
    }
    /**
     * Writes costCoinNum, read back through getCoinCostNum; kept separate from coinNum.
     */
    public ZuowenEvent setCoinCostNum(int costCoinNum) {
        this.costCoinNum = costCoinNum;
        return this;
    }

    public int getCoinCostNum() {
        return costCoinNum;
    }

    public String getMaterilId() {
        return materilId;
    }

    public ZuowenEvent setMaterilId(String materilId) {
        this.materilId = materilId;
        return this;
    }

    public String getSolutionId() {
        return solutionId;
    }

    public ZuowenEvent setSolutionId(String solutionId) {
        this.solutionId = solutionId;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public ZuowenEvent setMessage(String message) {
        this.message = message;
        return this;
    }

    public int getToastType() {
        return toastType;
    }

    public ZuowenEvent setToastType(int toastType) {
        this.toastType = toastType;
        return this;
    }

    public String getKeyWordId() {
        return keyWordId;
    }

    public ZuowenEvent setKeyWordId(String keyWordId) {
        this.keyWordId = keyWordId;
        return this;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public ZuowenEvent setSubjectId(String subjectId) {
        this.subjectId = subjectId;
        return this;
    }

    public boolean getState() {
        return state;
    }

    public ZuowenEvent setState(boolean state) {
        this.state = state;
        return this;
    }

    public String getmCompositionId() {
        return mCompositionId;
    }

    public ZuowenEvent setmCompositionId(String mCompositionId) {
        this.mCompositionId = mCompositionId;
        return this;
    }

    public String getKeyword() {
        return keyword;
    }

    public ZuowenEvent setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public ZuowenEvent setUrl(String url) {
        this.url = url;
        return this;
    }

    public int getEvent() {
        return event;
    }

    /**
     * Replaces only the code; payload fields from earlier posts stay until their own setters run.
     */
    public ZuowenEvent setEvent(int event) {
        this.event = event;
        return this;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public ZuowenEvent setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }
}
