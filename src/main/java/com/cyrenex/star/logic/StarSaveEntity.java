/*
 * Reads and writes the board autosave file in local storage. The file holds the banked score, the
 * level score, and 100 colour ids in [column][row] order. DataOutputStream writes these
 * big-endian, for 416 bytes in all. of fills the fields from a live grid and returns this, so it
 * can be chained with save. load reads the fields back in the same order.
 */
package com.cyrenex.star.logic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class StarSaveEntity {

    public long beforeScore;
    public long levelScore;
    /**
     * Colour ids with 0 for an empty cell; the same encoding as DestroyLogic's snapshot.
     */
    public int[][] idList = new int[10][10];
    private final FileHandle file;

    private StarSaveEntity(FileHandle file) {
        this.file = file;
    }

    public static StarSaveEntity createAutoSave() {
        return new StarSaveEntity(Gdx.files.local("star_autosave.dat"));
    }

    public boolean exists() {
        return file.exists();
    }

    public void load() throws IOException {
        // A missing file is reported as an IOException. A truncated file stops with an
        // EOFException from the reads below.
        if (!file.exists()) {
            throw new IOException("no save");
        }
        try (DataInputStream in = new DataInputStream(file.read())) {
            beforeScore = in.readLong();
            levelScore = in.readLong();
            // The order must mirror save, with columns outermost, or the ids land in the wrong
            // cells.
            for (int[] column : idList) {
                for (int j = 0; j < column.length; j++) {
                    column[j] = in.readInt();
                }
            }
        }
    }

    public StarSaveEntity of(long beforeScore, long levelScore, Star[][] stars) {
        this.beforeScore = beforeScore;
        this.levelScore = levelScore;
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 10; j++) {
                idList[i][j] = stars[i][j] == null ? 0 : stars[i][j].getStarId();
            }
        }
        return this;
    }

    public void save() throws IOException {
        // Passing false overwrites the file instead of appending to it.
        try (DataOutputStream out = new DataOutputStream(file.write(false))) {
            out.writeLong(beforeScore);
            out.writeLong(levelScore);
            for (int[] column : idList) {
                for (int id : column) {
                    out.writeInt(id);
                }
            }
        } catch (GdxRuntimeException e) {
            throw new IOException(e);
        }
    }

    public void delete() {
        file.delete();
    }
}
