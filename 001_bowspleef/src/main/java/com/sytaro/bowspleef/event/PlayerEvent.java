package com.sytaro.bowspleef.event;

import com.sytaro.bowspleef.BowSpleef;
import com.sytaro.bowspleef.achievement.AchievementType;
import com.sytaro.bowspleef.achievement.PlayerAchievement;
import com.sytaro.bowspleef.api.ArrowHitEvent;
import com.sytaro.bowspleef.api.TNTPrimedDespawnEvent;
import com.sytaro.bowspleef.game.Game;
import com.sytaro.bowspleef.game.GameArena;
import com.sytaro.bowspleef.game.GamePlayer;
import com.sytaro.bowspleef.game.GameState;
import com.sytaro.bowspleef.shop.ShopMenu;
import com.sytaro.bowspleef.util.EasyRunnable;
import com.sytaro.bowspleef.util.ItemFactory;
import com.sytaro.bowspleef.util.LocationUtils;
import com.sytaro.bowspleef.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.BlockIterator;
import org.bukkit.util.Vector;

public class PlayerEvent implements Listener {

	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		// The profile is added after 5 ticks and the game join runs after 10 ticks. That order
		// lets the join look up a profile that already exists.
		new EasyRunnable(BowSpleef.get())
		.delay(5)
		.run(() -> BowSpleef.getPM().addPlayer(e.getPlayer().getUniqueId()));

		new EasyRunnable(BowSpleef.get())
		.delay(10)
		.run(() -> {
			if (BowSpleef.getSPConfig().isBungeeCord) {
				Game game = BowSpleef.getGM().getGames().get(0);
				game.addPlayer(BowSpleef.getPM().getPlayer(e.getPlayer().getUniqueId()));
			}
		});
	}

	@EventHandler
	public void onQuit(PlayerQuitEvent e) {
		GamePlayer gp = BowSpleef.getPM().getPlayer(e.getPlayer().getUniqueId());
		if (gp.isInGame()) {
			gp.getGame().removePlayer(gp, false, true);
		}
		// Drops this player's entry in the particle map so the map does not keep a quit player as
		// a key.
		if (UpdateEvent.projectileParticles.containsKey(e.getPlayer())) {
			UpdateEvent.projectileParticles.remove(e.getPlayer());
		}
		// Removed last because the lines above still use the profile.
		BowSpleef.getPM().removePlayer(gp.getUID());
	}

	@EventHandler
	public void onDamage(EntityDamageEvent e) {
		if (e.getEntity() instanceof Player) {
			Player p = (Player) e.getEntity();
			GamePlayer gp = BowSpleef.getPM().getPlayer(p.getUniqueId());
			if (gp.isInGame()) {
				e.setCancelled(true);
			}
		}
	}

	@EventHandler
	public void onPickup(PlayerPickupItemEvent e) {
		Player p = e.getPlayer();
		GamePlayer gp = BowSpleef.getPM().getPlayer(p.getUniqueId());
		if (gp.isInGame()) {
			e.setCancelled(true);
		}
	}

	@EventHandler
	public void onDrop(PlayerDropItemEvent e) {
		Player p = e.getPlayer();
		GamePlayer gp = BowSpleef.getPM().getPlayer(p.getUniqueId());
		if (gp.isInGame()) {
			e.setCancelled(true);
		}
	}

	@EventHandler
	public void food(FoodLevelChangeEvent e) {
		// Casts without a type check. Hunger changes for an entity that is not a player would
		// throw here.
		Player p = (Player) e.getEntity();
		GamePlayer gp = BowSpleef.getPM().getPlayer(p.getUniqueId());
		if (gp.isInGame()) {
			e.setCancelled(true);
		}
	}

	@SuppressWarnings("deprecation")
	@EventHandler
	public void onProjectile(ProjectileHitEvent e) {
		// Only arrows tagged "bw" are handled. Both bow shots and triple shots set this tag.
		if (e.getEntity() instanceof Arrow && e.getEntity().hasMetadata("bw") && ((Arrow) e.getEntity()).getShooter() instanceof Player) {
			Player p = (Player) e.getEntity().getShooter();
			GamePlayer gp = BowSpleef.getPM().getPlayer(p.getUniqueId());
			// Operator precedence groups this as (inGame && IN_GAME) || !ended. The second part
			// runs even when the first is false.
			if (gp.isInGame() && gp.getGame().getState() == GameState.IN_GAME || !gp.getGame().isEnded()) {
				// Find the first non-air block along the arrow's flight path
				BlockIterator iter = new BlockIterator(e.getEntity().getWorld(), e.getEntity().getLocation().toVector(),
						e.getEntity().getVelocity().normalize(), 0.0D, 4);
				// The iterator walks at most 4 blocks along the arrow's heading. If every block is
				// air, b ends as the last air block, not a solid one.
				Block b = null;
				while (iter.hasNext()) {
					b = iter.next();
					if (b.getTypeId() != 0) {
						break;
					}
				}
				Location l = b.getLocation();
				for (Game g : BowSpleef.getGM().getGames()) {
					if (g.getGameArena().getArenaCuboid().containsLocWithoutY(l)) {
						ArrowHitEvent aEvent = new ArrowHitEvent((Arrow) e.getEntity(), g);
						Bukkit.getPluginManager().callEvent(aEvent);
						// The wait of 10 ticks gives listeners of ArrowHitEvent time to spawn
						// primed TNT. Then any TNT within 6 blocks is removed unless a
						// TNTPrimedDespawnEvent listener cancels it.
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
						// The arrow is removed for each arena that contains the hit, so it cannot
						// trigger a second hit.
						e.getEntity().remove();
					}
				}
			}
		}
	}

	@EventHandler
	public void onTeleport(PlayerTeleportEvent e) {
		if (e.getCause() == PlayerTeleportEvent.TeleportCause.SPECTATE) {
			Player p = e.getPlayer();
			GamePlayer gp = BowSpleef.getPM().getPlayer(p.getUniqueId());
			if (gp.isInGame()) {
				e.setCancelled(true);
			}
		}
	}

	@EventHandler
	public void onMove(PlayerMoveEvent e) {
		Player p = e.getPlayer();
		if (BowSpleef.getPM().getPlayer(p.getUniqueId()) != null) {
			GamePlayer gp = BowSpleef.getPM().getPlayer(p.getUniqueId());
			// A drop to Y 0 or below sends spectators, and anyone whose match is not running, back
			// to spawn. A live player inside the arena bounds is eliminated instead.
			if ((e.getTo().getY() <= 0.0D) && (gp.isInGame())) {
				if ((gp.isSpectator()) || (gp.getGame().getState() != GameState.IN_GAME)) {
					gp.getP().teleport(gp.getGame().getGameArena().getLocation(GameArena.LocationType.SPAWN));
				} else {
					if (gp.getGame().getGameArena().getArenaCuboid().containsLocWithoutY(p.getLocation())) {
						p.getWorld().strikeLightningEffect(p.getLocation());
						gp.getGame().eliminatePlayer(gp);
					}
				}
			}
			// Flight is turned on while the player stands on a block with jumps left. The next
			// jump press then raises PlayerToggleFlightEvent, which runs the double jump.
			if (gp.isInGame()) {
				if ((gp.getGame().getState() == GameState.IN_GAME)
						&& (p.getGameMode() != GameMode.CREATIVE)
						&& (p.getLocation().subtract(0.0D, 1.0D, 0.0D).getBlock().getType() != Material.AIR)
						&& (!p.isFlying())) {
					if (gp.getDoubleJumps() <= 0) {
						return;
					}
					p.setAllowFlight(true);
				}
			}
		}
	}

	@EventHandler
	public void onPlayerFlight(PlayerToggleFlightEvent e) {
		Player p = e.getPlayer();
		GamePlayer gp = BowSpleef.getPM().getPlayer(p.getUniqueId());
		if (gp.isInGame()) {
			// The checks below each leave flight as it is, so vanilla flying stays possible if
			// flight was already allowed.
			if (gp.getDoubleJumps() == 0) {
				return;
			}
			if (!BowSpleef.getSPConfig().doubleJump) {
				return;
			}
			if (gp.isSpectator()) {
				return;
			}
			if (gp.getGame().getState() != GameState.IN_GAME) {
				return;
			}
			// Cancelling stops real flight, and turning flight off forces the player to land again
			// before the next jump. Example: with 2 jumps, one press leaves 1.
			e.setCancelled(true);
			p.setAllowFlight(false);
			p.setFlying(false);
			Util.playSound(gp.getP(), BowSpleef.getSPConfig().djSound);
			gp.setDoubleJumps(gp.getDoubleJumps() - 1);
			// The push is the look direction scaled by the forward factor, with Y replaced by a
			// fixed upward value, so the lift does not depend on pitch.
			p.setVelocity(p.getLocation().getDirection()
					.multiply(BowSpleef.getSPConfig().djMultiplyForward)
					.setY(BowSpleef.getSPConfig().djMultiplyY));
		}
	}

	@EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
	public void onCommand(PlayerCommandPreprocessEvent e) {
		GamePlayer gPlayer = BowSpleef.getPM().getPlayer(e.getPlayer().getUniqueId());
		if (!e.getPlayer().isOp()) {
			if (gPlayer.isInGame()) {
				String message = e.getMessage();
				boolean cAllow = false;
				for (String comm : BowSpleef.getSPConfig().allowedCmds) {
					// The whole message with every "/" stripped must match an allowed entry
					// exactly, ignoring case. "/spawn x" will not match "spawn".
					if (comm.length() <= message.length()) {
						String command = message.replace("/", "");
						if (command.equalsIgnoreCase(comm)) {
							cAllow = true;
						}
					}
				}
				if (!(cAllow)) {
					e.setCancelled(true);
					e.getPlayer().sendMessage(Util.colorString(BowSpleef.getSPConfig().failedCommand));
				}
			}
		}
	}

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
			// With BungeeCord each server hosts one game, so only the first game in the list
			// decides who may join.
			Game game = BowSpleef.getGM().getGames().get(0);
			if (game.getState() == GameState.PRE_GAME || game.getState() == GameState.STARTING) {
				// Joins are refused at or above the player limit. The permission check below runs
				// under the same condition, so it is never reached.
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
				// Any state other than waiting or starting turns the login away with the "started"
				// message.
				e.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, ChatColor.translateAlternateColorCodes('&', BowSpleef.getSPConfig().started));
				return;
			}
		}
	}

	@EventHandler
	public void shoot(EntityShootBowEvent e) {
		if (e.getEntity() instanceof Player) {
			GamePlayer gPlayer = BowSpleef.getPM().getPlayer(e.getEntity().getUniqueId());
			if (gPlayer.isInGame()) {
				// The tag lets onProjectile know which arrows break blocks.
				e.getProjectile().setMetadata("bw", new FixedMetadataValue(BowSpleef.get(), null));
				((Arrow) e.getProjectile()).setCritical(false);
				gPlayer.setArrowsShot(gPlayer.getArrowsShot() + 1);
				PlayerAchievement.check(gPlayer, AchievementType.SHOTS, gPlayer.getArrowsShot());
				// A trail value of -1 means no trail. Other values put the arrow into the map that
				// the particle task reads.
				if (gPlayer.getTrail() != -1) {
					List<Projectile> projs = null;
					if (UpdateEvent.projectileParticles.containsKey(gPlayer.getP())) {
						projs = UpdateEvent.projectileParticles.get(gPlayer.getP());
						projs.add((Arrow) e.getProjectile());
					} else {
						projs = new ArrayList<Projectile>();
						projs.add((Arrow) e.getProjectile());
						UpdateEvent.projectileParticles.put(gPlayer.getP(), projs);
					}
				}
			}
		}
	}

	@EventHandler
	public void onInteract(PlayerInteractEvent e) {
		if (e.getAction() == Action.RIGHT_CLICK_BLOCK || e.getAction() == Action.RIGHT_CLICK_AIR) {
			if (ItemFactory.hasName(e.getPlayer().getItemInHand(), Util.colorString(BowSpleef.getSPConfig().leaveItemName)) &&
					ItemFactory.isMat(e.getPlayer().getItemInHand(), Material.valueOf(BowSpleef.getSPConfig().leaveItemType))) {
				e.getPlayer().performCommand("bs leave");
				e.setCancelled(true);
			} else if (ItemFactory.hasName(e.getPlayer().getItemInHand(), Util.colorString(BowSpleef.getSPConfig().shopItemName)) &&
					ItemFactory.isMat(e.getPlayer().getItemInHand(), Material.valueOf(BowSpleef.getSPConfig().shopItemType))) {
				ShopMenu.show(e.getPlayer());
				e.setCancelled(true);
			}
		}
		if (e.getAction() == Action.LEFT_CLICK_AIR || e.getAction() == Action.LEFT_CLICK_BLOCK) {
			// A left click with a bow uses one triple shot. Three arrows start from the eye, and
			// the two side arrows are pushed 0.4 the opposite ways.
			if (ItemFactory.isBow(e.getItem())) {
				GamePlayer gp = BowSpleef.getPM().getPlayer(e.getPlayer().getUniqueId());
				if (gp.isInGame()) {
					if (gp.getTripleShots() < 1) {
						return;
					}
					Arrow arrow = e.getPlayer().launchProjectile(Arrow.class);
					Arrow arrow1 = e.getPlayer().launchProjectile(Arrow.class);
					Arrow arrow2 = e.getPlayer().launchProjectile(Arrow.class);
					arrow.setMetadata("bw", new FixedMetadataValue(BowSpleef.get(), null));
					arrow1.setMetadata("bw", new FixedMetadataValue(BowSpleef.get(), null));
					arrow2.setMetadata("bw", new FixedMetadataValue(BowSpleef.get(), null));
					
					// The fire ticks are set so high that the arrows burn for their whole flight.
					arrow.setFireTicks(Integer.MAX_VALUE);
					arrow1.setFireTicks(Integer.MAX_VALUE);
					arrow2.setFireTicks(Integer.MAX_VALUE);

					arrow.setCritical(false);
					arrow1.setCritical(false);
					arrow2.setCritical(false);

					List<Projectile> projs = null;
					if (UpdateEvent.projectileParticles.containsKey(e.getPlayer())) {
						projs = UpdateEvent.projectileParticles.get(e.getPlayer());
						projs.add(arrow);
						projs.add(arrow1);
						projs.add(arrow2);
					} else {
						projs = new ArrayList<Projectile>();
						projs.add(arrow);
						projs.add(arrow1);
						projs.add(arrow2);
						UpdateEvent.projectileParticles.put(e.getPlayer(), projs);
					}
					// Spread the side arrows sideways relative to the facing direction
					if (Util.getDirection(e.getPlayer().getLocation().getYaw()) != "EAST" && Util.getDirection(e.getPlayer().getLocation().getYaw()) != "WEST") {
						// When facing north or south, the sideways axis is X. For example, a
						// velocity of (0, 0.2, 2) becomes (-0.4, 0.2, 2) and (0.4, 0.2, 2).
						arrow1.setVelocity(new Vector(arrow1.getVelocity().getX() - 0.4D, arrow1.getVelocity().getY(), arrow1.getVelocity().getZ()));
						arrow2.setVelocity(new Vector(arrow2.getVelocity().getX() + 0.4D, arrow2.getVelocity().getY(), arrow2.getVelocity().getZ()));
					} else {
						arrow1.setVelocity(new Vector(arrow1.getVelocity().getX(), arrow1.getVelocity().getY(), arrow1.getVelocity().getZ() - 0.4D));
						arrow2.setVelocity(new Vector(arrow2.getVelocity().getX(), arrow2.getVelocity().getY(), arrow2.getVelocity().getZ() + 0.4D));
					}
					gp.setTripleShots(gp.getTripleShots() - 1);
					// Counts three shots, one for each arrow, so each running total is checked
					// against the shot achievements.
					for (int i = 0; i < 3; i++) {
						gp.setArrowsShot(gp.getArrowsShot() + 1);
						PlayerAchievement.check(gp, AchievementType.SHOTS, gp.getArrowsShot());
					}
				}
			}
		}
	}

}
