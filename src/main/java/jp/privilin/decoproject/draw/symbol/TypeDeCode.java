package jp.privilin.decoproject.draw.symbol;

/**
 * The values run from 1 to 3. 0 is unused, so a default int matches none of them.
 */
public class TypeDeCode {
    // To Decode From File
    public static final int DECODE_FILE 	= 1;
    // To Decode From Bitmap
    public static final int DECODE_SRC 		= 2;
    // To Decode From Remote File
    public static final int DECODE_INTERNET = 3;
}
