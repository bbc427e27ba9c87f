/*
 * Application subclass that adds no behaviour of its own.
 */
package cn.ixtanix.ticketbusiness.common.base;

import android.app.Application;

public class DMBaseApplication extends Application {
}
