/* Stand-in for the game (not rebuilt here): a plain stand-in with only the members the mod calls, under their intermediary names. */
package net.minecraft;

/** Text. */
public final class class_2561 {
    private final String text;

    private class_2561(String text) {
        this.text = text;
    }

    /** A literal text. */
    public static class_2561 method_43470(String text) {
        return new class_2561(text);
    }

    public String getString() {
        return text;
    }
}
