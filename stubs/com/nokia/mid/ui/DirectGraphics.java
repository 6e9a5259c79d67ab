// Stand-in for the Nokia UI API's DirectGraphics (no registry serves it): only the member GameLoader
// calls, its flips done through MIDP 2.0 Graphics.drawRegion transforms by DirectUtils.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {
	/**
	 * manipulation: 8192 flips horizontally, 16384 vertically, 180 turns half way round.
	 */
	void drawImage(Image image, int x, int y, int anchor, int manipulation);
}
