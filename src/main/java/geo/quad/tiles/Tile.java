package geo.quad.tiles;

/**
 * A Web Mercator tile: column x and row y (row 0 at the north) at one zoom level.
 */
public class Tile {

    public final int x;
    public final int y;

    public Tile(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
