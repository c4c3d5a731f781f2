/*
 * Every reader runs the same pipeline: readLines, then section dispatch, then numbers, then
 * toShort or toByte. The results go into public static fields, which are overwritten by the next
 * read of the same kind and nulled by the matching clear method. Fight and town maps share
 * readMap, and fight and town scripts share readEvents. Each pair differs only in layer count and
 * element width. Malformed input surfaces as runtime exceptions, such as NumberFormatException or
 * an index exception, rather than being skipped.
 */
package src;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Images, randoms and the readers of the game's data files.
 * <p>
 * Every data file is a class-path resource (for example "/data/ui.data") in plain UTF-8 text.
 * Blank lines and lines starting with '#' are skipped. Cells are separated by one TAB; numbers are
 * decimal and may be negative. A section opens with a line such as "[modules]". Each read
 * allocates new arrays, so a caller may keep what an earlier read gave it.
 * <p>
 * <b>Tables</b> (readXls2DUTF/INT/BYTE/SHORT): every line is one row, every cell one entry; rows
 * may be jagged.
 * <p>
 * <b>Act sheets</b> (readActData), sections in any order, each optional:
 * <pre>
 * [modules]  image x y w h            one module per line, appended to modules (5 per module)
 * [frames]   module transform dx dy … one frame per line, groups of 4, or "-" for an empty frame
 * [actions]  frame delay …            one action per line, pairs, delay &gt;= 1, or "-"
 * [bea]      n n n …                  one line
 * </pre>
 * <b>Fight maps</b> (readMapdata, "/data/m&lt;n&gt;.data") and <b>RPG maps</b> (readRPGMapdata,
 * "/data/rm&lt;n&gt;.data"):
 * <pre>
 * [info]     fight: width height (pixels)      RPG: columns rows tilesize   -> mapinfo
 * [back]     background colour as a decimal number (16777215 = white)     -> backColor
 * [modules]  image x y w h, one module per line (image indexes the map's images) -> modulesdata
 * [layer0] [layer1] [layer2]  one cell per line:
 *            type p1 p2 p3  then blocks of 5: module transform x y d
 *              type 0 normal (all blocks drawn; p1-p3 and d unused, write 0)
 *              type 1 animation: one block at a time, each shown d draws; p1 start block, p2 0
 *              type 2 tile: every block repeated p1 across and p2 down
 *              type 3 moving tile: as 2, x moves by p3 each draw, d = x at the start
 *            -> maptype[layer][cell] = {type,p1,p2,p3}, mapdata[layer][cell][block] = {m,t,x,y,d}
 *            a fight map has 3 layers (2 is drawn in front), an RPG map 2; absent layers are empty.
 * [collide]  fight: one row of numbers per line -> collidedata (RoleManager's, free format)
 *            RPG: one line per tile row, one mask per column -> RPGcollidedata[row][col]
 *            (a cell is blocked for a mover whose mask shares a bit with it)
 * </pre>
 * <b>Event scripts</b> (readEventData "/data/e&lt;n&gt;.data", short; readRPGEventData
 * "/data/re&lt;n&gt;.data", byte):
 * <pre>
 * [talks]    one text per line, the whole line (speaker, full-width '：', words) -> talksdata
 * [npc]      one row of numbers per NPC          -> npcdata / RPGnpcdata
 * [chest]    one row of numbers per chest        -> chestdata / RPGchestdata
 * [door]     one row of numbers per door         -> doordata / RPGdoordata
 * [event]    opens the next event; each following line is one step: command then arguments.
 *            Step 0 is the trigger. An event may have no steps.
 *            -> eventdata[event][step] / RPGeventdata[event][step]
 * </pre>
 * The meaning of the npc, chest and door rows is RoleManager's; the command codes are
 * MapManager's (F… codes for fight scripts, the RPG codes for town scripts).
 */
public class Util {
	/**
	 * One generator serves every random helper.
	 */
	static Random random = new Random();

	/** A missing image file gives this shared placeholder, large enough for any module cut. */
	static Image missingImage;

	public static Image createImage(String name) {
		try {
			return Image.createImage(name);
		} catch (Exception e) {
			throw new RuntimeException("image " + name + ": " + e);
		}
	}

	/**
	 * Unlike createImage, a load failure is printed and replaced by the placeholder. The
	 * placeholder is loaded once and then shared. If the placeholder itself fails, the original
	 * error is thrown.
	 */
	public static Image createImage1(String name) {
		try {
			return Image.createImage(name);
		} catch (Exception e) {
			System.out.println("missing image " + name);
			if (missingImage == null) {
				try {
					missingImage = Image.createImage("/ui/missing.png");
				} catch (Exception e1) {
					throw new RuntimeException("image " + name + ": " + e);
				}
			}
			return missingImage;
		}
	}

	/** [0,n) */
	public static int getARandomInt(int n) {
		// n must be positive; Random.nextInt throws otherwise.
		return random.nextInt(n);
	}

	/** [a,b] */
	public static int getARandomInt(int a, int b) {
		// For example, a 3 and b 5 give 3 plus nextInt(3), which is 3, 4 or 5. If b is less than
		// a, the call throws.
		return a + random.nextInt(b - a + 1);
	}

	/** (-n,n) */
	public static int getBRandomInt(int n) {
		// The remainder keeps the sign of nextInt, so about half the results are negative. For
		// example, n 4 gives -3 to 3, and n 0 throws ArithmeticException.
		return random.nextInt() % n;
	}

	/******************************** text lines ********************************/

	/** The file's lines without blank lines and '#' comments. */
	static Vector readLines(String name) {
		InputStream in = Util.class.getResourceAsStream(name);
		if (in == null) {
			throw new RuntimeException("missing data file " + name);
		}
		Vector lines = new Vector();
		try {
			BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = r.readLine()) != null) {
				// Removes a leading byte order mark. Without this, a header on the first line
				// would not start with '[' and would be rejected as a line outside a section.
				if (line.length() > 0 && line.charAt(0) == '\uFEFF') {
					line = line.substring(1);
				}
				// Whitespace-only lines count as blank. A '#' must be the very first character, so
				// an indented '#' line is kept as data.
				if (line.trim().length() == 0 || line.charAt(0) == '#') {
					continue;
				}
				lines.addElement(line);
			}
			r.close();
		} catch (java.io.IOException e) {
			throw new RuntimeException("data file " + name + ": " + e);
		}
		return lines;
	}

	static boolean isSection(String line) {
		// The line is never empty here, because readLines drops blank lines. A header with leading
		// spaces is not seen as a section.
		return line.charAt(0) == '[';
	}

	static String sectionName(String line) {
		// For example, "[ layer1 ]" gives "layer1". A header without ']' makes substring throw.
		return line.substring(1, line.indexOf(']')).trim();
	}

	/** Numbers of one line; "-" gives an empty row. */
	static int[] numbers(String line) {
		String s = line.trim();
		if (s.equals("-")) {
			return new int[0];
		}
		// Runs of tabs or spaces count as one separator, so empty cells vanish here, unlike in
		// readXls2DUTF. For example, "3\t-1\t7" gives {3, -1, 7}.
		String[] cells = s.split("[\t ]+");
		int[] n = new int[cells.length];
		for (int i = 0; i < cells.length; i++) {
			n[i] = Integer.parseInt(cells[i]);
		}
		return n;
	}

	static short[] toShort(int[] n) {
		short[] s = new short[n.length];
		for (int i = 0; i < n.length; i++) {
			// The cast keeps the low 16 bits, so 40000 becomes -25536.
			s[i] = (short) n[i];
		}
		return s;
	}

	static byte[] toByte(int[] n) {
		byte[] b = new byte[n.length];
		for (int i = 0; i < n.length; i++) {
			// The cast keeps the low 8 bits, so 200 becomes -56.
			b[i] = (byte) n[i];
		}
		return b;
	}

	/******************************** act sheets ********************************/

	public static short[] modules;
	public static short[][] frames;
	public static byte[][] actions;
	public static short[] bea;

	public static void readActData(String name) {
		Vector lines = readLines(name);
		Vector mod = new Vector(), fra = new Vector(), act = new Vector();
		// If there is no [bea] section, bea is empty. A later [bea] line replaces an earlier one.
		int[] b = new int[0];
		// section stays empty until the first header, so a data line before any header throws.
		String section = "";
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.elementAt(i);
			if (isSection(line)) {
				section = sectionName(line);
			} else if (section.equals("modules")) {
				mod.addElement(numbers(line));
			} else if (section.equals("frames")) {
				fra.addElement(toShort(numbers(line)));
			} else if (section.equals("actions")) {
				act.addElement(toByte(numbers(line)));
			} else if (section.equals("bea")) {
				b = numbers(line);
			} else {
				throw new RuntimeException(name + ": line outside a section: " + line);
			}
		}
		// Module i occupies modules[i*5] to modules[i*5+4]. Each row needs at least 5 numbers:
		// extra numbers are ignored, and fewer make arraycopy throw.
		modules = new short[mod.size() * 5];
		for (int i = 0; i < mod.size(); i++) {
			System.arraycopy(toShort((int[]) mod.elementAt(i)), 0, modules, i * 5, 5);
		}
		frames = new short[fra.size()][];
		fra.copyInto(frames);
		actions = new byte[act.size()][];
		act.copyInto(actions);
		bea = toShort(b);
	}

	public static void clearActdata() {
		modules = null;
		frames = null;
		actions = null;
		bea = null;
	}

	/******************************** tables ********************************/

	public static String[][] xls2DUTFdata;
	public static int[][] xls2DINTdata;
	public static byte[][] xls2DBYTEdata;
	public static short[][] xls2DSHORTdata;

	public static void readXls2DUTF(String name) {
		Vector lines = readLines(name);
		xls2DUTFdata = new String[lines.size()][];
		for (int i = 0; i < xls2DUTFdata.length; i++) {
			// The limit -1 keeps trailing empty cells, so "a\t\tb\t" gives {"a", "", "b", ""}.
			xls2DUTFdata[i] = ((String) lines.elementAt(i)).split("\t", -1);
		}
	}

	public static void readXls2DINT(String name) {
		Vector lines = readLines(name);
		xls2DINTdata = new int[lines.size()][];
		for (int i = 0; i < xls2DINTdata.length; i++) {
			xls2DINTdata[i] = numbers((String) lines.elementAt(i));
		}
	}

	public static void readXls2DBYTE(String name) {
		Vector lines = readLines(name);
		xls2DBYTEdata = new byte[lines.size()][];
		for (int i = 0; i < xls2DBYTEdata.length; i++) {
			xls2DBYTEdata[i] = toByte(numbers((String) lines.elementAt(i)));
		}
	}

	public static void readXls2DSHORT(String name) {
		Vector lines = readLines(name);
		xls2DSHORTdata = new short[lines.size()][];
		for (int i = 0; i < xls2DSHORTdata.length; i++) {
			xls2DSHORTdata[i] = toShort(numbers((String) lines.elementAt(i)));
		}
	}

	public static void clearXls2DUTF() {
		xls2DUTFdata = null;
	}

	public static void clearXls2DINT() {
		xls2DINTdata = null;
	}

	public static void clearXls2DBYTE() {
		xls2DBYTEdata = null;
	}

	public static void clearXls2DSHORT() {
		xls2DSHORTdata = null;
	}

	/******************************** maps ********************************/

	public static int backColor;
	public static short[] mapinfo;
	public static short[][] modulesdata;
	public static byte[][][] maptype;
	public static short[][][][] mapdata;
	public static short[][] collidedata;
	public static byte[][] RPGcollidedata;

	public static void readMapdata(String name) {
		// A fight map always has at least 3 layers. readMap adds more if a higher [layerN]
		// appears.
		Vector collide = readMap(name, 3);
		collidedata = new short[collide.size()][];
		for (int i = 0; i < collidedata.length; i++) {
			collidedata[i] = toShort((int[]) collide.elementAt(i));
		}
	}

	public static void readRPGMapdata(String name) {
		Vector collide = readMap(name, 2);
		// A town map's [collide] is read with mask bytes, one row per tile row.
		RPGcollidedata = new byte[collide.size()][];
		for (int i = 0; i < RPGcollidedata.length; i++) {
			RPGcollidedata[i] = toByte((int[]) collide.elementAt(i));
		}
	}

	/** Fills every map field but the collision; returns the [collide] rows. */
	static Vector readMap(String name, int layertotal) {
		Vector lines = readLines(name);
		Vector mod = new Vector(), collide = new Vector();
		// Layer headers may number 0 to 9. A header such as [layer10] indexes past this array and
		// throws.
		Vector[] layers = new Vector[10];
		int info[] = new int[0];
		int layer = -1;
		// Reset here so that a map without [back] does not keep the previous map's colour.
		backColor = 0;
		String section = "";
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.elementAt(i);
			if (isSection(line)) {
				section = sectionName(line);
				if (section.startsWith("layer")) {
					// For example, "[layer2]" gives layer 2. A repeated header appends to the same
					// layer's cells.
					layer = Integer.parseInt(section.substring(5));
					if (layer + 1 > layertotal) {
						layertotal = layer + 1;
					}
					if (layers[layer] == null) {
						layers[layer] = new Vector();
					}
				}
			} else if (section.equals("info")) {
				info = numbers(line);
			} else if (section.equals("back")) {
				// Each [back] line overwrites the last, so the final one wins.
				backColor = Integer.parseInt(line.trim());
			} else if (section.equals("modules")) {
				mod.addElement(toShort(numbers(line)));
			} else if (section.startsWith("layer")) {
				layers[layer].addElement(numbers(line));
			} else if (section.equals("collide")) {
				collide.addElement(numbers(line));
			} else {
				throw new RuntimeException(name + ": line outside a section: " + line);
			}
		}
		mapinfo = toShort(info);
		modulesdata = new short[mod.size()][];
		mod.copyInto(modulesdata);
		maptype = new byte[layertotal][][];
		mapdata = new short[layertotal][][][];
		for (int l = 0; l < layertotal; l++) {
			// A layer with no header gets zero cells, which lets drawing code loop over it without
			// a null check.
			int cells = layers[l] == null ? 0 : layers[l].size();
			maptype[l] = new byte[cells][4];
			mapdata[l] = new short[cells][][];
			for (int c = 0; c < cells; c++) {
				int[] n = (int[]) layers[l].elementAt(c);
				for (int k = 0; k < 4; k++) {
					// The first four numbers are type, p1, p2 and p3, so every cell line needs at
					// least four numbers.
					maptype[l][c][k] = (byte) n[k];
				}
				// The block count rounds down. A 16-number line gives (16-4)/5 = 2 blocks, and its
				// last 2 numbers are ignored.
				mapdata[l][c] = new short[(n.length - 4) / 5][5];
				for (int b = 0; b < mapdata[l][c].length; b++) {
					for (int k = 0; k < 5; k++) {
						// Value k of block b sits at index 4 + b*5 + k. For example, block 1's
						// transform is at index 10.
						mapdata[l][c][b][k] = (short) n[4 + b * 5 + k];
					}
				}
			}
		}
		// The caller narrows these rows to short or byte as it needs.
		return collide;
	}

	public static void clearMapdata() {
		mapinfo = null;
		modulesdata = null;
		maptype = null;
		mapdata = null;
		collidedata = null;
		// backColor is left alone here; readMap resets it on the next read.
		RPGcollidedata = null;
	}

	/******************************** event scripts ********************************/

	public static String[] talksdata;
	public static short[][] npcdata, chestdata, doordata;
	public static short[][][] eventdata;
	public static byte[][] RPGnpcdata, RPGchestdata, RPGdoordata;
	public static byte[][][] RPGeventdata;

	public static void readEventData(String name) {
		Vector[] rows = readEvents(name);
		npcdata = shortRows(rows[0]);
		chestdata = shortRows(rows[1]);
		doordata = shortRows(rows[2]);
		eventdata = new short[rows[3].size()][][];
		for (int i = 0; i < eventdata.length; i++) {
			eventdata[i] = shortRows((Vector) rows[3].elementAt(i));
		}
	}

	public static void readRPGEventData(String name) {
		Vector[] rows = readEvents(name);
		RPGnpcdata = byteRows(rows[0]);
		RPGchestdata = byteRows(rows[1]);
		RPGdoordata = byteRows(rows[2]);
		RPGeventdata = new byte[rows[3].size()][][];
		for (int i = 0; i < RPGeventdata.length; i++) {
			RPGeventdata[i] = byteRows((Vector) rows[3].elementAt(i));
		}
	}

	/** Fills talksdata; returns the npc, chest and door rows and the events (Vectors of rows). */
	static Vector[] readEvents(String name) {
		Vector lines = readLines(name);
		Vector talks = new Vector();
		// The order is fixed: 0 npc, 1 chest, 2 door, 3 events. readEventData and readRPGEventData
		// index it by these positions.
		Vector[] rows = { new Vector(), new Vector(), new Vector(), new Vector() };
		String section = "";
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.elementAt(i);
			if (isSection(line)) {
				section = sectionName(line);
				if (section.equals("event")) {
					// Every [event] header opens a new event, even with no lines after it, which
					// gives an empty event. The lines that follow are appended to the newest
					// event.
					rows[3].addElement(new Vector());
				}
			} else if (section.equals("talks")) {
				// The whole line is kept untrimmed, tabs included.
				talks.addElement(line);
			} else if (section.equals("npc")) {
				rows[0].addElement(numbers(line));
			} else if (section.equals("chest")) {
				rows[1].addElement(numbers(line));
			} else if (section.equals("door")) {
				rows[2].addElement(numbers(line));
			} else if (section.equals("event")) {
				((Vector) rows[3].lastElement()).addElement(numbers(line));
			} else {
				throw new RuntimeException(name + ": line outside a section: " + line);
			}
		}
		// Both readers fill this one shared array, so a town read replaces a fight read's texts.
		talksdata = new String[talks.size()];
		talks.copyInto(talksdata);
		return rows;
	}

	static short[][] shortRows(Vector v) {
		short[][] s = new short[v.size()][];
		for (int i = 0; i < s.length; i++) {
			s[i] = toShort((int[]) v.elementAt(i));
		}
		return s;
	}

	static byte[][] byteRows(Vector v) {
		byte[][] b = new byte[v.size()][];
		for (int i = 0; i < b.length; i++) {
			b[i] = toByte((int[]) v.elementAt(i));
		}
		return b;
	}

	public static void clearEventdata() {
		talksdata = null;
		npcdata = null;
		chestdata = null;
		doordata = null;
		eventdata = null;
	}

	/**
	 * This also nulls the shared talksdata, clearing texts a fight read may have loaded.
	 */
	public static void clearRPGEventdata() {
		talksdata = null;
		RPGnpcdata = null;
		RPGchestdata = null;
		RPGdoordata = null;
		RPGeventdata = null;
	}
}
