/*
 * Runs service broadcasts on the handler's thread, chosen by message code: 1 duration, 2 current
 * song, 3 progress updates, 4 play/pause status. Other codes are ignored.
 */
package com.ixsavio.musicplayer;

import android.os.Handler;
import android.os.Message;

class NatureServiceHandler extends Handler{
	final NatureService service;
	NatureServiceHandler(NatureService service){
		this.service = service;
	}
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
		case 1:
			service.broadcastDuration();
			break;
		case 2:
			service.broadcastCurrentMusic();
			break;
		case 3:
			service.startProgressUpdates();
			break;
		case 4:
			service.broadcastPlayPauseStatus(service.playing ? 1 : 0);
			break;
		default:
			break;
		}
	}

}
