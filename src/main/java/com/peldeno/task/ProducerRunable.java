package com.peldeno.task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;

/**
 * 生产者线程<br/>
 * 将数值放入响应的缓冲队列中
 */

public class ProducerRunable<T> implements Runnable {
    /**
     * 睡眠的时间
     */
    private final static int SLEEPTIME = 1000;
    /**
     * 数据列表
     */
    private List<T> objects = null;
    /**
     * 数据本体
     */
    private T object = null;
    /**
     * 缓冲队列
     */
    private BlockingQueue<T> queue;
    /**
     * 判断是否运行
     */
    private volatile boolean isRunning = true;
    /**
     * 缓冲队列上限
     */
    private int limite = 100;

    /**
     * 构造函数
     *
     * @param queue 缓冲队列
     * @param limit 限制长度的值
     */
    public ProducerRunable(BlockingQueue<T> queue, int limit) {
        this.queue = queue;
        this.limite = limit;
    }

    @Override
    public void run() {
        // n cycles round the pending list, wrapping to 0 when it runs past the end. An interrupt
        // (TaskUtil.terminal) ends the loop here as well as in a blocked put.
        int n = 0;
        try {
            while (isRunning && !Thread.currentThread().isInterrupted()) {
                List<T> list;
                synchronized (this) {
                    list = objects;
                    if (list != null && list.size() > 0) {
                        if (n >= list.size()) {
                            n = 0;
                        }
                        object = list.get(n);
                    } else {
                        list = null;
                    }
                }
                if (list != null) {
                    if (object != null) {
                        // put blocks while the bounded queue is full, so the list holds the
                        // overflow until the consumer frees space.
                        queue.put(object);
                        synchronized (this) {
                            list.remove(n);
                        }
                        object = null;
                    } else {
                        n++;
                    }
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加对象
     *
     * @param o 要添加的对象实体
     * @return 添加的结果
     */
    public synchronized boolean setObject(T o) {
        if (objects == null) {
            objects = new ArrayList<>();
        }
        // Returns false and adds nothing once the pending list holds limite items. The queue's own
        // capacity is a separate bound.
        if (objects.size() >= limite) {
            return false;
        }
        objects.add(o);
        return true;
    }

    /**
     * 添加对象
     *
     * @param objects 要添加的对象实体列表
     */
    public synchronized void setObjects(List<T> objects) {
        // Replaces the pending list with the caller's list, from which run() then removes
        // elements.
        this.objects = objects;
    }

    public void stop() {
        // isRunning is volatile, so run() on the pool thread sees the change. A put already
        // blocked on a full queue still waits until interrupted.
        this.isRunning = false;
    }

    public interface producingInterfae<T> {
        /**
         * 获取队列中要进行计算的数值
         *
         * @param strand 控制阶段的值
         * @return 计算的数值
         */
        T getProducor(int strand);
    }
}
