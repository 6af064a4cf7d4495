/*
 * Player states, each with a fixed integer code from -1 for an error to 7.
 */
package com.meltano.unicom.worldcup.player;

public enum PlayerStatus {
	PLAYER_ERROR(-1),
	PLAYER_IDLE(0),
	PLAYER_PREPARING(1),
	PLAYER_PREPARED(2),
	PLAYER_PLAYING(3), 
	PLAYER_PAUSED(4), 
	PLAYER_PLAYBACK_COMPLETED(5), 
	PLAYER_DESTROYED(6),
	PLAYER_STOPING(7);

    /**
     * Each enum constant is a single shared instance, so a status set here is seen by every holder
     * of that constant.
     */
    private PlayerStatus currentStatus;
	private final int value;

    public PlayerStatus getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(PlayerStatus currentStatus) {
        this.currentStatus = currentStatus;
    }

	private PlayerStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
