/*
 * Holds the game's managers and services in one object that is passed around, so code such as
 * AIHelper reaches them through getters. The controller, the listener and four services taken from
 * the listener are fixed at construction. The task executor, resource manager, layer manager,
 * entity manager and map are injected later through setters. release drops most of these
 * references again.
 */
package com.solsadex.game;

import com.solsadex.game.effects.EffectsManager;
import com.solsadex.game.effects.NotificationsManager;
import com.solsadex.game.map2d.impl.GameMap;
import com.solsadex.game.model.EntityManager;
import com.solsadex.game.task.TaskExecutor;
import com.solsadex.game.util.FilesManager;
import com.solsadex.game.view.layer.LayerManager;

public class GameContext {
	private TaskExecutor taskExecutor;
	private ResourceManager resourceManager;
	private GameController gameController;
	private GameListener gameListener;
	private FilesManager filesManager;
	private NotificationsManager notificationsManager;

	private LayerManager layerManager;
	private EntityManager entityManager;
	private GameMap gameMap;
	
	private EffectsManager effectsManager;
	private Analytics analytics;
	
	/**
	 * gameListener must be non-null. Its files, notifications, effects and analytics getters are
	 * read once here, so later changes on the listener are not picked up.
	 */
	public GameContext(GameController gameController, GameListener gameListener){
		this.gameController = gameController;
		this.gameListener = gameListener;
		this.filesManager = gameListener.getFilesManager();		
		this.notificationsManager = gameListener.getNotificationsManager();
		this.effectsManager = gameListener.getEffectsManager();
		this.analytics = gameListener.getAnalytics();
	}
	
	/**
	 * Clears the controller, listener, task executor, files manager, resource manager, layer
	 * manager, entity manager and map, but keeps notifications, effects and analytics. Afterwards
	 * the cleared getters return null; for example, AIHelper.countEntities would then throw
	 * NullPointerException.
	 */
	public void release(){
		this.gameController = null;
		this.gameListener = null;
		this.taskExecutor = null;
		this.filesManager = null;
		this.resourceManager = null;
		
		setLayerManager(null);
		setEntityManager(null);
		setGameMap(null);
	}
	
	public TaskExecutor getTaskExecutor() {
		return taskExecutor;
	}
	/**
	 * No setter exists for the controller or listener; only these injected fields can be replaced
	 * after construction.
	 */
	public void setTaskExecutor(TaskExecutor taskExecutor) {
		this.taskExecutor = taskExecutor;
	}
	public ResourceManager getResourceManager() {
		return resourceManager;
	}
	public GameController getGameController() {
		return gameController;
	}
	public GameListener getGameListener() {
		return gameListener;
	}
	public FilesManager getFilesManager() {
		return filesManager;
	}
	public NotificationsManager getNotificationsManager() {
		return notificationsManager;
	}
	public LayerManager getLayerManager() {
		return layerManager;
	}
	/**
	 * Null until setEntityManager is called, and null again after release.
	 */
	public EntityManager getEntityManager() {
		return entityManager;
	}
	public GameMap getGameMap() {
		return gameMap;
	}
	public EffectsManager getEffectsManager(){
		return effectsManager;
	}
	
	public Analytics getAnalytics(){
		return analytics;
	}

	public void setResourceManager(ResourceManager resourceManager) {
		this.resourceManager = resourceManager;
	}
	
	public void setLayerManager(LayerManager layerManager) {
		this.layerManager = layerManager;
	}

	public void setEntityManager(EntityManager entityManager) {
		this.entityManager = entityManager;
	}

	public void setGameMap(GameMap gameMap) {
		this.gameMap = gameMap;
	}
	
	
}
