package toolbox.string;

/**
 * Toolbox for working with strings.
 */
public class StringTools {
	
	
	/**
	 * Formats a high-priority logging string in a way that it stands out in the logs.
	 * 
	 * @param text - some text to be logged.
	 * @return the text framed by an arrow-shaped banner
	 */
	public static String buildHighPriorityLogString(String text) {
		StringBuilder bldr = new StringBuilder();
		
		bldr.append("     ###\n");
		bldr.append("      ####\n");
		bldr.append("############\n");
		// The text sits on the widest row, the tip of the arrow, with a blank line of banner above
		// and below giving the shape.
		bldr.append("############### ");
		bldr.append(text);
		bldr.append("\n");
		bldr.append("############\n");
		bldr.append("      ####\n");
		bldr.append("     ###\n");
		
		return bldr.toString();
	}
	
}
