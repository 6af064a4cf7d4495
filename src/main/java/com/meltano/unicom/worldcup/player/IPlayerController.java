package com.meltano.unicom.worldcup.player;

/**
 * The UI side of a player. The IPlayer calls onPlay, onPause, hide and stopUpdatePosition to
 * reflect state, and setPosition to show progress.
 */
public interface IPlayerController {

	/**
	 * 播放状态修改
	 */
	public void onPlay();
	/**
	 * 暂停状态修改
	 */
	public void onPause();
	
	/**
	 * 设置播放地址
	 * @param videoid 视频ID
	 */
	public void setVideoId(String videoid);
	
	/**
	 * 设置播放器
	 * @param player 播放器
	 */
	public void setPlayer(IPlayer player);
	/**
	 * 设置播放标题
	 * @param title 标题
	 */
	public void setTitle(String title);
	
	/**
	 * 设置播放位置
	 * @param offset 当前位置
	 * @param duration 播放时长
	 */
	public void setPosition(int offset, int duration);
	/**
	 * 停止执行位置更新
	 */
	public void stopUpdatePosition();
	/**
	 * 显示
	 */
	public void show();
	/**
	 * 隐藏
	 */
	public void hide(int showTime);
	/**
	 * 是否显示
	 * @return
	 */
	public boolean isShow();
	
}
