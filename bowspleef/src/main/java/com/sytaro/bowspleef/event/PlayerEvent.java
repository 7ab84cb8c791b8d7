/*
 * Connects Bukkit server events to the bow-spleef minigame. Players are registered on join and
 * removed from their game and the registry on kick or quit. While a player is in a game, most
 * normal actions are cancelled: damage, hunger, block breaking and placing, pickups, drops,
 * inventory clicks, item frames and unlisted commands. Bow shots and triple shots tag their arrows
 * "BSArrow", count them and store them in projectileParticles, which the tick handler reads to
 * draw trails. Tagged arrows landing in an arena fire an ArrowHitEvent and clear nearby primed
 * TNT. Moves drive fall elimination and double-jump re-arming, which the flight-toggle handler
 * spends.
 */
package com.sytaro.bowspleef.event;

import com.sytaro.bowspleef.BowSpleef;
import com.sytaro.bowspleef.achievement.AchievementType;
import com.sytaro.bowspleef.achievement.PlayerAchievement;
import com.sytaro.bowspleef.api.ArrowHitEvent;
import com.sytaro.bowspleef.api.TNTPrimedDespawnEvent;
import com.sytaro.bowspleef.shop.ShopMenu;
import com.sytaro.bowspleef.game.Game;
import com.sytaro.bowspleef.game.Game.GameState;
import com.sytaro.bowspleef.game.GameSpectator;
import com.sytaro.bowspleef.game.player.GamePlayer;
import com.sytaro.bowspleef.game.structure.ArenaCuboid;
import com.sytaro.bowspleef.game.structure.GameArena;
import com.sytaro.bowspleef.util.ItemFactory;
import com.sytaro.bowspleef.util.LocationUtils;
import com.sytaro.bowspleef.util.Runner;
import com.sytaro.bowspleef.util.Selector;
import com.sytaro.bowspleef.util.Util;
import com.sytaro.bowspleef.scheduler.SchedulerEvent;
import com.sytaro.bowspleef.scheduler.SchedulerType;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.BlockIterator;
import org.bukkit.util.Vector;

/**
 * All handlers of one registered instance share the projectileParticles map, so shot tracking and
 * trail drawing only line up when the same instance handles both.
 */
@SuppressWarnings("deprecation")
public class PlayerEvent implements Listener {

    /**
     * Arrows launched by in-game players, keyed by shooter, that get a particle trail every tick.
     * Entries are added on each shot; dead arrows are dropped each tick, and a shooter's list when
     * he is kicked or quits.
     */
    private final Map<Player, List<Projectile>> projectileParticles = Maps.newHashMap();

    /**
     * Draws arrow trails once per TICK scheduler event, and only when trails are enabled in the
     * options. Each shooter's list is pruned of dead projectiles, then each remaining arrow gets
     * one particle at its current position. Arrows are skipped when the shooter is no longer in a
     * game, is spectating, has a negative trail id, or when the trail's particle fails
     * Util.isValidParticle.
     */
    @EventHandler
    public void onSchedule(SchedulerEvent event) {
        if (event.getType() != SchedulerType.TICK)
            return;

        if (!BowSpleef.get().getOptions().enableTrails)
            return;

        for (Player p : projectileParticles.keySet()) {
            GamePlayer gp = BowSpleef.get().getPM().getPlayer(p.getUniqueId());

            // The lists hold only arrows added by onShoot and onInteract, which is why the cast to
            // Arrow below holds.
            List<Projectile> list = projectileParticles.get(gp.getPlayer());
            // Dead arrows are pruned before drawing, so a shooter's list only keeps arrows still
            // in flight.
            list.removeIf(Projectile::isDead);
            for (Projectile pr : list) {
                Arrow a = (Arrow) pr;
                if (!gp.isInGame() || gp.isSpectator())
                    continue;

                if (a.isDead())
                    continue;

                if (gp.getTrail() < 0)
                    continue;

                if (!Util.isValidParticle(BowSpleef.get().getTC().getParticles(gp.getTrail())))
                    continue;

                // With perPlayerParticle set, the shooter is passed as the viewer; otherwise null
                // is passed. The other numeric arguments go to Util.displayParticles unchanged.
                Util.displayParticles(BowSpleef.get().getOptions().perPlayerParticle ? gp.getPlayer() : null,
                        BowSpleef.get().getTC().getParticles(gp.getTrail()), 0f, 0f, 0f, 0.1f, 1, a.getLocation(), 120);
            }
        }
    }

    /**
     * Uses two delayed tasks: registration at 8 ticks, then game assignment at 20 ticks, so the
     * GamePlayer lookup in the second task runs after the first task has added the player.
     * offlineMode chooses between registering by Player object or by UUID.
     */
    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        new Runner(BowSpleef.get()).delay(8).run(() -> {
            if (BowSpleef.get().getOptions().offlineMode)
                BowSpleef.get().getPM().addPlayer(e.getPlayer());
            else
                BowSpleef.get().getPM().addPlayer(e.getPlayer().getUniqueId());
        });

        new Runner(BowSpleef.get()).delay(20).run(() -> {
            GamePlayer gp = GamePlayer.get(e.getPlayer().getUniqueId());

            // Only in BungeeCord mode is a joining player placed straight into a game. With
            // multipleGames the next game comes from getNextGame(null); otherwise it is the first
            // listed game. A null result kicks the player.
            if (BowSpleef.get().getOptions().isBungeeCord) {
                Game game = null;
                if (BowSpleef.get().getOptions().multipleGames)
                    game = BowSpleef.get().getGM().getNextGame(null);
                else
                    game = BowSpleef.get().getGM().getGames().get(0);

                if (game == null) {
                    e.getPlayer().kickPlayer(ChatColor.RED + "An unexpected error has occurred.");
                    return;
                }

                game.addPlayer(gp);
            }
        });
    }

    /**
     * Runs at HIGHEST priority, so the cancel below comes after lower-priority listeners have seen
     * the message. With perArenaChat on, the normal broadcast is cancelled. The formatted line
     * goes only to the sender's game: to its spectators when the sender spectates, otherwise to
     * its players.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onChat(AsyncPlayerChatEvent e) {
        Player p = e.getPlayer();

        // Just to be sure
        if (BowSpleef.get().getPM().getPlayer(p.getUniqueId()) == null)
            return;

        GamePlayer gp = BowSpleef.get().getPM().getPlayer(p.getUniqueId());

        if (!gp.isInGame())
            return;

        if (!BowSpleef.get().getOptions().perArenaChat)
            return;

        e.setCancelled(true);

        if (gp.isSpectator()) {
            gp.getGame().getSpectators().forEach(recipient -> {

                // %teamColor% becomes the team colour once the game has left PRE_GAME and the
                // sender has a team, and gray otherwise. The name, display name and message are
                // substituted before Util.setPlaceholders runs on the result.
                recipient.getPlayer().sendMessage(
                        Util.setPlaceholders(p, BowSpleef.get().getLanguage().specChatFormat.replaceAll("%teamColor%",
                                gp.getTeam() != null && gp.getGame().getState() != Game.GameState.PRE_GAME ? gp.getTeam().getColor().toString() : ChatColor.GRAY.toString())
                                .replace("%playername%", p.getName()).replace("%displayname%", p.getDisplayName()).replace("%message%", e.getMessage())
                        ));

            });
        } else {
            gp.getGame().getPlayers().forEach(recipient -> {

                recipient.getPlayer().sendMessage(
                        Util.setPlaceholders(p, BowSpleef.get().getLanguage().chatFormat.replaceAll("%teamColor%",
                                gp.getTeam() != null && gp.getGame().getState() != Game.GameState.PRE_GAME ? gp.getTeam().getColor().toString() : ChatColor.GRAY.toString())
                                .replace("%playername%", p.getName()).replace("%displayname%", p.getDisplayName()).replace("%message%", e.getMessage())
                        ));

            });
        }
    }

    /**
     * Removes the player from any game first, while the GamePlayer can still be looked up. Then it
     * drops their trail list and unregisters them. onQuit follows the same steps.
     */
    @EventHandler
    public void onKick(PlayerKickEvent e) {
        if (GamePlayer.get(e.getPlayer()) != null) {
            GamePlayer gp = GamePlayer.get(e.getPlayer());

            if (gp.isInGame()) {
                // The two boolean flags are the same as in onQuit and differ from the leave-item
                // call in inGameInteract, which passes false, false.
                gp.getGame().removePlayer(gp, false, true);
            }
        }
        projectileParticles.remove(e.getPlayer());

        BowSpleef.get().getPM().removePlayer(e.getPlayer().getUniqueId());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        if (GamePlayer.get(e.getPlayer()) != null) {
            GamePlayer gp = GamePlayer.get(e.getPlayer());
            if (gp.isInGame()) {
                gp.getGame().removePlayer(gp, false, true);
            }
        }
        projectileParticles.remove(e.getPlayer());

        BowSpleef.get().getPM().removePlayer(e.getPlayer().getUniqueId());
    }

	@EventHandler
	public void onProjectile(ProjectileHitEvent e) {
		// Only arrows tagged "BSArrow" are handled. Both bow shots and triple shots set this tag.
		if (e.getEntity() instanceof Arrow && e.getEntity().hasMetadata("BSArrow") && e.getEntity().getShooter() instanceof Player) {
			Player p = (Player) e.getEntity().getShooter();
			GamePlayer gp = BowSpleef.getPM().getPlayer(p.getUniqueId());
			// Since && binds tighter than ||, this passes when the shooter is in a game that is
			// IN_GAME, or whenever the shooter's game is not ended.
			if (gp.isInGame() && gp.getGame().getState() == GameState.IN_GAME || !gp.getGame().isEnded()) {
				// Find the first non-air block along the arrow's flight path
				BlockIterator iter = new BlockIterator(e.getEntity().getWorld(), e.getEntity().getLocation().toVector(),
						e.getEntity().getVelocity().normalize(), 0.0D, 4);
				Block b = null;
				while (iter.hasNext()) {
					b = iter.next();
					if (b.getType() != Material.AIR) {
						break;
					}
				}
				Location l = b.getLocation();
				// Every game is checked, and the arena test ignores Y, so a hit above or below an
				// arena's footprint still counts for that arena.
				for (Game g : BowSpleef.getGM().getGames()) {
					if (g.getGameArena().getArenaCuboid().containsLocWithoutY(l)) {
						ArrowHitEvent aEvent = new ArrowHitEvent((Arrow) e.getEntity(), g);
						Bukkit.getPluginManager().callEvent(aEvent);
						// After 10 ticks, each primed TNT within 6 of the hit block is removed
						// unless a TNTPrimedDespawnEvent listener cancels it for this game.
						new BukkitRunnable() {
							@Override
							public void run() {
								for (Entity primed : LocationUtils.getNearbyEntities(l, 6)) {
									if (primed instanceof TNTPrimed) {
										TNTPrimedDespawnEvent tEvent = new TNTPrimedDespawnEvent((TNTPrimed) primed, g);
										Bukkit.getPluginManager().callEvent(tEvent);
										if (!tEvent.isCancelled()) {
											primed.remove();
										}
									}
								}
							}
						}.runTaskLater(BowSpleef.get(), 10L);
						// Removal happens inside the loop, once for each arena whose footprint
						// contains the hit block.
						e.getEntity().remove();
					}
				}
			}
		}
	}

	@EventHandler
	public void onTeleport(PlayerTeleportEvent e) {
		// SPECTATE is the cause for a spectator-mode player teleporting through the spectator
		// menu. In-game players are kept from using it.
		if (e.getCause() == PlayerTeleportEvent.TeleportCause.SPECTATE) {
			Player p = e.getPlayer();
			GamePlayer gp = BowSpleef.getPM().getPlayer(p.getUniqueId());
			if (gp.isInGame()) {
				e.setCancelled(true);
			}
		}
	}

	/**
	 * Runs at MONITOR priority, so it decides after other pre-login listeners. It only acts in
	 * BungeeCord mode and judges joinability by the first game alone. Logins are refused when
	 * there are no games or the plugin is not yet enabled. They are also refused when that game is
	 * full (players at or above getMaxPlayers) in PRE_GAME or STARTING, or when it is in any other
	 * state.
	 */
	@EventHandler(priority = EventPriority.MONITOR)
	public void onBungee(AsyncPlayerPreLoginEvent e) {
		if (BowSpleef.getSPConfig().isBungeeCord) {
			if (BowSpleef.getGM().getGames().isEmpty()) {
				e.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, ChatColor.translateAlternateColorCodes('&',  "&cThere is no games on this server!"));
				return;
			}
			if (!BowSpleef.IS_PLUGIN_ENABLED) {
				e.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, ChatColor.translateAlternateColorCodes('&',  "&cPlease try again in 3 seconds!"));
				return;
			}
			Game game = BowSpleef.getGM().getGames().get(0);
			if (game.getState() == GameState.PRE_GAME || game.getState() == GameState.STARTING) {
				if (game.getPlayers().size() >= game.getMaxPlayers()) {
					e.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, ChatColor.translateAlternateColorCodes('&',
							BowSpleef.getSPConfig().gamefull));
					return;
				}
				if (game.getPlayers().size() >= game.getMaxPlayers()) {
					if (Bukkit.getPlayer(e.getName()).hasPermission("bs.joinfull")) {
						return;
					} else {
						e.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, ChatColor.translateAlternateColorCodes('&',
								BowSpleef.getSPConfig().gamefull));
						return;
					}
				}
			} else {
				e.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, ChatColor.translateAlternateColorCodes('&', BowSpleef.getSPConfig().started));
				return;
			}
		}
	}

    /**
     * Shots are cancelled during the grace period. Otherwise the arrow is tagged "BSArrow" so
     * onProjectile will handle its landing. Fire ticks are set to Integer.MAX_VALUE and critical
     * is turned off. The shot is counted on both the player and the game. The achievement check
     * gets the running total, so the tenth shot passes 10.
     */
    @EventHandler
    public void onShoot(EntityShootBowEvent event) {
        if (!(event.getEntity() instanceof Player)) {
            return;
        }

        Player player = (Player) event.getEntity();
        GamePlayer gp = GamePlayer.get(player);
        if (gp == null) {
            return;
        }

        if (gp.isInGame()) {
            if (gp.getGame().isInGracePeriod()) {
                event.setCancelled(true);
                return;
            }

            // The cast assumes the bow's projectile is an Arrow.
            final Arrow projectile = (Arrow) event.getProjectile();

            projectile.setMetadata("BSArrow", new FixedMetadataValue(BowSpleef.get(), null));
            projectile.setFireTicks(Integer.MAX_VALUE);
            projectile.setCritical(false);

            gp.setArrowsShot(gp.getArrowsShot() + 1);
            gp.getGame().addShotsFired(gp, 1);

            PlayerAchievement.check(gp, AchievementType.SHOTS, gp.getArrowsShot());

            // computeIfAbsent creates the shooter's list on the first shot, so onSchedule never
            // sees a missing list for a tracked key.
            projectileParticles.computeIfAbsent(player, k -> Lists.newArrayList()).add(projectile);
        }
    }

    /**
     * ignoreCancelled skips commands another listener already blocked. Players with
     * bowspleef.admin bypass the check. Other in-game players may only run commands whose first
     * word, or first two words, equal "/" plus an allowed entry, ignoring case. With "bs leave"
     * allowed, "/bs leave now" passes because split[0] + " " + split[1] is "/bs leave".
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onCommand(PlayerCommandPreprocessEvent e) {
        if (GamePlayer.get(e.getPlayer()) == null) {
            return;
        }
        if (GamePlayer.get(e.getPlayer()).isInGame()) {
            if (e.getPlayer().hasPermission("bowspleef.admin")) {
                return;
            }
            String[] split = e.getMessage().split("\\s+");
            for (String allowed : BowSpleef.get().getOptions().allowedCmds) {
                if (split.length == 1) {
                    if (split[0].equalsIgnoreCase("/" + allowed)) {
                        return;
                    }
                } else if (split.length > 1) {
                    if (split[0].equalsIgnoreCase("/" + allowed) || (split[0] + " " + split[1]).equalsIgnoreCase("/" + allowed)) {
                        return;
                    }
                }
            }
            e.setCancelled(true);
            e.getPlayer().sendMessage(Util.colorString(BowSpleef.get().getLanguage().failedCommand, e.getPlayer()));
        }
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent e) {
        if (GamePlayer.get(e.getPlayer()) == null) {
            return;
        }
        if (GamePlayer.get(e.getPlayer()).isInGame()) {
            GamePlayer gp = GamePlayer.get(e.getPlayer());

            // In PRE_GAME, a player at or below Y 0 is sent back to the lobby, and the double-jump
            // logic below is skipped.
            if (gp.getGame().getState() == Game.GameState.PRE_GAME) {
                if (gp.getPlayer().getLocation().getY() <= 0) {
                    gp.getPlayer().teleport(gp.getGame().getGameArena().getLocation(GameArena.LocationType.LOBBY));
                }
                return;
            }

            // The elimination check uses the move's destination, while the PRE_GAME check above
            // uses the current location. Lightning plus elimination applies only to active players
            // while IN_GAME and outside the grace period. Anyone else falling that low is sent to
            // the spectator spawn.
            if (e.getTo().getY() <= 0) {
                if (!gp.isSpectator() && gp.getGame().getState() == Game.GameState.IN_GAME && !gp.getGame().isInGracePeriod()) {
                    gp.getPlayer().getWorld().strikeLightningEffect(gp.getPlayer().getLocation());
                    gp.getGame().eliminatePlayer(gp);
                } else {
                    gp.getPlayer().teleport(gp.getGame().getGameArena().getLocation(GameArena.LocationType.SPEC_SPAWN));
                }
            }

            // Re-read after the possible elimination above, so the double-jump steps only run for
            // a player still in an IN_GAME match.
            if (!gp.isInGame() || gp.getGame().getState() != Game.GameState.IN_GAME) {
                return;
            }

            if (!BowSpleef.get().getOptions().isDjEnabled) {
                return;
            }

            if (gp.getGame().isInGracePeriod()) {

                return;
            }

            if (gp.getPlayer().getGameMode() == GameMode.CREATIVE) {
                return;
            }

            // Double jump is only re-armed while standing on a block
            if (gp.getPlayer().getLocation().subtract(0, 1, 0).getBlock().getType() == Material.AIR) {
                return;
            }

            if (gp.getPlayer().isFlying()) {
                return;
            }

            if (gp.getDoubleJumps() <= 0) {
                return;
            }

            gp.getPlayer().setAllowFlight(true);
        }
    }

    /**
     * A jump press while allowFlight is set arrives as a flight toggle. The toggle is cancelled
     * and allowFlight cleared, so each boost needs onPlayerMove to re-arm it on solid ground. One
     * jump is spent and the djSound is played.
     */
    @EventHandler
    public void onPlayerFlight(PlayerToggleFlightEvent e) {
        Player p = e.getPlayer();
        if (GamePlayer.get(p.getUniqueId()) != null) {
            GamePlayer gp = GamePlayer.get(p.getUniqueId());
            if (!gp.isInGame()) {
                return;
            }

            if (!BowSpleef.get().getOptions().isDjEnabled) {
                return;
            }

            if (gp.getDoubleJumps() == 0) {
                return;
            }

            if (gp.isSpectator()) {
                return;
            }

            if (gp.getGame().getState() != Game.GameState.IN_GAME) {
                return;
            }

            if (gp.getGame().isInGracePeriod()) {
                return;
            }

            e.setCancelled(true);
            p.setAllowFlight(false);
            p.setFlying(false);

            Util.playSound(gp, BowSpleef.get().getOptions().djSound);

            gp.setDoubleJumps(gp.getDoubleJumps() - 1);

            // The look direction is scaled by djMultiplyForward, then its Y is replaced with
            // djMultiplyY. Looking level north gives (0,0,-1); with a forward multiplier of 1.5
            // and djMultiplyY 1.0 the velocity becomes (0, 1.0, -1.5).
            p.setVelocity(
                    p.getLocation().getDirection().multiply(BowSpleef.get().getOptions().djMultiplyForward).
                            setY(BowSpleef.get().getOptions().djMultiplyY));
        }
    }

    /**
     * Only items named "&6BowSpleef's Wand" after colouring are handled. The click is cancelled so
     * the block is neither broken nor used. A left click stores the block as the selection's low
     * corner and a right click stores the high corner. A player's CustomSelection is created on
     * first use and reused after that.
     */
    @EventHandler
    public void onSelectorInteract(PlayerInteractEvent e) {
        if (!ItemFactory.hasName(e.getItem(), Util.colorString("&6BowSpleef's Wand"))) {
            return;
        }
        if (e.getAction() != Action.LEFT_CLICK_BLOCK && e.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }
        e.setCancelled(true);

        if (e.getAction() == Action.LEFT_CLICK_BLOCK) {
            Location l = e.getClickedBlock().getLocation();
            if (!BowSpleef.get().getSelector().getSelection().containsKey(e.getPlayer())) {
                BowSpleef.get().getSelector().getSelection().put(e.getPlayer(), new Selector.CustomSelection(e.getPlayer()));
            }
            BowSpleef.get().getSelector().getSelection().get(e.getPlayer()).low = l;
            e.getPlayer().sendMessage(Util.colorString("&aLocation selected."));
        } else if (e.getAction() == Action.RIGHT_CLICK_BLOCK) {
            Location l = e.getClickedBlock().getLocation();
            if (!BowSpleef.get().getSelector().getSelection().containsKey(e.getPlayer())) {
                BowSpleef.get().getSelector().getSelection().put(e.getPlayer(), new Selector.CustomSelection(e.getPlayer()));
            }
            BowSpleef.get().getSelector().getSelection().get(e.getPlayer()).high = l;
            e.getPlayer().sendMessage(Util.colorString("&aLocation selected."));
        }
    }

    /**
     * A left click with a bow spends one triple shot, but only in an IN_GAME match outside the
     * grace period with at least one shot left. It launches three arrows tagged like bow shots,
     * counts 3 shots and adds all three to the trail map.
     */
    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        if ((event.getAction() != Action.LEFT_CLICK_AIR) && (event.getAction() != Action.LEFT_CLICK_BLOCK)) {
            return;
        }

        if ((event.getItem() == null) || (event.getItem().getType() == Material.AIR)) {
            return;
        }

        if (event.getItem().getType() != Material.BOW) {
            return;
        }

        Player player = event.getPlayer();
        GamePlayer gp = GamePlayer.get(player);
        if (gp == null) {
            return;
        }

        if (!gp.isInGame()) {
            return;
        }

        if (gp.getGame().getState() != Game.GameState.IN_GAME) {
            return;
        }

        if (gp.getGame().isInGracePeriod()) {
            return;
        }

        if (gp.getTripleShots() < 1) {
            return;
        }

        Arrow[] arrow = new Arrow[3];

        for (int i = 0; i < 3; i++) {
            arrow[i] = player.launchProjectile(Arrow.class);
            arrow[i].setCritical(false);
            arrow[i].setFireTicks(Integer.MAX_VALUE);
            arrow[i].setMetadata("BSArrow", new FixedMetadataValue(BowSpleef.get(), null));
        }

        // The side arrows are offset by 0.4 on the axis across the player's rough facing. Facing
        // EAST or WEST, arrows 1 and 2 get Z minus and plus 0.4. Any other direction moves X
        // instead. Arrow 0 keeps its launch velocity.
        if ((Util.getDirection(player.
                getLocation().getYaw()).equalsIgnoreCase("WEST")) ||
                (Util.getDirection(player.
                        getLocation().getYaw()).equalsIgnoreCase("EAST"))) {
            arrow[1].setVelocity(
                    new Vector(arrow[1].getVelocity().getX(),
                            arrow[1].getVelocity().getY(),
                            arrow[1].getVelocity().getZ() - 0.4));
            arrow[2].setVelocity(
                    new Vector(arrow[2].getVelocity().getX(),
                            arrow[2].getVelocity().getY(),
                            arrow[2].getVelocity().getZ() + 0.4));
        } else {
            arrow[1].setVelocity(
                    new Vector(arrow[1].getVelocity().getX() - 0.4,
                            arrow[1].getVelocity().getY(),
                            arrow[1].getVelocity().getZ()));
            arrow[2].setVelocity(
                    new Vector(arrow[2].getVelocity().getX() + 0.4,
                            arrow[2].getVelocity().getY(),
                            arrow[2].getVelocity().getZ()));
        }

        gp.setTripleShots(gp.getTripleShots() - 1);
        gp.setArrowsShot(gp.getArrowsShot() + 3);
        gp.getGame().addShotsFired(gp, 3);

        PlayerAchievement.check(gp, AchievementType.SHOTS, gp.getArrowsShot());

        projectileParticles.computeIfAbsent(player, k -> Lists.newArrayList()).addAll(Arrays.asList(arrow));
    }

    /**
     * Right clicks are compared with isSimilar against the configured leave, shop and spectator
     * items. The leave item removes the player with flags false, false and cancels the click. The
     * shop item opens ShopMenu, and the spectator item opens the game spectator view.
     */
    @EventHandler
    public void inGameInteract(PlayerInteractEvent e) {
        if (GamePlayer.get(e.getPlayer()) != null) {
            if (e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) {
                Player p = e.getPlayer();
                GamePlayer gp = BowSpleef.get().getPM().getPlayer(p.getUniqueId());
                ItemStack leave = ItemFactory.parse(BowSpleef.get().getOptions().leaveItemType);
                ItemStack shop = ItemFactory.parse(BowSpleef.get().getOptions().shopItemType);
                ItemStack spectator = ItemFactory.parse(BowSpleef.get().getOptions().spectatorItem);

                if (gp.isInGame()) {
                    if (e.getItem() != null && e.getItem().isSimilar(leave)) {
                        gp.getGame().removePlayer(gp, false, false);
                        e.setCancelled(true);
                    } else if (e.getItem() != null && e.getItem().isSimilar(shop)) {
                        ShopMenu.show(e.getPlayer());
                    } else if (e.getItem() != null && e.getItem().isSimilar(spectator)) {
                        GameSpectator.showGameSpectator(gp);
                    }
                }
            }
            // For any click by a player still in a game, use of the clicked block is denied, so
            // doors and containers do not react.
            if (GamePlayer.get(e.getPlayer()).isInGame()) {
                e.setUseInteractedBlock(Event.Result.DENY);
            }
        }
    }

    /**
     * Every kind of damage is cancelled for in-game players. In this listener, falling below Y 0
     * in onPlayerMove is the only way out of a match.
     */
    @EventHandler
    public void onDamage(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof Player)) {
            return;
        }
        Player player = (Player) event.getEntity();
        if (GamePlayer.get(player) != null) {
            if (GamePlayer.get(player).isInGame()) {
                event.setCancelled(true);
            }
        }
    }

    /**
     * HIGH priority lets this cancellation come after lower-priority block listeners. onPlace
     * below uses the same priority.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onBlockBreak(BlockBreakEvent event) {
        if (GamePlayer.get(event.getPlayer()) != null) {
            if (GamePlayer.get(event.getPlayer().getUniqueId()).isInGame()) {
                event.setCancelled(true);
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onPlace(BlockPlaceEvent event) {
        if (GamePlayer.get(event.getPlayer()) != null) {
            if (GamePlayer.get(event.getPlayer().getUniqueId()).isInGame()) {
                event.setCancelled(true);
            }
        }
    }

    /**
     * Stops in-game players from rotating or taking items out of item frames.
     */
    @EventHandler
    public void itemFrame(PlayerInteractEntityEvent event) {
        if (event.getRightClicked().getType().equals(EntityType.ITEM_FRAME)) {
            if (GamePlayer.get(event.getPlayer()) != null) {
                if (GamePlayer.get(event.getPlayer()).isInGame()) {
                    event.setCancelled(true);
                }
            }
        }
    }

    /**
     * Pickups are blocked for in-game players, including spectators, since only isInGame is
     * checked.
     */
    @EventHandler
    public void onPickup(PlayerPickupItemEvent event) {
        Player p = event.getPlayer();
        if (GamePlayer.get(p) == null) {
            return;
        }
        GamePlayer gp = GamePlayer.get(p.getUniqueId());
        if (gp.isInGame()) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onDrop(PlayerDropItemEvent event) {
        Player p = event.getPlayer();
        if (GamePlayer.get(p) == null) {
            return;
        }
        GamePlayer gp = GamePlayer.get(p.getUniqueId());
        if (gp.isInGame()) {
            event.setCancelled(true);
        }
    }

    /**
     * Hunger does not change while in a game, and non-player entities are ignored.
     */
    @EventHandler
    public void food(FoodLevelChangeEvent event) {
        if (!(event.getEntity() instanceof Player)) {
            return;
        }
        Player p = (Player) event.getEntity();
        GamePlayer gp = GamePlayer.get(p.getUniqueId());
        if (gp == null) {
            return;
        }
        if (gp.isInGame()) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void inventoryClick(InventoryClickEvent event) {
        // getWhoClicked is cast to Player. In-game players cannot move items in any inventory.
        Player p = (Player) event.getWhoClicked();
        GamePlayer gp = GamePlayer.get(p.getUniqueId());
        if (gp == null) {
            return;
        }
        if (gp.isInGame()) {
            event.setCancelled(true);
        }
    }

    /**
     * A game with no cuboid protects its whole world, taken from the PLAYER_SPAWN location: the
     * burn is cancelled and the loop ends. Otherwise the burn is cancelled when the block lies
     * within the cuboid's footprint at any height. Later games are still checked after such a
     * match.
     */
    @EventHandler
    public void onBlockBurn(BlockBurnEvent event) {
        if (BowSpleef.get().getGM().getGames().isEmpty()) {
            return;
        }
        for (Game game : BowSpleef.get().getGM().getGames()) {
            if (game.getGameArena().getCuboid() == null) {
                if (game.getGameArena().getLocation(GameArena.LocationType.PLAYER_SPAWN).getWorld().equals(event.getBlock().getWorld())) {
                    event.setCancelled(true);
                    return;
                }
            }
            ArenaCuboid c = game.getGameArena().getCuboid();
            if (c != null && c.containsLocWithoutY(event.getBlock().getLocation())) {
                event.setCancelled(true);
            }
        }
    }

    /**
     * Same rule as onBlockBurn, applied to block explosions. The whole event is cancelled rather
     * than only the blocks inside the arena.
     */
    @EventHandler
    public void onExplode(BlockExplodeEvent event) {
        if (BowSpleef.get().getGM().getGames().isEmpty()) {
            return;
        }
        for (Game game : BowSpleef.get().getGM().getGames()) {
            if (game.getGameArena().getCuboid() == null) {
                if (game.getGameArena().getLocation(GameArena.LocationType.PLAYER_SPAWN).getWorld().equals(event.getBlock().getWorld())) {
                    event.setCancelled(true);
                    return;
                }
            }
            ArenaCuboid c = game.getGameArena().getCuboid();
            if (c != null && c.containsLocWithoutY(event.getBlock().getLocation())) {
                event.setCancelled(true);
            }
        }
    }
}
