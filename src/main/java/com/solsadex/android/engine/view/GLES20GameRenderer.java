/*
 * Draws a tiled map background and a tree of Playable sprites with OpenGL ES 2.0 on every frame,
 * and moves a 2D camera by panning and zooming. World units are 32 screen pixels each. move(),
 * running under this object's monitor, updates the eye, the view bounds and the projection;
 * onDrawFrame combines them into mvpMatrix at the start of each frame. Sprites that are not
 * shiftable use a separate fixed matrix that onSurfaceChanged builds, so pan and zoom do not move
 * them. stop() and onDrawFrame share a wait/notify handshake through forceStop, and onLowMemory
 * only sets a flag that the next frame acts on.
 */
package com.solsadex.android.engine.view;

import android.annotation.TargetApi;
import android.content.res.AssetManager;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.Matrix;

import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.android.util.Frustum;
import com.solsadex.game.event.ScreenResizeEvent;
import com.solsadex.game.model.BigTile;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.TiledBackground;
import com.solsadex.game.task.Executable;
import com.solsadex.game.util.L;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.texture.Texture;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@TargetApi ( 8 )
public class GLES20GameRenderer implements GLSurfaceView.Renderer {
        
	private final float near = 1.0f;
	private final float far = 3.0f;
	
	// Camera eye for the panning view; move() changes x and y, and z stays 2 so the z = 0 map
	// plane lies between the ortho near 1 and far 3 planes.
	private float eyeX = 0.0f;
	private float eyeY = 0.0f;
	private float eyeZ = 2.0f;
	
	private float centerX = 0.0f;
	private float centerY = 0.0f;
	private float centerZ = 0.0f;
	
	private final float upX = 0.0f;
	private final float upY = 1.0f;
	private final float upZ = 0.0f;
    
    final int[] cropWorkspace = new int[4];
    
    // Orthographic view bounds in world units, set from the surface size and then changed by
    // zooming in move().
    private float left;
	private float right;
	private float top;
	private float bottom;
	
	private V2d position = new V2d();
	
    private GLES20Sprite square;
    private RectangleShape rectangleShape;
    
    private GoogleSquare googleSquare;
       
    private boolean freeMemory = false;
    private boolean forceStop = false;
    
    // Product of projMatrix and vMatrix, rebuilt at the start of every frame; used for the
    // background and for shiftable sprites.
    private final float[] mvpMatrix = new float[16];
    private final float[] projMatrix = new float[16];
    private final float[] vMatrix = new float[16];
    
    // Fixed matrices for sprites that are not shiftable, built only in onSurfaceChanged.
    private final float[] staticMvpMatrix = new float[16];
    private final float[] staticProjMatrix = new float[16];
    private final float[] staticVMatrix = new float[16];
    
    private Playable playable;
    private TiledBackground tiledBackground;
    
    // Stay -1 until the first onSurfaceChanged; move() and convertToModelCoords divide or
    // unproject with them.
    private int width = -1; 
    private int height = -1;
    
    // Map edge length in world units, set by registerTiledBackground; stays 0 until then.
    private float mapSize;
    
    private float ratio;
    
    private Executable executable;
    
    private GLES20TextureManager textureManager;
    
    public GLES20GameRenderer(GLES20GameView glSurfaceView, FilesManagerImpl filesManager, AssetManager assetManager) {
    	textureManager = new GLES20TextureManager(filesManager, assetManager);
	}

    public void onSurfaceCreated(@Deprecated GL10 unused, EGLConfig config) {
        // Enable Blending
    	GLES20.glEnable(GLES20.GL_BLEND);
        // Source factor GL_ONE expects colours already multiplied by alpha.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // Set the background frame color
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        // Set the camera position (View matrix)
        Matrix.setLookAtM(vMatrix, 0, eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ);
        
        square = new GLES20Sprite();
        
        rectangleShape = new RectangleShape();
        
        googleSquare = new GoogleSquare();
    }
    
    public void onSurfaceChanged(@Deprecated GL10 unused, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        
        ratio = (float) width / height;
        
        this.width = width;
        this.height = height;
        
        // Eye at x = -width/64 looks straight down from z = 1, so the plane z = 0 sits on the near
        // plane; for 640x480 the frustum below spans world x -10..10 and y 0..15.
        float newEyeX = -width / 32f / 2;
		float newEyeY = 0;
		Matrix.setLookAtM(staticVMatrix, 0, newEyeX, newEyeY, 1.0f, newEyeX, newEyeY, 0f, 0f, 1.0f, 0.0f);
        
        float tmpLeft = 0f;
        float tmpRight = width / 32f;
        float tmpTop = tmpRight / ratio;
        float tmpBottom = 0f;
        
        Matrix.frustumM(staticProjMatrix, 0, tmpLeft, tmpRight, tmpBottom, tmpTop, 1f, 2f);
        
        Matrix.multiplyMM(staticMvpMatrix, 0, staticProjMatrix, 0, staticVMatrix, 0);
        
        // A 640x480 surface gives bounds 0..20 by 0..15; this resets any earlier zoom.
        left = 0;
        right = width / 32f;
        bottom = 0;
        top = height / 32f;
        
        Matrix.orthoM(projMatrix, 0, left, right, bottom, top, 1f, 3f);
        // Reuses the current eye and center, so panning survives a surface change.
        Matrix.setLookAtM(vMatrix, 0, eyeX, eyeY, eyeZ, centerX, centerY, centerZ, 0f, 1f, 0.0f);
    }

    public void onDrawFrame(@Deprecated GL10 unused) {
        
    	// stop() waits on this monitor; notify wakes it, and the frame is skipped without drawing.
    	// forceStop is not cleared here, so every later frame also returns early.
    	synchronized (this) {
			if (forceStop) {
				notify();
				return;
			}
		}
    	
    	long actualTime = System.currentTimeMillis();
        
        // Redraw background color
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // Calculate the projection and view transformation
        Matrix.multiplyMM(mvpMatrix, 0, projMatrix, 0, vMatrix, 0);

        // Handled on the render thread, so the texture manager is not called from the thread that
        // calls onLowMemory.
        if (freeMemory) {
            freeMemory();
            freeMemory = false;
        }
        
        // Queued game tasks run once per frame, before positions are updated and drawn.
        if (executable != null) {
            executable.execute();
        }
        
        // textureManager is null after release(); then only the marker squares below are drawn.
        if (textureManager != null) {
            try {
            	// All positions are updated before anything is drawn. The background is drawn
            	// first, so playables appear on top of it.
            	update(playable);
                if (tiledBackground != null) {
                	tiledBackground.update();
                }
                textureManager.setCurrentTime(actualTime);
                draw(tiledBackground);
                draw(playable, null);
            } catch (NullPointerException e) {
            	L.error(this, "null pointer", e);
            }
        }
        
        //DEBUG
        rectangleShape.draw(mvpMatrix, new float[] {
        		0, 1, 0,
        		0, 0, 0,
        		1, 0, 0,
        		1, 1, 0 }, RectangleShape.COLOR_GREEN);
        // Unit squares mark the map corners: red at (0, mapSize-1), blue at (mapSize-1, 0) and
        // pink at the far corner. With mapSize 80 the pink one spans 79..80 on both axes.
        rectangleShape.draw(mvpMatrix, new float[] {
        		0, mapSize, 0,
        		0, mapSize - 1, 0,
        		1, mapSize - 1, 0,
        		1, mapSize, 0 }, RectangleShape.COLOR_RED);
        rectangleShape.draw(mvpMatrix, new float[] {
        		mapSize - 1, 1, 0,
        		mapSize - 1, 0, 0,
        		mapSize, 0, 0,
        		mapSize, 1, 0 }, RectangleShape.COLOR_BLUE);
        rectangleShape.draw(mvpMatrix, new float[] {
        		mapSize - 1, mapSize, 0,
        		mapSize - 1, mapSize - 1, 0,
        		mapSize, mapSize - 1, 0,
        		mapSize, mapSize, 0 }, RectangleShape.COLOR_PINK);
        rectangleShape.draw(mvpMatrix, new float[] {
        		1, 1, 0,
        		1, 0, 0,
        		2, 0, 0,
        		2, 1, 0 }, RectangleShape.COLOR_WHITE);
    }
    
    // Walks the grid of big tiles. A texture id is requested for every tile, but a tile is drawn
    // only once isLoaded reports true.
    private void draw(TiledBackground tiledBackground) {
		if (tiledBackground == null) return;
		
		for (int i = 0; i < tiledBackground.getMapTilesSize().getX(); i ++) {
			for (int j = 0; j < tiledBackground.getMapTilesSize().getY(); j ++) {
				BigTile bigTile = tiledBackground.getBigTile(i, j);
				int texId = textureManager.getId(bigTile);
				if (bigTile.isLoaded())
					square.draw(mvpMatrix, bigTile, texId);
			}    			
		}
	}

	// Recursive. drawParentFirst puts children above their parent when true and below it when
	// false. Each child gets its parent's sprite model, which is passed on to the sprite drawer.
	private void draw(Playable playable, SpriteModel parentSpriteModel) {
		if (playable == null) return;
		
		if (playable.drawParentFirst()) {
			drawModel(playable.getSpriteModel(), parentSpriteModel);
			
			ArrayList<Playable> orderedObjects = playable.getContainedPlayables();
	        if (orderedObjects != null) {
	            for (int i = 0; i < orderedObjects.size(); i++) {
	                draw(orderedObjects.get(i), playable.getSpriteModel());
	            }
	        }
		} else {
			ArrayList<Playable> orderedObjects = playable.getContainedPlayables();
	        if (orderedObjects != null) {
	            for (int i = 0; i < orderedObjects.size(); i++) {
	                draw(orderedObjects.get(i), playable.getSpriteModel());
	            }
	        }
			drawModel(playable.getSpriteModel(), parentSpriteModel);
		}
	}
    
    // Depth-first pass that updates the position of every sprite model in the tree before drawing
    // starts.
    private void update(Playable playable) {
		if (playable == null) return;
				
		//update position
		if (playable.getSpriteModel() != null) {
			playable.getSpriteModel().updatePosition();
		}
         
		ArrayList<Playable> orderedObjects = playable.getContainedPlayables();
        if (orderedObjects != null) {
            for (int i = 0; i < orderedObjects.size(); i++) {
                update(orderedObjects.get(i));
            }
        }
	}
    
	// A model without texture info is not drawn as an image. Shiftable models follow the panned
	// and zoomed camera through mvpMatrix, and the others use staticMvpMatrix.
	private void drawModel(SpriteModel spriteModel, SpriteModel parentSpriteModel) {
		if (spriteModel == null) return;
		spriteModel.updatePosition();
		
		boolean displayImage = true;
		if (spriteModel.getTextureInfo() == null) {
			displayImage = false;
		}
		
		if (displayImage) {
			spriteModel.updateAnimation();
			Texture pack = spriteModel.getTextureInfo().getPack();
			int textureId = textureManager.getId(pack);
			if (pack.isLoaded()) {
				if (spriteModel.isShiftable()) {
					square.draw(mvpMatrix, spriteModel, textureId, parentSpriteModel);
				} else {
					square.draw(staticMvpMatrix, spriteModel, textureId, parentSpriteModel);
				}
			}
		} else {
			spriteModel.getTextInfo();
		}
    }


    public void registerPlayable(Playable playable) {
    	this.playable = playable;
	}
    
    // Dereferences the argument, so null is not accepted. For example, 10 big tiles of 256 px
    // across give mapSize 10 * 256 / 32 = 80.
    public void registerTiledBackground(TiledBackground tiledBackground) {
    	this.tiledBackground = tiledBackground;
    	textureManager.setBigTileSize(tiledBackground.getBigTileSize());
    	mapSize = (float) tiledBackground.getMapTilesSize().getX() * (float) tiledBackground.getBigTileSize() / 32f;
	}
    
    public void registerExecutable(Executable executable) {
    	this.executable = executable;
	}
	
	// Clears the texture manager and every registered object; onDrawFrame then skips game drawing.
	public void release() {
		textureManager.release();
		textureManager = null;
		playable = null;
		tiledBackground = null;
		executable = null;
	}

	public void onLowMemory() {
		freeMemory = true;
	}
	
	private void freeMemory() {
		textureManager.onLowMemory();
	}
	
	// Blocks up to 5 seconds until onDrawFrame sees forceStop and notifies. If called on the
	// render thread itself, no frame can run during the wait, so it always times out.
	public void stop() {
		synchronized (this) {
			forceStop = true;
        	try {
				wait(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
	    		L.error(this, "Game rednerer stop error", e);
			}		
		}
	}
	
    // glGetError is read in a loop because several error flags can be pending. Each one is logged,
    // and the result is true if there was at least one.
    public static boolean checkGlError(String glOperation) {
    	boolean error = false;
        int error1;
        while ((error1 = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            L.error(GLES20GameRenderer.class, glOperation + ": glError " + error1);
        	error = true;
        }
        return error;
    }
    
    // Distances are in screen pixels, scaled by 20/width or 20/height. For example, 32 px on a
    // 640-wide surface pans 1 world unit. A pan is rejected if the new view would show any integer
    // point on the map border, so the view stays inside the map.
    public synchronized void move(final float distanceX, final float distanceY, final float distanceZ) {
    	float newEyeX = eyeX;
    	float newCenterX = centerX;
    	float newEyeY = eyeY;
    	float newCenterY = centerY;
    	float newEyeZ = eyeZ;
    	
    	if (distanceX != 0) {
    		newEyeX = eyeX + distanceX / (float)width * 20f;
            newCenterX = centerX + distanceX / (float)width * 20f;
            float[] vmatrix = new float[16];
            Matrix.setLookAtM(vmatrix, 0, newEyeX, newEyeY, newEyeZ, newCenterX, newCenterY, centerZ, upX, upY, upZ);
            
            Frustum frustum = new Frustum();
    		frustum.update(projMatrix, vmatrix);
            
    		for (int x = 0; x <= mapSize; x ++) {
            	
        		for (int y = 0; y <= mapSize; y ++) {
        			
        			// Only points on the map border are tested, because x or y equals 0 or
        			// mapSize. If mapSize is not a whole number, only the edges at 0 are tested.
        			if (x != 0 && x != mapSize && y != 0 && y != mapSize) continue;
        			
        			if (!frustum.point(x, y, 0)) continue;
                	
        			newEyeX = eyeX;
                	newCenterX = centerX;
                	
                	break;
        		}
        		
        		// newEyeX equals eyeX only after a reset above, so the outer loop stops once the
        		// pan is rejected.
        		if (newEyeX == eyeX) {
                	break;
            	}
            }
            
    	}
    	
    	if (distanceY != 0) {
    		// Subtracted because screen y grows downward while world y grows upward. Uses the
    		// already accepted x pan.
    		newEyeY = eyeY - distanceY / (float)height * 20f;
            newCenterY = centerY - distanceY / (float)height * 20f;
            float[] vmatrix = new float[16];
            Matrix.setLookAtM(vmatrix, 0, newEyeX, newEyeY, newEyeZ, newCenterX, newCenterY, centerZ, upX, upY, upZ);
            
            Frustum frustum = new Frustum();
    		frustum.update(projMatrix, vmatrix);
            
    		for (int x = 0; x <= mapSize; x ++) {
            	
        		for (int y = 0; y <= mapSize; y ++) {
        			
        			if (x != 0 && x != mapSize && y != 0 && y != mapSize) continue;
        			
        			if (!frustum.point(x, y, 0)) continue;
                	
        			newEyeY = eyeY;
                	newCenterY = centerY;
                	
                	break;
        		}
        		
        		if (newEyeY == eyeY) {
                	break;
            	}
            }
            
    	}
    	
    	if (distanceZ != 0) {
    		float newLeft, newRight, newTop, newBottom;
    		
    		float[] vmatrix = new float[16];
    		Matrix.setLookAtM(vmatrix, 0, newEyeX, newEyeY, newEyeZ, newCenterX, newCenterY, centerZ, upX, upY, upZ);
            
    		// distanceZ works as a scale factor: below 1 gives a negative i, which widens the
    		// bounds. For example, 0.9 gives i = -0.5, so left and right each move out by 0.5.
    		if (distanceZ < 1f) {
    			//zoom out
    			float i = (distanceZ - 1f) * 5f;
    			
    			float length = 0;
    			// Measures the longer side of the view.
    			if (this.ratio >= 1f) {
    				//horizontal case
    				length = Math.abs(this.left - this.right);
    			} else {
    				//vertical case
    				length = Math.abs(this.top - this.bottom);
    			}
    			
    			// The widened view may not be larger than the map.
    			if (length - i - i <= mapSize) {
    			
                    newLeft = this.left + i;
                    newRight = this.right - i;
                    newTop = this.top - i / this.ratio;
                    newBottom = this.bottom + i / this.ratio;
                    
                    float[] projMatrix = new float[16];
                    Matrix.orthoM(projMatrix, 0, newLeft, newRight, newBottom, newTop, 1f, 3f);
                    // If the widened view shows a map edge, each fallback pins one or two sides at
                    // their current value so the view grows only toward the others. The first
                    // layout that passes sets the final sides. If none passes, the bounds stay
                    // unchanged.
                    if (!inRange(projMatrix, vmatrix)) {
                    	
                    	newLeft = this.left;
                    	Matrix.orthoM(projMatrix, 0, newLeft, newRight, newBottom, newTop, 1f, 3f);
                    	if (inRange(projMatrix, vmatrix)) {
                    		newRight = right - i;
                    		newTop = top - i / this.ratio / 2f;
                    		newBottom = bottom + i / this.ratio / 2f;
                    	} else {
                    		
                    		newTop = this.top;
                    		Matrix.orthoM(projMatrix, 0, newLeft, newRight, newBottom, newTop, 1f, 3f);
                        	if (inRange(projMatrix, vmatrix)) {
                        		newRight = right - i;
                        		newBottom = bottom + i / this.ratio;
                        	} else {
                        		
                        		newTop = this.top - i / this.ratio;
                        		newBottom = this.bottom;
                        		Matrix.orthoM(projMatrix, 0, newLeft, newRight, newBottom, newTop, 1f, 3f);
                            	if (inRange(projMatrix, vmatrix)) {
                            		newRight = right - i;
                            		newTop = top - i / this.ratio;
                            		
                            	} else {

                            		newBottom = this.bottom + i / this.ratio;
                            		newLeft = left + i;
                            		newRight = this.right;
                            		Matrix.orthoM(projMatrix, 0, newLeft, newRight, newBottom, newTop, 1f, 3f);
                                	if (inRange(projMatrix, vmatrix)) {
                                		newLeft = left + i;
                                		newTop = top - i / this.ratio / 2f;
                                		newBottom = bottom + i / this.ratio / 2f;
                                	} else {
                                		
                                		newTop = this.top;
                                		Matrix.orthoM(projMatrix, 0, newLeft, newRight, newBottom, newTop, 1f, 3f);
                                    	if (inRange(projMatrix, vmatrix)) {
                                    		newLeft = left + i;
                                    		newBottom = bottom + i / this.ratio;
                                    	} else {
                                    		
                                    		newTop = this.top - i / this.ratio;
                                    		newBottom = this.bottom;
                                    		Matrix.orthoM(projMatrix, 0, newLeft, newRight, newBottom, newTop, 1f, 3f);
                                        	if (inRange(projMatrix, vmatrix)) {
                                        		newLeft = left + i;
                                        		newTop = top - i / this.ratio;
                                        		
                                        	} else {
                                        		newLeft = left;
                                        		newRight = right;
                                        		newTop = top;
                                        		newBottom = bottom;
                                        	}
                                    		
                                    	}
                                	}
                            	}	
                    		}
                    	}
                    } 
                    
                    left = newLeft;
                    right = newRight;
                    top = newTop;
                    bottom = newBottom;
                    
                }
                
    		} else {
    			// zoom in
    			float i = (1f - distanceZ) * 5f;
    			
    			// i is at most 0 here, which narrows the view. The longer side must stay at least
    			// a quarter of the map. For example, with mapSize 80 a 20-unit width cannot shrink
    			// to 19.
    			if (ratio <= 1f && (Math.abs(this.top - this.bottom) + i + i >= mapSize / 4f)
    			 || ratio > 1f  && (Math.abs(this.left - this.right) + i + i >= mapSize / 4f)) {

    				this.left -= i;
                    this.right += i;
                    // Vertical change divided by ratio keeps the aspect ratio: with ratio 1.333
                    // and i = -0.5, top moves down by 0.375.
                    this.top += i / this.ratio;
                    this.bottom -= i / this.ratio;
    			}
    			
    		}
            
            // The new bounds are reported to the playable in pixels, at 32 per unit; for example,
            // bounds 0..19 give a width of 608.
            Matrix.orthoM(projMatrix, 0, left, right, bottom, top, 1f, 3f);//set offset matrix
            if (playable != null && executable != null) {
            	int screenWidth = (int) (Math.abs(this.left - this.right) * 32f);
            	int screenHeight = (int) (Math.abs(this.top - this.bottom) * 32f);
            	executable.addTask(playable, new ScreenResizeEvent(new V2d(screenWidth, screenHeight), true), -1L);
            }
    	}

        // Commits both pan axes together; onDrawFrame folds the new vMatrix into mvpMatrix on the
        // next frame.
        eyeX = newEyeX;
        centerX = newCenterX;
        eyeY = newEyeY;
        centerY = newCenterY;
        eyeZ = newEyeZ;
        Matrix.setLookAtM(vMatrix, 0, eyeX, eyeY, eyeZ, centerX, centerY, centerZ, 0f, 1f, 0.0f);
    }
    
    // Returns true only if no integer point on the map border lies inside the frustum. Every point
    // of the (mapSize+1)² grid is visited, and interior points are skipped.
    private boolean inRange(float[] projMatrix, float[] vmatrix) {
    
    	Frustum frustum = new Frustum();
		frustum.update(projMatrix, vmatrix);
        
		for (int x = 0; x <= mapSize; x ++) {
    	
    		for (int y = 0; y <= mapSize; y ++) {
    			
    			if (x != 0 && x != mapSize && y != 0 && y != mapSize) continue;
    			
    			if (!frustum.point(x, y, 0)) continue;
            	
    			return false;
    		}
    		
    	}
        
        return true;
    }
    
	// Maps a touch position in pixels to world pixels. y is flipped because the GL viewport origin
	// is at the bottom left. The viewport offset is 0,0.
	public V2d convertToModelCoords(float x, float y) {
		
		int[] view = new int[4];
		view[2] = width;
		view[3] = height;
		
		float[] pos = new float[] {0, 0, 0, 0};
		
		GLU.gluUnProject(x, height-y, distanceToDepth(this.eyeZ), vMatrix, 0, projMatrix, 0, view, 0, pos, 0);
		
		// Divides by w to turn homogeneous coordinates into ordinary ones; the result is scaled
		// back to pixels and truncated toward zero.
		pos[0] = pos[0] / pos[3];
		pos[1] = pos[1] / pos[3];
		pos[2] = pos[2] / pos[3];
		pos[3] = pos[3] / pos[3];
		
		return new V2d((int) (pos[0] * 32), (int) (pos[1] * 32));
	}
	
	// Depth value of a point zDistance from the eye under a perspective projection with near 1 and
	// far 3: (1 - 1/d) / (1 - 1/3). For eyeZ 2 this gives 0.75. With the orthographic projMatrix,
	// the unprojected x and y do not depend on it.
	private float distanceToDepth(float zDistance) {
		if (zDistance < 0) zDistance = -zDistance;
		return (1f - 1f / zDistance) / 0.6666666f;
	}
	
	// Returns V2d.V0 whatever the camera position.
	public V2d getScreenShiftOffset() {
		return V2d.V0;
	}
}
