/*
 * Five no-argument user actions: add, bulk or test load from JSON, delete, and clear.
 */
package cn.ixtanix.ticketbusiness.face.interfaceback;

public interface UserCallback {
    void addUser();
    void batAddUserFromJson();
    void testAddUserFromJson();
    void delUser();
    void clearUser();
}
