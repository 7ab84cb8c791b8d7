/*
 * Holds the Game objects built from the plugin's maps folder and handles creating, reloading,
 * finishing, deleting and shutting them down. Behaviour splits on the advancedRestore setting:
 * when it is set, each map is a directory whose saved world is copied into the server's world
 * container and loaded before its Game is made; otherwise each map is a .yml file named after its
 * game. Both modes start a StartGame timer that runs every 20 ticks. Name lookups are
 * case-insensitive and take the first match in list order, which getNextGame also walks.
 */
package com.sytaro.bowspleef.manager;

import com.sytaro.bowspleef.BowSpleef;
import com.sytaro.bowspleef.game.Game;
import com.sytaro.bowspleef.game.Game.GameState;
import com.sytaro.bowspleef.game.player.GamePlayer;
import com.sytaro.bowspleef.runners.StartGame;
import com.sytaro.bowspleef.util.WorldUtils;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.bukkit.Bukkit;
import org.bukkit.scheduler.BukkitRunnable;

public class GameManager
{
  /**
   * List order matters: getGameFromName and getNextGame take the first match, and recreated games
   * are appended at the end.
   */
  private List<Game> games = Lists.newArrayList();
  
  /**
   * Set only in advancedRestore mode, where each child directory is one map.
   */
  private File maps;
  
  public GameManager()
  {
    if (BowSpleef.getSPConfig().advancedRestore) {
      this.maps = new File(BowSpleef.get().getDataFolder(), "maps");
      // Map loading is delayed by 20 ticks, about one second. One StartGame timer serves every
      // game, as in the other branch.
      new BukkitRunnable()
      {
        public void run()
        {
          // listFiles returns null when the folder is missing or is not a directory, so no games
          // are created.
          if (maps.listFiles() != null) {
            for (File mapFile : maps.listFiles()) {
              try
              {
                // The directory name is used as the game name unchanged.
                createGame(mapFile.getName(), true);
              }
              catch (Exception ex)
              {
                ex.printStackTrace();
              }
            }
          }
          BowSpleef.getSPLogger().info("BowSpleef was successfully enabled!");
        }
      }.runTaskLater(BowSpleef.get(), 20L);
      // The timer starts at once, so it runs about a second before the delayed map loading has
      // made any games.
      Bukkit.getScheduler().runTaskTimer(BowSpleef.get(), new StartGame(), 0L, 20L);
    } else {
      File mapsFolder = new File(BowSpleef.get().getDataFolder() + File.separator + "maps");
      if (mapsFolder.listFiles() != null) {
        for (File mapFile : mapsFolder.listFiles()) {
          try
          {
            // The game name is the file name with the .yml suffix removed, e.g. arena.yml gives
            // arena.
            createGame(mapFile.getName().replaceAll(".yml", ""), true);
            BowSpleef.get().getLogger().info("Game " + mapFile.getName().replaceAll(".yml", "") + " was been created.");
          }
          catch (Exception ex)
          {
            ex.printStackTrace();
          }
        }
      }
      Bukkit.getScheduler().runTaskTimer(BowSpleef.get(), new StartGame(), 0L, 20L);
    }
  }
  
  public List<Game> getGames()
  {
    return this.games;
  }
  
  /**
   * In advancedRestore mode with load set, the saved world at maps/<name>/<name> is copied into
   * the world container and loaded, and a Game is made and added only if loading succeeds, so null
   * is a possible result. Otherwise a Game is always made and appended.
   */
  public Game createGame(String gameName, boolean load)
  {
    if (BowSpleef.getSPConfig().advancedRestore) {
      Game game = null;
      if (load)
      {
        File target = new File(BowSpleef.get().getServer().getWorldContainer().getAbsolutePath(), gameName);
        if (target.exists()) {
          target.mkdirs();
        }
        File source = new File(BowSpleef.get().getDataFolder() + File.separator + "maps" + File.separator + gameName + File.separator + gameName);
        WorldUtils.copyWorld(source, target);
        boolean loaded = WorldUtils.loadWorld(gameName);
        if (loaded)
        {
          game = new Game(gameName, load);
          this.games.add(game);
        }
      }
      else
      {
        game = new Game(gameName, load);
        this.games.add(game);
      }
      return game;
    }
    Game game = new Game(gameName, load);
    this.games.add(game);
    return game;
  }
  
  /**
   * In advancedRestore mode, this copies the live world back over the saved copy in
   * maps/<name>/<name>, the opposite direction from createGame, so the world's current state
   * becomes the map, then appends a new Game.
   */
  public Game finish(String gameName)
  {
    if (BowSpleef.getSPConfig().advancedRestore)
    {
      File target = new File(BowSpleef.get().getServer().getWorldContainer().getAbsolutePath(), gameName);
      WorldUtils.copyWorld(target, new File(BowSpleef.get().getDataFolder() + File.separator + "maps" + File.separator + gameName + File.separator + gameName));
      Game game = new Game(gameName, true);
      this.games.add(game);
      return game;
    }
    Game game = new Game(gameName, true);
    this.games.add(game);
    return game;
  }
  
  public void deleteGame(String name)
    throws IOException
  {
    if (BowSpleef.getSPConfig().advancedRestore)
    {
      Game game = getGameFromName(name);
      // A running game is shut down before its arena, world and WorldGuard data are removed.
      if (game.getState() == GameState.IN_GAME) {
        game.shutdown();
      }
      game.getGameArena().deleteArena();
      WorldUtils.deleteWorld(name);
      WorldUtils.deleteWorldGuard(name);
      this.games.remove(game);
      File dataDirectory = new File(BowSpleef.get().getDataFolder(), "maps");
      File target = new File(dataDirectory, name);
      // Deletes the whole map directory, including the saved world copy that createGame loads
      // from.
      FileUtils.deleteDirectory(target);
    }
    else
    {
      Game game = getGameFromName(name);
      if (game == null)
      {
        File mapsFolder = new File(BowSpleef.get().getDataFolder() + File.separator + "maps");
        for (File mapFile : mapsFolder.listFiles()) {
          if (mapFile.getName().replaceAll(".yml", "").equalsIgnoreCase(name)) {
            mapFile.delete();
          }
        }
        return;
      }
      game.getGameArena().deleteArena();
      game.getArenaRestore().regen(false);
      this.games.remove(game);
    }
  }
  
  public void reload(String name)
  {
    if (BowSpleef.getSPConfig().advancedRestore)
    {
      // The live world is unloaded before it is deleted, and only if it is loaded; createGame then
      // copies it fresh from the saved map.
      Game game = getGameFromName(name);
      WorldUtils.deleteWorldGuard(game.getName());
      if (Bukkit.getWorld(name) != null)
      {
        WorldUtils.unloadWorld(name);
        WorldUtils.deleteWorld(name);
      }
      this.games.remove(game);
      Game g = createGame(game.getName(), true);
      // createGame can return null when the world fails to load, hence the check before the sign
      // update.
      if (g != null && g.getGameArena().isSignSet()) {
        g.getGameArena().requestSignUpdate();
      }
    }
    else
    {
      Game game = getGameFromName(name);
      getGames().remove(game);
      createGame(game.getName(), true);
    }
  }
  
  /**
   * In advancedRestore mode directory names are compared; otherwise file names without .yml, both
   * case-insensitively.
   */
  public boolean doesMapExists(String name)
  {
    if (BowSpleef.getSPConfig().advancedRestore)
    {
      File mapsFolder = new File(BowSpleef.get().getDataFolder() + File.separator + "maps");
      for (File mapFile : mapsFolder.listFiles()) {
        if (mapFile.getName().equalsIgnoreCase(name)) {
          return true;
        }
      }
      return false;
    }
    File mapsFolder = new File(BowSpleef.get().getDataFolder() + File.separator + "maps");
    for (File mapFile : mapsFolder.listFiles()) {
      if (mapFile.getName().replaceAll(".yml", "").equalsIgnoreCase(name)) {
        return true;
      }
    }
    return false;
  }
  
  public Game getGameFromName(String name)
  {
    for (Game game : this.games) {
      if (game.getName().equalsIgnoreCase(name)) {
        return game;
      }
    }
    return null;
  }
  
  /**
   * Replaces the game with a freshly loaded copy of its map (null when the map's world could not be
   * loaded). A sign update is requested only when the arena has a sign.
   */
  public Game recreateGame(Game game)
  {
    this.games.remove(game);
    Game g = createGame(game.getName(), true);
    if (g != null && g.getGameArena().getSign() != null) {
      g.getGameArena().requestSignUpdate();
    }
    return g;
  }
  
  /**
   * The first waiting game with room that comes after the given one in list order (any, for null).
   */
  public Game getNextGame(Game after)
  {
    // indexOf gives -1 for a game not in the list, so the scan then starts at 0 and covers every
    // game.
    int start = after == null ? 0 : this.games.indexOf(after) + 1;
    for (Game game : this.games.subList(start, this.games.size())) {
      // A game qualifies while it is in PRE_GAME or STARTING, has canStart set and has fewer
      // players than its maximum.
      if ((game.getState() == GameState.PRE_GAME || game.getState() == GameState.STARTING) && game.canStart
          && game.getPlayers().size() < game.getMaxPlayers()) {
        return game;
      }
    }
    return null;
  }
  
  /**
   * A waiting game that has room for the player, or null.
   */
  public Game findGameFor(GamePlayer gp)
  {
    return getNextGame(null);
  }
  
  /**
   * Shuts down every game and, in advancedRestore mode, removes each game's WorldGuard data; the
   * list itself is left as it is.
   */
  public void shutdownGames()
  {
    BowSpleef.getSPLogger().warning("Raw resetting arenas! This can cause lag issues!");
    for (Game g : this.games)
    {
      g.shutdown();
      if (BowSpleef.getSPConfig().advancedRestore) {
        WorldUtils.deleteWorldGuard(g.getName());
      }
    }
  }
}
