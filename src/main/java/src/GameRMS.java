package src;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.microedition.lcdui.CwaActivity;

/**
 * A record store kept in the app's private storage: the directory rms_<name> under getFilesDir,
 * one file per record, named by its id. Ids start at 1 and follow each other, as in a MIDP
 * RecordStore.
 */
public class GameRMS implements GameData {
	String name;
	File dir;

	public GameRMS(String name) {
		this.name = name;
	}

	public void openRMS() {
		dir = new File(CwaActivity.getInstance().getFilesDir(), "rms_" + name);
		dir.mkdirs();
	}

	public void closeRMS() {
	}

	public int getNumRMS() {
		int num = 0;
		while (new File(dir, "" + (num + 1)).exists()) {
			num++;
		}
		return num;
	}

	public void addRMS(byte[] data) {
		setRMS(getNumRMS() + 1, data);
	}

	/**
	 * Returns the record's bytes, or null when there is no record with this id.
	 */
	public byte[] readRMS(int id) {
		File f = new File(dir, "" + id);
		if (!f.exists()) {
			return null;
		}
		byte[] data = new byte[(int) f.length()];
		try {
			FileInputStream in = new FileInputStream(f);
			int n = 0;
			while (n < data.length) {
				int r = in.read(data, n, data.length - n);
				if (r < 0) {
					break;
				}
				n += r;
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	public void setRMS(int id, byte[] data) {
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, "" + id));
			out.write(data);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
