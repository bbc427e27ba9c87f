/*
 * Read callbacks specialised so a successful read delivers a CommonIDCard.
 */
package cn.ixtanix.ticket.middleware.control.listener;

public interface OnIDCardReadListener extends IReadListener<CommonIDCard> {
}
