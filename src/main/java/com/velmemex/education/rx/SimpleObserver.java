/*
 * Base RxJava observer that sends each result down one of three paths. Successful values go to the
 * abstract onNext_, an XResponse whose isSuccess is false goes to onFail with its message, and
 * thrown exceptions go to onError. When a ResponseListener is given, both failure paths forward a
 * message string to its onFail, so a screen gets one callback for server and client errors.
 */
package com.velmemex.education.rx;

import android.support.annotation.CallSuper;

import com.google.gson.JsonParseException;
import com.velmemex.education.model.XResponse;
import com.velmemex.education.request.ResponseListener;
import com.velmemex.education.utils.XLog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class SimpleObserver<T> implements Observer<T> {
    /**
     * This is optional and stays null with the no-argument constructor; onFail and onError_ then
     * do nothing unless a subclass overrides them.
     */
    private ResponseListener mListener;

    public SimpleObserver() {
    }

    public SimpleObserver(ResponseListener listener) {
        mListener = listener;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T t) {
        try {
            if (t instanceof XResponse) {
                if (!((XResponse) t).isSuccess()) {
                    XLog.e("SimpleObserver", t.toString());
                    // A server-side failure goes to onFail, not onError.
                    onFail(((XResponse) t).getMsg());
                    return;
                }
            }
            onNext_(t);
        } catch (JsonParseException | NullPointerException | IndexOutOfBoundsException e) {
            onError(e);
        } catch (Throwable throwable) {
            onError(throwable);
        }
    }

    /**
     * 成功请求结束
     *
     * @param t 请求结果
     */
    abstract public void onNext_(T t);

    /**
     * Passes the message to the listener by default. Override it to react otherwise.
     */
    public void onFail(String msg) {
        if (mListener != null) {
            mListener.onFail(msg);
        }
    }

    @Override
    public void onError(Throwable e) {
        XLog.e(e);
        onError_(e);
    }

    /**
     * CallSuper makes lint warn when an override skips this method, which would leave the listener
     * without the error. e.getMessage() may be null and is passed on unchanged.
     */
    @CallSuper
    public void onError_(Throwable e) {
        if (mListener != null) {
            mListener.onFail(e.getMessage());
        }
    }

    @Override
    public void onComplete() {
    }
}
