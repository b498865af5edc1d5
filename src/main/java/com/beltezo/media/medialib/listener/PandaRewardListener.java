package com.beltezo.media.medialib.listener;

/**
 * 激励广告相关回调
 */
public interface PandaRewardListener {
    //广告展示
    void onAdShow();
    //广告失败
    void onAdFailed(String error);
    //广告点击
    void onAdClick();
    //视频播放完舍
    void onPlayCompletion();
    //广告关闭
    void onAdClose();
    // 下载视频失败
    void onVideoDownFailed();
    //广告视频下载完成
    void onVideoDownSuccess();

    /**
     * Reward verification has its own callback, separate from onPlayCompletion.
     */
    public void onRewardVerify();
}
