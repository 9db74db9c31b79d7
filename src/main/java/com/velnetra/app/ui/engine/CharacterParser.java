package com.velnetra.app.ui.engine;

import java.nio.charset.Charset;

/**
 * Pinyin initials of Chinese text, for the brand index and its search: each hanzi of the first GB2312
 * level (the common characters, which that standard orders by pinyin) gives its initial letter, other
 * characters are kept, letters in lower case.
 */
public class CharacterParser {

    /** First GB2312 code of each initial; the level ends at 0xD7F9. */
    private static final int[] BOUNDS = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
            0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4,
            0xD1B9, 0xD4D1, 0xD7FA};
    /**
     * 23 letters against 24 bounds: BOUNDS must keep one more entry than LETTERS, since the last
     * entry only closes the final range.
     */
    private static final String LETTERS = "abcdefghjklmnopqrstwxyz";

    private static CharacterParser sInstance;
    private final Charset mGb2312;

    private CharacterParser() {
        mGb2312 = Charset.forName("GB2312");
    }

    public static synchronized CharacterParser getInstance() {
        if (sInstance == null) {
            sInstance = new CharacterParser();
        }
        return sInstance;
    }

    /**
     * The initials of the text, e.g. "宝马" gives "bm".
     */
    public String getSelling(String chs) {
        StringBuilder sb = new StringBuilder();
        if (chs == null) {
            return "";
        }
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            // ASCII is only lower-cased, so digits and punctuation pass unchanged.
            if (c < 0x80) {
                sb.append(Character.toLowerCase(c));
                continue;
            }
            byte[] b = String.valueOf(c).getBytes(mGb2312);
            // Bytes are signed, hence & 0xff; bytes 0xC0 and 0xA1 give 0xC0A1. An unmappable char
            // encodes to a single byte, so its code is 0 and matches no range.
            int code = b.length == 2 ? ((b[0] & 0xff) << 8) | (b[1] & 0xff) : 0;
            char initial = 0;
            for (int k = 0; k < LETTERS.length(); k++) {
                if (code >= BOUNDS[k] && code < BOUNDS[k + 1]) {
                    initial = LETTERS.charAt(k);
                    break;
                }
            }
            // Characters outside every range, such as second-level hanzi, stay as they are.
            sb.append(initial != 0 ? initial : c);
        }
        return sb.toString();
    }
}
