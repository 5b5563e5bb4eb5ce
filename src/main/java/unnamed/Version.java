package unnamed;

/**
 * Stores a date as year, month and day.
 * Provides parsing from the "year/month/day" string format and
 * display formatting.
 */
public final class Version {

    public int year;
    public int month;
    public int day;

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
            this.year = other.year;
            this.month = other.month;
            this.day = other.day;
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
        this.year = defaults.year;
        this.month = defaults.month;
        this.day = defaults.day;
    }

    /**
     * Create a version from explicit year/month/day numbers.
     *
     * @param year year
     * @param month month
     * @param day day
     */
    public Version(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * Parse a version from a string in "year/month/day" format.
     * Falls back to defaults on parse error.
     *
     * @param packed encoded string (e.g. "9/01/01")
     */
    public Version(String packed) {
        try {
            // Fewer than three parts throws ArrayIndexOutOfBoundsException and a non-numeric part
            // throws NumberFormatException; both land in the catch below.
            String[] parts = ItemSource.split(packed, "/");
            this.year = Integer.valueOf(parts[0]).intValue();
            this.month = Integer.valueOf(parts[1]).intValue();
            this.day = Integer.valueOf(parts[2]).intValue();
        } catch (Exception e) {
            // This overwrites any fields already parsed, so a half-read string never leaves a mix
            // of parsed and default values.
            this.loadDefaults();
        }
    }

    /**
     * Format as a "/"-separated string.
     * <p>Format: <code>"year/month/day"</code> (with leading zeros for single-digit month and day)</p>
     *
     * @return formatted version string
     */
    public final String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("" + this.year + "/");

        // Only month and day are padded to two digits; for example, Version(9, 1, 1) gives
        // "9/01/01" and Version(12, 10, 3) gives "12/10/03".
        if (this.month < 10) {
            sb.append(0);
        }
        sb.append("" + this.month + "/");

        if (this.day < 10) {
            sb.append("0");
        }
        sb.append(this.day);
        return sb.toString();
    }
}
