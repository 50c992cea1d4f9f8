/*
 * Handles a command that flips whether explosions are enabled for a world, using WorldValue to
 * read and write the per-world flag. With no argument it targets the sending entity's world; with
 * one it looks the world up by name. After each flip it reads the flag back and reports ON or OFF.
 */
package com.talvivik.spigot.explosivearrows.commands;

import com.talvivik.spigot.explosivearrows.core.WorldValue;
import com.talvivik.spigot.explosivearrows.util.Permission;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;

public class ToggleExplosiveArrows implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission(Permission.COMMAND_TOGGLE_EXPLOSIVE_ARROWS) && !sender.isOp()) {
            sender.sendMessage(ChatColor.RED + "I'm sorry, but you do not have permission to perform this command. Please contact the server administrators if you believe this is in error.");
        } else {
            if (args.length == 0) {
                // Non-entity senders have no world of their own, so with no arguments they get no
                // reply.
                if (sender instanceof Entity) {
                    WorldValue.toggleExplosionsEnabled(((Entity) sender).getWorld());
                    if (WorldValue.isExplosionsEnabled(((Entity) sender).getWorld())) {
                        sender.sendMessage(String.format("%sExplosions> %sToggled ON", ChatColor.BLUE, ChatColor.GREEN));
                    } else {
                        sender.sendMessage(String.format("%sExplosions> %sToggled %sOFF", ChatColor.BLUE, ChatColor.GREEN, ChatColor.RED));
                    }
                }
            } else if (args.length == 1) {
                // An unknown name makes getWorld return null. WorldValue then throws on the null
                // world, and the exception lands in this catch, which turns it into the
                // invalid-world message.
                try {
                    WorldValue.toggleExplosionsEnabled(Bukkit.getServer().getWorld(args[0]));
                    if (WorldValue.isExplosionsEnabled(Bukkit.getServer().getWorld(args[0]))) {
                        sender.sendMessage(String.format("%sExplosions> %sToggled ON", ChatColor.BLUE, ChatColor.GREEN));
                    } else {
                        sender.sendMessage(String.format("%sExplosions> %sToggled %sOFF", ChatColor.BLUE, ChatColor.GREEN, ChatColor.RED));
                    }
                } catch (Exception ex) {
                    sender.sendMessage(ChatColor.RED + args[0] + " is not a valid world!");
                }
            } else {
                sender.sendMessage(ChatColor.RED + "Too many arguments! /explosions [world]");
            }
        }
        // Returning true keeps Bukkit from also printing the command's usage text.
        return true;
    }
}
