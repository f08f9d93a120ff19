/*
 * Collects JSON writer output in memory; toString returns that text only when mode is 'd'.
 */
package toolbox.file.persistence.json;

import java.io.StringWriter;

public class JsonStringer extends JsonWriter {

	public JsonStringer() {
		super(new StringWriter());
	}

	@Override
	public String toString() {
		return mode == 'd' ? writer.toString() : null;
	}
}
