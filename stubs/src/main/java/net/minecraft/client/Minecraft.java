// Stand-in for Minecraft 1.20.1 (not the real class): the client: its player, level, screen,
// options, renderer, textures and resources (assets/<ns>/<path> on the classpath).
package net.minecraft.client;

import java.io.FileNotFoundException;
import java.io.InputStream;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.packs.resources.ResourceManager;
import standin.Game;

public class Minecraft {
    /** Host: the window's GUI size. */
    public static final int GUI_WIDTH = 480, GUI_HEIGHT = 270;

    private static Minecraft instance;

    /** player */
    @Nullable
    public LocalPlayer f_91074_;
    /** level */
    @Nullable
    public ClientLevel f_91073_;
    /** screen */
    @Nullable
    public Screen f_91080_;
    /** options */
    public final Options f_91066_ = new Options();
    /** font */
    public final Font f_91062_ = new Font();
    /** gameRenderer */
    public final GameRenderer f_91063_;
    private final ResourceManager resourceManager = Minecraft::openAsset;
    private final TextureManager textureManager = new TextureManager(resourceManager);

    private Minecraft() {
        this.f_91063_ = new GameRenderer(this);
    }

    /** getInstance() */
    public static Minecraft m_91087_() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    /** setScreen(screen): the old one is removed, the new one sized and initialised */
    public void m_91152_(@Nullable Screen screen) {
        Screen old = f_91080_;
        // Setting the same screen again skips removed() here, while Minecraft calls it on any open
        // screen.
        if (old != null && old != screen) old.m_7861_();
        // A null screen stays null here, where Minecraft shows the title or death screen.
        f_91080_ = screen;
        // The size is fixed at GUI_WIDTH by GUI_HEIGHT here, not Minecraft's scaled window size.
        if (screen != null) screen.m_6575_(this, GUI_WIDTH, GUI_HEIGHT);
        if (old != screen)
            Game.out.println("screen: " + (screen == null ? "none" : screen.getClass().getSimpleName()));
    }

    /** getTextureManager() */
    public TextureManager m_91097_() {
        return textureManager;
    }

    /** getResourceManager() */
    public ResourceManager m_91098_() {
        return resourceManager;
    }

    private static InputStream openAsset(net.minecraft.resources.ResourceLocation location) throws FileNotFoundException {
        String id = location.toString();
        int colon = id.indexOf(':');
        String path = "assets/" + id.substring(0, colon) + "/" + id.substring(colon + 1);
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        InputStream in = loader == null ? null : loader.getResourceAsStream(path);
        if (in == null) in = Minecraft.class.getClassLoader().getResourceAsStream(path);
        if (in == null) throw new FileNotFoundException(path);
        return in;
    }
}
