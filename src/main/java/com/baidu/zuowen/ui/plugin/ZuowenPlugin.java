/*
 * Static bridge methods that turn calls arriving with a WebView into event-bus posts for native
 * code. Each method takes the shared ZuowenEvent instance, sets one event code and that code's
 * payload through chained setters, and posts it on the default EventBus, where subscribers
 * registered for ZuowenEvent receive it. isUserLogin also returns a value: it reads the login
 * state first and posts a go-to-login event only when the user is signed out. Because every method
 * posts the same object, a subscriber should read only the payload fields that match getEvent.
 */
package com.baidu.zuowen.ui.plugin;

import android.webkit.WebView;

import com.baidu.zuowen.common.sapi.utils.SapiInfoHelper;

import de.greenrobot.event.EventBus;

public class ZuowenPlugin {

    public static void showLoading(WebView browser) {
        // No payload: only the code changes, so the other fields keep their earlier values.
        EventBus.getDefault().post(ZuowenEvent.getInstance().setEvent(ZuowenEvent.EVENT_SEARCH_SHOWLOADIND));
    }

    public static void dissmissLoading(WebView browser) {
        EventBus.getDefault().post(ZuowenEvent.getInstance().setEvent(ZuowenEvent.EVENT_SEARCH_DISSMISS_LOADING));
    }

    public static void showError(WebView browser, String errorMsg) {
        // The error text travels in errorMsg and is read with getErrorMsg.
        EventBus.getDefault().post(ZuowenEvent.getInstance().setEvent(ZuowenEvent.EVENT_SEARCH_SHOW_ERROR).setErrorMsg(errorMsg));
    }

    public static void showToast(WebView browser, int toastType, String message) {
        // toastType should be one of the TYPE_TOAST constants; the value is stored without any
        // check.
        EventBus.getDefault().post(ZuowenEvent.getInstance().setEvent(ZuowenEvent.EVENT_SHOW_TOAST).setToastType(toastType).setMessage(message));
    }

    public static void moreSubject(WebView browser, String url) {
        // Differs from moreEssay only in event code; both carry the target address in url.
        EventBus.getDefault().post(ZuowenEvent.getInstance().setEvent(ZuowenEvent.EVENT_SEARCH_TO_SUBJECTREFER).setUrl(url));
    }

    public static void moreEssay(WebView browser, String url) {
        EventBus.getDefault().post(ZuowenEvent.getInstance().setEvent(ZuowenEvent.EVENT_SEARCH_TO_ESSAYREFER).setUrl(url));
    }

    public static void searchHistory(WebView browser, String keyword) {
        // The history keyword is carried in keyword.
        EventBus.getDefault().post(ZuowenEvent.getInstance().setEvent(ZuowenEvent.EVENT_SEARCH_TO_HISTORY).setKeyword(keyword));
    }

    public static void openBD(WebView browser) {
        EventBus.getDefault().post(ZuowenEvent.getInstance().setEvent(ZuowenEvent.EVENT_SEARCH_BY_BD));
    }

    public static void showRemoveHistoryDialog(WebView browser) {
        EventBus.getDefault().post(ZuowenEvent.getInstance().setEvent(ZuowenEvent.EVENT_REMOVE_HISTORY_DIALOG));
    }

    public static void reloadUrl(WebView browser) {
        EventBus.getDefault().post(ZuowenEvent.getInstance().setEvent(ZuowenEvent.EVENT_URL_RELOAD));
    }

    public static void goToSubjectDetail(WebView browser, String subjectId, String keyWordId) {
        // Sets two ids on the same object; goToFanwenDetail reuses the keyWordId field with
        // EVENT_TO_ESSAY_DETAIL and a composition id.
        EventBus.getDefault().post(ZuowenEvent.getInstance().setEvent(ZuowenEvent.EVENT_TO_SUBJECT_DETAIL).setSubjectId(subjectId).setKeyWordId(keyWordId));
    }

    public static void goToFanwenDetail(WebView browser, String mCompositionId, String keyWordId) {
        EventBus.getDefault().post(ZuowenEvent.getInstance().setEvent(ZuowenEvent.EVENT_TO_ESSAY_DETAIL).setmCompositionId(mCompositionId).setKeyWordId(keyWordId));
    }
    public static void getSubjectDetailCollectState(WebView browser,boolean state) {
        // Posts the collect state in the boolean state field; nothing is returned to the caller.
        EventBus.getDefault().post(ZuowenEvent.getInstance().setEvent(ZuowenEvent.EVENT_SUBJECT_DETAIL_STATE).setState(state));
    }

    /**
     * 作文点评
     *
     * @param browser
     */
    public static void goToIdea(WebView browser) {
        EventBus.getDefault().post(ZuowenEvent.getInstance().setEvent(ZuowenEvent.EVENT_TO_IDEA));
    }

    public static void goToPublishIdea(WebView browser) {
        EventBus.getDefault().post(ZuowenEvent.getInstance().setEvent(ZuowenEvent.EVENT_TO_PUBLISH_IDEA));
    }

    public static void getFeedBack(WebView browser) {
        EventBus.getDefault().post(ZuowenEvent.getInstance().setEvent(ZuowenEvent.EVENT_FEED_BACK));
    }

    /**
     * 作文样题详情
     *
     * @param browser
     */
    public static void openSubjectAnalysis(WebView browser) {
        EventBus.getDefault().post(ZuowenEvent.getInstance().setEvent(ZuowenEvent.EVENT_OPEN_SUBJECT_ANALYSIS));
    }
    public static void exchangeSolutionAnalysis(WebView  webView){
        EventBus.getDefault().post(ZuowenEvent.getInstance().setEvent(ZuowenEvent.EVENT_EXCHANGE_SOLUTION));
    }

    public static void openSubjectIdea(WebView browser) {
        EventBus.getDefault().post(ZuowenEvent.getInstance().setEvent(ZuowenEvent.EVENT_OPEN_SUBJECT_IDEA));
    }

    public static void addGoodIdeaBySubject(WebView browser) {
        EventBus.getDefault().post(ZuowenEvent.getInstance().setEvent(ZuowenEvent.EVENT_ADD_GOOD_IDEA));
    }

    public static void goToExpandIdea(WebView browser, String solutionId) {
        // goToExpandIdea and goToSolutionDetail both carry the id in solutionId and differ only in
        // event code.
        EventBus.getDefault().post(ZuowenEvent.getInstance().setEvent(ZuowenEvent.EVENT_EXPAND_IDEA).setSolutionId(solutionId));
    }
    public static void goToCommonWebView(WebView browser, String uri) {
        // The target address goes into commonUri, not url.
        EventBus.getDefault().post(ZuowenEvent.getInstance().setEvent(ZuowenEvent.EVENT_GOTO_COMMON_WEBVIEW).setCommonUri(uri));
    }

    public static void goToSolutionDetail(WebView browser, String solutionId) {
        EventBus.getDefault().post(ZuowenEvent.getInstance().setEvent(ZuowenEvent.EVENT_GOTO_SOLUTION_DETAIL).setSolutionId(solutionId));
    }

    public static String isUserLogin(WebView browser) {
        // Login state comes from SapiInfoHelper; when it is false, a go-to-login event is posted
        // before the answer returns.
        boolean isLogin = SapiInfoHelper.getInstance().isLogin();
        if (!isLogin){//此处要给出通知!
            EventBus.getDefault().post(ZuowenEvent.getInstance().setEvent(ZuowenEvent.EVENT_GO_TO_LOGIN));
        }
        // Answered as a string, "1" when signed in and "0" when signed out.
        return isLogin?"1":"0";
    }

    public static void getSubjectDetailName(WebView browser, String title) {
        EventBus.getDefault().post(ZuowenEvent.getInstance().setEvent(ZuowenEvent.EVENT_SHOW_SUBJECTDETAIL_NAME).setSubjectName(title));
    }

    public static void setQQGroup(WebView browser, String groupQQ) {
        // The group value is carried in tempValueString.
        EventBus.getDefault().post(ZuowenEvent.getInstance().setEvent(ZuowenEvent.EVENT_SEND_QQGROUP).setTempValueString(groupQQ));
    }

    public static void goToStartComment(WebView browser, String parentFloorId,String userName) {
        // The user name goes in tempValueString and the parent floor id in parentFloorId, so a
        // reply subscriber needs both getters.
        EventBus.getDefault().post(ZuowenEvent.getInstance().setEvent(ZuowenEvent.EVENT_REPLY).setTempValueString(userName).setParentFloorId(parentFloorId));
    }
    public static void setSolutionDetail(WebView browser,String solutionId) {
        // The solution id is stored in tempValueString, not in solutionId, so subscribers for
        // EVENT_SET_SOLUTION_DETAIL must read getTempValueString.
        EventBus.getDefault().post(ZuowenEvent.getInstance().setEvent(ZuowenEvent.EVENT_SET_SOLUTION_DETAIL).setTempValueString(solutionId));
    }
    public static void setStepState(WebView browser) {
        EventBus.getDefault().post(ZuowenEvent.getInstance().setEvent(ZuowenEvent.EVENT_SET_SET_STEP_STATE));

    }

    public static void gotoShare(WebView browser,int shareType,String imgUrl) {
        // The share type goes in tempValueInt and the image URL in tempValueString.
        EventBus.getDefault().post(ZuowenEvent.getInstance().setEvent(ZuowenEvent.EVENT_GOTO_SHARE).setTempValueInt(shareType).setTempValueString(imgUrl));

    }

    public static void gotoCircleDetail(WebView webView,String articleId) {
        // The article id is carried in tempValueString.
        EventBus.getDefault().post(ZuowenEvent.getInstance().setEvent(ZuowenEvent.EVENT_TO_CIRCLE_DETAIL).setTempValueString(articleId));

    }

    public static void gotoUserInfo(WebView webView,String tc) {
        // The tc value is carried in tempValueString.
        EventBus.getDefault().post(ZuowenEvent.getInstance().setEvent(ZuowenEvent.EVENT_TO_CIRCLE_USERINFO).setTempValueString(tc));

    }

    public static void previewImage(WebView webView,String url) {
        // The image URL is carried in tempValueString rather than url.
        EventBus.getDefault().post(ZuowenEvent.getInstance().setEvent(ZuowenEvent.EVENT_BBSDETAIL_IMAGE_PREVIEW).setTempValueString(url));
    }

    public static void setReplyResult(WebView webView,int replyResult, String reply) {
        // The result code goes in tempValueInt and the reply text in tempValueString; both setters
        // run before the single post.
        EventBus.getDefault().post(ZuowenEvent.getInstance().setEvent(ZuowenEvent.EVENT_BBSDETAIL_REPLY_RESULT).setTempValueString(reply).setTempValueInt(replyResult));
    }

    public static void openBBSLink(WebView webView,String url) {
        // The link is carried in tempValueString rather than url.
        EventBus.getDefault().post(ZuowenEvent.getInstance().setEvent(ZuowenEvent.EVENT_BBSDETAIL_OPEN_LINK).setTempValueString(url));
    }



    /* 进入查看更多 */
    public static void search_gotoMore(WebView webView, int moreType) {
        // The more-type number is carried in tempValueInt.
        EventBus.getDefault().post(ZuowenEvent.getInstance().setEvent(ZuowenEvent.EVENT_SEARCH_NEXT_TAB).setTempValueInt(moreType));
    }


    /*进入素材库详情 - Native 实现 */
    public static void openMaterialDetail(WebView webView,String materilId,String positionId){
        // The position id is stored in keyWordId next to the material id in materilId, so
        // subscribers read it with getKeyWordId.
        EventBus.getDefault().post(ZuowenEvent.getInstance().setEvent(ZuowenEvent.EVENT_GOTO_MATERIAL_DETAIL).setMaterilId(materilId).setKeyWordId(positionId));
    }
}
