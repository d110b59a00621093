/*
 * Sends a report-count notice each time a player joins. The handler counts every key path in the
 * plugin configuration, nested ones included, and subtracts one. It broadcasts the result only to
 * holders of the vdreport.broadcast permission.
 */
package com.galsaria.reportplayer;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class Broadcast implements Listener {
	
	reportPlayer plugin;
	public Broadcast(reportPlayer plugin){
	this.plugin = plugin;
	}
	
	
		// This code executes upon player joining the server.
		@EventHandler
		public void onPlayerJoin(PlayerJoinEvent e)
		
		{
			// Prep
			int reportListing = plugin.getConfig().getKeys(true).toArray(new String[0]).length - 1;
			
			//Report List is empty.
			if (reportListing < 1){
			// Reached when at most one key exists; an empty config gives 0 - 1 = -1. Five keys
			// would instead report 4 in the else branch.
			Bukkit.broadcast(ChatColor.GRAY + "[" + ChatColor.DARK_AQUA + "vdReport" + ChatColor.GRAY + "]", "vdreport.broadcast");
			Bukkit.broadcast(ChatColor.AQUA + "List is empty.", "vdreport.broadcast");
			}
			
			//Report List is not empty.
			else {
			Bukkit.broadcast(ChatColor.GRAY + "[" + ChatColor.DARK_AQUA + "Notice" + ChatColor.GRAY + "] " + ChatColor.GREEN + reportListing + ChatColor.AQUA + " unresolved reports pending.", "vdreport.broadcast");
			}
			
		}

}
