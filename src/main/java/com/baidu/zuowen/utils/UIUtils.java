/*
 * Checks for a newer app version and shows the dialogs that follow from the result.
 * checkUpdateByLC configures the client updater and runs the check on a new thread. It reports
 * through a broadcast with the caller's action, carrying either the update info under fixed extra
 * keys or an "error" string. The first showUpdateDialog passes those same "ClientUpdateInfo" and
 * "RecommandAppInfo" keys to the download service. The second offers to install an already
 * downloaded apk file through the system viewer.
 */
package com.baidu.zuowen.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.clientupdate.ClientUpdater;
import com.baidu.clientupdate.IClientUpdaterCallback;
import com.baidu.clientupdate.appinfo.AppSearchInfo;
import com.baidu.clientupdate.appinfo.ClientUpdateInfo;
import com.baidu.clientupdate.appinfo.RecommandAppInfo;
import com.baidu.commonx.util.UIUtil;
import com.baidu.zuowen.R;
import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.common.utils.AppPreferenceHelper;
import com.baidu.zuowen.common.utils.LogUtil;
import com.baidu.zuowen.ui.notifycation.VersionUpdateDownloadSerice;
import com.baidu.zuowen.widget.ChunMiaoAlertDialog;

import org.json.JSONObject;

public class UIUtils {
	public static void showUpdateDialog(final Context context,
			final ClientUpdateInfo updateInfo, final RecommandAppInfo recommandInfo) {
		// A null flag or any value other than "0", such as "1" or "", makes the dialog forced.
		boolean isForce;
		// Only an explicit "0" means the update is optional
		if (null != updateInfo.mIsForceUpdate && updateInfo.mIsForceUpdate.equals("0")) {
			isForce = false;
		}else{
			isForce = true;
		}
		
		// The forced dialog has only the confirm button, so the user cannot decline the update
		// from its buttons.
		if(isForce){
			ChunMiaoAlertDialog d = new ChunMiaoAlertDialog.Builder(context)
					.setTitle(R.string.find_new_version)
					.setIcon(R.drawable.ic_update_icon)
					.setCanceledOnTouchOutside(false)
					.setPositiveButton(R.string.update_now,
					 new DialogInterface.OnClickListener() {
					     @Override
					     public void onClick(DialogInterface dialog, int whichButton) {
					     	LogUtil.v("devuser", "UIUtil==========非WIFI模式下,用户确定升级...");
					        // The service gets the update objects under the same keys that
					        // checkUpdateByLC puts on its broadcast, so receivers can forward them
					        // unchanged.
					        Intent intent = new Intent(context, VersionUpdateDownloadSerice.class);
			                intent.putExtra("ClientUpdateInfo", updateInfo);
			                intent.putExtra("RecommandAppInfo", recommandInfo);
			                context.startService(intent);
					     }
					 }
					)
					.setBodyView(R.layout.fragment_dialog_update)
					.create();
			((TextView) d.findViewById(R.id.message)).setText(updateInfo.mChangelog);
			((CheckBox)d.findViewById(R.id.isShow)).setVisibility(View.GONE);
			d.show();
			// Cancelability is switched off after show(), so neither back nor an outside touch
			// dismisses the forced dialog.
			d.setCancelable(false);
			d.setCanceledOnTouchOutside(false);
		}else{
			ChunMiaoAlertDialog d = new ChunMiaoAlertDialog.Builder(context)
					.setTitle(R.string.find_new_version)
					.setIcon(R.drawable.ic_update_icon)
					.setCanceledOnTouchOutside(false)
					.setPositiveButton(R.string.update_now,
					 new DialogInterface.OnClickListener() {
					     @Override
					     public void onClick(DialogInterface dialog, int whichButton) {
				    		LogUtil.v("devuser", "UIUtil==========非WIFI模式下,用户确定升级...");
				        	Intent intent = new Intent(context, VersionUpdateDownloadSerice.class);
			                intent.putExtra("ClientUpdateInfo", updateInfo);
			                intent.putExtra("RecommandAppInfo", recommandInfo);
			                context.startService(intent);
					     }
					 }
					)
					.setNegativeButton(R.string.update_next,
					 new DialogInterface.OnClickListener() {
					     // Choosing later does nothing beyond the dialog's own click handling, so
					     // no download starts and the choice is not recorded.
					     @Override
					     public void onClick(DialogInterface dialog, int whichButton) {
					     }
					 }
					)
					.setBodyView(R.layout.fragment_dialog_update)
					.create();
			((TextView) d.findViewById(R.id.message)).setText(updateInfo.mChangelog);
			((CheckBox)d.findViewById(R.id.isShow)).setVisibility(View.GONE);
			d.show();
		}
	}

	/**
	 * Asks whether to install the apk at apkpth. The wifi hint text is inserted into the message
	 * only when Utils.getNetType returns 1; otherwise an empty string is inserted.
	 */
	public static void showUpdateDialog(final Context context, final String apkpth) {
        new ChunMiaoAlertDialog.Builder(context)
            .setTitle(context.getString(R.string.app_name))
            .setIcon(R.drawable.ic_update_icon)
            .setMessage(String.format(context.getString(R.string.ac_home_update_hint, 
                            (1 == Utils.getNetType(context) ? context.getString(R.string.ac_home_update_hint_wifi) : ""))))
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    LogUtil.v("devuser", "UIUtil==========ACHome接收到广播后,用户点击了确定安装.开始确定安装,调用系统安装");
                    String mimeType = Utils.getMimeType(apkpth);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse("file://" + apkpth), mimeType);
                    // NEW_TASK lets this start from a non-Activity context such as a service or
                    // receiver.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            })
            .setNegativeButton("取消", null)
            .create().show();
    }
    
    /**
     * A null context returns at once, with no check, broadcast or toast.
     */
    public static void checkUpdateByLC(final Context context, final boolean showToast, final String action) {
    	if(context == null){
    		return;
    	}
        AppPreferenceHelper.getInstance(ZuowenApplication.instance());
        // The callbacks and the worker thread keep the application context rather than the
        // caller's, since they run after this method returns.
        final Context c = context.getApplicationContext();
        final ClientUpdater lcUpdater = ClientUpdater.getInstance(c);
        final IClientUpdaterCallback lcCallBack = new IClientUpdaterCallback() {
            @Override
            public void onFetched(JSONObject result) {
                LogUtil.e("UIUtil","checkUpdateByLC onFetched : " + result.toString());
            }

            @Override
            public void onCompleted(ClientUpdateInfo updateInfo,
                    RecommandAppInfo recommandInfo, AppSearchInfo searchInfo) {
                // When updateInfo is null no broadcast is sent at all, so receivers get no answer
                // in that case.
                if (updateInfo != null) {
                    try {
                        LogUtil.e("UIUtil","checkUpdateByLC onCompleted : recommandInfo = "
                                + (recommandInfo != null ? recommandInfo.toString() : "")
                                + "   searchInfo="
                                + (searchInfo != null ? searchInfo.toString() : ""));
                        // Receivers can tell success from failure by which extra is present.
                        // Recommended-app and search info are added only when non-null.
                        Intent it = new Intent(action);
    					it.putExtra("ClientUpdateInfo", updateInfo);
    					if(recommandInfo != null){
    						it.putExtra("RecommandAppInfo", recommandInfo);
    					}
    					if(searchInfo != null){
    						it.putExtra("AppSearchInfo", searchInfo);
    					}
    					c.sendBroadcast(it);
                    } catch (Exception e) {
                    	LogUtil.e("UIUtil",e.toString());
                    }
                }
            }

            @Override
            public void onException(JSONObject errorObject) {
                LogUtil.e("UIUtil","checkUpdateByLC onException : " + errorObject.toString());
				// onException and onError send the same broadcast shape, so receivers cannot tell
				// the two apart.
				Intent it = new Intent(action);
				it.putExtra("error", errorObject.toString());
				c.sendBroadcast(it);
            }

            @Override
            public void onError(JSONObject errorObject) {
            	LogUtil.e("UIUtil","checkUpdateByLC onError : " + errorObject.toString());
				Intent it = new Intent(action);
				it.putExtra("error", errorObject.toString());
				c.sendBroadcast(it);
            }
        };
        // The updater is configured and queried off the calling thread, so callers on the UI
        // thread are not blocked.
        new Thread(new Runnable() {
            public void run() {
            	lcUpdater.setOsName("zuowen");
            	lcUpdater.setTypeId("0");
				lcUpdater.setFrom(Utils.getTnConfig(c));
				lcUpdater.setCfrom(Utils.gerCurrentTnConfig(c));
				lcUpdater.checkUpdate(lcCallBack);
            }
        }).start();
        // The toast uses the original context and appears right after the thread starts, before
        // any result; a failure to show it is ignored.
        if(showToast){
        	try{
        		UIUtil.showToast(context, "正在检查新版本...");
        	}catch(Exception e){
        		
        	}
        }
    }
}
