package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import sama.framework.app.SaveStore;

/**
 * Persistent user preferences stored via the record store.
 */
public final class Settings {

    public byte mode;
    private int difficulty;
    private int speed;
    private static Settings instance = null;

    /** Return the singleton instance, loading saved settings. */
    public static Settings getInstance() {
        if (instance == null) {
            instance = new Settings();
        }
        return instance;
    }

    /** Load settings from the "_options" record store, or set defaults on error. */
    public Settings() {
        try {
            // The read order must match save(): a byte for mode, then an int for difficulty, then
            // an int for speed. Records already stored depend on this layout.
            DataInputStream input = SaveStore.openInput("_options");

            this.mode       = input.readByte();
            this.difficulty = input.readInt();
            this.speed      = input.readInt();
        } catch (Exception e) {
            // Any read failure resets difficulty and speed to 1. Mode keeps whatever was read
            // before the failure, or 0 if nothing was read.
            this.difficulty = 1;
            this.speed      = 1;
        }
    }

    /** Return the saved difficulty level. */
    public final int getDifficulty() {
        return this.difficulty;
    }

    /** Return the saved speed level. */
    public final int getSpeed() {
        return this.speed;
    }

    /** Set difficulty level and persist. */
    public final void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
        // Each setter rewrites the whole record, so all three fields are persisted together.
        this.save();
    }

    /** Set speed level and persist. */
    public final void setSpeed(int speed) {
        this.speed = speed;
        this.save();
    }

    /** Set mode and persist. */
    public final void setMode(int mode) {
        // Only the low 8 bits are kept; for example, 300 is stored and read back as 44.
        this.mode = (byte) mode;
        this.save();
    }

    /** Write current settings to the "_options" record store. */
    private void save() {
        try {
            // If the write fails, the new value stays in memory but is not saved.
            DataOutputStream output = SaveStore.openOutput();
            output.writeByte(this.mode);
            output.writeInt(this.difficulty);
            output.writeInt(this.speed);
            SaveStore.saveRecord("_options", output);
        } catch (Exception e) {
            // write failures are ignored
        }
    }
}
