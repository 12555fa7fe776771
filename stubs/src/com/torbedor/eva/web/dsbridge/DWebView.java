/*
 * Stand-in for DSBridge's DWebView (com.github.wendux:DSBridge-Android, repackaged), not the real
 * library: no registry serves it. Objects added with addJavascriptInterface(object, namespace)
 * answer the page's _dsbridge.call(method, args): a method taking (Object, JsHandler) answers
 * later through the page's callback, one taking (Object) answers at once.
 */
package com.torbedor.eva.web.dsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DWebView extends WebView {
    private final Map<String, Object> namespaces = new HashMap<>();

    public DWebView(Context context) {
        this(context, null);
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String call(String method, String args) {
                return DWebView.this.call(method, args);
            }
        }, "_dsbridge");
    }

    @Override
    public void addJavascriptInterface(Object object, String namespace) {
        namespaces.put(namespace == null ? "" : namespace, object);
    }

    private String call(String method, String args) {
        JSONObject ret = new JSONObject();
        try {
            int dot = method.lastIndexOf('.');
            Object target = namespaces.get(dot < 0 ? "" : method.substring(0, dot));
            String name = method.substring(dot + 1);
            JSONObject in = args == null ? new JSONObject() : new JSONObject(args);
            Object data = in.opt("data");
            String callback = in.optString("_dscbstub", null);
            ret.put("code", -1);
            if (target == null) return ret.toString();
            Method async = find(target, name, Object.class, JsHandler.class);
            if (async != null) {
                async.invoke(target, data, (JsHandler) value -> answer(callback, value));
                ret.put("code", 0);
            } else {
                Method sync = find(target, name, Object.class);
                if (sync == null) return ret.toString();
                ret.put("data", sync.invoke(target, data));
                ret.put("code", 0);
            }
        } catch (Exception e) {
            android.util.Log.e("DWebView", "call " + method + " failed", e);
        }
        return ret.toString();
    }

    private static Method find(Object target, String name, Class<?>... types) {
        try {
            Method m = target.getClass().getMethod(name, types);
            return m.isAnnotationPresent(JavascriptInterface.class) ? m : null;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private void answer(String callback, Object value) {
        if (callback == null) return;
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", 0);
            ret.put("data", value);
        } catch (Exception ignored) {
        }
        String script = "try{" + callback + "(" + ret + ");delete window." + callback + ";}catch(e){}";
        post(() -> evaluateJavascript(script, null));
    }
}
