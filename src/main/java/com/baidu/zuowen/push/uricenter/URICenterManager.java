/*
 * Turns a JSON push payload into a screen launch. jumpToDestination parses the outer object into a
 * URIEntity (type "t", destination text "d"). jump then parses that destination with the Des*
 * entity matching the type, checks the field the screen needs, and builds a Runnable that starts
 * the activity from the application context. The Runnable is posted to a Handler on the main
 * looper, so callers may be on any thread. isCanJump only reads the type and launches nothing, and
 * one shared manager is handed out by instance().
 */
package com.baidu.zuowen.push.uricenter;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.common.CommonWebViewActivity;
import com.baidu.zuowen.push.uricenter.data.DesBBSDetailEntity;
import com.baidu.zuowen.push.uricenter.data.DesCompositionViewEntity;
import com.baidu.zuowen.push.uricenter.data.DesMaterialDetailEntity;
import com.baidu.zuowen.push.uricenter.data.DesSearchViewEntity;
import com.baidu.zuowen.push.uricenter.data.DesSolutionDetailEntity;
import com.baidu.zuowen.push.uricenter.data.DesSubjectViewEntity;
import com.baidu.zuowen.push.uricenter.data.DesWebViewEntity;
import com.baidu.zuowen.push.uricenter.data.URIEntity;
import com.baidu.zuowen.ui.circle.bbs.BBSDetailActivity;
import com.baidu.zuowen.ui.detail.FanWenActivity;
import com.baidu.zuowen.ui.detail.SolutionDetailActivity;
import com.baidu.zuowen.ui.detail.SubjectDetailActivity;
import com.baidu.zuowen.ui.fullmark.DiaryListActivity;
import com.baidu.zuowen.ui.fullmark.FullMarkEssayActivity;
import com.baidu.zuowen.ui.material.MaterialDetailActivity;
import com.baidu.zuowen.ui.search.SearchActivity;
import com.baidu.zuowen.ui.user.MyMoneyActivity;
import com.baidu.zuowen.utils.MTJUtil;

/**
 * The constants below are the values of "t"; numbers with no constant, such as 3 to 6, have no
 * case in jump and fall to its default branch, which posts nothing.
 */
public class URICenterManager {

    /**
     * Also the value URIEntity.type keeps when "t" is missing or the JSON fails to parse, so such
     * payloads never launch anything and isCanJump returns false for them.
     */
    public static final int TARGET_TYPE_NONE = 0;
    public static final int TARGET_TYPE_WEB = 1;// webview
    public static final int TARGET_TYPE_BBS_DETAIL = 2;// 话题详情页
    public static final int TARGET_TYPE_COMPOSITION = 7;// 作文详情页
    public static final int TARGET_TYPE_SEARCH = 8;// 搜索结果页
    public static final int TARGET_TYPE_SUBJECT = 9;// 解题结果页
    public static final int TARGET_TYPE_FULLMARK = 10;// 满分作文
    public static final int TARGET_TYPE_SOLUTION_DETAIL = 11;// 解答详情页
    public static final int TARGET_TYPE_GOLD_HISTORY = 12;// 金币详情
    public static final int TARGET_TYPE_MATERIAL = 13;//素材详情
    public static final int TARGET_TYPE_DIARY = 14; //作文日记

    /**
     * Created lazily on the first instance() call; the lock object guards creation so concurrent
     * first calls build only one manager.
     */
    private static URICenterManager instance = null;
    private static Object lock = new Object();

    /**
     * Bound to the main looper, so every launch Runnable runs on the UI thread whichever thread
     * called jumpToDestination.
     */
    private Handler mMainHandler = null;

    private URICenterManager() {
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Every call takes the lock, even after the instance exists, and returns the same manager from
     * the second call on.
     */
    public static URICenterManager instance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new URICenterManager();
            }
        }
        return instance;
    }

    /**
     * 描述跳转至相应的destination
     *
     * @param uri={"t":1,"d":{"url":"https"}}
     */
    public void jumpToDestination(String uri) {

        // Null and "" are dropped before any parsing.
        if (TextUtils.isEmpty(uri)) {
            return;
        }

        // parseJson swallows JSON errors and leaves destination null, while a payload without "d"
        // yields "" from optString; both cases stop at the emptiness check below.
        URIEntity uriEntity = new URIEntity();
        uriEntity.parseJson(uri);
        if (uriEntity == null || TextUtils.isEmpty(uriEntity.destination)) {
            // 解析出来失败了
            return;
        }

        // Example: {"t":7,"d":{"id":"42"}} gives type 7 and destination {"id":"42"}, which jump
        // turns into a FanWenActivity launch with CompositionId "42".
        jump(uriEntity);
    }

    /**
     * 返回uri 是否能降落
     *
     * @param uri
     * @return
     */
    public boolean isCanJump(String uri) {

        if (TextUtils.isEmpty(uri)) {
            return false;
        }

        // Only the type is consulted: any parsed value other than 0 returns true, including
        // numbers jump has no case for, and the destination is not required or checked, so true
        // does not by itself mean jump will start an activity.
        URIEntity uriEntity = new URIEntity();
        uriEntity.parseJson(uri);

        boolean isCanJump = false;
        if (uriEntity != null) {
            switch (uriEntity.type) {
                case TARGET_TYPE_NONE:
                    isCanJump = false;
                    break;
                default:
                    isCanJump = true;
            }
        }
        return isCanJump;

    }

    /**
     * Builds at most one Runnable for the entity's type; each branch parses entity.destination
     * with its own Des* entity, and branches that need an id, keyword or url leave run null when
     * that value is empty.
     */
    private void jump(final URIEntity entity) {
        // Only null is rejected here; an unparsable destination still reaches the Des* parsers,
        // which swallow the error and keep their defaults.
        if (entity == null || entity.destination == null) {
            return;
        }

        // Stays null for type 0, unknown types and failed field checks, in which case the post at
        // the end is skipped.
        Runnable run = null;

        switch (entity.type) {
            case TARGET_TYPE_NONE:
                break;
            case TARGET_TYPE_WEB: {
                final DesWebViewEntity web = new DesWebViewEntity();
                web.parseJson(entity.destination);
                if (!TextUtils.isEmpty(web.url)) {
                    run = new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(ZuowenApplication.instance(),
                                    CommonWebViewActivity.class);
                            intent.putExtra("url", web.url);
                            // title may be empty; only url is checked before launching.
                            intent.putExtra("title", web.title);
                            // The application context is not an Activity, so starting an activity
                            // from it needs FLAG_ACTIVITY_NEW_TASK; EXCLUDE_FROM_RECENTS keeps the
                            // new task out of the recent-apps list.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            ZuowenApplication.instance().startActivity(intent);
                        }
                    };
                }
            }
            break;
            case TARGET_TYPE_BBS_DETAIL: {
                final DesBBSDetailEntity bbsDetailEntity = new DesBBSDetailEntity();
                bbsDetailEntity.parseJson(entity.destination);
                // No field check here: a missing or non-numeric "id" still launches, because
                // optInt falls back to 0.
                run = new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(ZuowenApplication.instance(), BBSDetailActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        // Ids are sent as strings: bbsId 123 and a missing rid give the extras
                        // "123" and "0".
                        intent.putExtra("bbsid", bbsDetailEntity.bbsId + "");
                        intent.putExtra("rbbs_id", bbsDetailEntity.reBBSId + "");
                        ZuowenApplication.instance().startActivity(intent);
                    }
                };
            }
            break;
            case TARGET_TYPE_COMPOSITION: {
                final DesCompositionViewEntity compositionEntity = new DesCompositionViewEntity();
                compositionEntity.parseJson(entity.destination);
                if (!TextUtils.isEmpty(compositionEntity.id)) {
                    run = new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(ZuowenApplication.instance(), FanWenActivity.class);
                            intent.putExtra("CompositionId", compositionEntity.id);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            ZuowenApplication.instance().startActivity(intent);
                        }
                    };
                }
            }
            break;
            case TARGET_TYPE_SEARCH: {
                final DesSearchViewEntity searchEntity = new DesSearchViewEntity();
                searchEntity.parseJson(entity.destination);
                // Only the keyword k is required; the search screen receives it as "keyword".
                if (!TextUtils.isEmpty(searchEntity.k)) {
                    run = new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(ZuowenApplication.instance(), SearchActivity.class);
                            intent.putExtra("keyword", searchEntity.k);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            ZuowenApplication.instance().startActivity(intent);
                        }
                    };
                }
            }
            break;
            case TARGET_TYPE_SUBJECT: {
                final DesSubjectViewEntity subjectEntity = new DesSubjectViewEntity();
                subjectEntity.parseJson(entity.destination);
                if (!TextUtils.isEmpty(subjectEntity.id)) {
                    run = new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(ZuowenApplication.instance(), SubjectDetailActivity.class);
                            intent.putExtra("subjectId", subjectEntity.id);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            ZuowenApplication.instance().startActivity(intent);
                        }
                    };
                }
            }
            break;
            // This screen takes no parameters, so the destination content is not read.
            case TARGET_TYPE_FULLMARK:
                run = new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(ZuowenApplication.instance(), FullMarkEssayActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        ZuowenApplication.instance().startActivity(intent);
                    }
                };
                break;
            case TARGET_TYPE_SOLUTION_DETAIL:
                // An empty id leaves run null; floor is sent as an int extra and is 0 when the
                // destination has none.
                final DesSolutionDetailEntity solutionDetail = new DesSolutionDetailEntity();
                solutionDetail.parseJson(entity.destination);
                if(!TextUtils.isEmpty(solutionDetail.id)) {
                    run = new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(ZuowenApplication.instance(), SolutionDetailActivity.class);
                            intent.putExtra("solutionId", solutionDetail.id);
                            intent.putExtra("floor", solutionDetail.floor);
                            intent.putExtra("isFromSubject", false);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            ZuowenApplication.instance().startActivity(intent);
                        }
                    };
                }
                break;
            case TARGET_TYPE_GOLD_HISTORY:
                run = new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(ZuowenApplication.instance(), MyMoneyActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        ZuowenApplication.instance().startActivity(intent);
                    }
                };
                break;
            case TARGET_TYPE_MATERIAL:
                final DesMaterialDetailEntity desMaterialDetailEntity = new DesMaterialDetailEntity();
                desMaterialDetailEntity.parseJson(entity.destination);
                // No id check here: an empty id still launches, passing "" as the id extra.
                run = new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(ZuowenApplication.instance(), MaterialDetailActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        intent.putExtra("id",desMaterialDetailEntity.id);
                        ZuowenApplication.instance().startActivity(intent);
                    }
                };
                break;
            case TARGET_TYPE_DIARY:
                // The click is counted as soon as the jump is dispatched, on the caller's thread,
                // before the launch itself is posted.
                MTJUtil.MTJClick("home_diary_v6");
                run = new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(ZuowenApplication.instance(), DiaryListActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        ZuowenApplication.instance().startActivity(intent);
                    }
                };
                break;
            default:
                break;
        }

        // mMainHandler is set in the only constructor. Posting rather than running inline means
        // the activity starts after jump has returned.
        if (run != null && mMainHandler != null) {
            mMainHandler.post(run);
        }

    }
}
