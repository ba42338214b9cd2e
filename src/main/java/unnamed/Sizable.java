package unnamed;

public interface Sizable {

	int getWidth();

	int getHeight();

	int getAlpha();

	void setAlpha(int alpha);

	int getRotation();

	void setRotation(int angle);

	String getLabel();

	boolean isVisible();

}
