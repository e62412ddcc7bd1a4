// Plain stand-in for Minecraft's ChatFormatting, written from the mod's calls.
package net.minecraft;

public enum ChatFormatting {
    GREEN,
    RED
}
