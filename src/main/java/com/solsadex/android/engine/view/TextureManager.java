/*
 * Builds OpenGL textures from three kinds of source: image packs read from assets, optionally
 * layered from several files; multi-line text drawn onto a bitmap; and big map tiles composed from
 * a tiled ground image plus cropped terrain images. getId is the single entry point: it loads a
 * texture on demand, dispatches on its runtime type, records its GL name and state on the texture
 * itself, and stamps its last use with the frame time set by setCurrentTime. Two budgets are kept
 * separately: an estimated GPU area in texturesArea, trimmed against MAX_LOADED_RESOURCES by
 * unloading textures, and the byte size of cached decoded bitmaps in bitmapsArea, trimmed against
 * MAX_LOADED_BITMAPS. setBigTileSize must run before any big tile is loaded, since it creates the
 * shared bitmap, canvas and paint.
 */
package com.solsadex.android.engine.view;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.opengl.GLUtils;
import android.os.Debug;
import android.text.TextPaint;

import com.solsadex.android.engine.EngineStatics;
import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.game.GS;
import com.solsadex.game.TerrainDefinitions;
import com.solsadex.game.map2d.impl.Terrain;
import com.solsadex.game.model.BigTile;
import com.solsadex.game.model.Tile;
import com.solsadex.game.util.IOUtil;
import com.solsadex.game.util.L;
import com.solsadex.game.view.model.TextureState;
import com.solsadex.game.view.texture.Pack;
import com.solsadex.game.view.texture.TextAlign;
import com.solsadex.game.view.texture.TextInfo;
import com.solsadex.game.view.texture.Texture;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public class TextureManager {

	private static BitmapFactory.Options BITMAP_OPTIONS = new BitmapFactory.Options();
	static {
		BITMAP_OPTIONS.inPreferredConfig = Bitmap.Config.ARGB_8888;
	}

	/**
	 * Read when each texture is uploaded, so changing these affects only textures loaded
	 * afterwards; the tile mask drawing also branches on whether MIN_FILTER is linear.
	 */
	public static int MIN_FILTER = GL10.GL_LINEAR;
	public static int MAG_FILTER = GL10.GL_LINEAR;
	/**
	 * One-element scratch array shared by every glGenTextures and glDeleteTextures call, so its
	 * value is only meaningful right after the call that filled it.
	 */
	private final int[] textureIds = new int[1];

	private FilesManagerImpl filesManager;

	private AssetManager assets;
	private final ArrayList<Texture> loadedTextures = new ArrayList<>();

	/**
	 * Scratch crop rectangle (u, v, width, height) passed to the draw-texture crop parameter.
	 */
	private final int[] cropWorkspace = new int[4];
	private int bigTileSize;
	private Bitmap bitmap;

	/**
	 * Decoded terrain sheets keyed by terrain id, ground images keyed by ground type, and crops of
	 * terrain sheets keyed by terrain * 128 + subtype; each resource also knows its own map so
	 * eviction can remove it.
	 */
	private final HashMap<Integer, BitmapResource> tileBitmaps = new HashMap<>();
	private final HashMap<Integer, BitmapResource> groundBitmaps = new HashMap<>();
	private final HashMap<Integer, BitmapResource> tileSubBitmaps = new HashMap<>();
	/**
	 * Bytes held by all cached bitmaps, as row bytes times height.
	 */
	private int bitmapsArea;
	/**
	 * Estimated GPU usage, width * height * 3 per loaded texture; only textures counted through
	 * addLoadedTextureSize are subtracted on unload.
	 */
	private int texturesArea;

	private TextureUsedTimeComparator textureUsedTimeComparator;

	private Canvas canvas;
	private Paint paint;
	private long currentFrameTime;

	public TextureManager(FilesManagerImpl filesManager, AssetManager assets) {
		this.filesManager = filesManager;
		this.assets = assets;
		textureUsedTimeComparator = new TextureUsedTimeComparator();

		// Sets the bitmap cache budget from the heap limit: a 16 MB heap gets 7000000 bytes and a
		// 96 MB heap gets 20000000, while a heap between 24 MB and 64 MB, such as 32 MB, leaves
		// the existing value unchanged.
		long maxMemory = Runtime.getRuntime().maxMemory();

		if (maxMemory <= 16 * 1024 * 1024) {
			EngineStatics.MAX_LOADED_BITMAPS = 7000000;
		} else if (maxMemory <= 24 * 1024 * 1024) {
			EngineStatics.MAX_LOADED_BITMAPS = 10000000;
		} else if (maxMemory >= 64 * 1024 * 1024) {
			EngineStatics.MAX_LOADED_BITMAPS = 20000000;
		}
	}

	public void release() {
		this.filesManager = null;
		clearTextures();
	}

	public void clearTextures() {
		final int size = loadedTextures.size();
		for (int i = 0; i < size; i++) {
			final Texture texture = loadedTextures.get(i);
			// Resets each texture to UNLOADED with id 0, so the next getId reloads it; the GL
			// names themselves are not deleted here.
			texture.setPrivateData(0);
			texture.setLoaded(TextureState.UNLOADED);
		}

		loadedTextures.clear();

		for (BitmapResource resource : tileSubBitmaps.values()) {
			resource.getBitmap().recycle();
		}

		for (BitmapResource resource : tileBitmaps.values()) {
			resource.getBitmap().recycle();
		}

		for (BitmapResource resource : groundBitmaps.values()) {
			resource.getBitmap().recycle();
		}

		tileBitmaps.clear();
		groundBitmaps.clear();
		tileSubBitmaps.clear();

		// Both counters restart at zero because every cached bitmap has been recycled and every
		// texture dropped from the list.
		bitmapsArea = 0;
		texturesArea = 0;

		System.gc();
	}

	void setBigTileSize(int bigTileSize) {
		this.bigTileSize = bigTileSize;
		recreateBitmap();
	}

	/**
	 * Replaces the shared square bitmap into which every big tile is composed; the canvas and
	 * paint made here are reused by loadTileTexture and loadTexturePack.
	 */
	private void recreateBitmap() {
		if (bitmap != null) {
			bitmap.recycle();
			System.gc();
		}
		bitmap = Bitmap.createBitmap(bigTileSize, bigTileSize, BITMAP_OPTIONS.inPreferredConfig);
		bitmap.eraseColor(0);
		canvas = new Canvas(bitmap);
		paint = new Paint();
	}

	public int getId(final GL10 gl, final Texture texture) {
		// For a texture already loaded, the id stored on it is returned unchanged and only its use
		// time is updated.
		int imageId = texture.getPrivateData();
		if (texture.isLoaded() != TextureState.LOADED) {

			if (texture.isLoaded() == TextureState.RELOAD) {
				// A texture marked RELOAD first gives up its old GL name and its counted area, so
				// the reload below does not count it twice.
				loadedTextures.remove(texture);
				unloadTexture(gl, texture);
			}

			if (texturesArea > EngineStatics.MAX_LOADED_RESOURCES) {
				// Textures are sorted with the same comparator used for cached bitmaps, and those
				// at the front of its order are unloaded until the area fits the budget or the
				// list is empty.
				Collections.sort(loadedTextures, textureUsedTimeComparator);

				while (texturesArea > EngineStatics.MAX_LOADED_RESOURCES && !loadedTextures.isEmpty()) {
					unloadTexture(gl, loadedTextures.remove(0));
				}
			}

			if (texture instanceof Pack) {
				imageId = loadTexturePack(gl, (Pack) texture);
			}
			else if (texture instanceof TextInfo) {
				imageId = loadText(gl, (TextInfo) texture);
			}
			else {
				// Any texture that is neither a pack nor text is assumed to be a big tile; the
				// cast fails for any other type.
				imageId = loadTileTexture(gl, (BigTile) texture);
			}

			// Adds area only if the load reached LOADED, so a failed load that returned 0 is
			// retried on the next call.
			addLoadedTextureSize(texture);
		}

		texture.setLastUseTime(currentFrameTime);
		return imageId;
	}

	/**
	 * Draws each line of the text onto a transparent power-of-two bitmap, uploads it with linear
	 * filtering, and stores the padded size back on the TextInfo.
	 */
	private int loadText(final GL10 gl, final TextInfo info) {
		final int textSize = info.getFontSize();

		final TextPaint textPaint = new TextPaint();
		Typeface typeface = null;
		if (info.getFont() != null) {
			if (info.getFont().equals("bold")) {
				typeface = Typeface.defaultFromStyle(Typeface.BOLD);
			}
			else {
				// A font name other than "bold" is loaded from assets as fonts/<name>.ttf.
				typeface = Typeface.createFromAsset(assets, "fonts/" + info.getFont() + ".ttf");
			}
			textPaint.setTypeface(typeface);
		}
		textPaint.setTextSize(textSize);
		textPaint.setAntiAlias(true);
		textPaint.setColor(info.getColor());
		switch (info.getAlign()) {
			case RIGHT:
				textPaint.setTextAlign(Paint.Align.RIGHT);
				break;
			case CENTER:
				textPaint.setTextAlign(Paint.Align.CENTER);
				break;
			case LEFT:
				textPaint.setTextAlign(Paint.Align.LEFT);
				break;
		}

		// Each line advances by the font's full ascent-to-descent height plus 2 pixels.
		float textHeight = (textPaint.descent() - textPaint.ascent()) + 2.0f;

		String[] textSplit = info.getText().split("\n");
		int textWidth = 0;
		float sumHeight = 0;
		for (int i = 0; i < textSplit.length; i++) {
			String line = textSplit[i];
			int lineTextWidth = (int) textPaint.measureText(line);
			if (lineTextWidth > textWidth) {
				textWidth = lineTextWidth;
			}
			sumHeight += textHeight;
		}
		// round the bitmap size up to powers of two, at least 32
		int bitmapWidth = 32;
		// Doubling from 32 until the size reaches the measured one: a width of 100 goes 32, 64,
		// 128, and two lines of height 20 (40 in all) give a height of 64. Empty text still gets a
		// 32 by 32 bitmap.
		for (int i = bitmapWidth; i < textWidth; i *= 2) {
			bitmapWidth = i * 2;
		}
		textWidth = bitmapWidth;
		int textHeightModulo = 32;
		for (int i = textHeightModulo; i < sumHeight; i *= 2) {
			textHeightModulo = i * 2;
		}

		Bitmap textBitmap = Bitmap.createBitmap(textWidth, textHeightModulo, BITMAP_OPTIONS.inPreferredConfig);
		Canvas textCanvas = new Canvas(textBitmap);
		textCanvas.drawARGB(0, 0, 0, 0);
		float y = textHeight;
		for (String text : textSplit) {
			int x = 0;
			switch (info.getAlign()) {
				case CENTER:
					// x is the anchor the paint aligns on, so centred text is anchored in the
					// middle of the padded width and right-aligned text at its right edge.
					x = textWidth / 2;
					break;
				case RIGHT:
					x = textWidth;
					break;
			}
			if (info.isVCentered() && text == textSplit[0]) {
				// The first baseline puts the block's middle at the bitmap's middle: half the
				// height, moved down by half the glyph height (ascent is negative), moved up by
				// half the height of the extra lines.
				y = (int) ((textHeightModulo / 2) - ((textPaint.descent() + textPaint.ascent()) / 2)
						- (textSplit.length - 1) * textHeight / 2);
			}

			if (info.getBackgroundColor() != 0) {
				Paint backgroundPaint = new Paint();
				backgroundPaint.setColor(info.getBackgroundColor());
				backgroundPaint.setStyle(Paint.Style.FILL);
				// the text's own left edge: the paint aligns the text on x
				final float left = x - (info.getAlign() == TextAlign.CENTER ? textPaint.measureText(text) / 2
						: info.getAlign() == TextAlign.RIGHT ? textPaint.measureText(text) : 0);
				// The rectangle spans one text size above the baseline down to the baseline, so
				// descenders fall outside it.
				textCanvas.drawRect(left, y - textPaint.getTextSize(), left + textPaint.measureText(text), y, backgroundPaint);
			}

			// A border is stroked over the filled text, with a round-joined stroke one tenth of
			// the font size wide.
			textCanvas.drawText(text, x, y, textPaint);
			if (info.getBorderColor() != 0) {
				Paint borderPaint = new Paint();
				if (typeface != null) {
					borderPaint.setTypeface(typeface);
				}
				borderPaint.setStyle(Paint.Style.STROKE);
				borderPaint.setStrokeJoin(Paint.Join.ROUND);
				borderPaint.setStrokeWidth(textSize / 10);
				borderPaint.setStrokeCap(Paint.Cap.ROUND);
				borderPaint.setTextSize(textSize);
				borderPaint.setAntiAlias(true);
				borderPaint.setColor(info.getBorderColor());
				switch (info.getAlign()) {
					case CENTER:
						borderPaint.setTextAlign(Paint.Align.CENTER);
						break;
					case LEFT:
						borderPaint.setTextAlign(Paint.Align.LEFT);
						break;
					case RIGHT:
						borderPaint.setTextAlign(Paint.Align.RIGHT);
						break;
				}
				textCanvas.drawText(text, x, y, borderPaint);
			}
			y += textHeight;
		}
		// The stored size is the padded bitmap size, not the measured text size, so the area
		// counted later matches the uploaded texture.
		info.setSize(textWidth, textHeightModulo);
		gl.glGenTextures(1, textureIds, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, textBitmap, 0);

		loadedTextures.add(info);

		info.setPrivateData(textureIds[0]);
		info.setLoaded(TextureState.LOADED);
		textBitmap.recycle();
		return textureIds[0];
	}

	/**
	 * Deletes the texture's GL name, and for a big tile also its foreground texture, then marks it
	 * UNLOADED; the caller removes it from loadedTextures.
	 */
	private void unloadTexture(final GL10 gl, final Texture texture) {
		texturesArea -= texture.getWidth() * texture.getHeight() * 3;

		textureIds[0] = texture.getPrivateData();
		texture.setPrivateData(0);
		texture.setLoaded(TextureState.UNLOADED);
		gl.glDeleteTextures(1, textureIds, 0);

		if (texture instanceof BigTile) {
			final BigTile tile = (BigTile) texture;
			if (tile.hasForeground()) {
				textureIds[0] = tile.getForegroundTextureId();

				gl.glDeleteTextures(1, textureIds, 0);

				tile.removeForeground();
			}
		}
	}

	/**
	 * Composes one big tile in the shared bitmap: ground first, then each terrain tile, with parts
	 * that hide objects also copied into a separate foreground bitmap. Returns 0 after release,
	 * when filesManager is null.
	 */
	private int loadTileTexture(final GL10 gl, final BigTile bigTile) {
		if (filesManager != null) {
			// Trims the bitmap cache before decoding anything new; it is trimmed again after the
			// upload.
			unloadBitmaps();
			final long cacheUseTime = System.currentTimeMillis();
			final byte ground = bigTile.getGroundType();
			BitmapResource groundResource = groundBitmaps.get((int) ground);
			if (groundResource == null) {
				final String path = "textures/grounds/" + String.valueOf(ground) + ".jpg";
				final InputStream in = filesManager.openAssetsInputStream(path);

				groundResource = new BitmapResource(BitmapFactory.decodeStream(in, null, BITMAP_OPTIONS), groundBitmaps,
						ground);

				IOUtil.closeQuietly(in);
				addBitmap(groundResource);
				groundBitmaps.put((int) ground, groundResource);
			}
			groundResource.setLastUseTime(cacheUseTime);
			// Repeats the ground image from the origin until it covers the whole square. A JPEG
			// has no transparency, so this also covers whatever the previous big tile left in the
			// shared bitmap.
			for (int x = 0; x < bigTileSize; x += groundResource.getBitmap().getWidth()) {
				for (int y = 0; y < bigTileSize; y += groundResource.getBitmap().getHeight()) {
					canvas.drawBitmap(groundResource.getBitmap(), x, y, paint);
				}
			}

			final int tileSize = EngineStatics.TILE_SIZE;
			final ArrayList<Tile> tiles = bigTile.getTiles();

			Bitmap foregroundBitmap = null;
			Canvas foregroundCanvas = null;

			for (int i = 0; i < tiles.size(); i++) {
				final Tile tile = tiles.get(i);
				// For example, terrain 3 with subtype 5 gives key 389; keys stay distinct while
				// subtypes are below 128.
				final int key = tile.getTerrain() * 128 + tile.getSubtype();
				final Terrain terrain = TerrainDefinitions.getTerrainById(tile.getTerrain());
				BitmapResource subResource = tileSubBitmaps.get(key);
				if (subResource == null) {
					BitmapResource resource = tileBitmaps.get((int) tile.getTerrain());
					if (resource == null) {
						final String path = "textures/tiles/" + String.valueOf(tile.getTerrain()) + ".png";
						final InputStream in = filesManager.openAssetsInputStream(path);

						resource = new BitmapResource(BitmapFactory.decodeStream(in, null, BITMAP_OPTIONS), tileBitmaps,
								tile.getTerrain());

						IOUtil.closeQuietly(in);
						addBitmap(resource);
						tileBitmaps.put((int) tile.getTerrain(), resource);
					}

					final int terrainWidth = terrain.getSize().getX() * tileSize;
					final int terrainHeight = terrain.getSize().getY() * tileSize;

					resource.setLastUseTime(cacheUseTime);

					// Subtypes are laid out left to right and then in rows across the sheet. With
					// a 256-wide sheet, a terrain 64 pixels wide and subtype 5, the offset is 320,
					// which gives x = 320 % 256 = 64 and row 320 / 256 = 1; the row is then
					// multiplied by the terrain height.
					final int offsetX = tile.getSubtype() * terrainWidth % resource.getBitmap().getWidth();
					final int offsetY = tile.getSubtype() * terrainWidth / resource.getBitmap().getWidth();

					Bitmap subBitmap = Bitmap.createBitmap(resource.getBitmap(), offsetX, offsetY
							* terrainHeight, terrainWidth, terrainHeight);
					if (subBitmap == resource.getBitmap()) {
						// a crop of the whole image is the image itself, which the two caches would recycle apart
						subBitmap = subBitmap.copy(subBitmap.getConfig(), false);
					}

					subResource = new BitmapResource(subBitmap, tileSubBitmaps, key);
					addBitmap(subResource);
					tileSubBitmaps.put(key, subResource);
				}

				final float x = tile.getPosition().getX() * tileSize;
				final int y = tile.getPosition().getY() * tileSize;
				// Flips the row so tile row 0 sits at the bottom of the bitmap. For example, with
				// a big tile of 256, tile y 0 and terrain height 64, dy is 192.
				final float dy = bigTileSize - y - terrain.getSize().getY() * tileSize;
				if (terrain.hasObstacleMask()) {
					if (foregroundCanvas == null) {
						// The foreground bitmap is created only when the first masked terrain
						// appears, so big tiles without obstacles upload a single texture.
						foregroundBitmap = Bitmap.createBitmap(bigTileSize, bigTileSize,
								BITMAP_OPTIONS.inPreferredConfig);
						foregroundBitmap.eraseColor(0);
						foregroundCanvas = new Canvas(foregroundBitmap);
					}

					subResource.setLastUseTime(cacheUseTime);

					if (TerrainDefinitions.ADVANCED_MASK) {
						final byte[] masks = terrain.getObstacleMask(tile.getSubtype());

						if (MIN_FILTER == GL10.GL_LINEAR) {
							final int terrainWidth = subResource.getBitmap().getWidth();
							final int terrainHeight = subResource.getBitmap().getHeight();
							final RectF dest = new RectF(x, dy, x + terrainWidth, dy + terrainHeight);
							final Rect src = new Rect(0, 0, terrainWidth, terrainHeight);

							canvas.drawBitmap(subResource.getBitmap(), src, dest, paint);
						}

						int index = 0;
						// Mask bytes are read one per cell, from the bottom cell row upward and
						// left to right within a row. Cells masked 0 or 3 go to the foreground;
						// the others are drawn on the base only when the whole image was not
						// already drawn there with linear filtering.
						for (int cy = terrain.getSize().getY() - 1; cy >= 0; cy--) {
							for (int cx = 0; cx < terrain.getSize().getX(); cx++) {
								final Rect src = new Rect(cx * tileSize, cy * tileSize, (cx + 1) * tileSize, (cy + 1) * tileSize);
								final RectF dest = new RectF(cx * tileSize + x, cy * tileSize + dy, (cx + 1) * tileSize + x, (cy + 1)
										* tileSize + dy);
								final byte mask = masks[index++];

								if (mask != 0 && mask != 3) {
									if (MIN_FILTER != GL10.GL_LINEAR) {
										canvas.drawBitmap(subResource.getBitmap(), src, dest, paint);
									}
								}
								else {
									foregroundCanvas.drawBitmap(subResource.getBitmap(), src, dest, paint);
								}
							}
						}
					}
					else {
						final int terrainWidth = subResource.getBitmap().getWidth();
						final int terrainHeight = subResource.getBitmap().getHeight();
						// Without per-cell masks, the foreground receives everything except the
						// bottom tile row, while the base receives the whole image.
						final RectF dest = new RectF(x, dy, x + terrainWidth, dy + terrainHeight - tileSize);
						final Rect src = new Rect(0, 0, terrainWidth, terrainHeight - tileSize);
						final RectF dest2 = new RectF(x, dy, x + terrainWidth, dy + terrainHeight);
						final Rect src2 = new Rect(0, 0, terrainWidth, terrainHeight);

						foregroundCanvas.drawBitmap(subResource.getBitmap(), src, dest, paint);
						canvas.drawBitmap(subResource.getBitmap(), src2, dest2, paint);
					}
				}
				else {

					if (tile.getTransformation() > 0) {
						canvas.save();

						// Transformation 4 mirrors horizontally, 5 mirrors vertically, and any
						// other positive value rotates by 90 degrees per step (2 gives 180) around
						// the terrain's centre. save and restore keep the transform from reaching
						// later tiles.
						final int cXSize = terrain.getSize().getX() * tileSize / 2;
						final int cYSize = terrain.getSize().getY() * tileSize / 2;

						if (tile.getTransformation() == 4) {
							canvas.scale(-1, 1, cXSize + x, cYSize + dy);
						}
						else if (tile.getTransformation() == 5) {
							canvas.scale(1, -1, cXSize + x, cYSize + dy);
						}
						else {
							canvas.rotate(90 * tile.getTransformation(), cXSize + x, cYSize + dy);
						}
					}

					subResource.setLastUseTime(cacheUseTime);
					canvas.drawBitmap(subResource.getBitmap(), x, dy, paint);

					if (tile.getTransformation() > 0) {
						canvas.restore();
					}
				}
			}

			gl.glGenTextures(1, textureIds, 0);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, MIN_FILTER);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, MAG_FILTER);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

			// A crop that starts at v = size with a negative height makes the draw-texture
			// extension show the bitmap upside down, matching the bottom-up rows placed above.
			cropWorkspace[0] = 0;
			cropWorkspace[1] = bigTileSize;
			cropWorkspace[2] = bigTileSize;
			cropWorkspace[3] = -bigTileSize;
			((GL11) gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, cropWorkspace, 0);

			unloadBitmaps();
			// glGetError reports any error raised since the last check, so this one result covers
			// the generation, parameters and upload above.
			final int error = gl.glGetError();
			if (error == GL10.GL_NO_ERROR) {
				if (GS.DEBUG) {
					L.d(this, "textureId=" + textureIds[0] + " loaded textures=" + String.valueOf(loadedTextures.size()) +
							" memory heap size : " + Debug.getNativeHeapSize() + " allocated heap size : " +
							Debug.getNativeHeapAllocatedSize() + " memory free size : " + Debug.getNativeHeapFreeSize());
					L.d(this, "loaded bitmaps=" + String.valueOf(getLoadedBitmapsCount()));
					L.d(this, "loaded textures=" + String.valueOf(loadedTextures.size()));
				}

				// The base id is kept here because generating the foreground texture overwrites
				// the shared scratch array.
				final int textId = textureIds[0];
				if (foregroundBitmap != null) {
					gl.glGenTextures(1, textureIds, 0);
					gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
					gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, MIN_FILTER);
					// The foreground is magnified with nearest filtering regardless of MAG_FILTER.
					gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
					gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
					gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
					GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, foregroundBitmap, 0);

					cropWorkspace[0] = 0;
					cropWorkspace[1] = bigTileSize;
					cropWorkspace[2] = bigTileSize;
					cropWorkspace[3] = -bigTileSize;
					((GL11) gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, cropWorkspace, 0);
					final int error2 = gl.glGetError();
					if (error2 == GL10.GL_NO_ERROR) {
						bigTile.setForegroundTextureId(textureIds[0]);
					}
					else {
						// A failed foreground upload is discarded, but the base tile still loads,
						// just without a foreground.
						gl.glDeleteTextures(1, textureIds, 0);
					}
					foregroundBitmap.recycle();
				}

				loadedTextures.add(bigTile);
				bigTile.setPrivateData(textId);
				bigTile.setLoaded(TextureState.LOADED);
				return textId;
			}
			// The base texture is deleted and 0 returned; the tile stays not LOADED and is tried
			// again on its next getId.
			gl.glDeleteTextures(1, textureIds, 0);
			if (foregroundBitmap != null) {
				foregroundBitmap.recycle();
			}
			showGlError(error, true);
		}
		return 0;
	}

	private void addBitmap(final BitmapResource bitmapResource) {
		// For example, a 256 by 256 ARGB_8888 bitmap has 1024 row bytes, which counts 262144.
		final int bitmapSize = bitmapResource.getBitmap().getRowBytes() * bitmapResource.getBitmap().getHeight();
		bitmapsArea += bitmapSize;
	}

	private void addLoadedTextureSize(final Texture texture) {
		if (texture.isLoaded() == TextureState.LOADED) {
			final int textureSize = texture.getWidth() * texture.getHeight() * 3;
			texturesArea += textureSize;
		}
	}

	private void unloadBitmaps() {
		unloadBitmaps(false);
	}

	/**
	 * Without force, it does nothing while the cache is within budget. Forced from onLowMemory, it
	 * trims to half the budget, for example 10000000 of 20000000. Resources are taken from the
	 * front of the comparator's order and removed from their own maps before being recycled.
	 */
	private void unloadBitmaps(final boolean force) {
		if (!force && bitmapsArea <= EngineStatics.MAX_LOADED_BITMAPS) {
			return;
		}

		L.d(this, "unloading bitmaps");
		final ArrayList<BitmapResource> bitmaps = new ArrayList<>(getLoadedBitmapsCount());
		bitmaps.addAll(tileBitmaps.values());
		bitmaps.addAll(groundBitmaps.values());
		bitmaps.addAll(tileSubBitmaps.values());
		Collections.sort(bitmaps, textureUsedTimeComparator);

		int maxLoadedBitmaps = EngineStatics.MAX_LOADED_BITMAPS;
		if (force) {
			maxLoadedBitmaps /= 2;
		}
		while (bitmapsArea > maxLoadedBitmaps && bitmaps.size() > 0) {
			final BitmapResource resource = bitmaps.remove(0);
			bitmapsArea -= resource.getBitmap().getRowBytes() * resource.getBitmap().getHeight();
			resource.getParent().remove(resource.getId());
			resource.getBitmap().recycle();
		}

		System.gc();
	}

	/**
	 * A name containing "&" lists several images: the first is the base and the rest are drawn
	 * over it at the origin in order, so all of them should share its size.
	 */
	private int loadTexturePack(final GL10 gl, final Pack pack) {
		if (filesManager != null) {
			String[] packs = null;
			if (pack.getName().contains("&")) {
				packs = pack.getName().split("&");
			}
			final InputStream in = filesManager.openAssetsInputStream("textures/" + (packs == null ? pack.getName() : packs[0]) + "." + "png");
			Bitmap image = BitmapFactory.decodeStream(in);
			IOUtil.closeQuietly(in);

			if (packs != null) {
				// Decoded images are not mutable, so a mutable copy is made before a canvas can
				// draw on it.
				image = image.copy(BITMAP_OPTIONS.inPreferredConfig, true);
				final Canvas canvas = new Canvas(image);

				for (int i = 1; i < packs.length; i++) {
					final String packName = packs[i];
					final InputStream subIn = filesManager.openAssetsInputStream("textures/" + packName + ".png");
					final Bitmap subImage = BitmapFactory.decodeStream(subIn);
					IOUtil.closeQuietly(subIn);
					canvas.drawBitmap(subImage, 0, 0, paint);
					subImage.recycle();
				}
			}
			// The pack's size comes from the image actually loaded, which is what the texture area
			// accounting uses.
			pack.setWidth(image.getWidth());
			pack.setHeight(image.getHeight());

			gl.glGenTextures(1, textureIds, 0);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, MIN_FILTER);
			// A pack can ask for nearest magnification, which overrides MAG_FILTER for that
			// texture only.
			if (pack.isNearestRendering()) {
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
			}
			else {
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, MAG_FILTER);
			}
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, image, 0);

			// The texture keeps its own copy of the pixels after upload, so the bitmap is recycled
			// before the error check.
			image.recycle();
			System.gc();

			final int error = gl.glGetError();
			if (error == GL10.GL_NO_ERROR) {
				loadedTextures.add(pack);
				if (GS.DEBUG) {
					L.d(this, "textureId=" + textureIds[0] + " loaded textures=" + String.valueOf(loadedTextures.size()) +
							" memory heap size : " + Debug.getNativeHeapSize() + " allocated heap size : " +
							Debug.getNativeHeapAllocatedSize() + " memory free size : " + Debug.getNativeHeapFreeSize());
				}
				pack.setPrivateData(textureIds[0]);
				pack.setLoaded(TextureState.LOADED);

				return textureIds[0];
			}
			else {
				gl.glDeleteTextures(1, textureIds, 0);
				showGlError(error, true);
			}
		}

		return 0;
	}

	private void showGlError(final int errorCode, final boolean restart) {
		String error = "unknown";
		if (errorCode == GL10.GL_INVALID_ENUM) {
			error = "GL_INVALID_ENUM";
		}
		else if (errorCode == GL10.GL_INVALID_VALUE) {
			error = "GL_INVALID_VALUE";
		}
		else if (errorCode == GL10.GL_INVALID_OPERATION) {
			error = "GL_INVALID_OPERATION";
		}
		else if (errorCode == GL10.GL_STACK_OVERFLOW) {
			error = "GL_STACK_OVERFLOW";
		}
		else if (errorCode == GL10.GL_STACK_UNDERFLOW) {
			error = "GL_STACK_UNDERFLOW";
		}
		else if (errorCode == GL10.GL_OUT_OF_MEMORY) {
			error = "GL_OUT_OF_MEMORY";
			// An out-of-memory error lowers the texture budget to three quarters, for example 1000
			// to 750, so later getId calls unload more before loading.
			EngineStatics.MAX_LOADED_RESOURCES *= 0.75d;
		}

		L.error(this, "OpenGL errorName = " + error);
	}

	/**
	 * Stamp recorded by getId as each texture's last use; the tile bitmap caches use wall-clock
	 * time instead.
	 */
	public void setCurrentTime(long currentTimeMillis) {
		this.currentFrameTime = currentTimeMillis;
	}

	private int getLoadedBitmapsCount() {
		return tileBitmaps.size() + groundBitmaps.size() + tileSubBitmaps.size();
	}

	public void onLowMemory() {
		unloadBitmaps(true);
	}
}
