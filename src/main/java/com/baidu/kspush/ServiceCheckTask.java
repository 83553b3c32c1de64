/*
 * Records the check time for the application, then asks KsPushServiceManager to check the service.
 */
package com.baidu.kspush;

import com.baidu.kspush.common.AppUtil;
import com.baidu.kspush.common.Utils;

final class ServiceCheckTask implements Runnable {

    @Override
    public final void run() {
        Utils.saveLastCheckAliveTime(AppUtil.getApplication());
        KsPushServiceManager.getInstance().checkService();
    }

}
