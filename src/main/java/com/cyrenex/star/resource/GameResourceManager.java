/*
 * Lazily created singleton that owns the shared font, texture atlases and particle effects.
 * Atlases and effects are loaded on first request and cached by path, so repeated requests return
 * the same object. load must run before anyone asks for the font. dispose frees everything cached
 * and drops the singleton, so the next getInstance starts empty and needs load again.
 */
package com.cyrenex.star.resource;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.ObjectMap;

public class GameResourceManager {

    private static GameResourceManager instance;

    private final ObjectMap<String, TextureAtlas> atlases = new ObjectMap<String, TextureAtlas>();
    private final ObjectMap<String, ParticleEffect> effects = new ObjectMap<String, ParticleEffect>();
    private BitmapFont font;

    public static GameResourceManager getInstance() {
        if (instance == null) {
            instance = new GameResourceManager();
        }
        return instance;
    }

    public static TextureAtlas menuAtlas() {
        // Every caller of menuAtlas shares one cached "menus.atlas".
        return getInstance().getTextureAltas("menus.atlas");
    }

    public void load() {
        font = new BitmapFont(Gdx.files.internal("font/arial-45.fnt"));
        // Linear filtering keeps text smooth when labels scale the font down to between 0.33 and
        // 0.5.
        font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    }

    public TextureAtlas getTextureAltas(String path) {
        if (!atlases.containsKey(path)) {
            atlases.put(path, new TextureAtlas(Gdx.files.internal(path)));
        }
        return atlases.get(path);
    }

    public BitmapFont getBitmapFont() {
        return font;
    }

    public BitmapFont getScoreBitmapFont() {
        // Returns the same font as getBitmapFont.
        return font;
    }

    public ParticleEffect getParticleEffect(String path) {
        if (!effects.containsKey(path)) {
            ParticleEffect effect = new ParticleEffect();
            // The effect's images are looked up in the same directory as the effect file.
            effect.load(Gdx.files.internal(path), Gdx.files.internal(path).parent());
            effects.put(path, effect);
        }
        return effects.get(path);
    }

    public void dispose() {
        for (TextureAtlas atlas : atlases.values()) {
            atlas.dispose();
        }
        for (ParticleEffect effect : effects.values()) {
            effect.dispose();
        }
        font.dispose();
        // Clearing the singleton stops later callers from receiving disposed resources.
        instance = null;
    }
}
