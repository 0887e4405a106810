/*
 * Shows a quest's sentences one at a time in a framed dialog on the user layer, with OK and cancel
 * buttons. OK moves to the next sentence; past the last one, or on cancel, the frame, text and
 * buttons are removed, the listener learns whether the dialog ran to its end, and the scenario's
 * talking state is cleared. Only OK past the last sentence calls quest.finish. screenResized
 * places all four elements around the screen centre, both at construction and on later resizes.
 */
package com.solsadex.game;

import com.solsadex.game.model.Entity;
import com.solsadex.game.model.entities.Quest;
import com.solsadex.game.model.entities.Sentence;
import com.solsadex.game.model.ui.Button;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.model.ui.OnClickListener;
import com.solsadex.game.model.ui.TextLabel;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextInfo;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;

public class Conversation {
	private Icon shadow;
	private TextLabel text;
	/**
	 * Index of the sentence on screen; set to -1 once the dialog closes.
	 */
	private int sentenceNr = -1;
	private Button buttonOk;
	private Button buttonCancel;

	public Conversation(final GameContext ctx, final Quest quest,
			final Entity entity, final Scenario scenario, final ConversationFinishedListener conversationListener) {
		sentenceNr = 0;
		// When scenario.isTalking() is true, nothing is built and the UI fields stay null.
		if(scenario.isTalking()){
			return;
		}
	    final ArrayList<Sentence> sentences = quest.getSentences();
		final V2d screenSize = scenario.getScreenSize();
	    V2d center = getCenter(screenSize);
	    int iconSize = UIHelper.getIconSize().getX();
		shadow = new Icon(ctx, new TextureInfo(SpecificPack.CHAT_FRAME, 0), center, false);
		shadow.getSpriteModel().setRequestedSize(new V2d(iconSize*6, iconSize*4));
		ctx.getLayerManager().getUserLayer().addPlayable(shadow);
		// The colour depends on isMy(), so the player's lines and the other speaker's lines look
		// different.
		text = new TextLabel(ctx, new TextInfo(getSentenceText(sentences.get(sentenceNr), null), iconSize/3, sentences.get(sentenceNr).isMy() ? -7423914 : -1), V2d.V0);
		ctx.getLayerManager().getUserLayer().addPlayable(text);
		buttonOk = new Button(ctx, new TextureInfo(SpecificPack.UI_CONTROLLS, 8), V2d.V0, false);
		ctx.getLayerManager().getUserLayer().addPlayable(buttonOk);
		buttonCancel = new Button(ctx, new TextureInfo(SpecificPack.UI_CONTROLLS, 12), V2d.V0, false);
		ctx.getLayerManager().getUserLayer().addPlayable(buttonCancel);
		OnClickListener buttonOkClick = new OnClickListener() {
			@Override
			public boolean onClick() {
				// With three sentences, the first click shows index 1, the second index 2, and the
				// third makes sentenceNr 3, equal to size, which closes the dialog.
				sentenceNr++;
				if(sentenceNr < sentences.size()){
					text.setText(getSentenceText(sentences.get(sentenceNr), null), sentences.get(sentenceNr).isMy() ? -7423914 : -1);
				}else{
					sentenceNr = -1;
					ctx.getLayerManager().getUserLayer().remove(text);
					ctx.getLayerManager().getUserLayer().remove(buttonOk);
					ctx.getLayerManager().getUserLayer().remove(buttonCancel);
					ctx.getLayerManager().getUserLayer().remove(shadow);
					// The quest is finished before the listener is notified with true.
					quest.finish(scenario, ctx);
					if(conversationListener != null){
						conversationListener.onConversationFinished(true);
					}
					scenario.setTalking(null);
				}
				return true;
			}
		};
		OnClickListener buttonCancelClick = new OnClickListener() {
			
			@Override
			public boolean onClick() {
				sentenceNr = -1;
				ctx.getLayerManager().getUserLayer().remove(text);
				ctx.getLayerManager().getUserLayer().remove(buttonOk);
				ctx.getLayerManager().getUserLayer().remove(buttonCancel);
				ctx.getLayerManager().getUserLayer().remove(shadow);
				if(conversationListener != null){
					conversationListener.onConversationFinished(false);
				}
				scenario.setTalking(null);
				return true;
			}
		};
		buttonOk.setOnClickListener(buttonOkClick);
		buttonCancel.setOnClickListener(buttonCancelClick);
		buttonOk.getSpriteModel().setRequestedSize(UIHelper.getIconSize());
		buttonCancel.getSpriteModel().setRequestedSize(UIHelper.getIconSize());
		screenResized(screenSize);
	}

	/**
	 * The name prefix is added only to sentences that are not isMy(); each "#" in the text becomes
	 * a line break.
	 */
	private String getSentenceText(Sentence sentence, String name) {
		String txt = sentence.getText();
		if(name != null && !sentence.isMy()){
			txt = name+": "+txt ;
		}
		txt = txt.replaceAll("#", "\n");
		return txt;
	}

	private V2d getCenter(final V2d screenSize) {
		V2d center = V2d.div(screenSize, 2);
		// Short screens shift the centre by 40 in y, e.g. height 480 gives centre y 240 + 40 =
		// 280.
		if(screenSize.getY() < 500){
			center.add(0, 40);
		}
		return center;
	}

	public void screenResized(V2d screenSize) {
		V2d center = getCenter(screenSize);
		shadow.setPosition(center);
		int iconSize = UIHelper.getIconSize().getX();
		// Offsets scale with icon size inside the 6x4-icon frame: with a 60 icon the text starts
		// at (cx-168, cy+108) and the buttons sit at cy-120, one icon either side of cx.
		text.getSpriteModel().setPosition(new V2d((int)(center.getX() - iconSize*2.8), (int)(center.getY() + iconSize*1.8)));
		buttonOk.setPosition(new V2d(center.getX() + iconSize*1, center.getY() - iconSize*2));
		buttonCancel.setPosition(new V2d(center.getX() - iconSize*1, center.getY() - iconSize*2));
	}
}
