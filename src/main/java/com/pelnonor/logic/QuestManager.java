package com.pelnonor.logic;

import com.solsadex.game.model.EntityManager;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.util.FilesManager;
import com.solsadex.game.util.IOUtil;
import com.solsadex.game.util.L;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Loads quest definitions from the asset "quests" directory into static maps, so every instance
 * shares one set of quests.
 */
public class QuestManager {
	private  static HashMap<Integer,Quest> questsById = new HashMap<Integer,Quest>();
	private static HashMap<String,ArrayList<Quest>> questsByFileName = new HashMap<String, ArrayList<Quest>>();
	/**
	 * Set only after a complete load, so later instances skip reading and the languages they pass
	 * are never read.
	 */
	public static boolean loaded = false;
	private static Object lock = new Object();
	
	private EntityManager em;
	private FilesManager filesManager;
	private List<Locale> loadLanguages;

	
	/**
	 * The first locale in the list is skipped by the translation pass, so it should be the default
	 * language.
	 */
	public QuestManager(EntityManager em, FilesManager filesManager, List<Locale> loadLanguages){
		this.em = em;
		this.filesManager = filesManager;
		this.loadLanguages = loadLanguages;
		init();
	}

	
	/**
	 * Puts the default language first, because the translation pass starts at the second entry.
	 */
	public QuestManager(EntityManager em, FilesManager filesManager, Locale loadLanguage){
		this.em = em;
		this.filesManager = filesManager;
		loadLanguages = new ArrayList<Locale>();
		loadLanguages.add(LogicGS.DEFAULT_LANG);
		loadLanguages.add(loadLanguage);
		init();
	}

	private void init(){
		// A malformed number or unknown weapon name throws past this block, leaving loaded false
		// and the remaining files unread.
		synchronized(lock){
			if(!loaded){
				String[] list = filesManager.dirList("quests");
				for(int i = 0; i < list.length; i++){					
					readQuests(list[i]);
				}
			}
			loaded = true;
		}
	}
	/**
	 * Each line is a key followed by space-separated values, and keys apply to the quest opened by
	 * the latest id line.
	 */
	private void readQuests(String fileName){
		BufferedReader reader = null;
		// set once a line with translatable text was read
		boolean readTranslations = false;
		// shared with the translation pass below
		Quest quest = null;
		try {
			// Base quest files are decoded with the platform default charset, while translation
			// files are read as UTF-8.
			InputStream is = filesManager.openAssetsInputStream(LogicGS.QUESTS_DIR + fileName);
			if (is != null){
				reader = new BufferedReader(new InputStreamReader(is));			
				String line = "";
				ArrayList<Quest> newQuests = new ArrayList<Quest>();
				// The file is registered before reading, so a file without quests still maps to an
				// empty list.
				questsByFileName.put(fileName,newQuests);
				while ((line = reader.readLine()) != null) {
					if (line.length()>0){
						String [] parts = line.split(" ");
						// Splitting a line of only spaces yields no tokens, which is the case this
						// catches.
						if (parts.length ==0 ) {
							continue;
						}
						if (parts[0].equals("id")){
							int id = new Integer(parts[1]);
							quest = new Quest(id, em);
							newQuests.add(quest);
							quest.setNpcName(null);
							// A repeated id replaces the earlier quest in the id map, but both
							// stay in this file's list.
							if(questsById.containsKey(id)){
								L.d(this, "DUPLICATED QUEST!!!!!!" + id);
							}							
							questsById.put(id, quest);
						}else if (parts[0].equals("npc_name")){
							// the NPC name is read but not applied
							String npcName = parts[1];
							readTranslations = true;
						}else if (parts[0].equals("finish")){
							quest.addNeededQuest(new Integer(parts[1]));
						}else if (parts[0].equals("finish_any")){
							if(parts.length > 1){
								// Ids are colon-separated, so "finish_any 4:7" adds quests 4 and
								// 7.
								String[] questsIds = parts[1].split(":");
								for(int i = 0; i < questsIds.length;i++){
									quest.addNeededAnyQuest(new Integer(questsIds[i]));
								}
							}								
						}else if (parts[0].equals("needed_item")){
							// The count defaults to 1, so "needed_item 12" equals "needed_item 12
							// 1".
							int count = 1;
							if (parts.length>2){
								count = new Integer(parts[2]);
							}
							quest.addNeededItem(new Integer(parts[1]), count);
							
						}else if (parts[0].equals("needed_item_return")){
							int count = 1;
							if (parts.length>2){
								count = new Integer(parts[2]);
							}
							quest.addNeededItemReturn(new Integer(parts[1]), count);
							
						}else if (parts[0].equals("item")){
							quest.addItem(new Integer(parts[1]));
						}else if (parts[0].equals("class_item")){
							int item = new Integer(parts[1]);
							// The item id comes before the weapon type name, as in "class_item
							// <item> <type>".
							quest.addClassItem(WeaponType.valueOf(parts[2]), item);
						}else if (parts[0].equals("chat_npc") ){				
							quest.addSentence(false, line.replace("chat_npc ", ""), LogicGS.DEFAULT_LANG);
							readTranslations = true;
						}else if (parts[0].equals("mmo_chat_npc")){
							// Lines with a game-type prefix apply only in that game type and
							// otherwise do not trigger the translation pass.
							if(LogicGS.gameType == GAME.MMO){
								quest.addSentence(false, line.replace("mmo_chat_npc ", ""), LogicGS.DEFAULT_LANG);
								readTranslations = true;
							}
						}else if (parts[0].equals("rpg_chat_npc")){
							if(LogicGS.gameType == GAME.RPG){
								quest.addSentence(false, line.replace("rpg_chat_npc ", ""), LogicGS.DEFAULT_LANG);
								readTranslations = true;
							}
						}else if (parts[0].equals("chat_me")){
							quest.addSentence(true, line.replace("chat_me ", ""), LogicGS.DEFAULT_LANG);
							readTranslations = true;
						}else if (parts[0].equals("mmo_chat_me")){
							if(LogicGS.gameType == GAME.MMO){
								quest.addSentence(true, line.replace("mmo_chat_me ", ""), LogicGS.DEFAULT_LANG);
								readTranslations = true;
							}
						}else if (parts[0].equals("rpg_chat_me")){
							if(LogicGS.gameType == GAME.RPG){
								quest.addSentence(true, line.replace("rpg_chat_me ", ""), LogicGS.DEFAULT_LANG);
								readTranslations = true;
							}
						}else if (parts[0].equals("remove")){
							quest.setRemove();
						}else if (parts[0].equals("xp")){
							quest.setXp(new Integer(parts[1]));
						}else if (parts[0].equals("gold")){
							quest.setGold(new Integer(parts[1]));
						}else if (parts[0].equals("needed_gold")){
							quest.setNeededGold(new Integer(parts[1]));
						}else if (parts[0].equals("quest_log")){
							quest.setQuestLog(line.replace("quest_log ", ""), LogicGS.DEFAULT_LANG);
							readTranslations = true;
						}else if (parts[0].equals("leaveteam")){
							quest.setLeaveTeam(new Integer(parts[1]));
						}else if (parts[0].equals("follow")){
							quest.setFollow(new Integer(parts[1]));
						}else if (parts[0].equals("create")){
							// "create 9 2" adds entity 9 twice.
							int count = 1;
							if (parts.length>2){
								count = new Integer(parts[2]);
							}						
							for(int i = 0; i < count; i++){
								quest.addCreateEntity(new Integer(parts[1]));
							}						
						}else if (parts[0].equals("teleport")){
							quest.setTeleport(parts[1]);
						}else if (parts[0].equals("kill")){
							quest.addKill(new Integer(parts[1]));
						}else if (parts[0].equals("change_texture")){
							quest.setChangeTexture(); 			
						}else if (parts[0].equals("notification")){
							quest.setNotification(line.replace("notification ", ""), LogicGS.DEFAULT_LANG);
							readTranslations = true;
						}else if (parts[0].equals("attack")){
							quest.setAttack(); 
						}else if (parts[0].equals("repeatable")){
							quest.setRepeatable(); 
						}else if (parts[0].equals("change_factor")){
							// Needs both a factor name and a value, otherwise the line is ignored.
							if(parts.length > 2){
								FactorType changeFactor = FactorType.getFactor(parts[1]);
								int value = new Integer(parts[2]);
								quest.getChangeFactors().put(changeFactor, value);
								
							}
						}else if (parts[0].equals("reset_factors")){
							quest.setResetFactors(true);
						}else if (parts[0].equals("needed_level")){
							quest.setNeededLevel(new Integer(parts[1]));
						}else if (parts[0].equals("needed_quest")){
							quest.addNeededQuestNotFinish(new Integer(parts[1]));
						}else if (parts[0].equals("craft")){
							quest.setCrafting(parts[1]);
						}else if (parts[0].equals("jointeam")){
							ArrayList<Integer> joinTeamItems = new ArrayList<Integer>();
							// Without ids the quest still joins the team, with an empty item list.
							if(parts.length > 1){
								String[] ids = parts[1].split(":");
								for(int i = 0; i < ids.length;i++){
									joinTeamItems.add(new Integer(ids[i]));
								}
							}							
							quest.setJoinTeamItems(joinTeamItems);
							quest.setJoinTeam(); 	
						}else if (parts[0].equals("needed_follower")){
							quest.setNeededFollower(new Integer(parts[1])); 
						}else if (parts[0].equals("only_mmo")){							
							quest.setOnlyMMO(); 
						}else if (parts[0].equals("only_rpg")){
							quest.setOnlyRpg(); 
						}else{
							// Unknown keys are logged and skipped rather than stopping the load.
							L.d(this, fileName);
							L.d(this, "quest wrong line=" + parts[0]);
						}				
					}						
				}			
			}
		} catch (IOException e) {		
			// translations are read only when the quest file was read without errors
			readTranslations = false;
			e.printStackTrace();
			L.error(Quest.class, "exception", e);
		} finally{
			IOUtil.closeQuietly(reader);
		}
		
		if (readTranslations){
			// Only text keys are copied from translation files; every other value comes from the
			// base file.
			for(int i = 1; i < loadLanguages.size(); i++){
				Locale lang = loadLanguages.get(i);
				if(!lang.equals(LogicGS.DEFAULT_LANG)){
					BufferedReader readerTranslation = null;
					try {
						// A missing translation file yields a null stream and is skipped for that
						// language.
						String translationFile = LogicGS.TRANSLATIONS_DIR + LogicGS.getLanguageFile(lang) + "/" + LogicGS.QUESTS_DIR + fileName;
						InputStream is= filesManager.openAssetsInputStream(translationFile);
						if(is != null){
							readerTranslation = new BufferedReader(new InputStreamReader(is,"UTF-8"));
							String line = "";
							// Until the first id line, quest still holds the last base quest, so
							// such lines attach to it.
							int id = 0;
							while ((line = readerTranslation.readLine()) != null) {
								if (line.length()>0){
									String [] parts = line.split(" ");
									if (parts.length ==0 )
										continue;
									// keys without translatable text are accepted and skipped
									if (parts[0].equals("id")){
										id = new Integer(parts[1]);									
										quest = questsById.get(id);	
										
									}else if (quest == null){
										// lines of a quest that the base files lack are skipped
									}else if (parts[0].equals("npc_name")){
									}else if (parts[0].equals("finish")){
									}else if (parts[0].equals("finish_any")){
									}else if (parts[0].equals("needed_item")){
									}else if (parts[0].equals("needed_item_return")){
									}else if (parts[0].equals("item")){
									}else if (parts[0].equals("class_item")){
									}else if (parts[0].equals("chat_npc")){
										if(quest == null){
											L.d(this, "wtf = " + fileName + " lang="+lang);
										}
										quest.addSentence(false, line.replace("chat_npc ", ""), lang);
									}else if (parts[0].equals("mmo_chat_npc")){
										if(LogicGS.gameType == GAME.MMO){
											quest.addSentence(false, line.replace("mmo_chat_npc ", ""), lang);
										}
									}else if (parts[0].equals("rpg_chat_npc")){
										if(LogicGS.gameType == GAME.RPG){
											quest.addSentence(false, line.replace("rpg_chat_npc ", ""), lang);
										}
									}else if (parts[0].equals("chat_me")){
										quest.addSentence(true, line.replace("chat_me ", ""), lang);
									}else if (parts[0].equals("mmo_chat_me")){
										if(LogicGS.gameType == GAME.MMO){
											quest.addSentence(true, line.replace("mmo_chat_me ", ""), lang);
										}
									}else if (parts[0].equals("rpg_chat_me")){
										if(LogicGS.gameType == GAME.RPG){
											quest.addSentence(true, line.replace("rpg_chat_me ", ""), lang);
										}
									}else if (parts[0].equals("remove")){
									}else if (parts[0].equals("xp")){
									}else if (parts[0].equals("needed_quest")){
									}else if (parts[0].equals("gold")){
									}else if (parts[0].equals("quest_log")){
										quest.setQuestLog(line.replace("quest_log ", ""), lang);
									}else if (parts[0].equals("leaveteam")){
									}else if (parts[0].equals("follow")){
									}else if (parts[0].equals("create")){
									}else if (parts[0].equals("teleport")){
									}else if (parts[0].equals("needed_gold")){
									}else if (parts[0].equals("only_mmo")){
									}else if (parts[0].equals("only_rpg")){
									}else if (parts[0].equals("change_texture")){
									}else if (parts[0].equals("notification")){
										quest.setNotification(line.replace("notification ", ""), lang);
									}else if (parts[0].equals("needed_level")){
									}else if (parts[0].equals("craft")){
									}else if (parts[0].equals("repeatable")){
									}else if (parts[0].equals("reset_factors")){
									}else if (parts[0].equals("needed_follower")){
									}else if (parts[0].equals("jointeam")){
									}else{
										L.d(this,fileName + " lang " + LogicGS.getLanguageFile(lang)) ;							
										L.d(this,"quest wrong line=" + parts[0]);
									}				
								}						
							}	
							// The checks below look only at the last id in the translation file,
							// and an unknown id skips them.
							if (!questsById.containsKey(id)) continue;
							//compare
							ArrayList<Sentence> curSent = questsById.get(id).getSentences(lang);
							ArrayList<Sentence> defSent = questsById.get(id).getSentences(LogicGS.DEFAULT_LANG);
							// Differing sentence counts mean the translation does not line up with
							// the default dialogue.
							if(curSent != null && defSent != null && curSent.size() != defSent.size()){
								L.d(this,"fucked " + LogicGS.getLanguageFile(lang) + "/" + LogicGS.QUESTS_DIR + fileName);
							}
							String curLog = questsById.get(id).getLog(lang);
							String defLog = questsById.get(id).getLog(LogicGS.DEFAULT_LANG);
							if(defLog != null){
								// A log equal to the default text is treated as left untranslated.
								if(curLog.equals(defLog)){
									L.d(this, "fucked quest log " + LogicGS.getLanguageFile(lang) + "/" + LogicGS.QUESTS_DIR + fileName);
								}
							}
						}
					}catch (IOException ex) {
						ex.printStackTrace();
						L.error(Quest.class, "exception", ex);
					} finally{
						IOUtil.closeQuietly(readerTranslation);
					}
				}
			}
		}
	}
	/**
	 * Returns null for a file name that was not in the quests directory.
	 */
	public ArrayList<Quest> getQuests(String fileName){
		return questsByFileName.get(fileName);
	}	
	/**
	 * Returns null for an unknown id.
	 */
	public  Quest getQuest(int id){
		return questsById.get(new Integer(id));
	}
}
