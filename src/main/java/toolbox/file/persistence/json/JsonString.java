package toolbox.file.persistence.json;

/**
 * An interface for an object capable of being serialized to a Json string representation.
 */
public interface JsonString {
	/**
	 * Returns the Json text of this object.
	 */
	public String toJsonString();
}
