/*
 * Builds UI components from a tag name, using a properties table read from a raw resource to find
 * the implementing class name. createComponent looks the name up in that table, loads the class
 * through reflection, and keeps it in a static cache. It then calls the class's (Context, Handler)
 * constructor. The class cache is static, so it is shared by the singleton and by any instance
 * made with the public constructor. Each instance keeps its own properties and its own context. If
 * loading or construction fails at any step, createComponent returns null rather than throwing.
 */
package com.wellebex.mobile.ui.component;

import android.content.Context;
import android.os.Handler;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.ui.Component;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * UI组件的工厂类
 * 可以根据标签名自动查找到对应的解释类
 *
 */
public class ComponentFactory {

    /**
     * Cache from fully qualified class name to loaded class, so each class goes through the class
     * loader once per process.
     */
    private static Map<String,  Class<Component>> componentClasses = new HashMap<String, Class<Component>>();

    private Properties properties;
    private Context context;
    private static ComponentFactory instance;

    /**
     * 获取ComponentFacory实例
     *
     * @param context Context对象
     * @return 单例ComponentFacory实例
     */
    public static ComponentFactory getInstance(Context context) {
        if (instance == null) {
            instance = new ComponentFactory(context);
        }
        return instance;
    }

    public ComponentFactory(Context context) {
        this.context = context;
        loadProperties();
    }

    /**
     * 加载配置文件
     */
    public void loadProperties() {
        try {
            properties = new Properties();
            InputStream inputStream = context.getResources().openRawResource(R.raw.ui_component);
            try {
                properties.load(inputStream);
            } finally {
                // Closed in finally so the stream is released even when parsing throws.
                inputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据解释类型创建解释类
     *
     * @param className 解释类名
     * @param handler 消息处理Handler
     * @return 解释类
     */
    public Component createComponent(String className, Handler handler) {
        Component com = null;
        try {
            // The given name is a key into the properties table, not a class name. A name with no
            // entry skips creation and returns null.
            String classNameTem = (String)properties.get(className);
            if (classNameTem != null) {
                Class<Component> componentClass = componentClasses.get(classNameTem);
                if (componentClass == null) {
                    // The unchecked cast is not verified at this point. A class that is not a
                    // Component fails at the later call and is caught below.
                    componentClass = (Class<Component>) getClass().getClassLoader().loadClass(classNameTem);
                    componentClasses.put(classNameTem, componentClass);
                }
                // Every mapped class must declare a public constructor taking exactly (Context,
                // Handler). Otherwise getConstructor throws and the result is null.
                Constructor<Component> constructor = componentClass.getConstructor(new Class<?>[] {Context.class, Handler.class});
                com = constructor.newInstance(new Object[] {context ,handler});
            }
        } catch (Exception e) {
            e.printStackTrace();
            com = null;
        }

        return com;
    }

}
