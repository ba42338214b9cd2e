package unnamed;

public interface LoadListener2 {

    /**
     * 更新进度.
     *
     * @param percentage 当前百分比
     */
    void onProgress(int percentage);

    /**
     * 创建状态变化.
     *
     * @param state 新状态
     */
    void onStateChanged(int state);

    /**
     * 创建结束.
     */
    void onFinished();

    /**
     * 当加载失败时.
     *
     * @param e 异常
     */
    void onFailed(Throwable e);
}
