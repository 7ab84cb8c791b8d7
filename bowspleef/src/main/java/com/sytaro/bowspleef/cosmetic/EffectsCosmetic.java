/*
 * Keeps the catalogue of particle-and-helmet cosmetics in effects.yml inside the plugin data
 * folder. Each entry sits under a numeric index such as "3", with fields like name, price, slot
 * and particles beneath it. loadAll must run first: it creates the file handle and the in-memory
 * YamlConfiguration that every getter reads. It also writes and saves eight default entries,
 * indexes 0 to 7, but only when the file is missing. Each getter builds its key as the index, then
 * ".", then the field name, and reads it from that in-memory configuration, so edits made through
 * getConfig show at once but reach disk only after save.
 */
package com.sytaro.bowspleef.cosmetic;

import com.sytaro.bowspleef.BowSpleef;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;

public class EffectsCosmetic {
	
	/**
	 * Target of both the initial load and save; it stays null until loadAll runs.
	 */
	private File file;
	/**
	 * In-memory copy of the YAML that all getters read; it is null until loadAll runs, so calling
	 * any getter earlier throws a NullPointerException.
	 */
	private YamlConfiguration config;
	
	public void loadAll(){
		file=new File(BowSpleef.get().getDataFolder()+File.separator+"effects.yml");
		config=YamlConfiguration.loadConfiguration(file);
		// Defaults are written only when the file is absent; an existing file, even an empty or
		// partly filled one, is used as it is, so entries missing from it stay missing.
		if(!file.exists()) loadDefaults();
	}

	public YamlConfiguration getConfig(){
		return config;
	}
	
	/**
	 * Writes the same eleven fields under each index from 0 to 7, with slots 10 to 16 and then 19.
	 * It ends with save, so the file exists on the next load and loadAll skips this method.
	 */
	private void loadDefaults(){
		config.set("0.name", "&cFlames");
		config.set("0.permission", "bs.effects.unlock.flames");
		config.set("0.buyPermission", "bs.effects.flames");
		config.set("0.particles", "flame");
		config.set("0.menuItem", "DIAMOND_HELMET");
		config.set("0.helmet", "DIAMOND_HELMET");
		config.set("0.lore", Arrays.asList("&eDisplays flames particles in-game!",
				"&eGives you a cosmetic diamond helmet!"));
		// The %player% and %permission% placeholders are stored literally; nothing in this class
		// replaces them.
		config.set("0.buyCommands", Arrays.asList("&epex add %player% %permission%"));
		config.set("0.price", 20000);
		config.set("0.slot", 10);
		config.set("0.rotateParticles", true);
		
		config.set("1.name", "&cRedstone");
		config.set("1.permission", "bs.unlock.redstone");
		config.set("1.buyPermission", "bs.redstone");
		config.set("1.particles", "reddust");
		config.set("1.menuItem", "REDSTONE_BLOCK");
		config.set("1.helmet", "REDSTONE_BLOCK");
		config.set("1.lore", Arrays.asList("&eDisplays redstone particles in-game!",
				"&eGives you a cosmetic redstone block helmet!"));
		config.set("1.buyCommands", Arrays.asList("&epex add %player% %permission%"));
		config.set("1.price", 18000);
		config.set("1.slot", 11);
		config.set("1.rotateParticles", false);
		
		config.set("2.name", "&cLover");
		config.set("2.permission", "bs.unlock.love");
		config.set("2.buyPermission", "bs.love");
		config.set("2.particles", "heart");
		config.set("2.menuItem", "RED_ROSE");
		config.set("2.helmet",  "GOLD_HELMET");
		config.set("2.lore", Arrays.asList("&eDisplays heart particles in-game!",
				"&eGives you a cosmetic gold helmet!"));
		config.set("2.buyCommands", Arrays.asList("&epex add %player% %permission%"));
		config.set("2.price", 16000);
		config.set("2.slot", 12);
		config.set("2.rotateParticles", true);

		
		config.set("3.name", "&cMusic Lover");
		config.set("3.permission", "bs.unlock.music");
		config.set("3.buyPermission", "bs.music");
		config.set("3.particles", "note");
		config.set("3.menuItem", "NOTE_BLOCK");
		config.set("3.helmet", "NOTE_BLOCK");
		config.set("3.lore", Arrays.asList("&eDisplays note particles in-game!",
				"&eGives you a cosmetic noteblock helmet!"));
		config.set("3.buyCommands", Arrays.asList("&epex add %player% %permission%"));
		config.set("3.price", 14000);
		config.set("3.slot", 13);
		config.set("3.rotateParticles", true);

		
		config.set("4.name", "&cAngry");
		config.set("4.permission", "bs.unlock.angry");
		config.set("4.buyPermission", "bs.angry");
		config.set("4.particles", "angryVillager");
		config.set("4.menuItem", "JACK_O_LANTERN");
		config.set("4.helmet", "JACK_O_LANTERN");
		config.set("4.lore", Arrays.asList("&eDisplays angry particles in-game!",
				"&eGives you a cosmetic jack o'lantern helmet!"));
		config.set("4.buyCommands", Arrays.asList("&epex add %player% %permission%"));
		config.set("4.price", 12000);
		config.set("4.slot", 14);
		config.set("4.rotateParticles", true);

		
		config.set("5.name", "&cFireworks");
		config.set("5.permission", "bs.unlock.firework");
		config.set("5.buyPermission", "bs.firework");
		config.set("5.particles", "fireworksSpark");
		config.set("5.menuItem", "FIREWORK");
		config.set("5.helmet", "IRON_HELMET");
		config.set("5.lore", Arrays.asList("&eDisplays fireworks particles in-game!",
				"&eGives you a cosmetic iron helmet!"));
		config.set("5.buyCommands", Arrays.asList("&epex add %player% %permission%"));
		config.set("5.price", 10000);
		config.set("5.slot", 15);
		config.set("5.rotateParticles", true);

		
		config.set("6.name", "&cWater");
		config.set("6.permission", "bs.unlock.water");
		config.set("6.buyPermission", "bs.water");
		config.set("6.particles", "dripWater");
		config.set("6.menuItem", "WATER_BUCKET");
		config.set("6.helmet", "CHAINMAIL_HELMET");
		config.set("6.lore", Arrays.asList("&eDisplays water particles in-game!",
				"&eGives you a cosmetic chain helmet!"));
		config.set("6.buyCommands", Arrays.asList("&epex add %player% %permission%"));
		config.set("6.price", 8000);
		config.set("6.slot", 16);
		config.set("6.rotateParticles", true);

		
		config.set("7.name", "&cCloud");
		config.set("7.permission", "bs.unlock.cloud");
		config.set("7.buyPermission", "bs.cloud");
		config.set("7.particles", "cloud");
		config.set("7.menuItem", "SNOW_BLOCK");
		config.set("7.helmet", "SNOW_BLOCK");
		config.set("7.lore", Arrays.asList("&eDisplays cloud particles in-game!",
				"&eGives you a cosmetic snow block helmet!"));
		config.set("7.buyCommands", Arrays.asList("&epex add %player% %permission%"));
		config.set("7.price", 8000);
		config.set("7.slot", 19);
		config.set("7.rotateParticles", true);
		save();
	}
	
	/*
	 * Methods
	 */
	
	public boolean containsEffect(int index){
		// Presence is judged by the name key alone: with the defaults, containsEffect(7) is true
		// and containsEffect(8) is false, whatever other fields index 8 might have.
		return config.contains(index+".name");
	}
	
	public List<String> getBuyCommands(int index){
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
	
	/**
	 * Bukkit's getInt returns 0 for a missing or non-numeric key, so with the defaults getPrice(3)
	 * reads "3.price" and returns 14000, while getPrice(8) returns 0.
	 */
	public int getPrice(int index){
		return config.getInt(index+".price");
	}
	
	public String getPermissionToUnlock(int index){
		return config.getString(index+".permission");
	}
	
	public String getPermissionToBuy(int index){
		return config.getString(index+".buyPermission");
	}
	
	public String getHelmet(int index){
		return config.getString(index+".helmet");
	}
	
	public String getParticles(int index){
		return config.getString(index+".particles");
	}
	
	public int getSlot(int index){
		return config.getInt(index+".slot");
	}
	
	/**
	 * A missing key reads as false, so an entry without rotateParticles behaves like default entry
	 * 1.
	 */
	public boolean rotateParticles(int index){
		return config.getBoolean(index+".rotateParticles");
	}
	
	/**
	 * Any exception from writing the file is caught and discarded, so this method never throws and
	 * callers cannot tell whether the write happened.
	 */
	public void save(){
		try{
			config.save(file);
		}catch(Exception ex){
		}
	}

}
