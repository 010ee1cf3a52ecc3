/*
 * Shared constant values, including a cap of ten attachments.
 */
package com.jalvodex.message.constant;

public class Constants {
    public static final String VIP_TRANS_ID = "182";

    public static final int MAX_ATTACHMENTS_COUNT = 10;

    public static final String BTS_PLAN = "bts_plan";
}
