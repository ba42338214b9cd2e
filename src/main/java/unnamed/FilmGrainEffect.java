/*
 * Builds the per-frame sprite list for an old-film look: dirt specks and hairs are placed with
 * hash-based pseudo-random transforms over a black film frame texture. The constructor loads the
 * frame texture and both sprite caches. buildGrains reads the time offset, strength and inverted
 * flag from effectContext and refills sprites, and release frees all three textures.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.opengl.Matrix;

public class FilmGrainEffect extends BaseEffect
{
	private PhotoFrame frameTexture;
	private final TextureCache2 dirtSprites = new TextureCache2();
	private final TextureCache2 hairSprites = new TextureCache2();

	public FilmGrainEffect(Context context, BaseGlFilter parentFilter)
	{
		super(context, parentFilter);
		loadTextures(context);
	}

	private float hash(float pX)
	{
		return DisplayUtils2.randomFloat((int)pX);
	}

	private void loadTextures(Context context)
	{
		Uri blackFilm = DisplayUtils2.drawableUri(context, "black_film_frame");
		this.frameTexture = new UriTexture(context, blackFilm);
		// Nine dirt and six hair drawables are loaded from numbered name patterns.
		this.dirtSprites.load(context, DisplayUtils2.drawableUris(this.context, "black_film_dirt_%02d", 9));
		this.hairSprites.load(context, DisplayUtils2.drawableUris(this.context, "black_film_hair_%04d", 6));
	}

	@Override
	public void release()
	{
		super.release();
		this.dirtSprites.release();
		this.hairSprites.release();
		this.frameTexture.release();
	}

	public PhotoFrame getFrameTexture()
	{
		return this.frameTexture;
	}

	public FilmGrainEffect buildGrains()
	{
		super.reset();
		this.sprites.clear();

		final float time = this.effectContext.getOffset();
		final float fade = this.effectContext.getStrength();
		final boolean reverse = this.effectContext.isInverted();
		final float screenW = this.target.getWidth();
		final float screenH = this.target.getHeight();
		final float frameInterval = 0.1f;
		int dirtCount;
		if (reverse) {
			dirtCount = (int)DisplayUtils2.smoothBlend(0f, 2f, 4f, fade);
		} else {
			dirtCount = (int)DisplayUtils2.smoothBlend(0f, 4f, 8f, fade);
		}
		int hairCount = (int)DisplayUtils2.smoothBlend(0f, 1f, 1f, fade);
		// Indices up to dirtCount are dirt specks, the rest are hairs
		for (int i = 1; i <= dirtCount + hairCount; ++i) {
			int total = dirtCount + hairCount;
			// Example with total 3, i 1 and time 0.25: normalZ = 0.02 + 0.25 = 0.27, normalY = 2,
			// normalX = 0.07 and randomSeed = 10001. A sprite keeps its seed, and so its shape and
			// place, for a 0.1 time window, and i staggers where those windows start.
			float normalZ = i * (frameInterval / (total + 2f)) + time;
			int normalY = (int)Math.floor(normalZ / frameInterval);
			float normalX = normalZ - normalY * frameInterval;
			int randomSeed = normalY + i * 9999;
			// Outside inverted mode, hairs are dropped when the hash exceeds 0.4 and dirt when it
			// exceeds 0.75.
			boolean prune = i > dirtCount ? hash(randomSeed + 238.27f) > 0.4 : hash(randomSeed + 238.27f) > 0.75;
			if (prune && !reverse) {
				continue;
			}
			float seed = randomSeed;
			// Sizes are in units of 1/1080: dirt adds 10 and hairs add 89 to the hash times 20.
			float grainWidth = (hash(19.36f + seed) * 20f + 10f) / 1080f;
			if (i > dirtCount) {
				grainWidth = (hash(19.36f + seed) * 20f + 89f) / 1080f;
			}
			float grainSize = grainWidth * DisplayUtils2.smoothBlend(0f, 1f, 1f, fade);
			// rotateM takes degrees, so the hash times 2π is converted.
			float angle = (float)DisplayUtils2.radiansToDegrees(hash(seed + 39.21f) * 6.2831854820251465);
			float translateX = (hash(56.91F + seed) - 0.5f) * 2f;
			float translateY = (hash(seed + 63.68f) - 0.5f) * 2f * screenH / screenW;
			float[] affine = new float[16];
			// The matrix is built as translate, scale, rotate, so each vertex is rotated first,
			// then scaled, then translated.
			Matrix.setIdentityM(affine, 0);
			Matrix.translateM(affine, 0, translateX, translateY, 1f);
			Matrix.scaleM(affine, 0, grainSize, grainSize, 1f);
			Matrix.rotateM(affine, 0, angle, 0f, 0f, -1f);
			double phase = normalX;
			// normalX lies in [0, 0.1), and the two smoothStep windows sit at its start and its
			// end, so alpha changes only near the edges of each window.
			float alpha = (float)(DisplayUtils2.smoothStep(0.0, 0.010000001f, phase) - DisplayUtils2.smoothStep(0.09f, 0.1f, phase));
			if (reverse) {
				alpha = 1f;
			}
			if (i <= dirtCount) {
				alpha *= 0.8f;
			}
			randomSeed += 74;
			int remInt = (int)DisplayUtils2.randomLong(randomSeed * 9527);
			if (i > dirtCount) {
				// Both sprite caches must be non-empty for this modulo.
				int texIndex = remInt % this.hairSprites.size();
				this.sprites.add(new TransformedSprite().setup(affine, alpha, this.hairSprites.get(texIndex)));
			} else {
				int texIndex = remInt % this.dirtSprites.size();
				this.sprites.add(new TransformedSprite().setup(affine, alpha, this.dirtSprites.get(texIndex)));
			}
		}
		return this;
	}
}
