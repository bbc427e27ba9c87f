package cn.ixtanix.ticketbusiness.common;

public interface ShareperfenceConstants {
}
