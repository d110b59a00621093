/*
 * Runs a /report command on a Bukkit server: players file reports against other players, and staff
 * list, inspect and complete them. Open reports live in the plugin's main config under
 * Reports.<id>, each packed into one string. Completing a report moves it to CompletedReports.yml
 * with the completer, time and notes appended. The check commands split these strings back apart
 * by fixed offsets and marker characters, so the write format in the user and complete branches
 * and the parsing in check and checkcompleted must change together. A per-sender map in memory
 * enforces the report cooldown, and getCustomConfig loads the completed-reports store lazily.
 */
package com.galsaria.reportplayer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class reportPlayer extends JavaPlugin {

    /**
     * Both stay null until reloadCustomConfig first runs, which getCustomConfig triggers on
     * demand; saveCustomConfig does nothing while either is null.
     */
    private FileConfiguration customConfig = null;
    private File customConfigFile = null;
    
    @Override
    public void onEnable() {
        // Registers the Broadcast listener, handing it this plugin instance.
        getServer().getPluginManager().registerEvents(new Broadcast(this), this);
        // Copies any bundled defaults into the live config and writes it out, so config.yml exists
        // in the data folder before the first report is saved.
        this.getConfig().options().copyDefaults(true);
        this.saveConfig();
        // Bukkit Metrics
        try {
            // An IOException from setting up Metrics is caught and ignored below, so it does not
            // stop the plugin from enabling.
            Metrics metrics = new Metrics(this);
            metrics.start();
        } catch (IOException e) {
        }
    }

    @Override
    public void onDisable() {
        // Cancel scheduled tasks of this plugin
        Bukkit.getScheduler().cancelTasks(this);
    }

    // Last report time per sender, for the report cooldown
    HashMap<String, Long> lastReportTimes = new HashMap<String, Long>();

    // Handles the /report command
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        // Keys of the open and the completed reports
        // getKeys(true) also returns nested keys. With Reports as the only section, the list holds
        // "Reports" followed by each "Reports.<id>", which is why the listings start at index 1.
        String[] reportList = this.getConfig().getKeys(true).toArray(new String[0]);
        // Calling getCustomConfig here loads CompletedReports.yml on the first command. Both
        // arrays are rebuilt on every call, so the listings reflect the stores as they are in
        // memory at that moment.
        String[] reportCompleteList = this.getCustomConfig().getKeys(true).toArray(new String[0]);

        // Any other command name skips every branch and reaches the final return false.
        if (cmd.getName().equalsIgnoreCase("report")) {
            // A one-word subcommand not matched below falls through to the usage listing, since
            // args.length is then under 3.
            if (args.length == 1) {

                if (args[0].equalsIgnoreCase("about")) {
                    if (sender.hasPermission("vdreport.about")) {
                        sender.sendMessage(ChatColor.GRAY + "[" + ChatColor.DARK_AQUA + "vdReport" + ChatColor.GRAY + "]" + ChatColor.GRAY+ " - About");
                        sender.sendMessage(ChatColor.AQUA + "Version: " + ChatColor.YELLOW + "1.00");
                        sender.sendMessage(ChatColor.AQUA + "Author: " + ChatColor.LIGHT_PURPLE + "Example Author");
                        sender.sendMessage(ChatColor.AQUA + "Website: " + ChatColor.DARK_AQUA + "http://www.plugin-site.example/");
                        sender.sendMessage(ChatColor.AQUA + "Contact Email: " + ChatColor.WHITE + "contact@plugin-site.example");
                        sender.sendMessage(ChatColor.AQUA + "BukkitDev: " + ChatColor.WHITE + "ExampleDev");
                        return true;
                    } else
                        sender.sendMessage(ChatColor.GRAY + "[" + ChatColor.DARK_AQUA + "vdReport" + ChatColor.GRAY + "]" + ChatColor.RED + " You do not have permission." + " See " + ChatColor.AQUA + "/report" + ChatColor.RED + " for available commands.");
                        // Reached only when permission is denied, since the permitted branch has
                        // already returned.
                        return true;
                }

                if (args[0].equalsIgnoreCase("reload")) {
                    if (sender.hasPermission("vdreport.reload")) {
                        // Rereads config.yml from disk. Every change in this class is saved right
                        // after it is made, so this mainly picks up edits made to the file by
                        // hand.
                        this.reloadConfig();
                        sender.sendMessage(ChatColor.GRAY + "[" + ChatColor.DARK_AQUA + "vdReport" + ChatColor.GRAY + "]");
                        sender.sendMessage(ChatColor.GREEN + "Reports reloaded successfully.");
                        return true;
                    } else
                        sender.sendMessage(ChatColor.GRAY + "[" + ChatColor.DARK_AQUA + "vdReport" + ChatColor.GRAY + "]" + ChatColor.RED + " You do not have permission." + " See " + ChatColor.AQUA + "/report" + ChatColor.RED + " for available commands.");
                        return true;
                }

                if (args[0].equalsIgnoreCase("reloadcompleted")) {
                    if (sender.hasPermission("vdreport.reloadcompletedlist")) {
                        // Replaces the in-memory completed store with a fresh load of
                        // CompletedReports.yml, picking up hand edits to that file.
                        this.reloadCustomConfig();
                        sender.sendMessage(ChatColor.GRAY + "[" + ChatColor.DARK_AQUA + "vdReport" + ChatColor.GRAY + "]");
                        sender.sendMessage(ChatColor.GREEN + "Completed reports reloaded successfully.");
                        return true;
                    } else
                        sender.sendMessage(ChatColor.GRAY + "[" + ChatColor.DARK_AQUA + "vdReport" + ChatColor.GRAY + "]" + ChatColor.RED + " You do not have permission." + " See " + ChatColor.AQUA + "/report" + ChatColor.RED + " for available commands.");
                        return true;
                }

                if (args[0].equalsIgnoreCase("list")) {
                    if (sender.hasPermission("vdreport.list")) {
                        int count;
                        int index = 1;
                        // Only an empty key array takes this path. A config whose Reports section
                        // exists but is empty yields just the section key, so it skips this and
                        // prints "Displaying 0 of 0" instead.
                        if (reportList.length < index) {
                            sender.sendMessage(ChatColor.GRAY + "[" + ChatColor.DARK_AQUA + "vdReport" + ChatColor.GRAY + "]");
                            sender.sendMessage(ChatColor.AQUA + "List is empty.");
                            return true;
                        }
                        sender.sendMessage(ChatColor.GRAY + "[" + ChatColor.DARK_AQUA + "vdReport" + ChatColor.GRAY + "]");
                        sender.sendMessage(ChatColor.DARK_AQUA + "Type " + ChatColor.AQUA + "/report check " + ChatColor.GRAY + "[reportID] " + ChatColor.DARK_AQUA + "to view its details.");
                        sender.sendMessage(ChatColor.GRAY + "-------------------");
                        // Key 0 is the "Reports" section itself
                        for (index = 1, count = reportList.length; index != count; ++index) {
                            String reportIDList = reportList[index];
                            // Caps the listing at ten: indices 1 to 10 are shown and index 11 ends
                            // the command. With 15 open reports the array has 16 keys, so this
                            // prints "Displaying 10 of 15".
                            if (index == 11) {
                                index = count;
                                sender.sendMessage("");
                                sender.sendMessage("Displaying 10 of " + (reportList.length - 1) + " - Complete reports to view more.");
                                sender.sendMessage(ChatColor.GRAY + "-------------------");
                                return true;
                            }
                            // Drops everything up to the first dot, turning "Reports.4821" into
                            // "4821".
                            String reportIDSubString = reportIDList.substring(reportIDList.indexOf(".") + 1, reportIDList.length());
                            sender.sendMessage(ChatColor.GRAY + " [" + ChatColor.RED + "Unresolved" + ChatColor.GRAY + "]" + ChatColor.AQUA + " - " + reportIDSubString);
                        }
                        sender.sendMessage("");
                        // After a full loop index equals the key count, so index - 1 is the number
                        // of reports shown; three reports give 4 keys and "Displaying 3 of 3".
                        sender.sendMessage("Displaying " + (index - 1) + " of " + (reportList.length - 1));
                        sender.sendMessage(ChatColor.GRAY + "-------------------");
                        return true;
                    } else
                        sender.sendMessage(ChatColor.GRAY + "[" + ChatColor.DARK_AQUA + "vdReport" + ChatColor.GRAY + "]" + ChatColor.RED + " You do not have permission." + " See " + ChatColor.AQUA + "/report" + ChatColor.RED + " for available commands.");
                        return true;
                }


                if (args[0].equalsIgnoreCase("listcompleted")) {
                    if (sender.hasPermission("vdreport.listcompleted")) {
                        int count;
                        int index = 1;
                        // Same layout as list, but over the completed store and with a cap of 30.
                        if (reportCompleteList.length < index) {
                            sender.sendMessage(ChatColor.GRAY + "[" + ChatColor.DARK_AQUA + "vdReport" + ChatColor.GRAY + "]");
                            sender.sendMessage(ChatColor.DARK_GREEN + "Completed Report ID's: ");
                            sender.sendMessage(ChatColor.AQUA + "List is empty.");
                            return true;
                        }
                        sender.sendMessage(ChatColor.GRAY + "[" + ChatColor.DARK_AQUA + "vdReport" + ChatColor.GRAY + "]");
                        sender.sendMessage(ChatColor.GREEN + "Completed Report ID's");
                        sender.sendMessage(ChatColor.DARK_AQUA + "Type " + ChatColor.AQUA + "/report checkcompleted " + ChatColor.GRAY + "[reportID] " + ChatColor.DARK_AQUA + "to view its details.");
                        sender.sendMessage(ChatColor.GRAY + "-------------------");
                        for (index = 1, count = reportCompleteList.length; index != count; ++index) {
                            String reportIDCompleteList = reportCompleteList[index];
                            // Index 31 is reached only after 30 entries, so with 45 completed
                            // reports (46 keys) this prints "Displaying 30 of 45".
                            if (index == 31) {
                                index = count;
                                sender.sendMessage("");
                                sender.sendMessage("Displaying 30 of " + (reportCompleteList.length - 1) + " - You should probably remove some from the report file in the plugin folder.");
                                sender.sendMessage(ChatColor.GRAY + "-------------------");
                                return true;
                            }
                            // Strips the "Reports." prefix to leave the ID.
                            String reportIDCompleteListSubString = reportIDCompleteList.substring(reportIDCompleteList.indexOf(".") + 1,reportIDCompleteList.length());
                            sender.sendMessage(ChatColor.GRAY + " [" +ChatColor.DARK_GREEN + "Resolved" + ChatColor.GRAY + "]" + ChatColor.AQUA + " - " + reportIDCompleteListSubString);
                        }
                        sender.sendMessage("");
                        sender.sendMessage("Displaying " + (index - 1) + " of " + (reportCompleteList.length - 1));
                        sender.sendMessage(ChatColor.GRAY + "-------------------");
                        return true;
                    } else
                        sender.sendMessage(ChatColor.GRAY + "[" + ChatColor.DARK_AQUA + "vdReport" + ChatColor.GRAY + "]" + ChatColor.RED + " You do not have permission." + " See " + ChatColor.AQUA + "/report" + ChatColor.RED + " for available commands.");
                        return true;
                }
            }

            if (args.length == 2) {

                if (args[0].equalsIgnoreCase("check")) {
                    if (sender.hasPermission("vdreport.check")) {
                        // An ID with nothing stored under it is rejected here, so the parsing
                        // below works on a non-null string.
                        if (this.getConfig().getString("Reports."+args[1]) == null) {
                            sender.sendMessage(ChatColor.GRAY + "[" + ChatColor.DARK_AQUA + "vdReport" + ChatColor.GRAY + "]");
                            sender.sendMessage(ChatColor.DARK_AQUA + "Unknown report ID " + ChatColor.AQUA + args[1] + ChatColor.DARK_AQUA + " to check.");
                            return true;
                        }

                        String reportDetails = this.getConfig().getString("Reports."+args[1]);
                        String reportSender = null;
                        String senderStatus = null;
                        String reportTimeStamp = null;
                        String reportSuspect = null;
                        String suspectStatus = null;
                        String reportMessage = null;

                            // Stored as "<sender> <timestamp>: <suspect>.<message>"
                            if(reportDetails.contains(" ")) {
                                // Everything before the first space is the sender's name.
                                reportSender = reportDetails.substring(0,reportDetails.indexOf(" "));
                                // The parse takes indexOf(" ") as the sender's length, so it
                                // assumes a name without spaces. The stored date is 20 characters
                                // ending in a space, and this takes its first 19; for a 5-letter
                                // sender that is indexes 6 to 24.
                                reportTimeStamp = reportDetails.substring(reportSender.length() + 1,reportDetails.indexOf(" ") + 20);
                                // The suspect starts 23 characters past the sender: one space, 20
                                // date characters, then ": ". For a 5-letter sender that is index
                                // 28. It ends at the first dot in the whole string, which is the
                                // separator written after the suspect as long as nothing before it
                                // holds a dot.
                                reportSuspect = reportDetails.substring(reportSender.length() + 23,reportDetails.indexOf("."));
                                // The reason keeps the trailing space added when its words were
                                // joined.
                                reportMessage = reportDetails.substring(reportDetails.indexOf(".") + 1,reportDetails.length());
                            }

                            // getPlayer looks up players who are online, so a null result is shown
                            // as Offline.
                            Player reportSenderOnline = getServer().getPlayer(reportSender);
                            Player reportSuspectOnline = getServer().getPlayer(reportSuspect);

                            if (reportSenderOnline != null)
                                senderStatus = ChatColor.GRAY + " [" + ChatColor.GREEN + "Online" + ChatColor.GRAY + "]";
                            else
                                senderStatus = ChatColor.GRAY + " [" + ChatColor.RED + "Offline" + ChatColor.GRAY + "]";

                            if (reportSuspectOnline != null)
                                suspectStatus = ChatColor.GRAY + " [" + ChatColor.GREEN + "Online" + ChatColor.GRAY + "]";
                            else
                                suspectStatus = ChatColor.GRAY + " [" + ChatColor.RED + "Offline" + ChatColor.GRAY + "]";

                            sender.sendMessage(ChatColor.GRAY + "-------------------");
                        sender.sendMessage(ChatColor.GRAY + "[" + ChatColor.DARK_AQUA + "vdReport" + ChatColor.GRAY + "]");
                            sender.sendMessage(ChatColor.GRAY + "-------------------");
                            sender.sendMessage(ChatColor.DARK_AQUA + "Report ID: " + ChatColor.AQUA + args[1] + ChatColor.DARK_AQUA + " | Timestamp: " + ChatColor.AQUA + reportTimeStamp);
                            sender.sendMessage(ChatColor.DARK_AQUA + "From: " + ChatColor.AQUA + reportSender + senderStatus + ChatColor.DARK_AQUA + " | Suspect: " + ChatColor.AQUA + reportSuspect + suspectStatus);
                            sender.sendMessage(ChatColor.DARK_AQUA + "Details: " + ChatColor.WHITE + reportMessage);
                            sender.sendMessage(ChatColor.GRAY + "-------------------");
                            // The hint includes notes because complete needs at least one word
                            // after the ID; with only the ID the command has two arguments and
                            // gets the usage list instead.
                            sender.sendMessage(ChatColor.DARK_AQUA + "/report complete " + ChatColor.GREEN + args[1] + ChatColor.WHITE + " [notes]" + ChatColor.AQUA + " to complete this report.");
                        return true;
                    } else
                        sender.sendMessage(ChatColor.GRAY + "[" + ChatColor.DARK_AQUA + "vdReport" + ChatColor.GRAY + "]" + ChatColor.RED + " You do not have permission." + " See " + ChatColor.AQUA + "/report" + ChatColor.RED + " for available commands.");
                        return true;
                }

                if (args[0].equalsIgnoreCase("checkcompleted")) {
                    if (sender.hasPermission("vdreport.checkcompleted")) {
                        // Only the completed store is checked, so an ID that is still open is
                        // reported as unknown here.
                        if (this.getCustomConfig().getString("Reports."+args[1]) == null) {
                            sender.sendMessage(ChatColor.GRAY + "[" + ChatColor.DARK_AQUA + "vdReport" + ChatColor.GRAY + "]");
                            sender.sendMessage(ChatColor.DARK_AQUA + "Unknown report ID " + ChatColor.AQUA + args[1] + ChatColor.DARK_AQUA + " or report not yet completed.");
                            return true;
                        }

                        String reportDetails = this.getCustomConfig().getString("Reports."+args[1]);
                        String reportSender = null;
                        String senderStatus = null;
                        String reportTimeStamp = null;
                        String reportSuspect = null;
                        String suspectStatus = null;
                        String reportMessage = null;
                        String reportNotes = null;
                        String reportCompleter = null;
                        String reportCompleteTime = null;

                        // Stored as "<report> [<completer>] *<time>% ^<id> <notes> $"
                        if(reportDetails.contains(" ")) {
                            // The leading report part uses the same fixed offsets as check, since
                            // complete copies the open report string unchanged before appending to
                            // it.
                            reportSender = reportDetails.substring(0,reportDetails.indexOf(" "));
                            reportTimeStamp = reportDetails.substring(reportSender.length() + 1,reportDetails.indexOf(" ") + 20);
                            reportSuspect = reportDetails.substring(reportSender.length() + 23,reportDetails.indexOf("."));
                            // The reason here ends at the "[" that opens the completer's name, so
                            // it carries the spaces written before that bracket. The markers are
                            // searched back from "^<id>", as the reason may hold them too.
                            int idMarker = reportDetails.indexOf("^" + args[1]);
                            reportMessage = reportDetails.substring(reportDetails.indexOf(".") + 1,reportDetails.lastIndexOf("[", idMarker));
                            // The completer's name sits between the last "[" and "]" before
                            // "^<id>", as written by complete.
                            reportCompleter = reportDetails.substring(reportDetails.lastIndexOf("[", idMarker) + 1,reportDetails.lastIndexOf("]", idMarker));
                            // The completion time runs from "*" to "%", so it keeps the trailing
                            // space of the date format.
                            reportCompleteTime = reportDetails.substring(reportDetails.lastIndexOf("*", idMarker) + 1,reportDetails.lastIndexOf("%", idMarker));
                            // Notes start after "^", the report ID and one space, because the
                            // completion message repeats the ID as its first word. For ID 4821
                            // that skips 6 characters. The notes run up to the last "$" and keep
                            // their trailing space.
                            reportNotes = reportDetails.substring(idMarker + args[1].length() + 2,reportDetails.lastIndexOf("$"));
                        }

                        Player reportSenderOnline = getServer().getPlayer(reportSender);
                        Player reportSuspectOnline = getServer().getPlayer(reportSuspect);

                        if (reportSenderOnline != null)
                            senderStatus = ChatColor.GRAY + " [" + ChatColor.GREEN + "Online" + ChatColor.GRAY + "]";
                        else
                            senderStatus = ChatColor.GRAY + " [" + ChatColor.RED + "Offline" + ChatColor.GRAY + "]";

                        if (reportSuspectOnline != null)
                            suspectStatus = ChatColor.GRAY + " [" + ChatColor.GREEN + "Online" + ChatColor.GRAY + "]";
                        else
                            suspectStatus = ChatColor.GRAY + " [" + ChatColor.RED + "Offline" + ChatColor.GRAY + "]";

                        sender.sendMessage(ChatColor.GRAY + "-------------------");
                        sender.sendMessage(ChatColor.GRAY + "[" + ChatColor.DARK_AQUA + "vdReport" + ChatColor.GRAY + "]" + ChatColor.GREEN + " Completed report");
                        sender.sendMessage(ChatColor.GRAY + "-------------------");
                        sender.sendMessage(ChatColor.GREEN + "Completed by: " + ChatColor.WHITE + reportCompleter);
                        sender.sendMessage(ChatColor.GREEN + "Completed at: " + ChatColor.WHITE + reportCompleteTime);
                        sender.sendMessage(ChatColor.GREEN + "Notes: " + ChatColor.WHITE + reportNotes);
                        sender.sendMessage(ChatColor.GRAY + "-------------------");
                        sender.sendMessage(ChatColor.DARK_AQUA + "Report ID: " + ChatColor.AQUA + args[1] + ChatColor.DARK_AQUA + " | Timestamp: " + ChatColor.AQUA + reportTimeStamp);
                        sender.sendMessage(ChatColor.DARK_AQUA + "From: " + ChatColor.AQUA + reportSender + senderStatus + ChatColor.DARK_AQUA + " | Suspect: " + ChatColor.AQUA + reportSuspect + suspectStatus);
                        sender.sendMessage(ChatColor.DARK_AQUA + "Details: " + ChatColor.WHITE + reportMessage);
                        sender.sendMessage(ChatColor.GRAY + "-------------------");
                        return true;
                    } else
                        sender.sendMessage(ChatColor.GRAY + "[" + ChatColor.DARK_AQUA + "vdReport" + ChatColor.GRAY + "]" + ChatColor.RED + " You do not have permission." + " See " + ChatColor.AQUA + "/report" + ChatColor.RED + " for available commands.");
                        return true;
                }
            }

            // Report another user
            if (args.length >= 3) {
                if (args[0].equalsIgnoreCase("user")) {
                    if (sender.hasPermission("vdreport.user")) {

                        //Set cooldown(Seconds) here ( Default:900 )
                        int coolDown = 900;
                        // Holders of vdreport.nocooldown skip the check, though their report time
                        // is still recorded below.
                        if (!sender.hasPermission("vdreport.nocooldown")) {
                            if (lastReportTimes.containsKey(sender.getName())) {
                                // Whole seconds since this sender's last report. Integer division
                                // drops the remainder, so 899999 ms gives 899 and is refused,
                                // while 900000 ms gives 900 and is allowed.
                                long diff = (System.currentTimeMillis() - lastReportTimes.get(sender.getName())) / 1000;
                                if (diff < coolDown) {
                                    sender.sendMessage(ChatColor.GRAY + "[" + ChatColor.DARK_AQUA + "vdReport" + ChatColor.GRAY + "]");
                                    // The text matches the 900-second default of coolDown; the two
                                    // are not linked, so changing one leaves the other as it is.
                                    sender.sendMessage(ChatColor.RED + "Please wait 15 minutes before sending another report.");
                                    return true;
                                }
                            }
                        }

                        // Get time and date of report
                        Date now = new Date();
                        // The pattern yields 20 characters including its trailing space. check and
                        // checkcompleted slice the stored string by that width, so changing the
                        // pattern breaks their offsets.
                        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss ");
                        StringBuilder report = new StringBuilder();

                        // Get entire report message from args
                        for (int i = 2; i < args.length; i++) {
                            report.append(args[i]);
                            report.append(" ");
                        }

                        // Prepare sender and message for output
                        String message = report.toString();
                        Random rand = new Random();
                        // Obtain a number between 1 and 1,000,000:
                        int randomNum = rand.nextInt(1000000) + 1;
                        sender.sendMessage(ChatColor.GRAY + "[" + ChatColor.DARK_AQUA + "vdReport" + ChatColor.GRAY + "]");
                        sender.sendMessage(ChatColor.DARK_AQUA + "Reported user " + ChatColor.RED + args[1] + ChatColor.DARK_AQUA + " with report ID " + ChatColor.GREEN + randomNum);
                        // Bukkit.broadcast sends the alert only to holders of vdreport.broadcast.
                        Bukkit.broadcast(ChatColor.RED + "[ALERT] " + ChatColor.WHITE + "User " + ChatColor.DARK_GREEN + "<" + ChatColor.GREEN + sender.getName() + ChatColor.DARK_GREEN + ">" + ChatColor.WHITE + " has submitted a report, " + ChatColor.DARK_RED + "<" + ChatColor.RED + randomNum + ChatColor.DARK_RED + ">", "vdreport.broadcast");
                        // Uses the same Date as the stored report, so the alert time and the saved
                        // timestamp match.
                        Bukkit.broadcast(ChatColor.WHITE + "At " + ChatColor.AQUA + format.format(now), "vdreport.broadcast");

                        // Save report to config
                        this.getConfig().set("Reports."+randomNum, sender.getName() + " " + format.format(now) + ": " + args[1] + "." + message);

                        // Written to disk at once, so a reload or restart keeps the report.
                        this.saveConfig();

                        // Set report cooldown timer
                        lastReportTimes.put(sender.getName(), System.currentTimeMillis());
                        return true;
                    } else
                        sender.sendMessage(ChatColor.GRAY + "[" + ChatColor.DARK_AQUA + "vdReport" + ChatColor.GRAY + "]" + ChatColor.RED + " You do not have permission." + " See " + ChatColor.AQUA + "/report" + ChatColor.RED + " for available commands.");
                        return true;
                }
            }

            // Report player usage-command
            if (args.length < 3){
                sender.sendMessage(ChatColor.GRAY + "[" + ChatColor.DARK_AQUA + "vdReport" + ChatColor.GRAY + "]");
                sender.sendMessage("Commands " + ChatColor.GREEN + "(Available to you)");
                if (sender.hasPermission("vdreport.about"))
                    sender.sendMessage(ChatColor.DARK_AQUA + "/report " + ChatColor.AQUA + "about");
                if (sender.hasPermission("vdreport.list"))
                    sender.sendMessage(ChatColor.DARK_AQUA + "/report " + ChatColor.AQUA + "list");
                if (sender.hasPermission("vdreport.listcompleted"))
                    sender.sendMessage(ChatColor.DARK_AQUA + "/report " + ChatColor.AQUA + "listcompleted");
                if (sender.hasPermission("vdreport.check"))
                    sender.sendMessage(ChatColor.DARK_AQUA + "/report " + ChatColor.AQUA + "check " + ChatColor.GRAY + "[reportID]");
                if (sender.hasPermission("vdreport.checkcompleted"))
                    sender.sendMessage(ChatColor.DARK_AQUA + "/report " + ChatColor.AQUA + "checkcompleted " + ChatColor.GRAY + "[reportID]");
                if (sender.hasPermission("vdreport.user"))
                    sender.sendMessage(ChatColor.DARK_AQUA + "/report " + ChatColor.AQUA + "user " + ChatColor.GRAY + "[playername] [reason]");
                if (sender.hasPermission("vdreport.complete"))
                    sender.sendMessage(ChatColor.DARK_AQUA + "/report " + ChatColor.AQUA + "complete " + ChatColor.GRAY + "[reportID] [notes]");
                if (sender.hasPermission("vdreport.reload"))
                    sender.sendMessage(ChatColor.DARK_AQUA + "/report " + ChatColor.AQUA + "reload");
                if (sender.hasPermission("vdreport.reloadcompletedlist"))
                    sender.sendMessage(ChatColor.DARK_AQUA + "/report " + ChatColor.AQUA + "reloadcompleted");
                return true;
            }

            // Mark report completed
            if (args[0].equalsIgnoreCase("complete")) {
                if (sender.hasPermission("vdreport.complete")) {
                    // The ID must still be open in the main config.
                    if (this.getConfig().getString("Reports."+args[1]) == null) {
                        sender.sendMessage(ChatColor.GRAY + "[" + ChatColor.DARK_AQUA + "vdReport" + ChatColor.GRAY + "]");
                        sender.sendMessage(ChatColor.DARK_AQUA + "Unknown report ID " + ChatColor.AQUA + args[1] + ChatColor.DARK_AQUA + " to complete.");
                        return true;
                    }

                    // Get entire message for completed report
                    StringBuilder report = new StringBuilder();
                    // Joining starts at args[1], so the stored text begins with the report ID and
                    // a space before the notes, which checkcompleted skips by position.
                    for (int i = 1; i < args.length; i++)
                    {
                        report.append(args[i]);
                        report.append(" ");
                    }

                    // Prepare message and time / date stamp
                    String message = report.toString();
                    Date now = new Date();
                    SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss ");

                    // Copy report to custom config, add completed messaged with players name
                    String savedReport = this.getConfig().getString("Reports."+args[1]);
                    // Appends " [completer] *date% ^<id> <notes> $" to the open report string. The
                    // open report's reason already ends in a space, so two spaces come before "[".
                    this.getCustomConfig().set("Reports." + args[1], savedReport + " [" + sender.getName() + "] " + "*" + format.format(now) + "% " + "^" + message + "$" );
                    // saveCustomConfig logs a write error instead of throwing, so the steps below
                    // still run and the open entry is removed either way.
                    this.saveCustomConfig();

                    // Delete report from config
                    this.getConfig().set("Reports." + args[1], null);
                    this.saveConfig();
                    sender.sendMessage(ChatColor.GRAY + "[" + ChatColor.DARK_AQUA + "vdReport" + ChatColor.GRAY + "]");
                    sender.sendMessage(ChatColor.GREEN + "Report ID " + ChatColor.WHITE + args[1] + ChatColor.GREEN +" marked completed.");
                    sender.sendMessage(ChatColor.DARK_AQUA +"Type " + ChatColor.AQUA + "/report checkcompleted " + ChatColor.WHITE + args[1] + ChatColor.DARK_AQUA +" to view the completed report.");
                    return true;
                } else
                    sender.sendMessage(ChatColor.GRAY + "[" + ChatColor.DARK_AQUA + "vdReport" + ChatColor.GRAY + "]" + ChatColor.RED + " You do not have permission." + " See " + ChatColor.AQUA + "/report" + ChatColor.RED + " for available commands.");
                    return true;
            }
        }
        // Returning false makes Bukkit answer with the command's usage text.
        return false;
    }

    /**
     * Fixes the file path once, then loads a fresh configuration from it, dropping any unsaved
     * in-memory changes. A missing file loads as an empty configuration.
     */
    public void reloadCustomConfig() {
        if (customConfigFile == null) {
            customConfigFile = new File(getDataFolder(), "CompletedReports.yml");
        }
        customConfig = YamlConfiguration.loadConfiguration(customConfigFile);
        // A CompletedReports.yml bundled in the plugin jar, if present, supplies defaults for
        // values absent from the file.
        InputStream defConfigStream = getResource("CompletedReports.yml");
        if (defConfigStream != null) {
            YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
            customConfig.setDefaults(defConfig);
        }
    }

    /**
     * Loads the completed store on first use; later calls return the same object until
     * reloadCustomConfig replaces it.
     */
    public FileConfiguration getCustomConfig() {
        if (customConfig == null) {
            reloadCustomConfig();
        }
        return customConfig;
    }

    public void saveCustomConfig() {
        // Does nothing until the store has been loaded.
        if (customConfig == null || customConfigFile == null) {
            return;
        }
        try {
            getCustomConfig().save(customConfigFile);
        } catch (IOException ex) {
            // Errors are logged, not thrown, so the caller carries on.
            getLogger().log(Level.SEVERE, "Could not save config to " + customConfigFile, ex);
        }
    }
}
