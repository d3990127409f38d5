/*
 * Keeps one process-wide registry of download runners keyed by tag, together with a shared
 * scheduler and a download directory. The nested holder class builds the single instance on the
 * first getInstance call. The constructor creates the directory under external storage, then
 * rewrites the saved task records through TaskDao. The static getOrCreate helpers look a runner up
 * by tag and insert a new one only when none is found. pauseAll works on a snapshot and pauses
 * every runner whose status is not 2 before any runner whose status is 2.
 */
package app.download2;

import downloader.DownloadScheduler;
import downloader.DownloadTaskRunner;

import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.cache.TaskDao;

import app.result.DownloadTask;

import com.lzy.okgo.callback.FileCallback;

import app.util.LogUtils;

/**
 * 下载任务注册表
 * 用于管理和维护所有下载任务的单例类，采用线程安全的单例模式实现
 */
public class DownloadTaskRegistry {
    /** 存储所有下载任务的线程安全映射表 */
    private ConcurrentHashMap<String, DownloadTaskRunner> tasks;
    
    /** 下载任务调度器 */
    private DownloadScheduler scheduler;
    
    /** 默认下载目录路径 */
    private String downloadDir;

    /**
     * 私有构造函数，初始化下载目录、调度器和任务映射表
     * 采用单例模式，确保全局只有一个实例
     */
    private DownloadTaskRegistry() {
        // 初始化默认下载目录
        downloadDir = Environment.getExternalStorageDirectory() + File.separator + "download" + File.separator;
        // 确保下载目录存在
        new File(downloadDir).mkdirs();
        
        // 初始化下载调度器
        scheduler = new DownloadScheduler();
        // 初始化任务映射表
        tasks = new ConcurrentHashMap<>();

        // 获取所有保存的下载任务
        List<DownloadTask> savedTasks = TaskDao.getInstance().getAll();
        // Only the persisted records change here; the runner map starts empty and gains entries
        // only through the getOrCreate helpers.
        for (DownloadTask task : savedTasks) {
            // 将状态为1、2、3的任务重置为状态0
            if (task.status == 1 || task.status == 2 || task.status == 3) {
                // Other statuses are kept as stored, so saved statuses [1, 4, 3] are written back
                // as [0, 4, 0].
                task.status = 0;
            }
        }
        // 保存更新后的任务状态
        TaskDao.getInstance().saveAll(savedTasks);
    }

    /**
     * 获取单例实例
     * 使用内部静态类实现线程安全的懒加载单例模式
     *
     * @return 下载任务注册表实例
     */
    public static DownloadTaskRegistry getInstance() {
        // The first call initializes InstanceHolder, and JVM class initialization runs the
        // constructor exactly once even when several threads call at the same time.
        return InstanceHolder.INSTANCE;
    }

    /**
     * 内部静态类，用于实现线程安全的懒加载单例
     */
    private static class InstanceHolder {
        /** 单例实例 */
        private static final DownloadTaskRegistry INSTANCE = new DownloadTaskRegistry();
    }

    /**
     * 获取或创建下载任务
     * 根据标签获取现有任务，如果不存在则创建新任务
     *
     * @param tag    任务标签
     * @param callback 下载回调
     * @return 下载任务执行器实例
     */
    public static DownloadTaskRunner getOrCreateTask(String tag, FileCallback callback) {
        Map<String, DownloadTaskRunner> tasks = DownloadTaskRegistry.getInstance().getTasks();
        // ConcurrentHashMap rejects a null key, so the tag must not be null.
        DownloadTaskRunner task = tasks.get(tag);
        // When a runner already exists it is returned as it is, and the callback passed in this
        // call is not attached to it.
        if (task == null) {
            // 创建新的下载任务执行器
            task = new DownloadTaskRunner(tag, callback);
            // 将新任务添加到任务映射表中
            tasks.put(tag, task);
        }
        return task;
    }

    /**
     * 从下载任务信息获取或创建下载任务
     *
     * @param info 下载任务信息
     * @return 下载任务执行器实例
     */
    public static DownloadTaskRunner getOrCreateTaskFromInfo(DownloadTask info) {
        Map<String, DownloadTaskRunner> tasks = DownloadTaskRegistry.getInstance().getTasks();
        // info and info.tag must be non-null, because the tag is the map key.
        DownloadTaskRunner task = tasks.get(info.tag);
        if (task == null) {
            // 从任务信息创建新的下载任务执行器
            task = new DownloadTaskRunner(info);
            // 将新任务添加到任务映射表中
            tasks.put(info.tag, task);
        }
        return task;
    }

    /**
     * 获取当前下载目录
     *
     * @return 下载目录路径
     */
    public String getDownloadDir() {
        // The default value ends with a path separator; a value given to setDownloadDir is
        // returned unchanged.
        return downloadDir;
    }

    /**
     * 根据标签获取下载任务
     *
     * @param tag 任务标签
     * @return 下载任务执行器实例，不存在则返回null
     */
    public DownloadTaskRunner getTask(String tag) {
        return tasks.get(tag);
    }

    /**
     * 获取所有下载任务
     *
     * @return 包含所有任务的映射表
     */
    public Map<String, DownloadTaskRunner> getTasks() {
        // Returns the live map rather than a copy, which is how the static helpers insert new
        // runners into it.
        return tasks;
    }

    /**
     * 获取下载调度器
     *
     * @return 下载调度器实例
     */
    public DownloadScheduler getScheduler() {
        return scheduler;
    }

    /**
     * 暂停所有任务
     * 先暂停状态不为2的任务，再暂停状态为2的任务
     *
     */
    public void pauseAll() {
        // 创建任务映射表的副本，防止遍历过程中出现并发修改异常
        Map<String, DownloadTaskRunner> tmpMap = new HashMap<>(tasks);
        
        // 第一轮：暂停状态不为2的任务
        for (Map.Entry<String, DownloadTaskRunner> entry : tmpMap.entrySet()) {
            DownloadTaskRunner task = entry.getValue();
            if (task == null) {
                LogUtils.logError("DownloadTaskRegistry", "can't find task with tag = " + entry.getKey());
                continue;
            }
            // Reads the status of the DownloadTask held by the runner.
            if (task.task.status != 2) {
                task.pause();
            }
        }
        
        // 第二轮：暂停状态为2的任务
        for (Map.Entry<String, DownloadTaskRunner> entry : tmpMap.entrySet()) {
            DownloadTaskRunner task = entry.getValue();
            if (task == null) {
                LogUtils.logError("DownloadTaskRegistry", "can't find task with tag = " + entry.getKey());
                continue;
            }
            if (task.task.status == 2) {
                task.pause();
            }
        }
    }

    /**
     * 根据标签移除下载任务
     *
     * @param tag 任务标签
     * @return 被移除的下载任务执行器实例，不存在则返回null
     */
    public DownloadTaskRunner removeTask(String tag) {
        // Only drops the map entry; the runner is not paused and the saved record is left as it
        // is.
        return tasks.remove(tag);
    }

    /**
     * 设置下载目录
     *
     * @param downloadDir 新的下载目录路径
     * @return 当前注册表实例，便于链式调用
     */
    public DownloadTaskRegistry setDownloadDir(String downloadDir) {
        // The directory is neither created nor given a trailing separator here.
        this.downloadDir = downloadDir;
        return this;
    }
}
