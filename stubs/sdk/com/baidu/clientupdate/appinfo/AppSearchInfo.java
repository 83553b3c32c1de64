// Stand-in for the outside update SDK (com.baidu.clientupdate): an app market offered with an update; the stand-in offers none.
package com.baidu.clientupdate.appinfo;

import java.io.Serializable;

public class AppSearchInfo implements Serializable {
}
