/*
 * Reads and writes INI-style text files, held in memory as an ordered map from section name to an
 * ordered map of key to value. load fills the map from a UTF-8 file. The typed get and set methods
 * find sections and keys without regard to case and convert values through StringTools.
 * addCommentBefore inserts comment entries, and save writes the map back in insertion order.
 * Comment lines are kept in the same section maps as ordinary keys, under generated keys, so their
 * place among the settings survives a load and save round trip.
 */
package toolbox;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class ConfigFileReader extends Debuggable {
	/**
	 * Holds the lines found before the first header. It is saved without a header, and the
	 * overloads without a section argument read and write it.
	 */
	private static final String DEFAULT_SECTION_NAME = "Default";
	/**
	 * Prefix of the generated keys for comment lines, such as Comment0. save writes entries whose
	 * key has this prefix as raw lines instead of key = value pairs.
	 */
	private static final String COMMENT_NAME         = "Comment";
	private static final String LINE_SEPARATOR       = System.getProperty("line.separator");

	/**
	 * Maps each section name to its settings. LinkedHashMap at both levels keeps the order from
	 * the file, and save relies on that order to rebuild the layout.
	 */
	private LinkedHashMap<String,LinkedHashMap<String,String>> settings = null;
	private Object lock = null;

	/**
	 * Next suffix for comment keys. load resets it to 0 and counts up across all sections, so each
	 * comment key in a loaded file is unique, and addCommentBefore goes on from where load
	 * stopped.
	 */
	int commentNumber = 0;
	
	/**
	 * When true, setting an unknown key in an existing section adds that key; when false, the call
	 * changes nothing.
	 */
	private boolean add_parameters_when_not_found = false;
	public boolean getBehavior_AddParametersWhenNotFound(){
		return add_parameters_when_not_found;
	}
	public void setBehavior_AddParametersWhenNotFound(boolean value){
		add_parameters_when_not_found = value;
	}
	
	/**
	 * When true, setting a key in an unknown section creates that section holding just this key.
	 */
	private boolean add_sections_when_not_found = false;
	public boolean getBehavior_AddSectionsWhenNotFound(){
		return add_sections_when_not_found;
	}
	public void setBehavior_AddSectionsWhenNotFound(boolean value){
		add_sections_when_not_found = value;
	}
	
	//==========================================================================================
	public ConfigFileReader() {		
		lock = new Object();		
		settings      = new LinkedHashMap<>();	
	}

	//==========================================================================================
	public final boolean load(String filePath) {
		// Returns false for a null path, a missing path or a path that is not a file, and on a
		// read error; it returns true once the whole file is parsed. Sections from the file are
		// merged into the current map, so a loaded section replaces any section with exactly the
		// same name and leaves the others in place.
		if(filePath == null) {
			if(isDebugMode())DebugTools.print("null argument");
			return false;
		}

		File file = new File(filePath);
		if(!file.exists()) {
			if(isDebugMode())DebugTools.print(filePath+" does not exist");
			return false;
		}
		
		if(!file.isFile()) {
			if(isDebugMode())DebugTools.print(filePath+" is not pointing to a file");
			return false;
		}

		String line = null;
		String currentSectionName = DEFAULT_SECTION_NAME;
		BufferedReader br = null;

		try {
			synchronized(lock) {
				// The Default section is replaced by an empty map on each load, so the settings
				// before the first header come only from this file.
				settings.put(currentSectionName, new LinkedHashMap<String,String>());			
				br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF8"));
	
				commentNumber = 0;
				while ((line = br.readLine()) != null) {
					// Lines are trimmed, so indentation is ignored; blank lines are skipped and so
					// are not written back by save.
					line = line.trim();
					if(line.length() > 0) {//Make sure the line is not empty
						char c = line.charAt(0);
						switch(c) {
						case '#':
							//Log this as a comment in the current section
							settings.get(currentSectionName).put(COMMENT_NAME+commentNumber, line);
							commentNumber++;
							break;
						case '[':
							//Open a new section
							if(line.length() > 2 && line.charAt(line.length()-1) == ']') {
								// A length above 2 needs at least one character between the
								// brackets: "[]" is rejected and "[Net]" opens section Net. The
								// name is not trimmed, so "[ Net ]" gives " Net ". A repeated
								// header replaces the map of the earlier section with the same
								// name.
								currentSectionName = line.substring(1, line.length()-1);
								settings.put(currentSectionName, new LinkedHashMap<String,String>());	
							}
							else
								if(isDebugMode())DebugTools.print("Not supported: "+line);
							break;
	
						default:
							//Assume that this is a key = value pair.
							if(line.endsWith("=")) {
								// A line ending in "=" stores an empty value, and everything
								// before the final "=" becomes the key. For example, "a=b=" gives
								// a key read from "a=b".
								String key = StringTools.readString(line.substring(0, line.length()-1));
								settings.get(currentSectionName).put(key, "");
							}
							else {
								// tokenize the string with equal sign as a separator
								StringTokenizer st = new StringTokenizer(line, "=");
								// StringTokenizer skips empty tokens, so the line needs non-empty
								// text on both sides of a run of "=". "a = 1" and "a==1" are
								// accepted, while "a=1=2" (three tokens) and "=1" (one token) are
								// dropped with a debug message.
								if(st.countTokens() == 2) {
									String key   = StringTools.readString(st.nextToken());
									String value = StringTools.readString(st.nextToken());
									settings.get(currentSectionName).put(key, value);
								}
								else
									if(isDebugMode())DebugTools.print("Not supported: "+line);
							}
							break;
						}
					}
				}
				br.close();
			}//end synchronized
		}
		catch (IOException e) {
			// On a read error the reader is closed and false is returned; sections read before the
			// error stay in the map.
			try {
				if(br != null) br.close();
			}
			catch (IOException e2) {
			}
			return false;
		}

		return true;
	}
	
	//==========================================================================================
	public final boolean save(String filePath) {
		// Returns false for a null path or on a write error. An existing file is deleted before
		// writing starts, so a failure while writing leaves that file gone or only partly written.
		if(filePath == null) {
			if(isDebugMode())DebugTools.print("null argument");
			return false;
		}

		File file = new File(filePath);
		if(file.exists()) {
			if(isDebugMode())DebugTools.print(filePath+" already exists. It will be replaced");
			file.delete();
		}

		BufferedWriter bufferWriter = null;
		LinkedHashMap<String,LinkedHashMap<String,String>> tmp = new LinkedHashMap<>();
		//Get a copy of the settings so that if we change the settings, it won't affect this saving process.
		synchronized(lock) {
			tmp.putAll(settings);
		}

		//Create the file
		try {
			bufferWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF8"));	

			boolean firstSection = true;
			//Browse all the section
			for(String sectionName : tmp.keySet()) {

				// Default gets no header, so reading the file back puts its keys into Default
				// again.
				if(sectionName.compareTo(DEFAULT_SECTION_NAME) != 0)
					bufferWriter.write("["+sectionName+"]\n");

				// Every section after the first gets an empty line right after its header, and
				// every section ends with one. Default followed by [Net] is therefore written as
				// the Default lines, a blank line, "[Net]", a blank line, the Net lines and a
				// blank line.
				if(firstSection)
					firstSection = false;
				else
					bufferWriter.write(LINE_SEPARATOR);

				if(tmp.get(sectionName) == null)
					continue;

				//Browse all the keys in the current section
				for(String key : tmp.get(sectionName).keySet()) {
					// Comment entries already hold text starting with "#", so only their stored
					// value is written.
					if(!key.startsWith(COMMENT_NAME)) {// the line is not a comment
						bufferWriter.write(key);
						bufferWriter.write(" = ");
					}
					bufferWriter.write(tmp.get(sectionName).get(key));// works for normal lines and comments (tmp.get(key)="#...")
					bufferWriter.write(LINE_SEPARATOR);
				}
				bufferWriter.write(LINE_SEPARATOR);
			}
			
			//Write the file on the disk
			bufferWriter.close();
			tmp.clear();
			tmp = null;
		}
		catch (UnsupportedEncodingException e1) {
			if(isDebugMode())DebugTools.print("Unsupported encoding for the settings file");
			return false;
		}
		catch (IOException e) {
			if(isDebugMode())DebugTools.print("Could not close the settings file properly");
			try {
				if(bufferWriter != null) bufferWriter.close();
			}
			catch (IOException e2) {
			}
			return false;
		}

		return true;
	}

	//==========================================================================================
	private String getKeyValue(String section, String key, String defaultValue) {		
		// Returns defaultValue for null arguments, for the section name "Comment", and when the
		// section or the key is missing.
		if(section == null || key == null) {
			if(isDebugMode())DebugTools.print("null argument: "+section+" "+key);
			return defaultValue;
		}

		section = StringTools.readString(section);
		key = StringTools.readString(key);

		//Make sure the section is no 'comment'
		if(section.compareTo(COMMENT_NAME) == 0)
			return defaultValue;

		String sectionStr = section;
		boolean foundSection = false;
		// Linear search that ignores case. The first match in insertion order wins, and its stored
		// spelling is used for the map lookup, so asking for section "net" and key "PORT" finds
		// "Net" and "Port".
		for(String s : settings.keySet())
			if(s.compareToIgnoreCase(sectionStr) == 0) {
				sectionStr = s;
				foundSection = true;
				break;
			}
		
		if(foundSection) { //Make sure the section exists
			String keyStr = key;
			boolean foundKey = false;
			for(String s : settings.get(sectionStr).keySet())
				if(s.compareToIgnoreCase(keyStr) == 0) {
					keyStr = s;
					foundKey = true;
					break;
				}
			
			// A stored empty value is returned as it is; the default is used only when the entry
			// is missing.
			if(foundKey) //Return the value
				return settings.get(sectionStr).get(keyStr);
			else
				if(isDebugMode()) {
					DebugTools.print("Could not find key: "+key+" in section ["+section+"]");
					DebugTools.print("The default value will be used: "+defaultValue);
				}
		}
		else {//The section could not be found
			if(isDebugMode()) {
				DebugTools.print("Could not find section: ["+section+"]");
				DebugTools.print("The default value will be used: "+defaultValue);
			}
		}
		
		return defaultValue;
	}

	//==========================================================================================
	private void setKeyValue(String section, String key, String value) {
		// Matches names while ignoring case, as getKeyValue does, so setting "PORT" on an existing
		// "Port" overwrites its value and keeps the stored spelling.
		if(section == null || key == null) {
			if(isDebugMode())DebugTools.print("null argument: "+section+" "+key);
			return;
		}
			
		section = StringTools.readString(section);
		key = StringTools.readString(key);

		//Make sure the section is no 'comment'
		if(section.compareTo(COMMENT_NAME) == 0)
			return;
		
		String sectionStr = section;
		boolean foundSection = false;
		for(String s : settings.keySet())
			if(s.compareToIgnoreCase(sectionStr) == 0) {
				sectionStr = s;
				foundSection = true;
				break;
			}

		if(foundSection) { //The section could be find
			String keyStr = key;
			boolean foundKey = false;
			for(String s : settings.get(sectionStr).keySet())
				if(s.compareToIgnoreCase(keyStr) == 0) {
					keyStr = s;
					foundKey = true;
					break;
				}
			
			if(foundKey) {//The key was found
				//Set the value of the key
				settings.get(sectionStr).put(keyStr, value);
			}
			else {//The key was not found
				if(isDebugMode()) {
					DebugTools.print("Could not find key: "+key+" in section ["+section+"]");
				}							
				if(this.getBehavior_AddParametersWhenNotFound()) {
					if(isDebugMode()) {
						DebugTools.print("Adding as new key: "+key+" in section ["+section+"]");
					}
					// The new key keeps the caller's spelling after StringTools.readString and is
					// appended at the end of the section.
					settings.get(sectionStr).put(key, value);
				}
			}		
		}
		else {//The section could not be find
			if(isDebugMode()) {
				DebugTools.print("Could not find section: ["+section+"]");
			}
			if(this.getBehavior_AddSectionsWhenNotFound()) {//add a new section with the key
				if(isDebugMode()) {
					DebugTools.print("Creating section: ["+section+"]");
				}
				LinkedHashMap<String,String> new_section = new LinkedHashMap<>();
				new_section.put(key, value);
				// The new section is keyed by the caller's spelling and placed after all existing
				// sections, so save writes it last.
				settings.put(section, new_section);
			}
		}
	}

	//==========================================================================================
	public final String getStringValue(String section, String key, String defaultValue) {
		return getKeyValue(section, key, defaultValue);
	}

	//==========================================================================================
	public final String getStringValue(String key, String defaultValue) {
		return getStringValue(DEFAULT_SECTION_NAME, key, defaultValue);
	}

	//==========================================================================================
	public final void setStringValue(String section, String key, String value) {
		setKeyValue(section, key, value);
	}
	
	//==========================================================================================
	public final void setStringValue(String key, String value) {
		setStringValue(DEFAULT_SECTION_NAME, key, value);
	}

	//==========================================================================================
	public final boolean getBooleanValue(String section, String key, boolean defaultValue) {
		// The default is passed twice: as text to the lookup, where it is returned if the entry is
		// missing, and as the fallback argument of the StringTools parser.
		return StringTools.readBoolean(getKeyValue(section, key, String.valueOf(defaultValue)), defaultValue);
	}
	
	//==========================================================================================
	public final boolean getBooleanValue(String key, boolean defaultValue) {
		return getBooleanValue(DEFAULT_SECTION_NAME, key, defaultValue);
	}
	
	//==========================================================================================
	public final void setBooleanValue(String section, String key, boolean value) {
		// Booleans are stored as the upper-case text TRUE or FALSE.
		if(value)
			setKeyValue(section, key, "TRUE");
		else
			setKeyValue(section, key, "FALSE");
	}
	
	//==========================================================================================
	public final void setBooleanValue(String key, boolean value) {
		setBooleanValue(DEFAULT_SECTION_NAME, key, value);
	}

	//==========================================================================================
	public final int getIntegerValue(String section, String key, int defaultValue) {
		// Follows the same pattern as getBooleanValue: the default is passed as text to the lookup
		// and as the parser fallback.
		return StringTools.readInt(getKeyValue(section, key, String.valueOf(defaultValue)), defaultValue);
	}
	
	//==========================================================================================
	public final int getIntegerValue(String key, int defaultValue) {
		return getIntegerValue(DEFAULT_SECTION_NAME, key, defaultValue);
	}
	
	//==========================================================================================
	public final void setIntegerValue(String section, String key, int value) {
		// Numbers are stored as String.valueOf text, so 42 becomes "42" and 2.5 becomes "2.5".
		setKeyValue(section, key, String.valueOf(value));
	}
	
	//==========================================================================================
	public final void setIntegerValue(String key, int value) {
		setIntegerValue(DEFAULT_SECTION_NAME, key, value);
	}
	
	//==========================================================================================
	public final double getDoubleValue(String section, String key, double defaultValue) {
		return StringTools.readDouble(getKeyValue(section, key, String.valueOf(defaultValue)), defaultValue);
	}
	
	//==========================================================================================
	public final double getDoubleValue(String key, double defaultValue) {
		return getDoubleValue(DEFAULT_SECTION_NAME, key, defaultValue);
	}
	
	//==========================================================================================
	public final void setDoubleValue(String section, String key, double value) {
		setKeyValue(section, key, String.valueOf(value));
	}
	
	//==========================================================================================
	public final void setDoubleValue(String key, double value) {
		setDoubleValue(DEFAULT_SECTION_NAME, key, value);
	}
	
	//==========================================================================================
	public final long getLongValue(String section, String key, long defaultValue) {
		return StringTools.readLong(getKeyValue(section, key, String.valueOf(defaultValue)), defaultValue);
	}	
		
	//==========================================================================================
	public final long getLongValue(String key, long defaultValue) {
		return getLongValue(DEFAULT_SECTION_NAME, key, defaultValue);
	}
	
	//==========================================================================================
	public final void setLongValue(String section, String key, long value) {
		setKeyValue(section, key, String.valueOf(value));
	}
	
	//==========================================================================================
	public final void setLongValue(String key, long value) {
		setLongValue(DEFAULT_SECTION_NAME, key, value);
	}
	
	//==========================================================================================
	public final float getFloatValue(String section, String key, float defaultValue) {
		return StringTools.readFloat(getKeyValue(section, key, String.valueOf(defaultValue)), defaultValue);
	}
	
	//==========================================================================================
	public final float getFloatValue(String key, float defaultValue) {
		return getFloatValue(DEFAULT_SECTION_NAME, key, defaultValue);
	}
	
	//==========================================================================================
	public final void setFloatValue(String section, String key, float value) {
		setKeyValue(section, key, String.valueOf(value));
	}
	
	//==========================================================================================
	public final void setFloatValue(String key, float value) {
		setFloatValue(DEFAULT_SECTION_NAME, key, value);
	}
	
	//==========================================================================================
	public final void addCommentBefore(String section, String key, String comment) {
		// Does nothing for null arguments, for the section "Comment", or for an unknown section or
		// key.
		if( section == null || key == null) {
			if(isDebugMode())DebugTools.print("null argument: "+section+" "+key);
			return;
		}
			
		section = StringTools.readString(section);
		key = StringTools.readString(key);

		//Make sure the section is no 'comment'
		if(section.compareTo(COMMENT_NAME) == 0)
			return;
		
		String sectionStr = section;
		boolean foundSection = false;
		for(String s : settings.keySet())
			if(s.compareToIgnoreCase(sectionStr) == 0) {
				sectionStr = s;
				foundSection = true;
				break;
			}

		if(foundSection) { //The section could be find
			String keyStr = key;
			boolean foundKey = false;
			for(String s : settings.get(sectionStr).keySet())
				if(s.compareToIgnoreCase(keyStr) == 0) {
					keyStr = s;
					foundKey = true;
					break;
				}
			
			if(foundKey) {//The key was found
				// Create a new map and insert the new comment in order
				LinkedHashMap<String,String> replacement_map = new LinkedHashMap<>();
				for(Map.Entry<String, String> e : settings.get(sectionStr).entrySet()) {
					if(e.getKey().equals(keyStr)) {
						if(isDebugMode())DebugTools.print("inserting "+comment);
						// The "#" added here lets save write the entry as a comment line and load
						// read it back as one; commentNumber++ gives a suffix beyond those that
						// load assigned.
						replacement_map.put(COMMENT_NAME+commentNumber++, "#"+comment);
					}
					replacement_map.put(e.getKey(), e.getValue());
				}
				// Putting under the existing key keeps the section at its place, so the Default
				// section stays first and headerless in the saved file.
				settings.put(sectionStr,replacement_map);
			}
			else {//The key was not found
				if(isDebugMode()) {
					DebugTools.print("Could not find key: "+key+" in section ["+section+"]");
				}
			}
		}
		else {//The section could not be find
			if(isDebugMode()) {
				DebugTools.print("Could not find section: ["+section+"]");
			}
		}
	}
}
