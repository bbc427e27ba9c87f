package cn.ixtanix.ticketbusiness.common;

/**
 * Preference names shared by DamaiShareperfence; it names its files and keys inline.
 */
public interface ShareperfenceConstants {
}
