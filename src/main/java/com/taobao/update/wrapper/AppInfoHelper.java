/*
 * Reads the app's display label and a "ttid" string resource from a Context, and adapts Android's
 * AsyncTask to the ThreadExecutor interface so callers can run work off the main thread, either
 * immediately or after a delay.
 */
package com.taobao.update.wrapper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.taobao.update.adapter.ThreadExecutor;

public class AppInfoHelper{
    
    public static String getAppDispName(Context ctx){
        
       ApplicationInfo info = ctx.getApplicationInfo();
       String appDispName = null;
       // A hard-coded label takes precedence; otherwise the label resource is resolved for the
       // current locale.
       if(info.nonLocalizedLabel != null)
           appDispName = (String) info.nonLocalizedLabel;
       else
           appDispName = ctx.getString(info.labelRes);
       return appDispName;
    }
    
    public static String getTTID(Context ctx){
        // getIdentifier returns 0 when the app's package has no string named "ttid", so resId > 0
        // marks a found resource.
        int resId = ctx.getResources().getIdentifier("ttid", "string", ctx.getPackageName());
        String ttid = "";
        if (resId > 0) {
            ttid = ctx.getString(resId);
        } else {
            ttid = "";
            Log.w("Update", "can not find valid ttid");
        }
        // Never null: a missing resource yields an empty string plus a warning.
        return ttid;
    }
    
    public static class ThreadExecutorImpl implements ThreadExecutor{

        @Override
        public void execute(final Runnable runnable) {
            // The runnable runs in doInBackground, on a background thread; the Integer result is
            // unused.
            new AsyncTask<Void, Void, Integer>(){
                @Override
                protected Integer doInBackground(Void... params) {
                    runnable.run();
                    return 0;
                }
            }.execute();
        }

        @Override
        public void delayExecute(final Runnable runnable, final int delaymillisecond) {
            new AsyncTask<Void, Void, Integer>(){
                @Override
                protected Integer doInBackground(Void... params) {
                    try {
                        // This task runs on the thread pool executor, so the sleep does not
                        // hold up tasks started through execute().
                        Thread.sleep(delaymillisecond);
                    } catch (InterruptedException e) {
                        // An interrupted sleep is only logged, and the runnable still runs,
                        // earlier than requested.
                        e.printStackTrace();
                    }
                    runnable.run();
                    return 0;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
    
}
