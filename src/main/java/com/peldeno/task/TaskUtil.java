/*
 * Builds a bounded producer-consumer pipeline and starts it as soon as the object is constructed.
 * Items passed to layerIntegrator wait in the producer's pending list. The producer thread then
 * moves them into a LinkedBlockingDeque capped at limit, and the consumer thread takes them and
 * forwards each one to onTaskListener. Both threads run in a cached thread pool, and terminal
 * stops them through shutdownNow. Listener callbacks therefore run on the consumer's pool thread,
 * not on the caller's thread.
 */
package com.peldeno.task;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 自定义多线程的系统工具
 */
public class TaskUtil {
    /**
     * 阻塞队列
     */
    private BlockingQueue<Object> queue;
    /**
     * 线程池服务
     */
    private ExecutorService service = null;
    /**
     * 队列长度上限
     */
    private int limit = 100;
    /**
     * 生产者
     */
    private ProducerRunable producerRunable = null;
    /**
     * 消费者模型
     */
    private ConsumerRunable consumerRunable = null;
    /**
     * 任务回调
     */
    public onTaskListener onTaskListener = null;

    /**
     * 构造函数
     *
     * @param limit 缓冲队列上限
     */
    public TaskUtil(int limit) {
        // limit must be assigned before startTask because it sizes both the queue and the
        // producer's pending list. A limit below 1 makes the LinkedBlockingDeque constructor
        // throw.
        this.limit = limit;
        startTask();
    }

    @SuppressWarnings("unchecked")
    private void startTask() {
        service = Executors.newCachedThreadPool();
        queue = new LinkedBlockingDeque<>(limit);
        producerRunable = new ProducerRunable<>(queue, limit);
        consumerRunable = new ConsumerRunable<>(queue);
        // The adapter reads onTaskListener for every item, so a listener set later takes effect at
        // once, while items consumed before any listener is set are dropped.
        consumerRunable.setConsumerInterface(new ConsumerRunable.consumerInterface() {
            @Override
            public void solveConsumser(Object value) {
                if (onTaskListener != null) {
                    onTaskListener.onTaskDuringCallBack(value);
                }
            }

            @Override
            public void solveDown(boolean result) {
                if (onTaskListener != null) {
                    // Reached each time the queue is empty just after an item is handled, so it
                    // can fire more than once per batch.
                    onTaskListener.onDoneCallBack(result);
                }
            }
        });
        service.execute(producerRunable);
        service.execute(consumerRunable);
    }

    /**
     * 获取缓冲队列
     *
     * @return 缓冲队列 阻塞队列
     */
    public BlockingQueue<Object> getQueue() {
        return queue;
    }

    /**
     * 获取线程池服务
     *
     * @return 线程池
     */
    public ExecutorService getService() {
        return service;
    }

    /***
     * 获取进入缓冲器的许可证 防止生产线程超标,主要核心功能--加锁 同步
     * @param o 要实现的对象
     * @return 数据是否添加成功
     */
    public synchronized boolean layerIntegrator(Object o) {
        // Returns false without blocking when the producer already holds limit pending items. For
        // example, with limit 100, the 101st call made before the producer moves anything returns
        // false, and the caller must retry or drop the item.
        return producerRunable.setObject(o);
    }

    public void setOnTaskListener(onTaskListener onTaskListener) {
        this.onTaskListener = onTaskListener;
    }

    /**
     * 终止任务
     */
    public void terminal() {
        // Interrupts both pool threads: the consumer exits from take(), and the producer exits
        // from put() or from its interrupt check.
        service.shutdownNow();
    }

    /**
     * 任务回调接口（根据情况进行调用)
     */
    public interface onTaskListener {
        /**
         * 任务响应时进行调用返回的数据值
         *
         * @param value 响应值
         */
        void onTaskDuringCallBack(Object value);

        /**
         * 任务完成后的回调数据
         *
         * @param result 任务的执行结果
         */
        void onDoneCallBack(boolean result);
    }
}
