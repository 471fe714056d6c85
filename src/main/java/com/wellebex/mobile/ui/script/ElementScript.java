/*
 * Lets JavaScript run a script against one bound DOM element. The evaluate method carries
 * @JavascriptInterface, so a WebView it is added to can call it from page JavaScript. Each call
 * goes through the script executor of the element's owning StyledDocument, with the element as
 * context, and returns the executor's result.
 */
package com.wellebex.mobile.ui.script;

import android.webkit.JavascriptInterface;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.StyledDocument;

/**
 * 在绑定的Element上执行脚本的对象
 *
 */
public class ElementScript {

    private Element element;

    public ElementScript(Element ele) {
        element = ele;
    }

    @JavascriptInterface
    public Object evaluate(String script){
        StyledDocument sty = (StyledDocument) element.ownerDocument;
        return sty.scriptExecutor.execute(element, script);
    }
}
