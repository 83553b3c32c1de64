/*
 * Fills annotated fields with views and binds click handlers by reflection. The Activity form
 * first applies the layout named by ContentView, then searches the window's decor view. The
 * general form walks the handler's class and its superclasses, stopping at the first class whose
 * name starts with android. or java. Each ViewInject field receives the view found under root for
 * its id, and each OnClick method is bound to every listed id that exists there.
 */
package com.baidu.commonx.base;

import android.app.Activity;
import android.view.View;

import com.baidu.commonx.base.view.annotation.ContentView;
import com.baidu.commonx.base.view.annotation.ViewInject;
import com.baidu.commonx.base.view.annotation.event.OnClick;
import com.baidu.commonx.util.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 按注解注入：ContentView 设置布局，ViewInject 查找控件，OnClick 绑定点击方法。处理对象自身及其非系统父类中
 * 声明的字段和方法。
 */
public class ViewUtils {

    public static void inject(Activity activity) {
        ContentView contentView = activity.getClass().getAnnotation(ContentView.class);
        if (contentView != null) {
            // The layout must be set before the lookup, otherwise the decor view holds none of the
            // layout's views.
            activity.setContentView(contentView.value());
        }
        inject(activity, activity.getWindow().getDecorView());
    }

    public static void inject(Object handler, View root) {
        // For MyActivity extends BaseActivity extends Activity, MyActivity and BaseActivity are
        // scanned, while Activity and everything above it are skipped.
        for (Class<?> cls = handler.getClass(); cls != null && !cls.getName().startsWith("android.")
                && !cls.getName().startsWith("java."); cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                // Unannotated fields, and ids not found under root, give null and are skipped, so
                // a missing view never overwrites a field with null.
                View view = viewInject == null ? null : root.findViewById(viewInject.value());
                if (view != null) {
                    try {
                        field.setAccessible(true);
                        field.set(handler, view);
                    } catch (Exception e) {
                        // A failed assignment, such as a field whose type does not accept the
                        // view, is logged, and the remaining fields are still processed.
                        LogUtil.e(e.getMessage(), e);
                    }
                }
            }
            for (Method method : cls.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick != null) {
                    // Made accessible here so private handler methods can be invoked later from
                    // the listener.
                    method.setAccessible(true);
                    for (int id : onClick.value()) {
                        View view = root.findViewById(id);
                        // Ids not found under root are skipped silently, while the other ids of
                        // the same annotation are still bound.
                        if (view != null) {
                            view.setOnClickListener(new ClickListener(handler, method));
                        }
                    }
                }
            }
        }
    }

    /**
     * Invokes the bound method with the clicked view, so that method must take exactly one
     * parameter that accepts a View.
     */
    private static class ClickListener implements View.OnClickListener {
        private final Object handler;
        private final Method method;

        ClickListener(Object handler, Method method) {
            this.handler = handler;
            this.method = method;
        }

        @Override
        public void onClick(View v) {
            try {
                method.invoke(handler, v);
            } catch (Exception e) {
                // Reflection failures, including exceptions thrown inside the handler method, are
                // rethrown unchecked, so they surface on the click instead of being swallowed.
                throw new RuntimeException(e);
            }
        }
    }
}
