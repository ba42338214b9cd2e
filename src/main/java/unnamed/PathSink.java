package unnamed;

interface PathSink {
	void lineTo(float startX, float startY);
	void conicTo(float conicPointX, float conicPointY, float endX);
	void cubicTo(float endX, float endY, float endHandleX, float endHandleY);
}
