/*
 * Shows a dialog of sentences one at a time in a framed box, with Ok and Cancel buttons on the
 * user layer. The constructor builds the widgets and positions them through screenResized. Ok
 * advances sentenceNr and, after the last sentence, removes every widget and reports true to the
 * listener. Cancel removes them at once and reports false. visible gates later repositioning and
 * isClosed.
 */
package com.pelnonor.commons;

import com.pelnonor.logic.GAME;
import com.pelnonor.logic.LogicGS;
import com.pelnonor.logic.Sentence;
import com.solsadex.game.GameContext;
import com.solsadex.game.UIHelper;
import com.solsadex.game.model.ui.Button;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.model.ui.OnClickListener;
import com.solsadex.game.model.ui.TextLabel;
import com.solsadex.game.util.TextUtil;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextAlign;
import com.solsadex.game.view.texture.TextInfo;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;
import java.util.Locale;

public class Conversation {
	
	private String lang;
	private Locale locale;
	private Icon shadow;
	private TextLabel text;
	private Button buttonOk;
	private Button buttonCancel;
	/**
	 * Index of the shown sentence; set to -1 when the dialog closes.
	 */
	private int sentenceNr;
	private boolean visible = true;
	private GameContext ctx;
	
	public Conversation(GameContext ctx, ArrayList<Sentence> sentences, ConversationListener conversationListener) {
		this.ctx = ctx;
		
		// sentences must hold at least one entry, because entry 0 is read below.
		sentenceNr=0;
		lang = ctx.getFilesManager().readSetting("language", "");
		locale = LogicGS.getLocale(lang);
		
		
		V2d screenSize = ctx.getLayerManager().getScreenSize();
		final V2d center = getCenter(screenSize);
		
		final int itemSize = UIHelper.getIconSize().getX(); 
		
		shadow = new Icon(ctx, new TextureInfo(RpgPack.CHAT_FRAME, 0), center, false);
		shadow.getSpriteModel().setRequestedSize( new V2d(itemSize * 6, itemSize * 4) );
		ctx.getLayerManager().getUserLayer().addPlayable(shadow);
		
		
		// Own sentences use one text color and others use -1, the same choice that is made on each
		// Ok click.
		TextInfo textInfo = new TextInfo( getSentenceText( sentences.get(sentenceNr), null ), itemSize / 3, sentences.get(sentenceNr).isMy() ? 0xff8EB856 : -1 );
		// Language codes starting with ar get right-aligned text.
		if( lang.startsWith("ar") ) {
			textInfo.setAlign(TextAlign.RIGHT);
		}
		text = new TextLabel(ctx, textInfo, V2d.V0);
		ctx.getLayerManager().getUserLayer().addPlayable(text);
		
		buttonOk = new Button(ctx, new TextureInfo(RpgPack.UI_CONTROLLS, RpgCategory.OK), V2d.V0, false);
		ctx.getLayerManager().getUserLayer().addPlayable(buttonOk);
		
		buttonCancel = new Button(ctx, new TextureInfo(RpgPack.UI_CONTROLLS, RpgCategory.CANCEL), V2d.V0, false);
		ctx.getLayerManager().getUserLayer().addPlayable(buttonCancel);
		
		
		
		
		buttonOk.setOnClickListener( new OnClickListener() {
			
			@Override
			public boolean onClick() {
				sentenceNr++;
				// E.g. with 3 sentences, the third Ok click makes sentenceNr 3 and closes the
				// dialog.
				if( sentenceNr < sentences.size() ) {
					text.setText( getSentenceText( sentences.get(sentenceNr), null ), sentences.get(sentenceNr).isMy() ? 0xff8EB856 : -1);
				} else {
					sentenceNr = -1;
					ctx.getLayerManager().getUserLayer().remove(text);
					ctx.getLayerManager().getUserLayer().remove(buttonOk);
					ctx.getLayerManager().getUserLayer().remove(buttonCancel);
					ctx.getLayerManager().getUserLayer().remove(shadow);
					visible = false;
					if(conversationListener!=null){
						conversationListener.onConversationEnd(true);
						
						// After the listener runs, a specific text in the last sentence also opens
						// the rating page, but only in an MMO game.
						if(text.getText().contains("Tobias Brenner")){
							if(LogicGS.gameType == GAME.MMO){
								ctx.getGameListener().openRatingPage();
							}
						}
					}
				}
				return true;
			}

			
		});
		
		buttonCancel.setOnClickListener( new OnClickListener() {
			
			@Override
			public boolean onClick() {
				sentenceNr = -1;
				ctx.getLayerManager().getUserLayer().remove(text);
				ctx.getLayerManager().getUserLayer().remove(buttonOk);
				ctx.getLayerManager().getUserLayer().remove(buttonCancel);
				ctx.getLayerManager().getUserLayer().remove(shadow);
				visible = false;
				
				if(conversationListener!=null)conversationListener.onConversationEnd(false);
				
				return true;
			}

			
		});
		
		
		buttonOk.getSpriteModel().setRequestedSize( UIHelper.getIconSize() );
		buttonCancel.getSpriteModel().setRequestedSize( UIHelper.getIconSize() );
		
		screenResized( screenSize );
	}
	
	
	private String getSentenceText(Sentence sentence, String characterName) {
		String text = sentence.getText();
		
		
		if( characterName != null && sentence.isMy() == false ) {
			text = characterName + ": " + text;
		}
		
		// Wide-character languages wrap at 19 per line, others at 33. characterName prefixes only
		// other speakers' lines; the calls here pass null.
		return TextUtil.wrapText( text, LogicGS.wideCharacters(lang) ? 19 : 33, locale );
	}
	
	

	private V2d getCenter(final V2d screenSize) {
		V2d center = V2d.div(screenSize, 2);
		// Screens shorter than 500 pixels shift the dialog center by 40 on y.
		if( screenSize.getY() < 500 ) center.add(0, 40);
		
		return center;
	}

	public void screenResized(V2d screenSize) {
		
		if( visible ) {
			final V2d center = getCenter( screenSize );
			shadow.setPosition( center );
			final int itemSize = UIHelper.getIconSize().getX(); 
			// Offsets scale with the icon size; with itemSize 60 the text sits 168 left of the
			// center and 108 from it along y.
			text.getSpriteModel().setPosition( new V2d( (int)(center.getX() - 2.8 * itemSize), (int)(center.getY() + 1.8 * itemSize ) ) );
			buttonOk.setPosition( new V2d( center.getX() + 1 * itemSize, center.getY() - 2 * itemSize ) );
			// When Ok is not on the layer, Cancel takes the center slot instead of sitting one
			// icon to the left.
			if( ctx.getLayerManager().getUserLayer().getContainedPlayables().contains(buttonOk) == false ) {
				buttonCancel.setPosition( new V2d( center.getX(), center.getY() - 2 * itemSize ) );	
			} else {
				buttonCancel.setPosition( new V2d( center.getX() - 1 * itemSize, center.getY() - 2 * itemSize ) );	
			}
		}
	}
	
	public boolean isClosed() {
		return !visible;
	}


	public Button getButtonOk() {
		return buttonOk;
	}
	
}
