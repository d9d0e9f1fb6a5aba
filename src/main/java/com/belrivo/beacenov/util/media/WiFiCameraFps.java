/*
 * Counts frames per wall-clock second. fps counts every calculate call and sfps only calls with a
 * non-null bitmap. The getters return the last finished second, so three calls in second 100 (one
 * null) followed by a call in 101 give 3 and 2.
 */
package com.belrivo.beacenov.util.media;

import android.graphics.Bitmap;

public class WiFiCameraFps {

	protected int fps = 0;
	protected int sfps= 0;
	protected int lastFps= 0;
	protected int lastSfps=0;
	
	protected long fpsTimeStamp = System.currentTimeMillis()/1000;
	
	
	public void calculate(Bitmap bitmap){
		long now = System.currentTimeMillis()/1000;
		
		if(this.fpsTimeStamp!=now){
			this.lastFps=this.fps;
			this.lastSfps=this.sfps;

			this.fps=0;
			this.sfps=0;
			this.fpsTimeStamp=now;
		}
		this.fps++;
		
		if(bitmap!=null){
			this.sfps++;
		}
	}
	
	public int getFps() {
		return lastFps;
	}

	public int getSfps() {
		return lastSfps;
	}
	
	
}
