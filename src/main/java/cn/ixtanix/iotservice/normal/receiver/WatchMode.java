/*
 * Pairs a watched package name with its activity class to relaunch.
 */
package cn.ixtanix.iotservice.normal.receiver;

public class WatchMode {

    public String pkgName;
    public String actName;
}
