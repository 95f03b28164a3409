/* Stand-in for the game (not rebuilt here): a plain stand-in with only the members the mod calls, under their intermediary names. */
package net.minecraft;

/** The registry access handed to command registration; nothing here reads it. */
public final class class_7157 {
}
