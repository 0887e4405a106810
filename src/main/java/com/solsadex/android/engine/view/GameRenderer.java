/*
 * Draws each frame with fixed-function OpenGL ES 1.x calls. The order is background big tiles, the
 * first layer's sprites, the tiles' foreground, then the second layer's sprites, and each item is
 * a textured quad made of two triangles. Shiftable sprites use the zoomable visible area (left,
 * right, bottom, top) and are moved by the tiled background's offset. Non-shiftable sprites use a
 * fixed projection the size of the screen in pixels. zoom only records newRight/newTop;
 * onDrawFrame applies them at the start of the next frame and queues a ScreenResizeEvent on the
 * executable, whose tasks run inside onDrawFrame on the rendering thread.
 */
package com.solsadex.android.engine.view;

import android.content.res.AssetManager;

import com.solsadex.android.engine.EngineStatics;
import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.game.event.ScreenResizeEvent;
import com.solsadex.game.model.BigTile;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.TiledBackground;
import com.solsadex.game.task.Executable;
import com.solsadex.game.util.L;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.layer.LayerManager;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.model.TextureState;
import com.solsadex.game.view.texture.TextAlign;
import com.solsadex.game.view.texture.Texture;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renders the game image 
 */
public class GameRenderer implements GLSurfaceView2.Renderer {
	
	/**
	 * Zooming in stops before the visible width or height reaches this many times
	 * EngineStatics.TILE_SIZE.
	 */
	public static int MAX_ZOOM = 10;
	
	/**
	 * The texture manager gets the same file manager; release() later nulls both.
	 */
	public GameRenderer(FilesManagerImpl fileManager, AssetManager assetManager) {
		textureManager = new TextureManager(fileManager, assetManager);
		this.fileManager = fileManager;
	}
	
	private Executable executable;
	private Playable playable;
	private TiledBackground tiledBackground;
	private TextureManager textureManager;
	private FilesManagerImpl fileManager;
	/**
	 * True once the initial pair of ScreenResizeEvents has been queued; registerTiledBackground
	 * clears it when a second background replaces the first.
	 */
	private boolean sentInitialScreenSize;
	/**
	 * Surface size in pixels from onSurfaceChanged, used for the fixed projection and for touch
	 * conversion.
	 */
	private int width;
	private int height;

	// Floating point buffer for our square's vertices.
	private FloatBuffer vertexBuffer; 
	
	// Floating point buffer for our texture's coordinates.
	private FloatBuffer textureBuffer; 
	
	// Buffer for the indices of vertices.
	private ByteBuffer indexBuffer; 

	/**
	 * Screen position of the quad renderImage/renderText is about to draw; position2 holds
	 * getScreenPosition's output. Both are reused for every sprite, so drawing must stay on one
	 * thread.
	 */
	private V2d position = new V2d();
	private V2d position2 = new V2d();
	
	final int cropWorkspace[] = new int[4];
	
	/**
	 * Set by onLowMemory and consumed in onDrawFrame, so textureManager.onLowMemory runs on the
	 * rendering thread.
	 */
	private boolean freeMemory = false;
	/**
	 * Written by stop() and read by onDrawFrame, both under this renderer's monitor.
	 */
	private boolean forceStop = false;
	
	//coordinates of the visible part of the map
	private float left;
	/**
	 * left and bottom are only ever set to 0 here, so right and top are the visible width and
	 * height in model units.
	 */
	private float right;
	private float bottom;
	private float top;
	
	//new coordinates that should be set after current rendering
	private float newRight;
	private float newTop;
	
	//width to height ratio of the screen
	private float ratio;
	
	/**
	 * Set to 0 and 10 in onSurfaceChanged.
	 */
	private float near;
	private float far;
	
	/**
	 * Projection for non-shiftable sprites: one unit per screen pixel, unaffected by zoom.
	 */
	private float staticLeft;
	private float staticRight;
	private float staticBottom;
	private float staticTop;
	private float staticNear;
	private float staticFar;

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // 2D setup with no depth test, alpha blending and GL_REPLACE, so texels are drawn with
        // their own colour and alpha.
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
        gl.glShadeModel(GL10.GL_FLAT);
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glDisable(GL10.GL_DITHER);
        gl.glDisable(GL10.GL_LIGHTING);
        gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,  GL10.GL_REPLACE);
        
        // a float has 4 bytes so we allocate for each coordinate 4 bytes
		//vertices
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        
        vertexBuffer = byteBuffer.asFloatBuffer();
        
        //texture
        ByteBuffer textureByteBuffer = ByteBuffer.allocateDirect(textures.length * 4);
        textureByteBuffer.order(ByteOrder.nativeOrder());
        textureBuffer = textureByteBuffer.asFloatBuffer();

        //indices
        indexBuffer = ByteBuffer.allocateDirect(indices.length);
        indexBuffer.order(ByteOrder.nativeOrder());
	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		this.width = width;
		this.height = height;
		right = width;
		top = height;

		ratio = right / top;
		
		// An empty default means no zoom has been saved.
		String screenSize = fileManager.readSetting("screen_size", "");
    	if(!screenSize.equals("")) {
    		L.d(this, "read width" + screenSize);
    		if(width < height) {
    			right = Integer.parseInt(screenSize);
    			top = right / ratio;
    		} else {
    			top = Integer.parseInt(screenSize);
    			right = top * ratio;
    		}
    	} else {
    		L.d(this, "calculate zoom");
	    	if(width > 1700 || height > 1700) {
	    		right = right/2;
	    		top = right / ratio;
	    	} else 
	    	if((width > 1000 && height > 700) || (height > 1000 && width > 700)) {
	    		
	    		right = (float) (right/1.5);
	    		top = right / ratio;
	    	}
    	}
		
    	// Keeps onDrawFrame from treating a stale pending size from an earlier surface as a new
    	// zoom.
    	newRight = right;
		newTop = top;
		
       gl.glViewport(0, 0, width, height);
        
        //set matrix mode to projection matrix
        gl.glMatrixMode(GL10.GL_PROJECTION);
        
        //reset projection matrix
        gl.glLoadIdentity();
        
        //Set the clipping volume to simulate orhographic projection 
        //[left, right, bottom, top, near, far]

        //take into account the actual width/height of the screen
        left = 0;
        staticLeft = left;
        
        // The fixed extent is the raw pixel size, not the zoomed right/top.
        staticRight = width;

        staticTop = height;
        
        bottom = 0;
        staticBottom = bottom;
        
        near = 0;
        staticNear = near;
        
        far = 10;
        staticFar = far;
        
        // Only an initial projection; every draw path reloads the projection before each quad.
        gl.glOrthof(0, width, 0, height, 0 ,10);
		
		// Does nothing until executable and playable are registered; registerTiledBackground can
		// queue the events later.
		sendInitialScreenSize();
	}

	@Override
	public void onSurfaceLost() {
		if(textureManager != null) {
			textureManager.clearTextures();
		}
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// notify wakes stop(), which waits on this same monitor; once set, forceStop makes every
		// later frame return here.
		synchronized (this) {
			if(forceStop) {
				notify();
				return;
			}
		}
		
		// Applies a zoom requested since the last frame. Because left is 0, x equals the new
		// visible width.
		if(newRight != right) {
			right = newRight;
			top = newTop;

			if(playable != null && executable != null) {
				int x = (int) Math.abs(left - newRight);
				int y = (int) Math.abs(top - bottom);
				executable.addTask(playable, 
						new ScreenResizeEvent(new V2d(x, y), true),
						-1);
			}
		}
		
		// Captured before tasks and updates run, then handed to the texture manager.
		long time = System.currentTimeMillis();
		
		//clear screen buffer
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		//==
		
		if(freeMemory) {
			textureManager.onLowMemory();
			freeMemory = false;
		}
		//execute tasks waiting in executer
		if(executable != null) {
			// Queued tasks, including a ScreenResizeEvent just added above, run before the model
			// is updated and drawn.
			executable.execute();
		}
		//=================================
		
		if(textureManager == null) {
			return;
		}
		
		// If playable is unregistered or its contents are missing, a NullPointerException is
		// logged and the rest of the frame is skipped. The first contained playable must be a
		// LayerManager.
		try {
			LayerManager layerManager = (LayerManager)playable.getContainedPlayables().get(0);
		
			//preupdate and update play model
			playable.preUpdate();
			// update calls updatePosition depth-first on every sprite model in the tree.
			update(gl, playable);
			playable.postUpdate();
			//===============================
			
			textureManager.setCurrentTime(time);
	
			//update and draw background big tiles
			if(tiledBackground != null) {
				tiledBackground.update();
				tiledBackground.setDrawForeground(false);
				draw(gl, tiledBackground);
			}
			//====================================
						
			//draw layer's sprites
			for(Playable child : layerManager.getFirstLayer()) {
				draw(gl, child, null);
			}
			
			//draw background big tiles foreground
			if(tiledBackground != null) {
				tiledBackground.setDrawForeground(true);
				draw(gl, tiledBackground);
			}
			//====================================			
			
			//draw layer's sprites
			for(Playable child : layerManager.getSecondLayer()) {
				draw(gl, child, null);
			}
			
		} catch (NullPointerException e) {
			L.error(this, "null pointer", e);
		}
	}
	
	
	/**
	 * draws big tiles
	 * @param gl
	 * @param tiledBackground
	 */
	private void draw(GL10 gl, TiledBackground tiledBackground) {
		if(tiledBackground == null) {
			return;
		}
		//render only visible big tiles
		ArrayList<BigTile> bigTiles = tiledBackground.getVisibleBigTiles();
		//===========================================================
		
		for(int i=0; i < bigTiles.size(); i++) {
			BigTile bigTile = bigTiles.get(i);
			int textureId = textureManager.getId(gl, bigTile);
			
			if(bigTile.isLoaded() == TextureState.LOADED) {
				if(tiledBackground.isDrawForeground()) {
					if(!bigTile.hasForeground()) {
						continue;
					}
					textureId = bigTile.getForegroundTextureId();
				}
				
				gl.glMatrixMode(GL10.GL_PROJECTION);
			    gl.glLoadIdentity();
			    gl.glOrthof(left, right, bottom, top, near, far);
			    
				gl.glMatrixMode(GL10.GL_MODELVIEW);
				gl.glLoadIdentity();
				gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
				
				// Corner order is bottom-left, bottom-right, top-left, top-right, which the
				// indices {0,3,1, 0,2,3} split into two triangles.
				vertices[0] = bigTile.getPosition().getX();
				vertices[1] = bigTile.getPosition().getY();
				vertices[2] = bigTile.getPosition().getX() + tiledBackground.getBigTileSize();
				vertices[3] = bigTile.getPosition().getY();
				vertices[4] = bigTile.getPosition().getX();
				vertices[5] = bigTile.getPosition().getY() + tiledBackground.getBigTileSize();
				vertices[6] = bigTile.getPosition().getX() + tiledBackground.getBigTileSize();
				vertices[7] = bigTile.getPosition().getY() + tiledBackground.getBigTileSize();
				
				// Each put writes from position 0 because position is reset after every put, so GL
				// reads the start and the next put overwrites. The cast to Buffer keeps the call
				// on Buffer.position(int), which exists on all Java versions.
				vertexBuffer.put(vertices);
				((Buffer) vertexBuffer).position(0);
		        
				textureBuffer.put(textures0);
		        ((Buffer) textureBuffer).position(0);
		        
		        indexBuffer.put(indices); 
		        ((Buffer) indexBuffer).position(0);
		        
		        //enable the vertex buffer 
		        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			        
			    gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

			    // Clockwise winding holds only for this draw; the default GL_CCW is restored right
			    // after.
			    gl.glFrontFace(GL10.GL_CW);  
			    gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
			
			    gl.glTexCoordPointer(2,GL10.GL_FLOAT, 0, textureBuffer);
			    gl.glDrawElements(GL10.GL_TRIANGLES, indices.length, GL10.GL_UNSIGNED_BYTE, indexBuffer);
			    gl.glFrontFace(GL10.GL_CCW);
			    
			    //disable texture and vertex buffer
			    gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
			    gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			    //==============================
			}
		}
	}

    //draws the playable together with its contained playables
	private void draw(GL10 gl, Playable model, SpriteModel containerSpriteModel) {
		if(model == null) {
			return;
		}
		if(model.drawParentFirst()) {
			if(drawModel(gl, model.getSpriteModel(), 
					containerSpriteModel, null)) {
				ArrayList<Playable> subTasks = model.getContainedPlayables();
				
				if(subTasks == null) {
					return;
				}
				
				for(int j = 0; j < subTasks.size(); j++) {
					draw(gl, subTasks.get(j), model.getSpriteModel());
				}
			}
		} else {
			ArrayList<Playable> containedPlayables = model.getContainedPlayables();
			
			if(containedPlayables != null) {
				// x and y are saved because the recursive calls overwrite position2.
				getScreenPosition(model.getSpriteModel(), containerSpriteModel);
				int x = position2.getX();
				int y = position2.getY();

				boolean isImage = model.getSpriteModel().getTextureInfo() != null;
				if(isImage && 
						tiledBackground != null && model.getSpriteModel().isShiftable() && 
						!tiledBackground.isVisible(position2, model.getSpriteModel().getRequestedSize())) {
					return;
				}
				
				for(int j = 0; j < containedPlayables.size(); j++) {
					draw(gl, containedPlayables.get(j), model.getSpriteModel());
				}
				
				// The saved position is restored and passed as screenCoords, so drawModel neither
				// recomputes it nor culls again.
				position2.setXY(x, y);
				drawModel(gl, model.getSpriteModel(), containerSpriteModel, position2);
			} else {
				drawModel(gl, model.getSpriteModel(), containerSpriteModel, null);
			}
		}
	}	
	
    //updates the positions of the playable and its contained playables
	private void update(GL10 gl, Playable model) {
		if(model == null) {
			return;
		}
		
		if(model.getSpriteModel() != null) {
			model.getSpriteModel().updatePosition();
		}
		
		ArrayList<Playable> subTasks = model.getContainedPlayables();
		if(subTasks != null) {
			for(int j = 0; j < subTasks.size(); j++) {
				update(gl, subTasks.get(j));
			}
		}
	}

	/**
	 * stores screen coordinates of the sprite model in position2, 
	 * taking into account the main screen shift
	 * @param spriteModel
	 * @param containerSpriteModel
	 */
	private void getScreenPosition(SpriteModel spriteModel, 
			SpriteModel containerSpriteModel) {
		
		// Example: a relative sprite at (10,20) in a container at (100,100), shiftable with
		// background offset (50,30), ends at (60,90).
		position2.setXY(spriteModel.getPosition());

		//summarize coordinates
		if(containerSpriteModel != null && spriteModel.isContainsRelativePositioning()) {
			position2.add(containerSpriteModel.getPosition());
		}
		//subtract the shift from the screen center
		if(spriteModel.isShiftable()) {
			position2.sub(getScreenShiftOffset());
		}
	}
	
	/**
	 * draws the provided model
	 * @param gl
	 * @param spriteModel
	 * @param containerSpriteModel
	 * @param screenCoords - screen coordinates that should take into account the frame
	 */
	private boolean drawModel(GL10 gl, SpriteModel spriteModel, SpriteModel containerSpriteModel,
			V2d screenCoords) {
		
		// Returns false only when the image is culled or the text is empty. A missing sprite model
		// or an unloaded texture still counts as drawn, so the children are drawn.
		if(spriteModel == null) {
			return true;
		}

		//sprite position, coords
		if(screenCoords == null) {
			getScreenPosition(spriteModel, containerSpriteModel);
			position.setXY(position2);
		} else {
			position.setXY(screenCoords);
		}
		
		boolean isImage = spriteModel.getTextureInfo() != null;
		
		Texture texture = null;
		if(isImage) {
			
			// Culling happens only when the caller gave no coordinates; draw has already culled
			// the ones it supplies.
			if(screenCoords == null && tiledBackground != null && spriteModel.isShiftable() && !tiledBackground.isVisible(position, spriteModel.getRequestedSize())) {
				return false;
			}
			//for animated images update its content frame position 
			spriteModel.updateAnimation();
			texture = spriteModel.getTextureInfo().getPack();
		} else if(spriteModel.getTextInfo().getText().length() == 0) {
			return false;
		} else {
			texture = spriteModel.getTextInfo();
		}
		
		int textureId = textureManager.getId(gl, texture);
		
		if(texture.isLoaded() == TextureState.LOADED) {
			
			// Non-shiftable sprites use the pixel projection, so zoom does not scale them.
			if(!spriteModel.isShiftable()) {		
				gl.glMatrixMode(GL10.GL_PROJECTION);
			    gl.glLoadIdentity();
			    gl.glOrthof(staticLeft, staticRight, staticBottom, staticTop, staticNear, staticFar);
			} else {
				//set matrix mode to projection matrix
				gl.glMatrixMode(GL10.GL_PROJECTION);
			    gl.glLoadIdentity();
			    gl.glOrthof(left, right, bottom, top, near, far);
			}
			
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadIdentity();
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		
			if(isImage) {
				renderImage(gl, spriteModel);
			} else {
				renderText(gl, spriteModel);
			}
		}
		
		return true;
	}

	//auxilary data
	final float textures0[] = { 0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f,         
            						0.0f, 
            						};
	/**
	 * Scratch arrays refilled for every quad before being copied into the direct buffers.
	 */
	float textures[] = new float[8];
	float vertices[] = new float[8];
	private byte indices[] = new byte[]{0,3,1, 0,2,3};
	//==============
	
	/**
	 * render spriteModel as image
	 * @param gl
	 * @param spriteModel
	 */
	private void renderImage(GL10 gl, SpriteModel spriteModel) {
		V2d size = spriteModel.getSize();
		// A zero width means no frame size is known; it would also divide by zero below.
		if(size.getX() == 0) {
			//sprite was not provided with information so it can't be drawn
			return;
		}

		int textureNumber = spriteModel.getTextureInfo().getPosition() + spriteModel.getTextureNumber();
        V2d textureNumbers = spriteModel.getTextureInfo().getPack().getSize();
              
        int rightCoord = spriteModel.getTextureInfo().getPack().getWidth();
        int topCoord = spriteModel.getTextureInfo().getPack().getHeight();

		int actualWidth = textureNumbers.getX() * (rightCoord/textureNumbers.getX());

        int positionX = ((textureNumber * size.getX()) % actualWidth)/ size.getX(); 
        int positionY = (textureNumber * size.getX()) / actualWidth;
        
        float texturePartWidth = 1f / ((float)rightCoord/size.getX());
        float texturePartHeight = 1f / ((float)topCoord/size.getY());
        
        float left = texturePartWidth * positionX, right = texturePartWidth * (positionX + 1f);

        float top = texturePartHeight * positionY;
        float bottom = texturePartHeight * (positionY + 1f);

        textures[0] = left; textures[1] = bottom;
        textures[2] = right; textures[3] = bottom;
        textures[4] = left; textures[5] = top;
        textures[6] = right; textures[7] = top;
		
		//draw the sprite image
        
		size = spriteModel.getRequestedSize();
		
		vertices[0] = position.getX() - size.getX()/2;
		vertices[1] = position.getY() - size.getY()/2;
		vertices[2] = position.getX() + size.getX()/2;
		vertices[3] = position.getY() - size.getY()/2;
		vertices[4] = position.getX() - size.getX()/2;
		vertices[5] = position.getY() + size.getY()/2;
		vertices[6] = position.getX() + size.getX()/2;
		vertices[7] = position.getY() + size.getY()/2;
		
		//vertices
		vertexBuffer.put(vertices);
		((Buffer) vertexBuffer).position(0);
        
		//textures
		textureBuffer.put(textures);
        ((Buffer) textureBuffer).position(0);
        
        //indices
        indexBuffer.put(indices);
        ((Buffer) indexBuffer).position(0);
        
        //enable the vertex buffer 
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		//indicating the front face of the triangle  
        gl.glFrontFace(GL10.GL_CW);  
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
        
		//enable the texture coordinate array
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		//draw texture coordinate array
        gl.glTexCoordPointer(2,GL10.GL_FLOAT, 0, textureBuffer);
        
        gl.glDrawElements(GL10.GL_TRIANGLES, indices.length, GL10.GL_UNSIGNED_BYTE, indexBuffer);
        
        gl.glFrontFace(GL10.GL_CCW);
        
		//disabling client modes	
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}
	
	/**
	 * draws the sprite as text
	 * @param gl
	 * @param spriteModel
	 */
	private void renderText(GL10 gl, SpriteModel spriteModel) {
		// The quad runs down from y, so (x, y) is its top-left. CENTER moves x left by half the
		// width, and vertical centring raises y by half the height. Example: position (100,50),
		// size (40,20), both centred → x 80–120, y 40–60.
		V2d size = spriteModel.getTextInfo().getSize();
		
		int x = position.getX();
		if(spriteModel.getTextInfo().getAlign() == TextAlign.CENTER) {
			x -= size.getX() / 2;
		}
		
		int y = position.getY();
		if(spriteModel.getTextInfo().isVCentered()) {
			y += size.getY() / 2;
		}
		
		vertices[0] = (float) x;
		vertices[1] = (float) y - size.getY();
		vertices[2] = (float) x + size.getX();
		vertices[3] = (float) y - size.getY();
		
		vertices[4] = (float) x;
		vertices[5] = (float) y;
		vertices[6] = (float) x + size.getX();
		vertices[7] = (float) y;
		
		vertexBuffer.put(vertices);
		((Buffer) vertexBuffer).position(0);
        
		textureBuffer.put(textures0);
        ((Buffer) textureBuffer).position(0);
        
        indexBuffer.put(indices); 
        ((Buffer) indexBuffer).position(0);
        
        //enable the vertex buffer 
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        	        	
	    gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

	    gl.glFrontFace(GL10.GL_CW);
	    gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
	    
	    gl.glTexCoordPointer(2,GL10.GL_FLOAT, 0, textureBuffer);
	    gl.glDrawElements(GL10.GL_TRIANGLES, indices.length, GL10.GL_UNSIGNED_BYTE, indexBuffer);
	    gl.glFrontFace(GL10.GL_CCW);
	    
	    //disabling client modes	
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}
	
	/**
	 * Returns the background's offset, or V2d.V0 when there is no background.
	 */
	public V2d getScreenShiftOffset() {
		if(tiledBackground == null) {
			return V2d.V0;
		} else {
			return tiledBackground.getOffset();
		}
	}
	
	public void registerPlayable(Playable playable) {
		this.playable = playable;
	}
	
	/**
	 * The first background is stored; a replacement clears sentInitialScreenSize so the initial
	 * pair is queued again. Otherwise only the current visible size is queued, which needs a
	 * registered executable. A null argument keeps the current background.
	 */
	public void registerTiledBackground(TiledBackground tiledBackground) {
		
		if(tiledBackground != null) {
			if(this.tiledBackground == null) {
				this.tiledBackground = tiledBackground;
			} else {
				sentInitialScreenSize = false;
			}
			
			this.tiledBackground = tiledBackground;
			textureManager.setBigTileSize(tiledBackground.getBigTileSize());
		} 
		
		if(!sentInitialScreenSize) {
			sentInitialScreenSize = true;
			sendInitialScreenSize();
		} else {
			int x = (int) Math.abs(left - right);
			int y = (int) Math.abs(top - bottom);
			executable.addTask(playable, 
					new ScreenResizeEvent(new V2d(x, y), true),
					0);
		}
	}

	/**
	 * Queues the pixel size (flag false) and the visible-area size (flag true). It acts only once
	 * executable and playable are registered and the surface has a size (right > 0).
	 */
	private void sendInitialScreenSize() {
		if(executable != null && playable != null && right > 0) {
			//send initial screen size to pack
			sentInitialScreenSize = true;
			int x = (int) Math.abs(left - right);
			int y = (int) Math.abs(top - bottom);
			executable.addTask(playable, 
					new ScreenResizeEvent(new V2d(width, height), false),
					0);
			
			executable.addTask(playable, 
					new ScreenResizeEvent(new V2d(x, y), true),
					0);
		}
	}	
	
	/**
	 * the executor used for running main game processes,
	 * registered in a separate from rendering thread
	 * @param executable
	 */
	public void registerExecutable(Executable executable) {
		this.executable = executable;
	}

	/**
	 * After this, onDrawFrame only clears the screen and returns, since the executable and texture
	 * manager are null.
	 */
	public void release() {
		//set parental fields to null and activate garbage cleaner
		fileManager = null;
		textureManager.release();
		textureManager = null;
		playable = null;
		tiledBackground = null;
		executable = null;
	}

	/**
	 * Only sets a flag; the work happens in the next onDrawFrame.
	 */
	public void onLowMemory() {
		freeMemory = true;
	}
	
	/**
	 * exists the render loop
	 */
	public void stop() {
		synchronized (this) {
			forceStop = true;
			try {
				wait(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				L.error(this, "Game rednerer stop error", e);
			}
			
			return;
		} 
	}

	/**
	 * A positive amount widens the view (zooms out) and a negative one narrows it; top changes by
	 * amount/ratio to keep the aspect. Example: ratio 16/9, 960×540, amount 160 → 1120×630.
	 * Requests that reach the map size or MAX_ZOOM tiles are ignored. Each call starts from the
	 * current right, not from a pending value.
	 */
	public void zoom(float amount) {
		if(tiledBackground == null) {
			return;
		}
		
		newRight = right;
		newTop = top;
		if(amount > 0) {
			if(right + amount >= tiledBackground.getMapPixelSize().getX() || newTop + amount/ratio >= tiledBackground.getMapPixelSize().getY()) {
				return;
			}
			
			newRight += amount;
			newTop += amount/ratio;
		} else if(amount < 0) {
			if(right + amount <= MAX_ZOOM * EngineStatics.TILE_SIZE || top + amount/ratio <= MAX_ZOOM * EngineStatics.TILE_SIZE) {
				return;
			}
			
			newRight += amount;
			newTop += amount/ratio;
		}
		
		fileManager.saveSetting("screen_size", String.valueOf(newRight < newTop ? (int)newRight : (int)newTop));
	}

	/**
	 * Scales pixels to visible-area units without a shift or y flip. Example: a 1920-pixel width
	 * showing 960 units gives 0.5, so a touch at x 1000 maps to 500.
	 */
	public V2d convertToModelCoords(float x1, float y1) {
		float widthCoeff = Math.abs(left - right) / width;
		float heightCoeff = Math.abs(top - bottom) / height;
		return new V2d((int) (x1 * widthCoeff), (int) (y1 * heightCoeff));
	}
}
