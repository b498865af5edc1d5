/*
 * Working replacement of DSBridge's DWebView (DSBridge is not on Maven Central): a WebView whose
 * page and app call each other.
 * - The page calls the app: _dsbridge.call("namespace.method", argsJson) calls the public
 *   @JavascriptInterface method(Object) of the object added with addJavascriptObject under that
 *   namespace (no namespace: the object added with null), with the parsed arguments, and returns
 *   {"code":0,"data":result} as JSON ({"code":-1} when there is no such method).
 * - The app calls the page: callHandler runs, on the main thread, the handler that the page put in
 *   window.dsBridgeHandlers under that name, with the arguments; its result (as JSON) goes to the
 *   given callback.
 */
package wendu.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DWebView extends WebView {
    public static final String BRIDGE = "_dsbridge";
    private final Map<String, Object> objects = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    /** What the page sees as _dsbridge. */
    public class Bridge {
        @JavascriptInterface
        public String call(String name, String args) {
            int dot = name.lastIndexOf('.');
            Object target = objects.get(dot < 0 ? "" : name.substring(0, dot));
            JsonObject answer = new JsonObject();
            answer.addProperty("code", -1);
            try {
                Method method = target.getClass().getMethod(name.substring(dot + 1), Object.class);
                if (method.isAnnotationPresent(JavascriptInterface.class)) {
                    Object result = method.invoke(target, gson.fromJson(args, Object.class));
                    answer.addProperty("code", 0);
                    answer.add("data", gson.toJsonTree(result));
                }
            } catch (Exception e) {
                answer.addProperty("message", String.valueOf(e));
            }
            return answer.toString();
        }
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(new Bridge(), BRIDGE);
    }

    public void addJavascriptObject(Object object, String namespace) {
        objects.put(namespace == null ? "" : namespace, object);
    }

    public void callHandler(String name, Object[] args, final ValueCallback<String> callback) {
        final String script = "(function(h){return h&&h[" + gson.toJson(name) + "]?JSON.stringify(h["
                + gson.toJson(name) + "].apply(null," + gson.toJson(args) + ")):null})(window.dsBridgeHandlers)";
        main.post(() -> evaluateJavascript(script, callback));
    }
}
