/*
 * Integer codes for in/out direction and online state; both pairs reuse 0 and 1.
 */
package cn.ixtanix.mev.middleware;

public interface BaseControl {
    int TYPE_OUT = 0;
    int TYPE_IN = 1;
    int TYPE_ONLINE = 0;
    int TYPE_UNONLINE = 1;
}
