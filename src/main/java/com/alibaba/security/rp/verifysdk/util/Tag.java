/*
 * Integer constants for a tag-length-value encoded user file: a mark-area length, tag codes for
 * the header, body, user and biology fields, header and operation tags, and user operation codes.
 */
package com.alibaba.security.rp.verifysdk.util;

public class Tag {
    //偏移区域
    public static int USERLIBFILE_MARK_AREA_LEN = 44;

    //TLVTAG
    //用户属性
    public static int TLV_TAG_HEADER = 0x66;
    public static int TLV_TAG_BODY = 0x67;

    /**
     * The user tags run consecutively from 0x68 to 0x6e.
     */
    public static int TLV_TAG_USERSCOUNT = 0x68;
    public static int TLV_TAG_USERS = 0x69;
    public static int TLV_TAG_USERITEM = 0x6a;
    public static int TLV_TAG_USERID = 0x6b;
    public static int TLV_TAG_USERNAME = 0x6c;
    public static int TLV_TAG_USERTYPE = 0x6d;
    public static int TLV_TAG_USERTYPENAME = 0x6e;
    /**
     * The biology tags continue the sequence from 0x6f to 0x75.
     */
    public static int TLV_TAG_BIOLOGY_COUNT = 0x6f;
    public static int TLV_TAG_BIOLOGY = 0x70;
    public static int TLV_TAG_BIOLOGYITEM = 0x71;
    public static int TLV_TAG_BIOLOGYTYPE = 0x72;
    public static int TLV_TAG_BIOLOGYCONTENT = 0x73;
    public static int TLV_TAG_BIOLOGYSOURCETYPE = 0x74;
    public static int TLV_TAG_BIOLOGYPROPERTIES = 0x75;

    /**
     * These tags start at 0xc8, a range apart from the 0x66 to 0x75 tags, so their codes do not
     * overlap.
     */
    public static int TLV_TAG_HEADER_ULVERSION = 0xc8;
    public static int TLV_TAG_HEADER_DIFFMODE = 0xc9;
    public static int TLV_TAG_USEROP = 0xca;
    public static int TLV_TAG_BASE_VERSION = 0xcb;

    /**
     * The operation codes run from 0 to 3, with 0 as the unknown value.
     */
    public static int USER_OP_UNKNOW = 0x00;
    public static int USER_OP_A = 0x01;
    public static int USER_OP_U = 0x02;
    public static int USER_OP_D = 0x03;

}
