/*
 * Keeps at most one MediaPlayer for background music. createMusic must come before playMusic.
 * Changing volume only takes effect through setVolume.
 */
package src;

import android.media.MediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.CwaActivity;

/**
 * Background music. createMusic copies the class-path resource to the cache directory and
 * prepares a looping MediaPlayer on it; a missing resource leaves no player, so the play, volume
 * and close calls then do nothing. volume runs from 0 (silent) to 4 (full).
 */
public class Sound implements GameData {
	int volume;
	MediaPlayer player;

	public void createMusic(String name) {
		// Releases any earlier player first, so only one player exists at a time.
		closeMusic();
		try {
			InputStream in = getClass().getResourceAsStream(name);
			if (in == null) {
				return;
			}
			// Each resource gets its own cache file, named from its path with '/' replaced by '_'.
			// For example, "/a/b" becomes "music_a_b".
			File f = new File(CwaActivity.getInstance().getCacheDir(), "music" + name.replace('/', '_'));
			FileOutputStream out = new FileOutputStream(f);
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			player = new MediaPlayer();
			player.setDataSource(f.getPath());
			player.setLooping(true);
			player.prepare();
			setVolume();
		} catch (Exception e) {
			e.printStackTrace();
			// A failure part-way through releases the half-built player and leaves it null.
			closeMusic();
		}
	}

	public void playMusic() {
		// Music never starts while volume is 0.
		if (player != null && volume > 0 && !player.isPlaying()) {
			player.start();
		}
	}

	public void setVolume() {
		if (player != null) {
			// Maps volume 0 to 4 onto a gain of 0 to 1, so volume 2 gives 0.5 on both channels.
			player.setVolume(volume / 4f, volume / 4f);
			// Dropping to 0 pauses the music. Raising the volume later does not resume it;
			// playMusic must be called again.
			if (volume == 0 && player.isPlaying()) {
				player.pause();
			}
		}
	}

	public void closeMusic() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
