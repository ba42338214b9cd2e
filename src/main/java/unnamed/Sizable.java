/*
 * Describes a media element: width, height, alpha and rotation can be set, while frame rate,
 * bitrate, codec, label, validity and visibility are read-only.
 */
package unnamed;

public interface Sizable {

	int getWidth();

	int getHeight();

	void setWidth(int width);

	void setHeight(int height);

	int getFrameRate();

	int getBitrate();

	String getCodecName();

	boolean isValid();

	int getAlpha();

	void setAlpha(int alpha);

	int getRotation();

	void setRotation(int angle);

	String getLabel();

	boolean isVisible();

}
