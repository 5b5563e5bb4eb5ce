/*
 * Holds a time of day with hour, minute and second. Both constructors fall back to 08:00:00, the
 * copy constructor when given null. toString zero-pads to "HH:MM" and omits seconds, so 8:05 gives
 * "08:05".
 */
package unnamed;

public final class TimeOfDay {
	public int hour;	
	public int minute;			
	private int second;

	public TimeOfDay() {
		hour = 8;	
		minute = 0;			
		second = 0;
	}
	
	public TimeOfDay(TimeOfDay other) {
		if(other == null){
			hour = 8;	
			minute = 0;			
			second = 0;
			return;
		}
		hour = other.hour;	
		minute = other.minute;			
		second = other.second;
	}	
	public final String toString() {
		StringBuffer sb = new StringBuffer();
		if(hour < 10) {
			sb.append("0");			
		}
		sb.append(hour + ":");
		if(minute < 10) {
			sb.append(0);
		}
		sb.append(minute);
		return sb.toString();
	}
}
