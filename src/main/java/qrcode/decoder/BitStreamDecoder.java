/*
 * Decodes text from a run of bits in a BitMatrix addressed by a single index, with the read
 * position and mode kept in bitSource. readBitsFrom reads codes most significant bit first.
 * decodeSegment cycles through numeric, alphanumeric and mixed modes, each appending characters to
 * the result field until a code ends the segment or a pass makes no progress. decodeText chains
 * segments, passing each one's extra value into the next and appending converted text to the
 * caller's builder.
 */
package qrcode.decoder;

import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;

import qrcode.common.BitMatrix;

public final class BitStreamDecoder
{
	/**
	 * Per-segment buffer cleared by decodeFrom; in decodeText a parameter of the same name shadows
	 * it and collects the whole output.
	 */
	public final StringBuilder result;

	/**
	 * Shared cursor: its position and current mode are read and moved by every parse method.
	 */
	public final BitSource bitSource;

	public final BitMatrix matrix;

	/**
	 * 初始化解码器的位流
	 */
	public BitStreamDecoder(BitMatrix matrix)
	{
		this.bitSource = new BitSource();
		this.result = new StringBuilder();
		this.matrix = matrix;
	}

	/**
	 * 解码一段文字
	 * 
	 * @param result
	 *            结果
	 * @param position
	 *            起始位置
	 */
	public String decodeText(StringBuilder result, int position) throws NotFoundException, FormatException
	{
		// Null for the first segment; afterwards it carries the previous segment's extra value as
		// decimal text into decodeFrom.
		String extraData = null;

		while (true)
		{
			DecodeSegment segment = decodeFrom(position, extraData);
			String segmentText = segment.getText();
			segmentText = ResultCharset.toDisplayText(segmentText);
			if (segmentText != null)
				result.append(segmentText);
			extraData = segment.hasExtra() ? Integer.toString(segment.getExtraValue()) : null;
			// Stops when a segment ends where it began, so a call that consumes no bits cannot
			// repeat forever.
			if (position == segment.getPosition())
				break;
			position = segment.getPosition();
		}

		return result.toString();
	}

	public DecodeSegment decodeFrom(int position, String extraData) throws FormatException
	{
		result.setLength(0);
		if (extraData != null)
			result.append(extraData);

		bitSource.setPosition(position);
		DecodeSegment segment = decodeSegment();
		// A null segment still yields the cursor and the buffered text.
		if (segment != null && segment.hasExtra())
			return new DecodeSegment(bitSource.getPosition(), result.toString(), segment.getExtraValue());

		return new DecodeSegment(bitSource.getPosition(), result.toString());
	}

	private DecodeSegment decodeSegment() throws FormatException
	{
		boolean decoded;
		ParseResult result;

		do
		{
			int tempPosition = bitSource.getPosition();
			if (bitSource.isAlphaMode())
			{
				result = decodeAlphaSegment();
				decoded = result.isFinished();
			}
			else if (bitSource.isMixedMode())
			{
				result = decodeMixedSegment();
				decoded = result.isFinished();
			}
			else
			{
				result = decodeNumericSegment();
				decoded = result.isFinished();
			}
			// 位置没有前进且未完成时停止
			if (tempPosition == bitSource.getPosition() && !decoded)
				break;
		}
		while (!decoded);
		return result.getSegment();
	}

	private ParseResult decodeMixedSegment() throws FormatException
	{
		// Reads characters until the bits ahead match no mixed code; a character result flagged as
		// end closes the segment with the buffered text.
		while (isMixedAhead(bitSource.getPosition()))
		{
			CharResult charResult = readMixedChar(bitSource.getPosition());
			bitSource.setPosition(charResult.getNewPosition());

			if (charResult.isEnd())
			{
				DecodeSegment segment = new DecodeSegment(bitSource.getPosition(), result.toString());
				return new ParseResult(segment, true);
			}
			result.append(charResult.getValue());
		}
		// Three zero bits switch to numeric mode, and a 00100 pattern switches to alpha mode. The
		// 5-bit skip needs more than five bits left, or else the cursor jumps to the end: with
		// size 20 and position 15, 20 < 20 fails and position becomes 20.
		if (isTerminator(bitSource.getPosition()))
		{
			bitSource.skipBits(3);
			bitSource.toNumericMode();
		}
		else if (canSwitchToAlpha(bitSource.getPosition()))
		{
			// 跳过标志位 00100
			if ((bitSource.getPosition() + 5) < matrix.getSize())
				bitSource.skipBits(5);
			else
			// 已经解码到末尾
				bitSource.setPosition(matrix.getSize()); // no text segment follows
			bitSource.toAlphaMode();
		}
		return new ParseResult(false);
	}

	private ParseResult decodeAlphaSegment()
	{
		while (isAlphaAhead(bitSource.getPosition()))
		{
			CharResult charResult = readAlphaChar(bitSource.getPosition());
			bitSource.setPosition(charResult.getNewPosition());

			if (charResult.isEnd())
			{
				DecodeSegment segment = new DecodeSegment(bitSource.getPosition(), result.toString());
				return new ParseResult(segment, true);
			}
			result.append(charResult.getValue());
		}
		// Same exits as mixed mode, except that the 00100 pattern here switches to mixed mode.
		if (isTerminator(bitSource.getPosition()))
		{
			bitSource.skipBits(3);
			bitSource.toNumericMode();
		}
		else if (canSwitchToAlpha(bitSource.getPosition()))
		{
			// 跳过标志位 00100
			if ((bitSource.getPosition() + 5) < matrix.getSize())
				bitSource.skipBits(5);
			else
			// 已经解码到末尾
				bitSource.setPosition(matrix.getSize()); // no text segment follows
			bitSource.toMixedMode();
		}
		return new ParseResult(false);
	}

	private ParseResult decodeNumericSegment() throws FormatException
	{
		while (isNumericAhead(bitSource.getPosition()))
		{
			SegmentHeader header = readSegmentHeader(bitSource.getPosition());
			bitSource.setPosition(header.getNewPosition());
			if (header.isEndOfSegment())
			{
				// An end-of-segment header appends nothing here; its second count, when present,
				// becomes the extra value that decodeText feeds to the next segment.
				DecodeSegment segment = header.hasNoExtra() ? new DecodeSegment(bitSource.getPosition(), result.toString()) : new DecodeSegment(bitSource
						.getPosition(), result.toString(), header.getSecondCount());
				return new ParseResult(segment, true);
			}
			else
			{
				result.append(header.getFirstCount());
				if (header.hasNoExtra())
				{
					DecodeSegment segment = new DecodeSegment(bitSource.getPosition(), result.toString());
					return new ParseResult(segment, true);
				}
				else
					result.append(header.getSecondCount());
			}
		}
		// Zero bits in the next four, or in all that remain, leave numeric mode for alpha,
		// skipping four bits.
		if (isEndOfData(bitSource.getPosition()))
		{
			bitSource.toAlphaMode();
			bitSource.skipBits(4);
		}

		return new ParseResult(false);
	}

	/**
	 * 判断后续为结束标记
	 */
	private boolean isEndOfData(int position)
	{
		// Only bits that exist are checked, so with fewer than four left, all-zero remaining bits
		// count as the end marker; at or past the end it returns false.
		if (position + 1 > matrix.getSize())
			return false;
		for (int i = 0; i < 4; i++)
		{
			if (i + position < matrix.getSize() && matrix.get(i + position))
				return false;
		}
		return true;
	}

	/**
	 * 判断后续是否为字符值同步符
	 */
	private boolean isTerminator(int p)
	{
		if (p + 3 > matrix.getSize())
			return false;
		for (int i = p; i < p + 3; i++)
		{
			if (matrix.get(i))
				return false;
		}
		return true;
	}

	private boolean isNumericAhead(int position)
	{
		// With fewer than seven bits left, a short 4-bit header is still possible if four remain;
		// otherwise numeric data goes on unless the next four bits are 0000, the marker
		// isEndOfData looks for.
		if (position + 7 > matrix.getSize())
			// 剩余位数小于7
			return position + 4 <= matrix.getSize();

		for (int i = position; i < position + 3; i++)
		{
			if (matrix.get(i))
				return true;
		}
		return matrix.get(position + 3);
	}

	private boolean isAlphaAhead(int position)
	{
		if (position + 5 > matrix.getSize())
			// 小于5位结束
			return false;

		// A 6-bit value 16..31 begins with a 5-bit value 8..15, already accepted above, so only
		// 32..62 pass the second test, matching readAlphaChar's letters and punctuation.
		int bitCount = readBits(position, 5);
		if (bitCount >= 5 && bitCount < 16)
			return true;
		if (position + 6 > matrix.getSize())
			return false;

		bitCount = readBits(position, 6);
		return (bitCount >= 16 && bitCount < 63);
	}

	private boolean isMixedAhead(int position)
	{
		if (position + 5 > matrix.getSize())
			return false;

		// Accepts the three widths readMixedChar decodes: 5-bit 5..15, 7-bit 64..115 and 8-bit
		// 232..252, each tried only when that many bits remain.
		int temp = readBits(position, 5);
		if (temp >= 5 && temp < 16)
			return true;
		if (position + 7 > matrix.getSize())
			return false;
		temp = readBits(position, 7);
		if (temp >= 64 && temp < 116)
			return true;
		if (position + 8 > matrix.getSize())
			return false;
		temp = readBits(position, 8);
		return temp >= 232 && temp < 253;
	}

	/**
	 * 判断是否能切换到字符模式
	 */
	private boolean canSwitchToAlpha(int position)
	{
		// Bit 2 must be set and bits 0, 1, 3 and 4 clear; bits past the end go unchecked, so a
		// trailing 001 also matches.
		if ((position + 1) > matrix.getSize())
			return false;
		for (int i = 0; i < 5 && i + position < matrix.getSize(); i++)
		{
			if (i == 2)
			{
				if (!matrix.get(position + 2))
					return false;
			}
			else
			{
				if (matrix.get(i + position))
				{
					return false;
				}
			}
		}
		return true;
	}

	private SegmentHeader readSegmentHeader(int position) throws FormatException
	{
		// Fewer than seven bits left means a 4-bit header: 0 gives 10 and 10, and any other value
		// v gives v - 1 and 10 (5 gives 4 and 10); the cursor jumps to the end.
		if (position + 7 > this.matrix.getSize())
		{
			int tempBits = readBits(position, 4);
			if (tempBits == 0)
				return new SegmentHeader(this.matrix.getSize(), 10, 10);
			return new SegmentHeader(this.matrix.getSize(), tempBits - 1, 10);
		}
		// Two digits share one 7-bit value: bits 0110100 = 52, and 52 - 8 = 44, giving 44 / 11 = 4
		// and 44 % 11 = 0.
		int firstCount = readBits(position, 7) - 8;
		int currentCount = firstCount / 11;
		int secondCount = firstCount % 11;
		return new SegmentHeader(position + 7, currentCount, secondCount);
	}

	private CharResult readAlphaChar(int position)
	{
		// 读取5bit
		int tempBits = readBits(position, 5);
		// 5-bit 15 is '$' and 5..14 are digits, e.g. 7 gives '2'.
		if (tempBits == 15)
			return new CharResult(position + 5, (char) '$');
		if (tempBits >= 5 && tempBits < 15)
			return new CharResult(position + 5, (char) ('0' + (tempBits - 5)));

		// 读取6bit
		tempBits = readBits(position, 6);
		// 6-bit 32..57 become 'A'..'Z' by adding 33: 32 gives 65, 'A'.
		if (tempBits >= 32 && tempBits < 58)
			return new CharResult(position + 6, (char) (tempBits + 33));
		switch (tempBits)
		{
		case 58:
			return new CharResult(position + 6, '*');
		case 59:
			return new CharResult(position + 6, ',');
		case 60:
			return new CharResult(position + 6, '-');
		case 61:
			return new CharResult(position + 6, '.');
		case 62:
			return new CharResult(position + 6, '/');
		default:
			throw new IllegalStateException("Decoding invalid alphanumeric value: " + tempBits);
		}
	}

	private CharResult readMixedChar(int position) throws FormatException
	{
		// 首先判断5bit number
		int tempbits = readBits(position, 5);
		if (tempbits == 15)
			return new CharResult(position + 5, (char) '$');
		if (tempbits >= 5 && tempbits < 15)
			return new CharResult(position + 5, (char) ('0' + (tempbits - 5)));

		// 7bit 大小写字符
		tempbits = readBits(position, 7);
		// 7-bit 64..89 become 'A'..'Z' by adding 1, and 90..115 become 'a'..'z' by adding 7: 90
		// gives 97, 'a'.
		if (tempbits >= 64 && tempbits < 90)
			return new CharResult(position + 7, (char) (tempbits + 1));
		if (tempbits >= 90 && tempbits < 116)
			return new CharResult(position + 7, (char) (tempbits + 7));

		// 8-bit codes 232..252 index the punctuation table below; any other value is a format
		// error.
		tempbits = readBits(position, 8);

		// 符号等
		int finalBits = 0;
		switch (tempbits)
		{
		case 232:
			finalBits = '!';
			break;
		case 233:
			finalBits = '"';
			break;
		case 234:
			finalBits = '%';
			break;
		case 235:
			finalBits = '&';
			break;
		case 236:
			finalBits = '\'';
			break;
		case 237:
			finalBits = '(';
			break;
		case 238:
			finalBits = ')';
			break;
		case 239:
			finalBits = '*';
			break;
		case 240:
			finalBits = '+';
			break;
		case 241:
			finalBits = ',';
			break;
		case 242:
			finalBits = '-';
			break;
		case 243:
			finalBits = '.';
			break;
		case 244:
			finalBits = '/';
			break;
		case 245:
			finalBits = ':';
			break;
		case 246:
			finalBits = ';';
			break;
		case 247:
			finalBits = '<';
			break;
		case 248:
			finalBits = '=';
			break;
		case 249:
			finalBits = '>';
			break;
		case 250:
			finalBits = '?';
			break;
		case 251:
			finalBits = '_';
			break;
		case 252:
			finalBits = ' ';
			break;
		default:
			throw FormatException.getFormatInstance();
		}
		return new CharResult(position + 8, (char) finalBits);
	}

	public static int readBitsFrom(BitMatrix matrix, int position, int size)
	{
		int pos = position;

		int bits = 0;
		for (int i = 0; i < size; ++i)
		{
			if (matrix.get(pos + i))
			{
				// Shift binds looser than subtraction, so this sets bit size - i - 1: the first
				// bit read is most significant, e.g. bits 1, 0, 1 give 5.
				bits |= 1 << size - i - 1;
			}
		}
		return bits;
	}

	public int readBits(int position, int size)
	{
		return readBitsFrom(matrix, position, size);
	}
}
