// Stand-in for Minecraft's Font: text is drawn as recorded strings, so only the type is needed.
package net.minecraft.client.gui;

public class Font {
}
