/*
 * Reads and writes record 1 of an RMS record store through data streams, sharing static state
 * across calls. openInput() leaves the store open until closeInput(), and saveRecord() writes the
 * buffer behind the stream from the latest openOutput(). storePrefix also picks the path prefix
 * used by keyPath(). ensureRecord() seeds a store with a single int when it cannot be read.
 */
package sama.framework.app;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;

public final class SaveStore {
	public static int storePrefix = 1;        // 1 s;  2 l;
	private static RecordStore recordStore = null;
	private static ByteArrayOutputStream saveStream = null;
	public static boolean enabled = true;

	public static DataInputStream openInput(String storename) throws Exception {
		try {
			// With createIfNecessary false, a missing store throws RecordStoreNotFoundException,
			// which reaches the caller.
			recordStore = RecordStore
					.openRecordStore(storename, false);
			if (recordStore == null) {
				throw new Exception("Cannot open config record store: "
						+ storename);
			}
			return new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(1)));
		} catch (Exception rse) {
			throw rse;
		}
	}

	public static void closeInput(DataInputStream in) throws Exception {
		try {
			in.close();
			if (recordStore != null)
				recordStore.closeRecordStore();
		} catch (Exception rse) {
			throw rse;
		}
	}
	
	public static DataOutputStream openOutput() {
		try {
			// Each call replaces the shared buffer, so only the stream from the latest call can be
			// saved.
			saveStream = new ByteArrayOutputStream();
			return new DataOutputStream(saveStream);
		} catch (Exception rse) {
			throw rse;
		}
	}

	public static void saveRecord(String storename, DataOutputStream out) throws Exception {
		try {
			out.flush();
			byte[] buf = saveStream.toByteArray();
			int size = buf.length;
			recordStore = RecordStore.openRecordStore(storename, true);
			// A new store gets its first record through addRecord(), and after that record 1 is
			// overwritten.
			if (recordStore.getNumRecords() == 0) {
				recordStore.addRecord(buf, 0, size);
			} else {
				recordStore.setRecord(1, buf, 0, size);
			}
			out.close();
		} catch (Exception rse) {
			throw rse;
		} finally {
			// The store is closed whether or not writing succeeded.
			if (recordStore != null)
				recordStore.closeRecordStore();
		}
	}


	public static void writeString(DataOutputStream dos, String str)
			throws IOException {
		// The layout is an int length followed by each char as two bytes, so "ab" takes 4 + 4 = 8
		// bytes. readString() reads the same layout.
		int strLen = str.length();
		dos.writeInt(strLen);
		for (int j = 0; j < strLen; j++) {
			dos.writeChar(str.charAt(j));
		}
	}
	
	// 序列化读string
	public static StringBuffer readString(DataInputStream dis)
			throws IOException {

		int len = dis.readInt();
		StringBuffer str = new StringBuffer();
		for (int i = 0; i < len; i++) {
			str.append(dis.readChar());
		}

		return str;
	}
	
	/**
	 * Splice save file name
	 */
	public static String keyPath(String keyName) {
		StringBuffer sb = new StringBuffer();
		String prefix = null;
		// Example: storePrefix 2 with "cfg" gives "/bcfg", and any value other than 1 or 2 uses
		// "/c".
		switch (storePrefix) {
		case 1:
			prefix = "/a";
			break;
		case 2:
			prefix = "/b";
			break;
		default:
			prefix = "/c";
			break;
		}

		sb.append(prefix);
		return sb.append(keyName).toString();
	}
	
	/**
	 * Returns true if the record store could not be read and a fresh one was written.
	 */
	public static boolean ensureRecord(String storeName) {
		
		DataInputStream in = null;
		try {
			 in = openInput(storeName);
			in.readInt();
			closeInput(in);
			return false;
		} catch (Exception e) {
			try {
				// A record too short for the int leaves the store open; it is closed here.
				if (in != null)
					closeInput(in);
				 
				DataOutputStream out = openOutput();
				out.writeInt(1);
				// A failure while seeding is only printed, and the method still returns true.
				saveRecord(storeName, out);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return true;
	}
}
