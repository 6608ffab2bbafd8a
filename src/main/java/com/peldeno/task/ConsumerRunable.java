/*
 * Runs an endless loop that takes items from a shared BlockingQueue, hands each to the callback,
 * and signals completion whenever the queue is empty right after an item was handled. The callback
 * has to be set before items arrive, because while it is null each taken item is discarded. The
 * loop ends only when the thread is interrupted.
 */
package com.peldeno.task;

import android.os.SystemClock;

import java.util.concurrent.BlockingQueue;

/**
 * 消费线程<br/>
 * 抓取缓冲队列里的数值去进行响应的处理
 */
public class ConsumerRunable<T> implements Runnable {
    /**
     * 睡眠时间
     */
    private final static int SLEEPTIME = 1000;
    /**
     * 缓冲队体
     */
    private BlockingQueue<T> queue;
    /**
     * 消费者回调接口
     */
    private consumerInterface consumerInterface = null;

    /**
     * 构造函数
     *
     * @param queue 缓冲队列
     */
    public ConsumerRunable(BlockingQueue<T> queue) {
        this.queue = queue;
    }

    @Override
    @SuppressWarnings("InfiniteLoopStatement")
    public void run() {
        try {
            while (true) {
                // SystemClock.sleep does not throw on interrupt, so an interrupt from shutdown
                // shows up at take() below.
                SystemClock.sleep(1);
                T test = queue.take();
                if (consumerInterface != null) {
                    if (test != null) {
                        consumerInterface.solveConsumser(test);
                        // The size is read after the callback returns, so one batch can produce
                        // several done signals if the queue empties more than once.
                        if (queue.size() == 0) {
                            consumerInterface.solveDown(true);
                        }
                    }
                }
            }
        } catch (InterruptedException e) {
            // Interruption is the only exit, and after it the thread finishes.
            e.printStackTrace();
        }
    }

    /**
     * 设置消费者接口
     *
     * @param consumerInterface 消费者接口
     */
    public void setConsumerInterface(consumerInterface consumerInterface) {
        this.consumerInterface = consumerInterface;
    }

    /**
     * 消费者回调接口
     */
    public interface consumerInterface<T> {
        /**
         * 处理接口
         *
         * @param value 处理的数据
         */
        void solveConsumser(T value);

        /**
         * 结束处理的接口
         *
         * @param result 控制的变量
         */
        void solveDown(boolean result);
    }
}
