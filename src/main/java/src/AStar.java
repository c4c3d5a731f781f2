package src;

/**
 * Tap-to-walk path finder on the town collision grid: four directions, one step per tile,
 * a cell with any collision bit set is blocked. getPath takes the player's and the tapped point's
 * map pixels and answers the tiles {col,row} from the player's tile to the tapped one, or null when
 * the tapped tile is blocked, off the map or cannot be reached.
 * Town tiles are TITLESIZE pixels.
 */
public class AStar implements GameData {
	final byte TITLESIZE = 24;
	byte[][] map;
	int cols, rows;
	int[] g, f, parent;
	byte[] state;					//0 unseen, 1 open, 2 closed

	public void setMap(byte[][] data, int c, int r) {
		map = data;
		cols = c;
		rows = r;
		g = new int[c * r];
		f = new int[c * r];
		parent = new int[c * r];
		state = new byte[c * r];
	}

	private boolean isBlocked(int col, int row) {
		return col < 0 || row < 0 || col >= cols || row >= rows || map[row][col] != 0;
	}

	public int[][] getPath(int sx, int sz, int ex, int ez) {
		int scol = (sx + (TITLESIZE >> 1)) / TITLESIZE;
		int srow = (sz + (TITLESIZE >> 1)) / TITLESIZE;
		int ecol = ex / TITLESIZE;
		int erow = ez / TITLESIZE;
		if (ex < 0 || ez < 0 || isBlocked(ecol, erow) || scol >= cols || srow >= rows) {
			return null;
		}
		for (int i = 0; i < state.length; i++) {
			state[i] = 0;
		}
		int start = srow * cols + scol;
		int end = erow * cols + ecol;
		g[start] = 0;
		f[start] = Math.abs(ecol - scol) + Math.abs(erow - srow);
		parent[start] = -1;
		state[start] = 1;
		while (true) {
			int cur = -1;
			for (int i = 0; i < state.length; i++) {
				if (state[i] == 1 && (cur == -1 || f[i] < f[cur])) {
					cur = i;
				}
			}
			if (cur == -1) {
				return null;
			}
			if (cur == end) {
				break;
			}
			state[cur] = 2;
			int col = cur % cols;
			int row = cur / cols;
			for (int d = 0; d < 4; d++) {
				int ncol = col + (d == 2 ? -1 : d == 3 ? 1 : 0);
				int nrow = row + (d == 0 ? -1 : d == 1 ? 1 : 0);
				if (isBlocked(ncol, nrow)) {
					continue;
				}
				int n = nrow * cols + ncol;
				if (state[n] == 2 || (state[n] == 1 && g[n] <= g[cur] + 1)) {
					continue;
				}
				g[n] = g[cur] + 1;
				f[n] = g[n] + Math.abs(ecol - ncol) + Math.abs(erow - nrow);
				parent[n] = cur;
				state[n] = 1;
			}
		}
		int[][] path = new int[g[end] + 1][];
		for (int i = path.length - 1, n = end; i >= 0; i--, n = parent[n]) {
			path[i] = new int[] { n % cols, n / cols };
		}
		return path;
	}
}
