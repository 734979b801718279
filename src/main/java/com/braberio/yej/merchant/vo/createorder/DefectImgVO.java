/*
 * A defect point on an outline image, whose server coordinates resetXY rescales in place for the
 * screen. The first resetXY call copies x and y into transient fields, which Gson and Java
 * serialization skip. Later calls, for example after a size change, therefore scale from the
 * server values and do not compound.
 */
package com.braberio.yej.merchant.vo.createorder;

public class DefectImgVO {
	/**
	 * Side in pixels of the square outline image that the server's x/y are measured on.
	 */
	public static final int IMAGE_SIZE = 640;

	private String description;
	private int x;
	private int y;
	// The server's point, kept so that resetXY always scales from it (not part of the JSON).
	private transient boolean reset;
	private transient int srcx;
	private transient int srcy;

	/**
	 * Turns the server's point (pixels from the top-left of the IMAGE_SIZE square outline image)
	 * into left/top margins on the square ImageView that is screenwidth pixels wide; getX()/getY()
	 * then return those margins. Calling it again rescales from the server's point.
	 */
	public void resetXY(int screenwidth) {
		if (!reset) {
			srcx = x;
			srcy = y;
			reset = true;
		}
		// Float division before rounding. On a 1080-pixel screen, x=320 gives 320*1080/640 = 540,
		// and x=100 gives 168.75, which rounds to 169.
		x = Math.round(srcx * (float) screenwidth / IMAGE_SIZE);
		y = Math.round(srcy * (float) screenwidth / IMAGE_SIZE);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
