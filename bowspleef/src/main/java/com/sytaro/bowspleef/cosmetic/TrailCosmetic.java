/*
 * Keeps the catalogue of arrow-trail cosmetics in trailEffects.yml in the plugin data folder. It
 * uses the same index-plus-field key layout as the helmet effects, but without the helmet or
 * rotateParticles fields. loadAll must be called before anything else, since it sets the file and
 * configuration that all getters and save use. It writes eight default trails, indexes 0 to 7,
 * only when the file does not yet exist. Getters read values from memory, and changes reach disk
 * only through save.
 */
package com.sytaro.bowspleef.cosmetic;

import com.sytaro.bowspleef.BowSpleef;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;

public class TrailCosmetic {
	
	/**
	 * File used by both loadAll and save; it is null until loadAll sets it.
	 */
	private File file;
	/**
	 * In-memory configuration behind every getter; calling a getter before loadAll dereferences
	 * null.
	 */
	private YamlConfiguration config;

	public void loadAll(){
		file=new File(BowSpleef.get().getDataFolder()+File.separator+"trailEffects.yml");
		config=YamlConfiguration.loadConfiguration(file);
		// An existing file is never topped up with defaults, even if some indexes are absent from
		// it.
		if(!file.exists()) loadDefaults();
	}
	
	public YamlConfiguration getConfig(){
		return config;
	}
	
	/**
	 * Writes nine fields per trail for indexes 0 to 7, then calls save so that later loads find
	 * the file and skip this method.
	 */
	private void loadDefaults(){
		/* Flame Arrow */
		config.set("0.name", "&cFlame Arrow");
		config.set("0.permission", "bs.trails.unlock.flames");
		config.set("0.buyPermission", "bs.trails.flames");
		config.set("0.particles", "flame");
		config.set("0.menuItem", "BLAZE_POWDER");
		config.set("0.lore", Arrays.asList("&eDisplays flames particles your on arrows!"));
		config.set("0.buyCommands", Arrays.asList("&epex add %player% %permission%"));
		config.set("0.price", 20000);
		config.set("0.slot", 10);
		
		/* Firework Arrow */
		config.set("1.name", "&cFirework Arrow");
		config.set("1.permission", "bs.trails.unlock.firework");
		config.set("1.buyPermission", "bs.trails.firework");
		config.set("1.particles", "fireworksSpark");
		config.set("1.menuItem", "FIREWORK");
		config.set("1.lore", Arrays.asList("&eDisplays firework particles on your arrows!"));
		config.set("1.buyCommands", Arrays.asList("&epex add %player% %permission%"));
		config.set("1.price", 18000);
		config.set("1.slot", 11);
		
		/* Love Arrow */
		config.set("2.name", "&cLove Arrow");
		config.set("2.permission", "bs.trails.unlock.love");
		config.set("2.buyPermission", "bs.trails.love");
		config.set("2.particles", "heart");
		config.set("2.menuItem", "RED_ROSE");
		config.set("2.lore", Arrays.asList("&eDisplays heart particles on your arrows!"));
		config.set("2.buyCommands", Arrays.asList("&epex add %player% %permission%"));
		config.set("2.price", 12000);
		config.set("2.slot", 12);
		
		/* Music Arrow */
		config.set("3.name", "&cMusic Arrow");
		config.set("3.permission", "bs.trails.unlock.music");
		config.set("3.buyPermission", "bs.trails.music");
		config.set("3.particles", "note");
		config.set("3.menuItem", "NOTE_BLOCK");
		config.set("3.lore", Arrays.asList("&eDisplays note particles on your arrows!"));
		config.set("3.buyCommands", Arrays.asList("&epex add %player% %permission%"));
		config.set("3.price", 15000);
		config.set("3.slot", 13);
		
		/* Explosive Arrow */
		config.set("4.name", "&cExplosive Arrow");
		config.set("4.permission", "bs.trails.unlock.explosion");
		config.set("4.buyPermission", "bs.trails.explosion");
		config.set("4.particles", "explode");
		config.set("4.menuItem", "TNT");
		config.set("4.lore", Arrays.asList("&eDisplays explosion particles on your arrows!"));
		config.set("4.buyCommands", Arrays.asList("&epex add %player% %permission%"));
		config.set("4.price", 50000);
		// Index order and slot order differ here: entry 4 takes slot 15 and entry 5 takes slot 14,
		// so the slot cannot be derived from the index.
		config.set("4.slot", 15);
		
		/* Water Arrow */
		config.set("5.name", "&cWater Arrow");
		config.set("5.permission", "bs.trails.unlock.water");
		config.set("5.buyPermission", "bs.trails.water");
		config.set("5.particles", "dripWater");
		config.set("5.menuItem", "WATER_BUCKET");
		config.set("5.lore", Arrays.asList("&eDisplays drip water particles on your arrows!"));
		config.set("5.buyCommands", Arrays.asList("&epex add %player% %permission%"));
		config.set("5.price", 15000);
		config.set("5.slot", 14);
		
		/* Blizzard Arrow */
		config.set("6.name", "&cBlizzard Arrow");
		config.set("6.permission", "bs.trails.unlock.blizzard");
		config.set("6.buyPermission", "bs.trails.blizzard");
		config.set("6.particles", "snowballpoof");
		config.set("6.menuItem", "SNOW_BALL");
		config.set("6.lore", Arrays.asList("&eDisplays snowball particles on your arrows!"));
		config.set("6.buyCommands", Arrays.asList("&epex add %player% %permission%"));
		config.set("6.price", 12000);
		config.set("6.slot", 16);
		
		/* Lava Arrow */
		config.set("7.name", "&cLava Arrow");
		config.set("7.permission", "bs.trails.unlock.lava");
		config.set("7.buyPermission", "bs.trails.lava");
		config.set("7.particles", "dripLava");
		config.set("7.menuItem", "LAVA_BUCKET");
		config.set("7.lore", Arrays.asList("&eDisplays drip lava particles on your arrows!"));
		config.set("7.buyCommands", Arrays.asList("&epex add %player% %permission%"));
		config.set("7.price", 10000);
		config.set("7.slot", 19);
		save();
	}
	
	/*
	 * Methods
	 */
	
	public boolean containsEffect(int index){
		// Only the name key decides presence; for an absent index the string getters return null
		// and the int getters return 0.
		return config.contains(index+".name");
	}
	
	public List<String> getBuyCommands(int index){
		// getStringList returns an empty list when the key is missing, as for getBuyCommands(8)
		// with the defaults.
		return config.getStringList(index+".buyCommands");
	}
	
	public String getItem(int index){
		return config.getString(index+".menuItem");
	}
	
	public List<String> getLore(int index){
		return config.getStringList(index+".lore");
	}
	
	public String getName(int index){
		return config.getString(index+".name");
	}
	
	public int getPrice(int index){
		// Reads the key "index.price": with the defaults, getPrice(4) returns 50000, and any
		// missing index returns 0.
		return config.getInt(index+".price");
	}
	
	public String getPermissionToUnlock(int index){
		return config.getString(index+".permission");
	}
	
	public String getPermissionToBuy(int index){
		return config.getString(index+".buyPermission");
	}
	
	public String getParticles(int index){
		return config.getString(index+".particles");
	}
	
	public int getSlot(int index){
		// A missing or non-numeric slot comes back as 0, which is not one of the default slots, 10
		// to 16 and 19.
		return config.getInt(index+".slot");
	}
	
	/**
	 * Exceptions from the write are swallowed, so a failed save leaves the file unchanged with no
	 * error reaching the caller.
	 */
	public void save(){
		try{
			config.save(file);
		}catch(Exception ex){
		}
	}
}
