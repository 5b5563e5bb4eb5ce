package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import sama.framework.app.SaveStore;

/**
 * Persistent user preferences stored via the record store.
 */
public final class Settings {

    public byte mode;
    private int fontSize;
    private int scale;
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
            // The read order must match save(): a byte for mode, then an int for fontSize, then
            // an int for scale. Records already stored depend on this layout.
            DataInputStream input = SaveStore.openInput("_options");

            this.mode       = input.readByte();
            this.fontSize = input.readInt();
            this.scale      = input.readInt();
        } catch (Exception e) {
            // Any read failure resets fontSize and scale to 1. Mode keeps whatever was read
            // before the failure, or 0 if nothing was read.
            this.fontSize = 1;
            this.scale      = 1;
        }
    }

    /** Return the saved font size. */
    public final int getFontSize() {
        return this.fontSize;
    }

    /** Return the saved scale (1 small, 2 large). */
    public final int getScale() {
        return this.scale;
    }

    /** Set the font size and persist. */
    public final void setFontSize(int fontSize) {
        this.fontSize = fontSize;
        // Each setter rewrites the whole record, so all three fields are persisted together.
        this.save();
    }

    /** Set the scale and persist. */
    public final void setScale(int scale) {
        this.scale = scale;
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
            output.writeInt(this.fontSize);
            output.writeInt(this.scale);
            SaveStore.saveRecord("_options", output);
        } catch (Exception e) {
            // write failures are ignored
        }
    }
}
