/*
 * Holds the daily records settings: storage path, maximum total size, upload URL, upload interval
 * and upload rules. Callers fill a Builder, and build copies every Builder field into a new
 * RecordsConfig through its setters. Defaults differ by route: the Builder starts upload max day,
 * the immediate-upload minimum and the upload condition at their DEFAULT_ values, while a directly
 * constructed RecordsConfig leaves those three at 0.
 */
package com.quaralia.dailyrecords;

import android.text.TextUtils;

public class RecordsConfig {

    public String mPathPath;
    /**
     * Held in bytes when it comes from the Builder, which multiplies by K; the default,
     * DEFAULT_FILE_SIZE, is 102400.
     */
    public long mMaxFile = DEFAULT_FILE_SIZE;
    public long mUploadTime = DEFAULT_UPLOAD_TIME;
    public boolean isOpenDailyRecords = true;
    public String mUploadUrl;
    public float mUploadMaxDay;
    public long mUploadNowMinTime;
    public int mUploadCondition;

    public static final int DEFAULT_UPLOAD_CONDITION = 1;
    public static final long DEFAULT_UPLOAD_NOW_MIN_TIME = 30L;//立即上传的最小记录时长
    public static final float DEFAULT_UPLOAD_MAX_DAY = 7.0f;
    public static final long DEFAULT_UPLOAD_TIME = 15L;//相隔多少时间上传记录行为
    /**
     * 100 * 1024 = 102400; both are compile-time constants, so K being declared below does not
     * matter.
     */
    public static final long DEFAULT_FILE_SIZE = 100 * RecordsConfig.K;//日志总大小默认值
    public static final long K = 1024;

    public RecordsConfig() {
    }

    private void setMaxFile(long maxFile) {
        mMaxFile = maxFile;
    }

    private void setPathPath(String pathPath) {
        mPathPath = pathPath;
    }

    private void setUploadTime(long uploadTime) {
        mUploadTime = uploadTime;
    }

    private void setUploadUrl(String uploadUrl) {
        mUploadUrl = uploadUrl;
    }

    public boolean isOpenDailyRecords() {
        return isOpenDailyRecords;
    }

    /**
     * Valid only means an upload URL is set: null or an empty string gives false, and path and
     * size are not checked.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(mUploadUrl);
    }

    public void setOpenDailyRecords(boolean openDailyRecords) {
        isOpenDailyRecords = openDailyRecords;
    }

    public void setUploadCondition(int mUploadCondition) {
        this.mUploadCondition = mUploadCondition;
    }

    public void setUploadMaxDay(float mUploadMaxDay) {
        this.mUploadMaxDay = mUploadMaxDay;
    }

    public void setUploadNowMinTime(long mUploadNowMinTime) {
        this.mUploadNowMinTime = mUploadNowMinTime;
    }

    public static final class Builder {
        public String mPath;
        /**
         * Kept in bytes, while setMaxFile takes the size in units of K.
         */
        public long mMaxFile = DEFAULT_FILE_SIZE;
        public String mUploadUrl;
        public long mUploadTime = DEFAULT_UPLOAD_TIME;
        public boolean openDailyRecords = true;
        public float mUploadMaxDay = DEFAULT_UPLOAD_MAX_DAY;
        public long mUploadNowMinTime = DEFAULT_UPLOAD_NOW_MIN_TIME;
        public int mUploadCondition = DEFAULT_UPLOAD_CONDITION;

        public Builder setMaxFile(long maxFile) {
            // Example: setMaxFile(200) stores 200 * 1024 = 204800; a very large argument overflows
            // long without any error.
            mMaxFile = maxFile * K;
            return this;
        }

        public Builder setOpenDailyRecords(boolean openDailyRecords) {
            this.openDailyRecords = openDailyRecords;
            return this;
        }

        public Builder setPath(String path) {
            mPath = path;
            return this;
        }

        public Builder setUploadCondition(int mUploadCondition) {
            this.mUploadCondition = mUploadCondition;
            return this;
        }

        public Builder setUploadNowMinTime(long mUploadNowMinTime) {
            this.mUploadNowMinTime = mUploadNowMinTime;
            return this;
        }

        public Builder setUploadTime(long uploadTime) {
            mUploadTime = uploadTime;
            return this;
        }

        public Builder setUploadUrl(String uploadUrl) {
            mUploadUrl = uploadUrl;
            return this;
        }

        public Builder setmUploadMaxDay(float mUploadMaxDay) {
            this.mUploadMaxDay = mUploadMaxDay;
            return this;
        }

        /**
         * Each call returns a new RecordsConfig, so one Builder can produce several configs, and
         * later Builder changes do not reach configs already built.
         */
        public RecordsConfig build() {
            RecordsConfig recordsConfig = new RecordsConfig();
            recordsConfig.setPathPath(mPath);
            recordsConfig.setMaxFile(mMaxFile);
            recordsConfig.setUploadTime(mUploadTime);
            recordsConfig.setUploadUrl(mUploadUrl);
            recordsConfig.setOpenDailyRecords(openDailyRecords);
            recordsConfig.setUploadMaxDay(mUploadMaxDay);
            recordsConfig.setUploadNowMinTime(mUploadNowMinTime);
            recordsConfig.setUploadCondition(mUploadCondition);
            return recordsConfig;
        }
    }
}
