package com.ixsavio.musicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Stops the service's playback when a phone call is active, a call is dialled out, the connection
 * status extra reports false, or a play_pause action arrives. Each stop happens only while the
 * service is playing.
 */
class ServiceEventReceiver extends BroadcastReceiver {
	final NatureService service;
	ServiceEventReceiver(NatureService service){
		this.service = service;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
			String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
			// Any state other than idle, such as ringing or off-hook, counts as an active call.
			if (!TelephonyManager.EXTRA_STATE_IDLE.equals(state) && service.playing) {
				service.stopPlayback();
			}
		}

		if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action)) {
			if (service.playing) {
				service.stopPlayback();
			}
		}
		if ("com.ixsavio.d_link.action_connecte_status".equals(action)) {
			// This action must carry extras, because the state is read from the Bundle directly.
			boolean phoneConnectState = intent.getExtras().getBoolean("state");
			if (service.playing && (!phoneConnectState)) {
				service.stopPlayback();
			}
		} else if ("com.example.nature.play_pause".equals(action)) {
			if (service.playing) {
				service.stopPlayback();
			}
		}
		
	}

}
