/*
 * Lifecycle callbacks, from create through destroy, which a control receives with a Context at
 * creation.
 */
package cn.ixtanix.ticket.middleware.control;

import android.content.Context;

public interface IControl {

    void onCreate(Context context);

    void onResume();

    void onPause();

    void onDestroy();

}
