// Stand-in for Minecraft 1.20.1 with Forge 47 (not the real class): a named key; the host presses
// and releases it. A press sets the held state and queues one click for consumeClick().
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraftforge.client.settings.IKeyConflictContext;
import net.minecraftforge.client.settings.KeyConflictContext;

public class KeyMapping {
    private final String name;
    private final String category;
    private final InputConstants.Type type;
    private final int keyCode;
    private final IKeyConflictContext context;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this(name, KeyConflictContext.UNIVERSAL, type, keyCode, category);
    }

    public KeyMapping(String name, IKeyConflictContext context, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.context = context;
        this.type = type;
        this.keyCode = keyCode;
        this.category = category;
    }

    /** isDown(): held, and its context is active */
    public boolean m_90857_() {
        return down && context.isActive();
    }

    /** consumeClick(): true once per queued press */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** getName() */
    public String m_90860_() {
        return name;
    }

    /** Host: the key goes down (one click queued). */
    public void press() {
        down = true;
        clickCount++;
    }

    /** Host: the key comes up. */
    public void release() {
        down = false;
    }

    @Override
    public String toString() {
        return name + "(" + type + " " + keyCode + ")";
    }
}
