/*
 * Bukkit server plugin that announces villager deaths and keeps a text log of them. On enable it
 * fills in config defaults, registers itself as its own event listener, prepares the data and log
 * folders, archives earlier .txt logs into zips, and only then picks a fresh timestamped log name
 * for this run. Each qualifying death builds a chat message from the config toggles, sends it to
 * everyone or to nearby players, and can append a fuller line to the current log file.
 */
package com.gartaro.villagerdeathalerts;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.AbstractVillager;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.entity.WanderingTrader;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class VillagerDeathAlerts extends JavaPlugin implements Listener {

    /**
     * Cached in onEnable after defaults are applied, so every later getBoolean or getInt sees
     * either the saved value or the default.
     */
    private FileConfiguration config;
    /**
     * Set at the end of onEnable; addToLog depends on it, so deaths are only logged after enabling
     * has finished.
     */
    String logName;


    @Override
    public void onEnable() {
        config = getConfig();
        config.addDefault("Show-DeathCause", true);
        config.addDefault("Show-Profession", true);
        config.addDefault("Show-Location", true);
        config.addDefault("Show-DeathTime", true);
        config.addDefault("wanderingTrader", true);
        config.addDefault("Radius", -1);
        config.addDefault("log", true);

        config.options().copyDefaults(true);
        saveConfig();

        getServer().getPluginManager().registerEvents(this, this);
        // The log subfolder is created only on the branch where the data folder already exists;
        // zipAllFile tolerates a missing log folder.
        if (getDataFolder().exists())
            new File(getDataFolder(), "/log").mkdirs();
        else
            getDataFolder().mkdirs();

        // Runs before logName is assigned, so only logs from earlier runs are zipped and deleted,
        // never the file this run will write to.
        zipAllFile();

        DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss");
        System.out.println(getDataFolder());
        // The pattern yyyy-MM-dd_HH-mm-ss gives one file per enable, unique to the second.
        logName = dtf.format(LocalDateTime.now()) + ".txt";

    }


    @EventHandler
    public void onEntityDeath(EntityDeathEvent event) {
        // && binds tighter than ||, so villagers always qualify while wandering traders qualify
        // only when the wanderingTrader option is true.
        if (event.getEntity() instanceof Villager || event.getEntity() instanceof WanderingTrader && config.getBoolean("wanderingTrader")) {
            sendMessageToPlayer((AbstractVillager) event.getEntity(), getDeathMessage((AbstractVillager) event.getEntity(),
                    config.getBoolean("Show-DeathCause"), config.getBoolean("Show-Profession"), config.getBoolean("Show-Location"),
                    config.getBoolean("Show-DeathTime")), config.getInt("Radius"));
            if (config.getBoolean("log")){
                DateTimeFormatter dtf = DateTimeFormatter.ofPattern("<yyyy/MM/dd HH:mm:ss>");
                LocalDateTime now = LocalDateTime.now();
                // The log line always includes cause, profession and location but turns off the
                // short time prefix, because a full date and time is already prepended here.
                addToLog(dtf.format(now) + getDeathMessage((AbstractVillager) event.getEntity(), true, true, true, false), logName);
            }
        }
    }

    private void sendMessageToPlayer(AbstractVillager mob, String message, int Radius) {
        // Any negative radius, including the default -1, broadcasts to the whole server. Otherwise
        // the radius is used as half-width on all three axes, so 16 reaches players inside a
        // 32-block cube around the villager.
        if (Radius < 0)
            Bukkit.broadcastMessage(ChatColor.RED + message);
        else {
            mob.getNearbyEntities(Radius, Radius, Radius).forEach(entity -> {
                if(entity instanceof Player){
                    entity.sendMessage(ChatColor.RED + message);
                }
            });
        }
    }

    private String getDeathMessage(AbstractVillager trader, boolean deathCause, boolean profession, boolean location, boolean deathTime) {
        String message = "";
        if (deathTime){
            DateTimeFormatter dtf = DateTimeFormatter.ofPattern("<HH:mm:ss>");
            LocalDateTime now = LocalDateTime.now();
            message += dtf.format(now);
        }
        // Always added, so with no time prefix the message starts with a space, which separates it
        // from the log's date prefix.
        message += " ";
        if (trader instanceof Villager) {
            Villager villager = (Villager) trader;
            if (profession && villager.getProfession() != Villager.Profession.NONE) {
                // Lower-cases and then capitalizes the profession, so FARMER becomes Farmer.
                message += StringUtils.capitalize(villager.getProfession().toString().toLowerCase());
            } else {
                message += "Villager";
            }
        } else if (trader instanceof WanderingTrader) {
            message += "Wandering Trader";
        }

        if (deathCause && trader.getLastDamageCause() != null) {
            message += " was kill by ";
            // When an entity dealt the last damage, its name is used. Otherwise the lower-cased
            // damage cause name is used, so FALL gives "fall".
            if (trader.getLastDamageCause() instanceof EntityDamageByEntityEvent)
                message += ((EntityDamageByEntityEvent) trader.getLastDamageCause()).getDamager().getName();
            else
                message += trader.getLastDamageCause().getCause().toString().toLowerCase();
        } else {
            message += " was killed";
        }

        if (location) {
            message += " at " + trader.getLocation().getBlockX() + " " + trader.getLocation().getBlockY() + " " + trader.getLocation().getBlockZ();
        }
        return message;
    }

    private void addToLog(String message, String fileName) {
        try {
            File dataFolder = getDataFolder();
            if (!dataFolder.exists()) {
                dataFolder.mkdir();
            }

            // Builds the path from the logName field, so every line of one run goes into the same
            // file.
            File saveTo = new File(getDataFolder() + "/log/" + logName);
            if (!saveTo.exists()) {
                saveTo.createNewFile();
            }

            // Append mode keeps earlier deaths from this run. Any IOException is printed and the
            // line is lost.
            FileWriter fw = new FileWriter(saveTo, true);
            PrintWriter pw = new PrintWriter(fw);
            pw.println(message);
            pw.flush();
            pw.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void zipFile(String filePath) {
        try {
            File file = new File(filePath);
            // The archive sits beside the log as name.txt.zip and holds one entry named after the
            // log file.
            String zipFileName = file.getPath().concat(".zip");

            FileOutputStream fos = new FileOutputStream(zipFileName);
            ZipOutputStream zos = new ZipOutputStream(fos);

            zos.putNextEntry(new ZipEntry(file.getName()));

            // Reads the whole log into memory before writing it to the entry.
            byte[] bytes = Files.readAllBytes(Paths.get(filePath));
            zos.write(bytes, 0, bytes.length);
            zos.closeEntry();

            zos.close();
            System.out.println(filePath);
            // The original is deleted only after the zip is closed. If an exception occurs
            // earlier, the log stays and is tried again on the next enable.
            Files.deleteIfExists(Paths.get(filePath));

        } catch (FileNotFoundException ex) {
            System.err.format("The file %s does not exist", filePath);
        } catch (IOException ex) {
            System.err.println("I/O error: " + ex);
        }
    }

    // zip every .txt log left in the log folder and delete the original
    private void zipAllFile() {
        // Files.walk also descends into subfolders, and the .txt suffix check skips the .zip files
        // made here.
        try (Stream<Path> paths = Files.walk(Paths.get(new File(getDataFolder(), "log").getPath()))) {
            paths.forEach(path -> {
                        if (!path.toString().endsWith(".txt"))
                            return;
                        zipFile(path.toString());
                    }
            );
        } catch (NoSuchFileException ignore) {
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
