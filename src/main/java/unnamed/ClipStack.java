package unnamed;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

public class ClipStack {

	private final List<TrimPath> clips = new ArrayList<>();

	void addClip(TrimPath clip) {
		clips.add(clip);
	}

	public void applyClips(Path path) {
		for (int i = clips.size() - 1; i >= 0; i--) {
			TrimPathUtils.apply(path, clips.get(i));
		}
	}
}
