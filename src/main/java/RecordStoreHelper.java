/*
 * Wraps one MIDP record store held in a field, so openStore must run before addRecord, readRecords
 * or closeStore. Strings are stored as default-charset bytes and read back in record-ID order, and
 * every failure is printed rather than thrown.
 */
import java.util.Vector;

import javax.microedition.rms.RecordStore;

public final class RecordStoreHelper {
	
	private RecordStore rs;
	
	public final void openStore(String store) {
		try {
			rs = RecordStore.openRecordStore(store, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public final void closeStore() {
		try {
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public final void addRecord(String data) {
		byte[] b = data.getBytes();
		try {
			rs.addRecord(b, 0, b.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void deleteStore(String store) {
		// Returns without deleting when the device has no record stores at all.
		if (RecordStore.listRecordStores() == null) return;
		try {
			RecordStore.deleteRecordStore(store);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public final Vector readRecords() {
		Vector result = new Vector();
		try {
			byte[] sb = new byte[20];
			// Reads record IDs 1 through the record count, reusing one buffer that only grows; any
			// exception ends the loop, and the strings read so far are still returned.
			for (int j = 1; j <= rs.getNumRecords(); ++j) {
				if (rs.getRecordSize(j) > sb.length) {
					sb = new byte[rs.getRecordSize(j)];
				}
				int len = rs.getRecord(j, sb, 0);
				result.addElement(new String(sb, 0, len));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
