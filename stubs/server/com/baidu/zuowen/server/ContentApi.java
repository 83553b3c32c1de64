// Part of the server stand-in: the paths of one area of the app.
package com.baidu.zuowen.server;

class ContentApi {
    static void register(ZuowenServer server) {
    }
}
