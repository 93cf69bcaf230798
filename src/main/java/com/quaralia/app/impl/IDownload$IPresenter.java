/*
 * Presenter contract of a file download page: start, pause and restart the transfer, then open or
 * forward the file.
 */
package com.quaralia.app.impl;

public interface IDownload$IPresenter {

    void start();

    /** Starts the download again after a pause or a failure. */
    void reStart();

    void pause();

    void openFile();

    /** Sends the downloaded file to a chat (SendToActivity). */
    void transpondFile();

    void onDestroy();
}
