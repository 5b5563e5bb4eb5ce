package unnamed;

/**
 * Stores a three-part number (major/minor/patch).
 * Provides parsing from the "major/minor/patch" string format and
 * display formatting.
 */
public final class Version {

    public int major;   // major version
    public int minor;   // minor version
    public int patch;   // patch/revision number

    /**
     * Create a copy of an existing version, or a default one.
     *
     * @param other another Version to clone, or null for defaults
     */
    public Version(Version other) {
        // A null argument takes the shared defaults, as the no-argument constructor does.
        if (other == null) {
            this.loadDefaults();
        } else {
            this.major = other.major;
            this.minor = other.minor;
            this.patch = other.patch;
        }
    }

    /** Create a version with the shared default values. */
    public Version() {
        this.loadDefaults();
    }

    /** Copy field values from the shared defaults version. */
    private void loadDefaults() {
        // Fields are copied one by one, so this version does not change when the shared defaults
        // object changes later.
        Version defaults = CalendarSource.getDefaults();
        this.major = defaults.major;
        this.minor = defaults.minor;
        this.patch = defaults.patch;
    }

    /**
     * Create a version from explicit major/minor/patch numbers.
     *
     * @param major major version
     * @param minor minor version
     * @param patch patch number
     */
    public Version(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    /**
     * Parse a version from a string in "major/minor/patch" format.
     * Falls back to defaults on parse error.
     *
     * @param packed encoded string (e.g. "9/01/01")
     */
    public Version(String packed) {
        try {
            // Fewer than three parts throws ArrayIndexOutOfBoundsException and a non-numeric part
            // throws NumberFormatException; both land in the catch below.
            String[] parts = ItemSource.split(packed, "/");
            this.major = Integer.valueOf(parts[0]).intValue();
            this.minor = Integer.valueOf(parts[1]).intValue();
            this.patch = Integer.valueOf(parts[2]).intValue();
        } catch (Exception e) {
            // This overwrites any fields already parsed, so a half-read string never leaves a mix
            // of parsed and default values.
            this.loadDefaults();
        }
    }

    /**
     * Format as a "/"-separated string.
     * <p>Format: <code>"major/minor/patch"</code> (with leading zeros for single-digit minor and patch)</p>
     *
     * @return formatted version string
     */
    public final String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("" + this.major + "/");

        // Only minor and patch are padded to two digits; for example, Version(9, 1, 1) gives
        // "9/01/01" and Version(12, 10, 3) gives "12/10/03".
        if (this.minor < 10) {
            sb.append(0);
        }
        sb.append("" + this.minor + "/");

        if (this.patch < 10) {
            sb.append("0");
        }
        sb.append(this.patch);
        return sb.toString();
    }
}
