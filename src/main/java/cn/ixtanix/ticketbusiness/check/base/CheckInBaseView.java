package cn.ixtanix.ticketbusiness.check.base;

/**
 * Lifecycle contract a presenter drives: bindView on attach, unbind on detach.
 */
public interface CheckInBaseView {
    void bindView();
    void unbind();
}
