// Part of the server stand-in: the update check the update SDK stand-in asks (/clientupdate/check) and
// the download of a release's APK, from the table "release" ({package, versioncode, versionname,
// changelog, force, data: the APK's bytes in Base64}).
package com.baidu.zuowen.server;

import static com.baidu.zuowen.server.ContentApi.item;
import static com.baidu.zuowen.server.ContentApi.num;
import static com.baidu.zuowen.server.ContentApi.str;

import com.google.gson.JsonObject;

import java.util.Base64;

class UpdateApi {

    static void register(ZuowenServer server) {
        Store store = server.store;
        server.route("/clientupdate/check", r -> {
            JsonObject newest = null;
            for (JsonObject release : store.where("release", "package", r.param("package", ""))) {
                if (newest == null || num(release, "versioncode") > num(newest, "versioncode")) {
                    newest = release;
                }
            }
            JsonObject data = new JsonObject();
            if (newest == null || num(newest, "versioncode") <= r.intParam("versioncode", 0)) {
                // nothing newer: the installed version is the newest
                data.addProperty("versioncode", r.intParam("versioncode", 0));
                data.addProperty("versionname", r.param("versionname", ""));
                data.addProperty("url", "");
                return data;
            }
            data.addProperty("versioncode", num(newest, "versioncode"));
            data.addProperty("versionname", str(newest, "versionname"));
            data.addProperty("url", server.url() + "/clientupdate/apk/" + str(newest, "id"));
            data.addProperty("changelog", str(newest, "changelog"));
            data.addProperty("force", newest.has("force") ? str(newest, "force") : "0");
            return data;
        });
        server.routePrefix("/clientupdate/apk/", r -> {
            JsonObject release = item(store, "release", r.path.substring("/clientupdate/apk/".length()));
            return new ZuowenServer.Page("application/vnd.android.package-archive",
                    Base64.getDecoder().decode(str(release, "data")));
        });
    }
}
