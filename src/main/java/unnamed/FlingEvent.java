package unnamed;

/**
 * A zoom change of the map: when, the new zoom level (y) and its direction (+1 in, -1 out).
 */
public class FlingEvent {

	private long time;
	private int y;
	private int direction;

	public void setTime(long time) {
		this.time = time;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public int getY() {
		return y;
	}

	public int getDirection() {
		return direction;
	}
}
