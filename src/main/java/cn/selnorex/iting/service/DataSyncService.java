/*
 * Owns three single-thread executors, one each for daily download, monthly download and upload.
 * Jobs of one kind therefore run one after another, while the three kinds run in parallel. init()
 * must run before syncData(). destroy() shuts the executors down, which lets tasks already queued
 * finish.
 */
package cn.selnorex.iting.service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DataSyncService {

    private ExecutorService mUploadThreadService; //数据上传线程
    private ExecutorService mDownloadThreadService; //数据下载线程
    private ExecutorService mMonthDownloadThreadService; //数据下载线程

    public void init() {
        mUploadThreadService = Executors.newSingleThreadExecutor();
        mDownloadThreadService = Executors.newSingleThreadExecutor();
        mMonthDownloadThreadService = Executors.newSingleThreadExecutor();
    }

    public void destroy() {
        if (mUploadThreadService != null && !mUploadThreadService.isShutdown()) {
            mUploadThreadService.shutdown();
        }
        if (mDownloadThreadService != null && !mDownloadThreadService.isShutdown()) {
            mDownloadThreadService.shutdown();
        }
        if (mMonthDownloadThreadService != null && !mMonthDownloadThreadService.isShutdown()) {
            mMonthDownloadThreadService.shutdown();
        }
    }

    /**
     * Each call queues fresh jobs, and a repeated call waits behind the job already running on
     * each executor.
     */
    public void syncData() {
        // 0: 按天下载, 1: 按月下载
        mDownloadThreadService.execute(new DataDownloadThread(0));
        mMonthDownloadThreadService.execute(new DataDownloadThread(1));
        mUploadThreadService.execute(new DataUploadThread());
    }
}
