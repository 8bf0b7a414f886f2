/*
 * Checks DigestUtils' MD5 and SHA-1 functions on "abc" against fixed hex digests, in three forms
 * each: raw bytes turned into text by Hex, byte input to hex, and string input to hex. It also
 * checks empty input and that the byte and string forms give the same raw digest.
 */
package app.digest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.common.util.codec.encoding.Hex;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class DigestUtilsTest {
	private static final String MD5_ABC = "900150983cd24fb0d6963f7d28e17f72";
	private static final String SHA1_ABC = "a9993e364706816aba3e25717850c26c9cd0d89d";

	@Test
	public void md5AndShaGiveTheKnownDigestsOfAbc() {
		// US-ASCII bytes of "abc" serve as the byte input that every byte-based call shares.
		byte[] abc = "abc".getBytes(StandardCharsets.US_ASCII);
		assertEquals(MD5_ABC, new String(Hex.encode(DigestUtils.md5(abc))));
		assertEquals(MD5_ABC, DigestUtils.md5Hex(abc));
		assertEquals(MD5_ABC, DigestUtils.md5HexOfString("abc"));
		assertEquals(SHA1_ABC, new String(Hex.encode(DigestUtils.sha(abc))));
		assertEquals(SHA1_ABC, DigestUtils.shaHex(abc));
		assertEquals(SHA1_ABC, DigestUtils.shaHexOfString("abc"));
		// the empty input, and a second call that must not carry the first one's state
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", DigestUtils.md5HexOfString(""));
		assertEquals("da39a3ee5e6b4b0d3255bfef95601890afd80709", DigestUtils.shaHex(new byte[0]));
		// The raw digests of the byte input and the string input must be equal arrays, not just
		// equal hex text.
		assertArrayEquals(DigestUtils.md5(abc), DigestUtils.md5OfString("abc"));
	}
}
