/*
 * Process-wide event bus built on one lazily created instance that holds a serialized
 * PublishRelay. post pushes any object to the current subscribers, getObservable narrows the
 * stream to one class, and onDispose cancels a subscription. A PublishRelay does not replay
 * events, so subscribers see only events posted after they subscribe. A relay also never sends
 * completion or error to subscribers.
 */
package com.peldeno.survey;

import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/*
RxBus是一个基于RxJava1/2实现的事件总线，它是基于Subject的原理开发，Subject是比较特殊的，可以其可以接收者也可以是发送者
 */
public class RxInfoObserve {

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a partly built instance.
     */
    private static volatile RxInfoObserve mInstance;

    private RxInfoObserve() {
    }

    public static RxInfoObserve getInstance() {
        if (mInstance == null) {
            synchronized (RxInfoObserve.class) {
                if (mInstance == null) {
                    mInstance = new RxInfoObserve();
                }
            }
        }
        return mInstance;
    }


    /**
     * toSerialized lets post be called from several threads at once without breaking the relay's
     * ordering rules.
     */
    private final Relay<Object> mBus = PublishRelay.create().toSerialized(); //调用post方法发射事件

    public void post(Object object) {
        mBus.accept(object);
    }

    //根据传递的 eventType 类型返回特定类型 (eventType) 的 被观察者
    public <T> Observable<T> getObservable(Class<T> eventType) {
        // ofType passes only events that are instances of eventType, subclasses included, already
        // cast to T.
        return mBus.ofType(eventType);
    }

    //判断是否有 subscribers 订阅事件
    public boolean hasObservers() {
        return mBus.hasObservers();
    }

    /*
    解除订阅
    将被观察者Observable和观察者Subscriber断开，取消订阅后
    Subscriber(观察者)将不再接收（事件）结点
     */
    public void onDispose(Disposable subscription) {
        if (subscription != null) {
            // Disposing the CompositeDisposable disposes the single subscription it wraps.
            new CompositeDisposable(subscription).dispose();
        }
    }
}
