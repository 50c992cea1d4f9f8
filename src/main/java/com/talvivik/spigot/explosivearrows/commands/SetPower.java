/*
 * Handles the /setpower command, which reads or sets a world's explosive power stored through
 * WorldValue. After a permission or op check, the argument count picks the target: one argument
 * uses the sending entity's own world, and two name a world explicitly. A first argument of "?"
 * prints the stored value. Any other first argument is parsed as a float, written, and echoed back
 * by reading the stored value again.
 */
package com.talvivik.spigot.explosivearrows.commands;

import com.talvivik.spigot.explosivearrows.core.WorldValue;
import com.talvivik.spigot.explosivearrows.util.Permission;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;

public class SetPower implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission(Permission.COMMAND_SETPOWER) && !sender.isOp()) {
            sender.sendMessage(ChatColor.RED + "I'm sorry, but you do not have permission to perform this command. Please contact the server administrators if you believe this is in error.");
        } else {
            if (args.length == 0) {
                sender.sendMessage(ChatColor.RED + "Not enough arguments! /setpower <float | ?> [world]");
            } else if (args.length == 1) {
                // Only an entity has a world to fall back on, so other senders, such as the
                // console, get no reply when they give a single argument.
                if (sender instanceof Entity) {
                    if (args[0].equals("?")) {
                        sender.sendMessage(ChatColor.BOLD + String.valueOf(WorldValue.getExplosivePower(((Entity) sender).getWorld())));
                    } else {
                        // Float.parseFloat trims spaces and also accepts forms like "NaN" or
                        // "1e2"; text such as "abc" throws, which gives the invalid message and
                        // leaves the stored power unchanged.
                        try {
                            WorldValue.setExplosivePower(((Entity) sender).getWorld(), Float.parseFloat(args[0]));
                            sender.sendMessage(String.format("%sExplosive Power> %sSet to %s%s", ChatColor.BLUE, ChatColor.GREEN, ChatColor.RED, Float.toString(WorldValue.getExplosivePower(((Entity) sender).getWorld()))));
                        } catch (Exception ex) {
                            sender.sendMessage(ChatColor.RED + "Invalid explosive power!");
                        }
                    }
                }

            } else if (args.length == 2) {
                float power;
                try {
                    // The power is parsed before the world lookup, so a bad number is reported
                    // first; "?" shows the world's power below.
                    power = args[0].equals("?") ? 0 : Float.parseFloat(args[0]);
                } catch (Exception ex) {
                    sender.sendMessage("Invalid explosive power!");
                    return true;
                }
                World world;
                try {
                    world = Bukkit.getServer().getWorld(args[1]);
                } catch (Exception ex) {
                    sender.sendMessage(ChatColor.RED + args[1] + " is not a valid world!");
                    return true;
                }
                // Bukkit's getWorld returns null for an unknown world name rather than throwing,
                // so this check is what catches a mistyped name.
                if (world == null) {
                    sender.sendMessage(ChatColor.RED + args[1] + " is not a valid world!");
                    return true;
                }
                // The 0 assigned for "?" never reaches the config, because this branch returns
                // before the write.
                if (args[0].equals("?")) {
                    sender.sendMessage(ChatColor.BOLD + String.valueOf(WorldValue.getExplosivePower(world)));
                    return true;
                }
                WorldValue.setExplosivePower(world, power);
                sender.sendMessage(String.format("%sExplosive Power> %sSet to %s%s", ChatColor.BLUE, ChatColor.GREEN, ChatColor.RED, Float.toString(WorldValue.getExplosivePower(world))));
            } else {
                sender.sendMessage(ChatColor.RED + "Too many arguments! /setpower <float | ?> [world]");
            }
        }
        return true;
    }
}
