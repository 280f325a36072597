/*
 * Runs the subclass work from doInBackground on whatever thread executes it. Any Throwable is
 * logged and passed to handleError, and handleFinally is called exactly once on every path.
 */
package com.zt.reqtool;

/**
 * 安全线程类
 */
public abstract class SafeRunnable implements Runnable {
    @Override
    public final void run() {
        try {
            doInBackground();
        } catch (Throwable e) {
            try {
                LogUtil.error(e.getMessage());
                handleError(e);
            } catch (Throwable e1) {
                // If logging or handleError throws, handleFinally still runs before that error
                // propagates, so it is neither skipped nor repeated.
                handleFinally();
                throw e1;
            }
        }
        handleFinally();
    }

    /**
     * 错误处理
     *
     * @param e
     */
    protected abstract void handleError(Throwable e);

    /**
     * 必须处理
     */
    protected abstract void handleFinally();

    /**
     * 在后台处理操作
     */
    protected abstract void doInBackground() throws Throwable;
}
