package org.lx.codec;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.Adler32;

import org.junit.Test;

/** Licence reading is tested only from behind: data failing a check is refused. */
public class LicenseParserTest {

	static InputStream data(int a, int b, long checksum) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(a);
		out.writeInt(b);
		out.writeLong(checksum);
		return new ByteArrayInputStream(bytes.toByteArray());
	}

	@Test
	public void parserRefusesAWrongChecksumAndATypeWithNoReader() throws Exception {
		final int[] reads = new int[1];
		LicenseParser parser = new LicenseParser();
		parser.setChecksum(new Adler32());
		parser.setTypeReader(new SquareCheckValueReader());
		parser.registerReader(LicenseConstants.TYPE_TIMED, in -> {
			reads[0]++;
			return new HashMap();
		});
		// 3 - 0 * 0 is type 3, whose reader runs; the checksum after it is wrong.
		assertNull(parser.parse(data(0, 3, 12345L)));
		assertEquals(1, reads[0]);
		// 9 - 2 * 2 is type 5, which has no reader, though 1 is the checksum of its empty body.
		assertNull(parser.parse(data(2, 9, 1L)));
		assertEquals(1, reads[0]);
	}

	@Test
	public void hexDataReaderReadsHexDigits() throws Exception {
		assertEquals(26, new HexDataReader(new StringReader("0000001A")).readInt2());
	}
}
