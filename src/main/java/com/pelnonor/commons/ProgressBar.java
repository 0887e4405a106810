/*
 * A horizontal bar five times as long as its height, with a text label centered on it. At
 * MINIMUM_SIZE and above it draws a bracket background, bracket caps at both ends and a fill icon
 * whose width and texture follow the progress; below that size only the label is drawn over an
 * empty texture. Nothing is filled or labelled until setProgress is called.
 */
package com.pelnonor.commons;

import com.solsadex.game.GameContext;
import com.solsadex.game.TexturePack;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.model.ui.TextLabel;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.texture.TextAlign;
import com.solsadex.game.view.texture.TextInfo;
import com.solsadex.game.view.texture.TextureInfo;

public class ProgressBar extends Icon { 
	private String texture;  
	private static final int MINIMUM_SIZE = 28;
	private int size, length;
	private Icon  progressIcon;
	private TextLabel textLabel;
	
	public ProgressBar(GameContext ctx, int size, V2d position, String texture){
		// Bars smaller than MINIMUM_SIZE get the empty texture as their background.
		super(ctx, size < MINIMUM_SIZE ? new TextureInfo(RpgPack.NULL, 0) : new TextureInfo(RpgPack.BRACKET, 3), position, false);
		this.size = size;
		this.texture = texture;
		length = size * 5;
		getSpriteModel().setRequestedSize(new V2d(length, size));
		if(size >= MINIMUM_SIZE){
			TextureInfo textureInfo = new TextureInfo(RpgPack.NULL, 0); 
			progressIcon = new Icon(ctx, textureInfo, V2d.V0, false);
			add(progressIcon);
			textureInfo = new TextureInfo(RpgPack.BRACKET, 0); 
			V2d pos = new V2d(-length / 2, 0);			 
			Icon leftBracket = new Icon(ctx, textureInfo, pos, false);
			textureInfo = new TextureInfo(RpgPack.BRACKET, 1); 
			pos = new V2d(length / 2, 0);			 
			Icon rightBracket = new Icon(ctx, textureInfo, pos, false);
			leftBracket.getSpriteModel().setRequestedSize(new V2d((int)(size * 1.5), size));
			rightBracket.getSpriteModel().setRequestedSize(new V2d((int)(size * 1.5), size));
			add(leftBracket);
			add(rightBracket);
		}
		
		// Small bars get a larger font ratio, since their label is the only thing drawn.
		double fontRatio = size < MINIMUM_SIZE ? 0.7 : 0.5;
		TextInfo textInfo = new TextInfo("", (int)(size * fontRatio), -1); 
		textInfo.setAlign(TextAlign.CENTER);
		textInfo.setVCentered(true);
		textLabel = new TextLabel(ctx, textInfo, V2d.V0);
		add(textLabel);
	}
	
	
	
	/**
	 * Progress 0 is raised to 1 so the fill keeps some width; size 30 gives length 150, and
	 * progress 40 gives l = 60 centered at -75 + 30 = -45, so its left edge stays at -75.
	 */
	public void setProgress(int progress, String value){	
		if(progress == 0)
			progress = 1;
		int l =  (int)(progress / 100.0 * length) ; 
		if(size >= MINIMUM_SIZE){
			// The fill texture is fetched again on each call, keyed by the progress value.
			progressIcon.setTexture(new TextureInfo(TexturePack.getTexture(texture, new V2d(progress, 16))));	   
			progressIcon.setPosition(new V2d(-length / 2 + l /2, 0));	 
			progressIcon.getSpriteModel().setRequestedSize(new V2d(l, size / 2));
		}		
		textLabel.setText(value);
	}	
	
	public boolean drawParentFirst(){
		return true;
	}

}
