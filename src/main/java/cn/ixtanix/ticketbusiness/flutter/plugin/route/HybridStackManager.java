/*
 * Keeps a stack of the activities that host Flutter pages and relays page navigation between them
 * and Dart over a method channel. Dart calls in through onMethodCall, which acts on
 * curFlutterActivity. Native code calls out through openUrlFromFlutter, which needs the channel
 * saved while the plugin is attached to the engine. pushStack and popStack must be paired for each
 * activity; finishActivity and finishAllActivity close containers and take them off the stack.
 */
package cn.ixtanix.ticketbusiness.flutter.plugin.route;

import android.app.Activity;

import androidx.annotation.NonNull;

import cn.ixtanix.ticketbusiness.flutter.plugin.BaseFlutterPlugin;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;

/**
 * Keeps the stack of Flutter container activities and links them with Dart on "hybrid_stack_manager".
 * All state is static, so the instance attached to the engine and sharedInstance() share it.
 */
public class HybridStackManager extends BaseFlutterPlugin {
    private static final String CHANNEL_NAME = "hybrid_stack_manager";
    private static HybridStackManager sInstance;
    private static MethodChannel sChannel;
    private static final Stack<Activity> sActivityStack = new Stack<>();
    /**
     * Target of every call from Dart; it must be set before Dart sends openUrl or popCurActivity.
     */
    public static WatlasFlutterActivity curFlutterActivity;

    /**
     * Created on the first call and then reused for the rest of the process.
     */
    public static HybridStackManager sharedInstance() {
        if (sInstance == null) {
            sInstance = new HybridStackManager();
        }
        return sInstance;
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        super.onAttachedToEngine(binding);
        // mChannel comes from the base class; copying it to the static field lets any instance,
        // sharedInstance() included, send to Dart.
        sChannel = mChannel;
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        super.onDetachedFromEngine(binding);
        // Once detached, openUrlFromFlutter sends nothing.
        sChannel = null;
    }

    /**
     * Dart asks the current container to open a url ("openUrl{url, query, params}") or to close
     * itself ("popCurActivity").
     */
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("openUrl".equals(call.method)) {
            // Arguments are cast as Dart sends them, url a String and query and params maps;
            // success is returned only after the container call returns.
            curFlutterActivity.openUrl((String) call.argument("url"), (HashMap) call.argument("query"), (HashMap) call.argument("params"));
            result.success(null);
        } else if ("popCurActivity".equals(call.method)) {
            curFlutterActivity.popCurActivity();
            result.success(null);
        } else {
            result.notImplemented();
        }
    }

    /**
     * Tells Dart which page a new container shows.
     */
    public void openUrlFromFlutter(String url, HashMap query, HashMap params) {
        if (sChannel == null) {
            return;
        }
        HashMap<String, Object> arguments = new HashMap<>();
        arguments.put("url", url);
        arguments.put("query", query);
        arguments.put("params", params);
        sChannel.invokeMethod("openUrlFromFlutter", arguments);
    }

    public void pushStack(Activity activity) {
        sActivityStack.push(activity);
    }

    public void popStack() {
        // Precondition: the stack is not empty, or Stack.pop throws EmptyStackException.
        sActivityStack.pop();
    }

    public Activity peekStack() {
        // Returns the most recently pushed activity, or null when the stack is empty.
        return sActivityStack.isEmpty() ? null : sActivityStack.peek();
    }

    public boolean isStackEmpty() {
        return sActivityStack.isEmpty();
    }

    public void finishAllActivity() {
        // Stack iterates bottom to top, so the oldest container is finished first; the stack is
        // cleared only after every finish call.
        for (Activity activity : sActivityStack) {
            activity.finish();
        }
        sActivityStack.clear();
    }

    /**
     * Finishes the containers showing the Flutter page pageName and takes them off the stack.
     */
    public static void finishActivity(String pageName) {
        Iterator<Activity> iterator = sActivityStack.iterator();
        // Removes through the iterator, which a for-each loop cannot do without
        // ConcurrentModificationException. Every matching container is closed, not only the top
        // one, and pageName must not be null.
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (activity instanceof WatlasFlutterActivity && pageName.equals(((WatlasFlutterActivity) activity).getFlutterPath())) {
                activity.finish();
                iterator.remove();
            }
        }
    }

    @Override
    protected String getChannelName() {
        return CHANNEL_NAME;
    }
}
