/*
 * Two-valued tag that BluetoothIBridgeDevice stores through setConnectDirection.
 */
package com.galsadex.bluetooth.ibridge;

enum Direction {
	DIRECTION_FORWARD, DIRECTION_BACKWARD
}
