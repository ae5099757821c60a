/*
 * Implements a_2 as a two-mode action over untyped payload and extra fields. Kind 0 builds a
 * WatchEntry from a VodStream and launches playback through PlayerLauncher. Any other kind starts
 * voice input through VoiceController, using the text and callback held in payload and extra.
 */
package app.movies;

import A5.p_2;
import N5.a_2;
import N5.c_2;
import android.content.Context;
import app.player2.PlayerLauncher;
import app.voice.VoiceController;
import com.up10.iptv.data.VodStream;
import com.up10.iptv.data.WatchEntry;
import com.up10.iptv.ui.player.PlayerActivity;

public final class FavoriteOrPlayAction implements a_2 {
	public final Context context;
	// VodStream (kind 0) ou o texto passado ao VoiceController.
	public final Object payload;
	// WatchEntry (kind 0) ou o callback do VoiceController.
	public final Object extra;

	public final int kind;

	public FavoriteOrPlayAction(Context context, Object payload, Object extra, int kind) {
		this.kind = kind;
		this.context = context;
		this.payload = payload;
		this.extra = extra;
	}

    @Override
	public Object b() {
		p_2 unit = p_2.a;
		Context context = this.context;
		Object extra = this.extra;
		Object obj = this.payload;

		// The casts depend on kind, so a payload or extra of the wrong type throws
		// ClassCastException at this point.
		switch (kind) {
			case 0:
				boolean finishOnResume = PlayerActivity.finishOnResume;
				VodStream stream = (VodStream) obj;
				String key = RegexFinder.movieKey(stream);
				String streamId = String.valueOf(stream.getStreamId());
				String extension = stream.getExtension();
				String name = stream.getName();
				String icon = stream.getIcon();
				WatchEntry entry = (WatchEntry) extra;
				long positionMs;
				// A missing watch entry starts playback at position 0. Otherwise the saved
				// position is carried into the new entry.
				if (entry != null) {
					positionMs = entry.getPositionMs();
				} else {
					positionMs = 0L;
				}

				// The key comes from RegexFinder.movieKey, the same key FavoriteAction uses. The
				// stream id is stored as its decimal string, and the type is fixed to "movie".
				WatchEntry watchEntry = new WatchEntry(key, "movie", streamId, extension, name, icon, null, positionMs, 0L, 0L, null, null, null, null, 16192, null);
				PlayerLauncher.playVodWithDefaults(context, watchEntry, null, true, 20);
				return unit;
			default:
				VoiceController voice = VoiceController.instance;
				String text = (String) obj;
				c_2 callback = (c_2) extra;
				// This branch requires the stored context to be a c.m_2; any other Context throws
				// ClassCastException.
				VoiceController.startVoice((c.m_2) context, text, callback);
				return unit;
		}
	}
}
