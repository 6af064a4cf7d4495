package com.meltano.unicom.worldcup.player;

/**
 * Common contract for the player wrapper and the BVideoView-based player.
 */
public interface IPlayer {
	/**
	 * Passed as decode into CyberMediaPlayer and on to BVideoView.setDecodeMode.
	 */
	public final static int DECODE_HW=0;
	public final static int DECODE_SW=1;
	/**
	 * 播放
	 */
	public  void play(String videoid ,String url,int offset);
	/**
	 * 停止
	 */
	public void stop();
	/**
	 * 移动
	 * @param offset 位置
	 */
	public void seekTo(int offset);
	/**
	 * 暂停
	 */
	public void pause();
	/**
	 * 销毁
	 */
	public void destroy();
	/**
	 * 是否正在播放
	 * @return true/false
	 */
	public boolean isPlaying();
	/**
	 * 恢复播放
	 */
	public void resume();
	/**
	 * 设置播放器控制器
	 * @param playerController
	 */
	public void setPlayerController(IPlayerController playerController);
	/**
	 * 获取播放器控制器
	 * @return 播放器控制器
	 */
	public IPlayerController getPlayerController();
	/**
	 * 获取播放位置
	 * @return
	 */
	public int getCurrentPosition();
	/**
	 * 获取播放时长
	 * @return
	 */
	public int getDuration();
}
