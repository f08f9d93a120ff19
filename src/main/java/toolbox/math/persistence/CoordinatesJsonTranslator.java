/*
 * Converts Coordinates to and from JSON object text with integer keys "x" and "y". toJsonString
 * and fromJsonString share the X and Y constants, so what one writes the other reads back.
 */
package toolbox.math.persistence;

import toolbox.file.persistence.json.JsonException;
import toolbox.file.persistence.json.JsonObject;
import toolbox.math.Coordinates;

public class CoordinatesJsonTranslator {

	
	private static final String X = "x";
	private static final String Y = "y";
	
	
	public static String toJsonString(Coordinates coords) throws JsonException {
		JsonObject jsonObj = new JsonObject();
		jsonObj.put(X, coords.getX());
		jsonObj.put(Y, coords.getY());
		
		return jsonObj.toString();
	}
	
	
	public static Coordinates fromJsonString(String jsonString) throws JsonException {
		JsonObject json = new JsonObject(jsonString);
		
		int x = json.getInt(X);
		int y = json.getInt(Y);
		
		return new Coordinates(x, y);
	}
	
}
