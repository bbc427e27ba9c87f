/*
 * Base class for Flutter plugins that open a MethodChannel on the engine they join and route its
 * calls to the subclass's onMethodCall. The channel name comes from getChannelName. The channel
 * exists only between onAttachedToEngine and onDetachedFromEngine. The current activity is tracked
 * through the ActivityAware callbacks and is null whenever no activity is bound, including during
 * a configuration change. A fragment can be set on its own through attachFragment and cleared
 * through detachFragment.
 */
package cn.ixtanix.ticketbusiness.flutter.plugin;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.util.Log;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodChannel;

public abstract class BaseFlutterPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler{

    /**
     * Null before the plugin is attached to an engine and again after it is detached.
     */
    protected MethodChannel mChannel;
    private Activity mCurrentActivity;
    protected Fragment mCurrentFragment;

    public void attachFragment(Fragment fragment){
        mCurrentFragment = fragment;
    }

    public void detachFragment(Fragment fragment){
        // The field is cleared only when the same fragment instance is passed in, so a late detach
        // from an old fragment does not drop a newer one.
        if(mCurrentFragment == fragment){
            mCurrentFragment = null;
        }
    }

    public Activity getmCurrentActivity(){
        return mCurrentActivity;
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        Log.d("FlutterPlugin","BaseFlutterPlugin.onAttachedToEngine/in bm:" + binding.getBinaryMessenger() + " channel:"+getChannelName()+" frag:"+mCurrentFragment+" plg:"+this);
        // The channel uses the engine's Dart executor as its messenger, so getChannelName must
        // match the name used on the Dart side.
        mChannel = new MethodChannel(binding.getFlutterEngine().getDartExecutor(), getChannelName());
        mChannel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        Log.d("FlutterPlugin","BaseFlutterPlugin.onAttachedToEngine/in activity:" + binding.getBinaryMessenger());
        // The handler is removed before the channel is dropped, so the channel stops calling into
        // this plugin.
        mChannel.setMethodCallHandler(null);
        mChannel = null;
    }


    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        Log.d("FlutterPlugin","BaseFlutterPlugin.onAttachedToActivity/in activity:" + binding.getActivity());
        mCurrentActivity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

        mCurrentActivity = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        // After a configuration change, the first-attachment path is reused to pick up the new
        // activity.
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        Log.d("FlutterPlugin","BaseFlutterPlugin.onDetachedFromActivity/in activity:");
        mCurrentActivity = null;
    }


    protected abstract String getChannelName();


}
