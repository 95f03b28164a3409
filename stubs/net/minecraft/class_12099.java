/* Stand-in for the game (not rebuilt here): a plain stand-in with only the members the mod calls, under their intermediary names. */
package net.minecraft;

/** A permission level; a source's level has every level up to its own. */
public final class class_12099 {
    /** The gamemaster level. */
    public static final class_12099 field_63210 = new class_12099(2);

    private final int level;

    public class_12099(int level) {
        this.level = level;
    }

    public boolean hasPermission(class_12099 required) {
        return level >= required.level;
    }
}
