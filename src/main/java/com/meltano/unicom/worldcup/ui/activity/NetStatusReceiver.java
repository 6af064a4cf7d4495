/*
 * Classifies connectivity on each broadcast it receives by scanning every network the
 * ConnectivityManager reports, and records the result in the static netStatus, where other code
 * can read it without a receiver instance. A connected network whose extra info is 3gnet wins over
 * a connected WIFI network, which wins over a connected wonet network; with none of these the
 * status is NETSTATUS_INAVAILABLE. The registered listener, if any, is then told the new status.
 */
package com.meltano.unicom.worldcup.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * 网络变化广播，主要用于判断网络状态及监听网络变化
 * 
 */
public class NetStatusReceiver extends BroadcastReceiver {
	public static final int NETSTATUS_INAVAILABLE = 0;
	public static final int NETSTATUS_WIFI = 1;
	public static final int NETSTATUS_MOBILE = 2;
	public static final int NETSTATUS_WONET = 3;
	/**
	 * Static, so all receiver instances share it and the last broadcast handled sets it.
	 */
	public static int netStatus = NETSTATUS_INAVAILABLE;
	public static boolean updateSuccess = false;
	private INetStatusListener mINetStatusListener;

	/**
	 * 监听的网络变化接口
	 */
	public interface INetStatusListener {
		public void getNetState(int netStatus);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean isnet = false;
		boolean iswifi = false;
		boolean iswonet = false;

		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null != connMgr) {
			NetworkInfo[] infos = connMgr.getAllNetworkInfo();
			// Flags only ever turn true, so one connected match anywhere in the array sets its
			// flag.
			for (int i = 0; i < infos.length; i++) {
				Log.d("ERROR", infos[i].getExtraInfo() + "-----" + infos[i].isConnected());
				if (null != infos[i].getExtraInfo()) {
					if (infos[i].getExtraInfo().equals("3gnet") && infos[i].isConnected()) {
						isnet = true;
					}
					if (infos[i].getTypeName().equals("WIFI") && infos[i].isConnected()) {
						iswifi = true;
					}
					if (infos[i].getExtraInfo().equals("wonet") && infos[i].isConnected()) {
						iswonet = true;
					}
				} else {
					if (infos[i].getTypeName().equals("WIFI") && infos[i].isConnected()) {
						iswifi = true;
					}
					if (infos[i].getTypeName().equals("wonet") && infos[i].isConnected()) {
						iswonet = true;
					}
				}

			}
		}

		if (isnet) {
			netStatus = NETSTATUS_MOBILE;
		} else if (iswifi) {
			netStatus = NETSTATUS_WIFI;
		} else if (iswonet) {
			netStatus = NETSTATUS_WONET;
		} else {
			netStatus = NETSTATUS_INAVAILABLE;
		}

		if (null != this.mINetStatusListener) {
			this.mINetStatusListener.getNetState(netStatus);
		}
	}

	/**
	 * 网络状态监听
	 * 
	 * @param l
	 */
	public void setNetStateListener(INetStatusListener l) {
		this.mINetStatusListener = l;
	}
}
