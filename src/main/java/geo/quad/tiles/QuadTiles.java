package geo.quad.tiles;

import java.util.ArrayList;
import java.util.List;

/**
 * Web Mercator tiles and their quadkeys: the key of a tile at zoom z has z digits 0-3, one per
 * level, so "" is the world, "0" its north-west quarter, "03" that quarter's south-east quarter.
 */
public final class QuadTiles {

    public static final double MAX_LATITUDE = 85.05112878;

    private QuadTiles() {
    }

    public static Tile tileFor(GeoPoint point, int zoom) {
        int n = 1 << zoom;
        double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, point.latitude));
        double lon = Math.max(-180d, Math.min(180d, point.longitude));
        double sinLat = Math.sin(Math.toRadians(lat));
        int x = (int) Math.floor((lon + 180d) / 360d * n);
        int y = (int) Math.floor((0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)) * n);
        return new Tile(Math.max(0, Math.min(n - 1, x)), Math.max(0, Math.min(n - 1, y)));
    }

    /**
     * Every tile of the rectangle that has the two given tiles as opposite corners, row by row.
     */
    public static List<Tile> tilesInRange(Tile corner, Tile otherCorner, int zoom) {
        List<Tile> tiles = new ArrayList<>();
        int minX = Math.min(corner.x, otherCorner.x), maxX = Math.max(corner.x, otherCorner.x);
        int minY = Math.min(corner.y, otherCorner.y), maxY = Math.max(corner.y, otherCorner.y);
        for (int y = minY; y <= maxY; y++) {
            for (int x = minX; x <= maxX; x++) {
                tiles.add(new Tile(x, y));
            }
        }
        return tiles;
    }

    public static String keyOf(Tile tile, int zoom) {
        StringBuilder key = new StringBuilder();
        for (int level = zoom; level > 0; level--) {
            int mask = 1 << (level - 1);
            int digit = 0;
            if ((tile.x & mask) != 0) {
                digit += 1;
            }
            if ((tile.y & mask) != 0) {
                digit += 2;
            }
            key.append(digit);
        }
        return key.toString();
    }
}
