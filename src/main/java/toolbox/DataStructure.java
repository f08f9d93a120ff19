/*
 * Holds its own copy of the first l bytes of d together with their count, so later changes to d do
 * not reach it.
 */
package toolbox;

//==========================================================================================
public class DataStructure {
	public byte[] data = null;
	public int length = 0;

	//==========================================================================================
	public DataStructure(byte[] d, int l) {
		data = new byte[l];
		length = l;
		System.arraycopy(d, 0, data, 0, length);
	}
}
