/*
 * A callback that is told when a serial read loop ends on a read error or end of stream.
 */
package com.app.serial;

public abstract class ReadStopListener {
	public abstract void onStop();
}
