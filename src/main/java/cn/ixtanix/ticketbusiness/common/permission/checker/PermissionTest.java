/*
 * One probe per guarded operation; test may throw, and the caller handles that.
 */
package cn.ixtanix.ticketbusiness.common.permission.checker;

/**
 * Tries the guarded operation itself; true when it works.
 */
interface PermissionTest {

    boolean test() throws Throwable;
}
