package app.download2;

import app.result.DownloadTask;

/**
 * 下载任务状态监听器接口
 * 用于监听下载任务的状态变化和进度更新
 *
 * @param <T> 下载任务中使用的元数据类型
 */
public interface TaskListener<T> {
    /**
     * 任务等待中的回调
     * 当任务进入等待队列时触发
     *
     * @param task 下载任务信息
     */
    void onWait(DownloadTask task);

    /**
     * 任务开始执行的回调
     * 当任务开始下载时触发
     *
     * @param task 下载任务信息
     */
    void onStart(DownloadTask task);

    /**
     * 任务进度更新的回调
     * 当下载进度更新时触发
     *
     * @param meta 任务相关的元数据
     * @param task 下载任务信息
     */
    void onUpdate(T meta, DownloadTask task);

    /**
     * 任务完成的回调
     * 当下载任务成功完成时触发
     *
     * @param task 下载任务信息
     */
    void onFinish(DownloadTask task);

    /**
     * 任务错误的回调
     * 当下载任务发生错误时触发
     *
     * @param task 下载任务信息
     */
    void onError(DownloadTask task);
}
