/*
 * Static entry point that forwards flush, upload and write to one shared RecordsController built
 * by init. init must run before the other three calls, and each later init replaces the controller
 * for all callers.
 */
package com.quaralia.dailyrecords;

import unnamed.RecordsController;

/**
 * 每日记录
 *
 */
public class Records {

    /**
     * Set only by init; flush, upload and write each throw a RuntimeException while this is still null.
     */
    public static RecordsController sRecordsControlCenter;

    public static boolean isDebug = false;

    /**
     * 刷新
     */
    public static void flush() {
        if (sRecordsControlCenter == null) {
            throw new RuntimeException("Please initialize Records first");
        }
        sRecordsControlCenter.flush();
    }

    /**
     * 初始化
     */
    public static void init(RecordsConfig recordsConfig) {
        // A second init builds a fresh controller from the new config rather than updating the
        // existing one.
        sRecordsControlCenter = RecordsController.create(recordsConfig);
    }

    /**
     * 上传
     */
    public static void upload() {
        if (sRecordsControlCenter == null) {
            throw new RuntimeException("Please initialize Records first");
        }
        sRecordsControlCenter.upload();
    }

    /**
     * 写入
     */
    public static void write(String content, int type) {
        // Same as the three-argument write, with typeName passed as null.
        write(content, type, null);
    }

    public static void write(String content, int type, String typeName) {
        if (sRecordsControlCenter == null) {
            throw new RuntimeException("Please initialize Records first");
        }
        sRecordsControlCenter.write(content, type, typeName);
    }
}
