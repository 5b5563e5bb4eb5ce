package unnamed;

/**
 * Dates for the date fields: the shared default date, the month names Date.toString() uses, and
 * the conversion of a Gregorian date (year, month, day) to the solar (Persian) calendar.
 */
public final class CalendarSource {
    public static final String[] monthNames = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    /**
     * The default date is year 1390, month 1, day 1 of the solar calendar.
     */
    private static final Version defaults = new Version(1390, 1, 1);
    /**
     * Days before each month in a non-leap year; March starts after 59 days.
     */
    private static final int[] daysBeforeMonth = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};

    public static Version getDefaults() {
        return defaults;
    }

    public static Version toDate(Version gregorian) {
        int gy = gregorian.year;
        // Past February the leap day of the current year is counted too.
        int gy2 = gregorian.month > 2 ? gy + 1 : gy;
        int days = 355666 + 365 * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400
                + gregorian.day + daysBeforeMonth[gregorian.month - 1];
        // 12053 days are one 33-year cycle and 1461 days are four years.
        int year = -1595 + 33 * (days / 12053);
        days %= 12053;
        year += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            year += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        // The first six months have 31 days each, 186 in all; the rest have 30, so day 40 is month
        // 2, day 10.
        if (days < 186) {
            return new Version(year, 1 + days / 31, 1 + days % 31);
        }
        return new Version(year, 7 + (days - 186) / 30, 1 + (days - 186) % 30);
    }
}
