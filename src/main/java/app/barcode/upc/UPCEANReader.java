package app.barcode.upc;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.BitArray;

import java.util.Arrays;
import java.util.Map;

/**
 * <p>Encapsulates functionality and implementation that is common to one-dimensional barcodes in
 * the UPC and EAN families.</p>
 */
public abstract class UPCEANReader extends OneDReader {

  /**
   * Start/end guard pattern.
   */
  public static final int[] START_END_PATTERN = {1, 1, 1};

  /**
   * Middle guard: five alternating elements, each one module wide.
   */
  public static final int[] MIDDLE_PATTERN = {1, 1, 1, 1, 1};

  /**
   * Six alternating elements, each one module wide.
   */
  public static final int[] SIX_ELEMENT_PATTERN = {1, 1, 1, 1, 1, 1};

  /**
   * Patterns used to encode UPC/EAN digits.
   */
  public static final int[][] L_PATTERNS = {
      {3, 2, 1, 1}, // 0
      {2, 2, 2, 1}, // 1
      {2, 1, 2, 2}, // 2
      {1, 4, 1, 1}, // 3
      {1, 1, 3, 2}, // 4
      {1, 2, 3, 1}, // 5
      {1, 1, 1, 4}, // 6
      {1, 3, 1, 2}, // 7
      {1, 2, 1, 3}, // 8
      {3, 1, 1, 2}  // 9
  };

  /**
   * As above, followed by the same patterns reversed.
   */
  public static final int[][] L_AND_G_PATTERNS;
  static {
    // Indices 0-9 hold the L patterns and 10-19 the same widths reversed, so a match at index i >=
    // 10 is digit i - 10. For example, digit 0 {3,2,1,1} reappears at index 10 as {1,1,2,3}.
    L_AND_G_PATTERNS = new int[20][];
    System.arraycopy(L_PATTERNS, 0, L_AND_G_PATTERNS, 0, 10);
    for (int i = 10; i < 20; i++) {
      int[] widths = L_PATTERNS[i - 10];
      int[] reversedWidths = new int[widths.length];
      for (int j = 0; j < widths.length; j++) {
        reversedWidths[j] = widths[widths.length - j - 1];
      }
      L_AND_G_PATTERNS[i] = reversedWidths;
    }
  }

  /**
   * Threshold passed to patternMatchVariance; decodeDigit also uses it as the worst variance it
   * will accept.
   */
  public static final float MAX_AVG_VARIANCE = 0.48f;
  public static final float MAX_INDIVIDUAL_VARIANCE = 0.7f;

  /**
   * Reused by every decodeRow call on this instance and cleared at its start, so two decodes on
   * one instance must not overlap.
   */
  public final StringBuilder decodeRowStringBuffer;
  public final EANExtensionReader extensionReader;
  public final CountryCodeLookup countryLookup;

  public UPCEANReader() {
    decodeRowStringBuffer = new StringBuilder(20);
    extensionReader = new EANExtensionReader();
    countryLookup = new CountryCodeLookup();
  }

  /**
   * Returns the first start guard that has white space before it at least as wide as the guard.
   * The search resumes after each rejected candidate.
   */
  public static int[] findStartGuard(BitArray row) throws NotFoundException {
    boolean more = true;
    int[] startRange = null;
    int nextStart = 0;
    int[] counters = new int[START_END_PATTERN.length];
    while (more) {
      // findGuardPatternWithCounters changes the counters in place, so they are zeroed before each
      // new search.
      Arrays.fill(counters, 0, START_END_PATTERN.length, 0);
      startRange = findGuardPatternWithCounters(row, nextStart, false, START_END_PATTERN, counters);
      int start = startRange[0];
      nextStart = startRange[1];
      // Make sure there is a quiet zone at least as big as the start pattern before the barcode.
      // If this check would run off the left edge of the image, keep searching.
      int quietStart = start - (nextStart - start);
      // A guard too close to the left edge leaves more true, so the search continues from
      // nextStart instead of accepting it. For example, guard 10..13 needs 7..10 to be all white.
      if (quietStart >= 0) {
        more = !row.isRange(quietStart, start, false);
      }
    }
    return startRange;
  }

  /**
   * @param s string of digits to check
   * @return {@link #checkChecksum(CharSequence)}
   * @throws FormatException if the string does not contain only digits
   */
  public boolean checkChecksum(String s) throws FormatException {
    // The cast picks the static CharSequence overload; without it this method would call itself.
    return checkChecksum((CharSequence) s);
  }

  /**
   * Computes the UPC/EAN checksum on a string of digits, and reports
   * whether the checksum is correct or not.
   *
   * @param s string of digits to check
   * @return true iff string of digits passes the UPC/EAN checksum algorithm
   * @throws FormatException if the string does not contain only digits
   */
  public static boolean checkChecksum(CharSequence s) throws FormatException {
    // An empty string fails the check without throwing.
    int length = s.length();
    if (length == 0) {
      return false;
    }
    // A non-digit last character gives -1, which no checksum in 0..9 equals, so it yields false
    // rather than FormatException.
    int check = Character.digit(s.charAt(length - 1), 10);
    return computeChecksum(s.subSequence(0, length - 1)) == check;
  }

  /**
   * Computes the standard UPC/EAN checksum on a string of digits.
   *
   * @param s the digit string
   * @return the standard UPC/EAN checksum correct for the provided digits
   * @throws FormatException if the string does not contain only digits
   */
  public static int computeChecksum(CharSequence s) throws FormatException {
    // The rightmost digit and every second one to its left get weight 3, the rest weight 1. For
    // example, "1234567" gives (7+5+3+1)*3 + (6+4+2) = 60, so the check digit is (1000-60)%10 = 0.
    int sum = 0;
    for (int i = s.length() - 1; i >= 0; i -= 2) {
      int digit = s.charAt(i) - '0';
      if (digit < 0 || digit > 9) {
        throw FormatException.getFormatInstance();
      }
      sum += digit;
    }
    sum *= 3;
    for (int i = s.length() - 2; i >= 0; i -= 2) {
      int digit = s.charAt(i) - '0';
      if (digit < 0 || digit > 9) {
        throw FormatException.getFormatInstance();
      }
      sum += digit;
    }
    // Java's % keeps the sign, so the result is in 0..9 only while the weighted sum is at most
    // 1000. Each digit pair adds at most 36, so that limit covers strings of about 110 digits.
    return (1000 - sum) % 10;
  }

  @Override
  public Result decodeRow(int rowNumber, BitArray row, Map<DecodeHintType,?> hints) throws NotFoundException, ChecksumException, FormatException {
    // Uses findStartGuard, so a start guard without a quiet zone before it is never decoded.
    return decodeRow(rowNumber, row, findStartGuard(row), hints);
  }

  /**
   * <p>Like {@link #decodeRow(int, BitArray, Map)}, but
   * allows caller to inform method about where the UPC/EAN start pattern is
   * found.</p>
   *
   * @param rowNumber row index into the image
   * @param row encoding of the row of the barcode image
   * @param startGuardRange start/end column where the opening start pattern was found
   * @param hints optional hints that influence decoding
   * @return {@link Result} encapsulating the result of decoding a barcode in the row
   * @throws NotFoundException if no potential barcode is found
   * @throws ChecksumException if a potential barcode is found but does not pass its checksum
   * @throws FormatException if a potential barcode is found but format is invalid
   */
  public Result decodeRow(int rowNumber,
                          BitArray row,
                          int[] startGuardRange,
                          Map<DecodeHintType,?> hints)
      throws NotFoundException, ChecksumException, FormatException {

    // Hints may be null; every hint lookup below guards against that.
    ResultPointCallback resultPointCallback = hints == null ? null :
        (ResultPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);

    if (resultPointCallback != null) {
      // Reports the centre of the start guard as the first candidate point.
      resultPointCallback.foundPossibleResultPoint(new ResultPoint(
          (startGuardRange[0] + startGuardRange[1]) / 2.0f, rowNumber));
    }

    StringBuilder result = decodeRowStringBuffer;
    result.setLength(0);
    // decodeMiddle appends the digits to result and returns the first offset after the middle
    // section.
    int endStart = decodeMiddle(row, startGuardRange, result);

    if (resultPointCallback != null) {
      resultPointCallback.foundPossibleResultPoint(new ResultPoint(endStart, rowNumber));
    }

    // The end guard has the same 1,1,1 shape as the start guard and is searched from endStart.
    int[] endRange = findStartGuardPattern(row, endStart);

    if (resultPointCallback != null) {
      resultPointCallback.foundPossibleResultPoint(new ResultPoint(
          (endRange[0] + endRange[1]) / 2.0f, rowNumber));
    }

    // Make sure there is a quiet zone at least as big as the end pattern after the barcode.
    int end = endRange[1];
    // Needs white space after the end guard as wide as the guard, lying fully inside the row. For
    // example, endRange {100,103} requires 103..106 to be white and 106 < row size.
    int quietEnd = end + (end - endRange[0]);
    if (quietEnd >= row.getSize() || !row.isRange(end, quietEnd, false)) {
      throw NotFoundException.getNotFoundInstance();
    }

    String resultString = result.toString();
    
    // UPC/EAN should never be less than 8 chars anyway
    if (resultString.length() < 8) {
    	throw FormatException.getFormatInstance();
    }
    
    // Runs after the length check, so strings shorter than 8 digits never reach the checksum.
    if (!checkChecksum(resultString)) {
      throw ChecksumException.getChecksumInstance();
    }

    // Both result points are guard centres on this row.
    float left = (startGuardRange[1] + startGuardRange[0]) / 2.0f;
    float right = (endRange[1] + endRange[0]) / 2.0f;
    BarcodeFormat format = getBarcodeFormat();
    Result decodeResult = new Result(resultString,
        null,
        new ResultPoint[]{
          new ResultPoint(left, (float) rowNumber),
          new ResultPoint(right, (float) rowNumber)},
        format);

    int extensionLength = 0;

    // The extension is optional. Any ReaderException means there is none, and extensionLength
    // stays 0.
    try {
      Result extensionResult = extensionReader.decodeRow(rowNumber, row, endRange[1]);
      decodeResult.putMetadata(ResultMetadataType.UPC_EAN_EXTENSION, extensionResult.getText());
      decodeResult.addResultPoints(extensionResult.getResultPoints());
      decodeResult.putAllMetadata(extensionResult.getResultMetadata());
      extensionLength = extensionResult.getText().length();
    } catch (ReaderException re) {
      // no extension
    }

    // With this hint set, the extension length must appear in the array. An extension-less code
    // therefore needs 0 listed; {2,5} rejects it as not found.
    int[] allowedExtensions =
        hints == null ? null : (int[]) hints.get(DecodeHintType.ALLOWED_EAN_EXTENSIONS);
    if (allowedExtensions != null) {
      boolean valid = false;
      for (int length : allowedExtensions) {
        if (extensionLength == length) {
          valid = true;
          break;
        }
      }
      if (!valid) {
        throw NotFoundException.getNotFoundInstance();
      }
    }

    // The country lookup runs only for EAN-13 and UPC-A; a null lookup adds no metadata.
    if (format == BarcodeFormat.EAN_13 || format == BarcodeFormat.UPC_A) {
      String countryID = countryLookup.lookupCountryIdentifier(resultString);
      if (countryID != null) {
        decodeResult.putMetadata(ResultMetadataType.POSSIBLE_COUNTRY, countryID);
      }
    }

    return decodeResult;
  }

  /**
   * Finds the start/end guard pattern at or after the given offset.
   *
   * @param row row of black/white values to search
   * @param rowOffset position to start search
   * @return start/end horizontal offset of guard pattern, as an array of two ints
   * @throws NotFoundException if pattern is not found
   */
  public int[] findStartGuardPattern(BitArray row, int rowOffset) throws NotFoundException {
    // Black-first search with fresh counters, starting at rowOffset.
    return findGuardPattern(row, rowOffset, false, START_END_PATTERN);
  }

  /**
   * @param row row of black/white values to search
   * @param rowOffset position to start search
   * @param whiteFirst if true, indicates that the pattern specifies white/black/white/...
   * pixel counts, otherwise, it is interpreted as black/white/black/...
   * @param pattern pattern of counts of number of black and white pixels that are being
   * searched for as a pattern
   * @return start/end horizontal offset of guard pattern, as an array of two ints
   * @throws NotFoundException if pattern is not found
   */
  public static int[] findGuardPattern(BitArray row,
                                       int rowOffset,
                                       boolean whiteFirst,
                                       int[] pattern) throws NotFoundException {
    return findGuardPatternWithCounters(row, rowOffset, whiteFirst, pattern, new int[pattern.length]);
  }

  /**
   * Like {@link #findGuardPattern(BitArray, int, boolean, int[])} but uses the provided
   * counter array, instead of allocating it locally every time.
   */
  public static int[] findGuardPatternWithCounters(BitArray row,
                                                   int offset,
                                                   boolean whiteFirst,
                                                   int[] pattern,
                                                   int[] counters) throws NotFoundException {
    int width = row.getSize();
    // Moves to the first pixel of the expected starting colour, so the first counter begins at a
    // real run.
    offset = whiteFirst ? row.getNextUnset(offset) : row.getNextSet(offset);
    int counterPosition = 0;
    int patternStart = offset;
    int patternLength = pattern.length;
    boolean isWhite = whiteFirst;
    // Each counter holds one run width, alternating colours; counterPosition is the run currently
    // being counted.
    for (int x = offset; x < width; x++) {
      if (row.get(x) != isWhite) {
        counters[counterPosition]++;
      } else {
        // With all runs filled, the candidate is tested. On a miss the window slides by one
        // black/white pair so the next candidate starts on the same colour. For example, {a,b,c}
        // becomes {c,1,0} and patternStart advances by a+b.
        if (counterPosition == patternLength - 1) {
          if (patternMatchVariance(counters, pattern, MAX_INDIVIDUAL_VARIANCE) < MAX_AVG_VARIANCE) {
            // The end offset is exclusive: x is the first pixel after the pattern.
            return new int[]{patternStart, x};
          }
          patternStart += counters[0] + counters[1];
          System.arraycopy(counters, 2, counters, 0, counterPosition - 1);
          counters[counterPosition - 1] = 0;
          counters[counterPosition] = 0;
          counterPosition--;
        } else {
          counterPosition++;
        }
        counters[counterPosition] = 1;
        isWhite = !isWhite;
      }
    }
    // Reached when the row ends before any window matches.
    throw NotFoundException.getNotFoundInstance();
  }

  /**
   * <p>Attempts to decode a single UPC/EAN-encoded digit.</p>
   *
   * @param row row of black/white values to decode
   * @param counters the counts of runs of observed black/white/black/... values
   * @param rowOffset horizontal offset to start decoding from
   * @param patterns the set of patterns to use to decode -- sometimes different encodings
   * for the digits 0-9 are used, and this indicates the encodings for 0 to 9 that should
   * be used
   * @return index of the best matching pattern
   * @throws NotFoundException if digit cannot be decoded
   */
  public static int decodeDigit(BitArray row,
                                int[] counters,
                                int rowOffset,
                                int[][] patterns) throws NotFoundException {
    recordPattern(row, rowOffset, counters);
    // Starting at the limit accepts only patterns strictly below it. On equal variance the lower
    // index is kept.
    float bestVariance = MAX_AVG_VARIANCE; // worst variance we'll accept
    int bestMatch = -1;
    int max = patterns.length;
    for (int i = 0; i < max; i++) {
      int[] pattern = patterns[i];
      float variance = patternMatchVariance(counters, pattern, MAX_INDIVIDUAL_VARIANCE);
      if (variance < bestVariance) {
        bestVariance = variance;
        bestMatch = i;
      }
    }
    // -1 means no pattern beat MAX_AVG_VARIANCE.
    if (bestMatch >= 0) {
      return bestMatch;
    } else {
      throw NotFoundException.getNotFoundInstance();
    }
  }

  /**
   * Get the format of this decoder.
   *
   * @return The 1D format.
   */
  public abstract BarcodeFormat getBarcodeFormat();

  /**
   * Subclasses override this to decode the portion of a barcode between the start
   * and end guard patterns.
   *
   * @param row row of black/white values to search
   * @param startRange start/end offset of start guard pattern
   * @param resultString {@link StringBuilder} to append decoded chars to
   * @return horizontal offset of first pixel after the "middle" that was decoded
   * @throws NotFoundException if decoding could not complete successfully
   */
  public abstract int decodeMiddle(BitArray row,
                                   int[] startRange,
                                   StringBuilder resultString) throws NotFoundException;
}
