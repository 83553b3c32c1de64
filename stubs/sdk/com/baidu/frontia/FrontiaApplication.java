// Stand-in for the outside Frontia SDK (com.baidu.frontia): the Application base class, which adds nothing here.
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
