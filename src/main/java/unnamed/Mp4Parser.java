/*
 * Walks top-level boxes from input; the first must be ftyp with the matching brand, and when
 * requireMoov is set, later boxes are skipped until moov appears.
 */
package unnamed;

import java.io.IOException;

final class Mp4Parser {
	public static boolean seekMoovBox(PG input, boolean requireMoov) throws IOException {
		ByteReader header = new ByteReader(16);
		boolean firstBox = true;
		while (true) {
			header.reset(8);
			if (!input.h(header.getData(), 0, 8, true)) {
				return false;
			}
			long atomSize = header.readUnsignedInt();
			int atom = header.readInt();
			int headerLen;
			// The extended size is read at offset 8, after the header bytes already parsed.
			if (atomSize == 1) {
				// 64-bit size follows the box type
				if (!input.h(header.getData(), 8, 8, true)) {
					return false;
				}
				atomSize = header.readUnsignedLong();
				headerLen = 16;
			} else {
				headerLen = 8;
			}
			// Sizes below the header length, including 0, are rejected; a 24-byte box with an
			// 8-byte header leaves 16 body bytes to skip.
			if (atomSize < headerLen) {
				return false;
			}
			int bodySize = (int) (atomSize - headerLen);
			if (firstBox) {
				// 1718909296 is "ftyp"
				if (atom != 1718909296 || bodySize < 8) {
					return false;
				}
				header.reset(4);
				input.q(header.getData(), 0, 4);
				// 1751476579 is "heic"
				if (header.readInt() != 1751476579) {
					return false;
				}
				if (!requireMoov) {
					return true;
				}
				// The brand's four bytes were already consumed by q.
				bodySize -= 4;
				input.j(bodySize);
				firstBox = false;
				continue;
			}
			// 1836086884 is "moov"
			if (atom == 1836086884) {
				return true;
			}
			if (bodySize != 0) {
				input.j(bodySize);
			}
		}
	}
}
