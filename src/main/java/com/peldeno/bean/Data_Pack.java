/*
 * Builds and reads fixed-size little-endian frames. getDataBytes lays out a 48-byte frame from
 * Head, the command, addr, len and 32-byte payload of C_Data, then a two-byte sum and a two-byte
 * End, using CommonTools.intToBytes for each field. MOTOR_STATUS and MOTOR_CANSHU each parse a
 * frame given as an array of per-byte hex strings, reading their fields from index 12 on. Each can
 * also serialize its fields back into a 32-byte block, the same size as the payload. The static
 * sum helpers add bytes as unsigned values.
 */
package com.peldeno.bean;

import com.peldeno.CommonTools;

public class Data_Pack {
	public int Head;
	public C_Data c_data;
	public int sum;
	public int End;
	private CommonTools commonTools;

	public Data_Pack() {
		super();
		this.commonTools = new CommonTools();
		// C_Data is a non-static inner class, so it can only be created from a Data_Pack instance
		// like this one.
		this.c_data = new C_Data();
	}

	/**
	 * Adds b[0..3] as unsigned values, so {-1,1,0,0} gives 255+1 = 256; an array shorter than four
	 * bytes throws.
	 */
	public static int byteIntSum(byte[] b) {
		int ir = 0;

		for (int i = 0; i < 4; i++) {
			int ch = b[i];
			if (ch < 0) {
				ch = Integer.valueOf(Integer.toHexString(ch & 0x000000FF), 16); // 消除运算中的负数影响
			}
			ir = ir + ch;

		}
		return ir;
	}

	/**
	 * Same unsigned addition over the whole array; an empty array gives 0.
	 */
	public static int checkSum(byte[] b) {
		int ir = 0;

		for (int i = 0; i < b.length; i++) {
			int ch = b[i];
			if (ch < 0) {
				ch = Integer.valueOf(Integer.toHexString(ch & 0x000000FF), 16); // 消除运算中的负数影响
			}
			ir = ir + ch;

		}
		return ir;
	}

	public byte[] getDataBytes() {
		// 48 = 2 Head + 2 command + 4 addr + 4 len + 32 data + 2 sum + 2 End.
		byte[] temp = new byte[48];
		byte[] b;
		int index = 0;
		b = commonTools.intToBytes(Head, 2);
		temp[index++] = b[0];
		temp[index++] = b[1];

		b = commonTools.intToBytes(c_data.command, 2);
		temp[index++] = b[0];
		temp[index++] = b[1];

		b = commonTools.intToBytes(c_data.addr, 4);
		temp[index++] = b[0];
		temp[index++] = b[1];
		temp[index++] = b[2];
		temp[index++] = b[3];

		b = commonTools.intToBytes(c_data.len, 4);
		temp[index++] = b[0];
		temp[index++] = b[1];
		temp[index++] = b[2];
		temp[index++] = b[3];

		// The payload is copied in full. Any data array longer than 32 bytes runs past the frame
		// and throws ArrayIndexOutOfBoundsException. A shorter one moves sum and End forward and
		// leaves zero bytes at the end.
		for (int i = 0; i < c_data.data.length; i++) {
			temp[index++] = c_data.data[i];
		}
		// Reset first because sum is a field and would otherwise add onto the value from an
		// earlier call.
		sum = 0;
		// The sum covers bytes 2 through 43, which hold command, addr, len and the payload; Head
		// is skipped. The last four bytes are still zero at this point and receive sum and End
		// afterwards. The largest possible total is 42 × 255 = 10710, which fits the two bytes
		// written next.
		for (int i = 2; i < temp.length - 4; i++) {
			int ch = temp[i];
			if (ch < 0) {
				ch = Integer.valueOf(Integer.toHexString(ch & 0x000000FF), 16); // 消除运算中的负数影响
			}
			sum = sum + ch;

		}

		b = commonTools.intToBytes(sum, 2);
		temp[index++] = b[0];
		temp[index++] = b[1];

		b = commonTools.intToBytes(End, 2);
		temp[index++] = b[0];
		temp[index++] = b[1];

		return temp;
	}

	public int getEnd() {
		return End;
	}

	public int getHead() {
		return Head;
	}

	public C_Data getc_data() {
		return c_data;
	}

	public int getsum() {
		return sum;
	}

	public void setEnd(int end) {
		End = end;
	}

	public void setHead(int head) {
		Head = head;
	}

	public void setc_data(C_Data c_data) {
		this.c_data = c_data;
	}

	public void setsum(int sum) {
		this.sum = sum;
	}

	public class C_Data {
		public int command;
		public int addr;
		public int len;
		public byte[] data = new byte[32];
	}

	public static class MOTOR_STATUS {
		int Run;
		int ENC;
		int Post_Cur;
		int Post_Set;
		int S_Cur;
		int S_Set;
		int I_Cur;
		int I_Set;
		int Post_enc;
		int post_AS;
		int Device_addr;

		/**
		 * Each string is expected to be one byte as two hex digits. A field is read little-endian
		 * by joining its strings high byte first, so {"34","12"} gives 0x1234 = 4660. Fields run
		 * from index 12 to index 41. With fewer than 48 strings, every field stays 0, and a
		 * non-hex string throws NumberFormatException.
		 */
		public MOTOR_STATUS(String[] strarray) {
			super();
			if (strarray.length >= 48) {
				int i = 0;
				int offset = 12;
				String[] strings = new String[2];
				String[] strings_four = new String[4];
				System.arraycopy(strarray, (i + offset), strings, 0, 2);
				Run = Integer.parseInt(
						String.format("%s%s", strings[1], strings[0]), 16);
				System.arraycopy(strarray, (i + offset) + 2, strings_four, 0,
						4);
				// A four-byte value above 7FFFFFFF is read as a negative int.
				ENC = (int) Long.parseLong(
						String.format("%s%s%s%s", strings_four[3],
								strings_four[2], strings_four[1],
								strings_four[0]), 16);
				System.arraycopy(strarray, (i + offset) + 2 + 4, strings_four,
						0, 4);
				Post_Cur = (int) Long.parseLong(
						String.format("%s%s%s%s", strings_four[3],
								strings_four[2], strings_four[1],
								strings_four[0]), 16);
				System.arraycopy(strarray, (i + offset) + 2 + 4 + 4,
						strings_four, 0, 4);
				Post_Set = (int) Long.parseLong(
						String.format("%s%s%s%s", strings_four[3],
								strings_four[2], strings_four[1],
								strings_four[0]), 16);
				System.arraycopy(strarray, (i + offset) + 2 + 4 + 4 + 4,
						strings, 0, 2);
				S_Cur = Integer.parseInt(
						String.format("%s%s", strings[1], strings[0]), 16);
				System.arraycopy(strarray, (i + offset) + 2 + 4 + 4 + 4 + 2,
						strings, 0, 2);
				S_Set = Integer.parseInt(
						String.format("%s%s", strings[1], strings[0]), 16);
				System.arraycopy(
						strarray,
						(i + offset) + 2 + 4 + 4 + 4 + 2 + 2,
						strings, 0, 2);
				I_Cur = Integer.parseInt(
						String.format("%s%s", strings[1], strings[0]), 16);
				System.arraycopy(
						strarray,
						(i + offset) + 2 + 4 + 4 + 4 + 2 + 2
								+ 2, strings, 0, 2);
				I_Set = Integer.parseInt(
						String.format("%s%s", strings[1], strings[0]), 16);
				System.arraycopy(
						strarray,
						(i + offset) + 2 + 4 + 4 + 4 + 2 + 2
								+ 2
								+ 2, strings, 0, 2);
				Post_enc = Integer.parseInt(
						String.format("%s%s", strings[1], strings[0]), 16);
				System.arraycopy(
						strarray,
						(i + offset) + 2 + 4 + 4 + 4 + 2 + 2
								+ 2
								+ 2 + 2, strings_four, 0,
						4);
				post_AS = (int) Long.parseLong(
						String.format("%s%s%s%s", strings_four[3],
								strings_four[2], strings_four[1],
								strings_four[0]), 16);
				// The offset sums to 40, so Device_addr, the last field, comes from indexes 40 and
				// 41.
				System.arraycopy(
						strarray,
						(i + offset) + 2 + 4 + 4 + 4 + 2 + 2
								+ 2
								+ 2 + 2
								+ 4, strings, 0, 2);
				Device_addr = Integer.parseInt(
						String.format("%s%s", strings[1], strings[0]), 16);
			}

		}

		/**
		 * Writes the fields back little-endian in the order they were parsed, 30 bytes in all,
		 * leaving the last two of the 32 as zero. Two-byte fields keep only their low 16 bits.
		 */
		public byte[] getbytes() {
			byte[] temp = new byte[32];
			CommonTools commonTools = new CommonTools();
			byte[] b;
			int index = 0;
			b = commonTools.intToBytes(Run, 2);
			temp[index++] = b[0];
			temp[index++] = b[1];

			b = commonTools.intToBytes(ENC, 4);
			temp[index++] = b[0];
			temp[index++] = b[1];
			temp[index++] = b[2];
			temp[index++] = b[3];

			b = commonTools.intToBytes(Post_Cur, 4);
			temp[index++] = b[0];
			temp[index++] = b[1];
			temp[index++] = b[2];
			temp[index++] = b[3];

			b = commonTools.intToBytes(Post_Set, 4);
			temp[index++] = b[0];
			temp[index++] = b[1];
			temp[index++] = b[2];
			temp[index++] = b[3];

			b = commonTools.intToBytes(S_Cur, 2);
			temp[index++] = b[0];
			temp[index++] = b[1];

			b = commonTools.intToBytes(S_Set, 2);
			temp[index++] = b[0];
			temp[index++] = b[1];

			b = commonTools.intToBytes(I_Cur, 2);
			temp[index++] = b[0];
			temp[index++] = b[1];

			b = commonTools.intToBytes(I_Set, 2);
			temp[index++] = b[0];
			temp[index++] = b[1];

			b = commonTools.intToBytes(Post_enc, 2);
			temp[index++] = b[0];
			temp[index++] = b[1];

			b = commonTools.intToBytes(post_AS, 4);
			temp[index++] = b[0];
			temp[index++] = b[1];
			temp[index++] = b[2];
			temp[index++] = b[3];

			b = commonTools.intToBytes(Device_addr, 2);
			temp[index++] = b[0];
			temp[index++] = b[1];

			for (int i = index; i < 32; i++) {
				temp[i] = 0;
			}
			return temp;
		}
	}

	public static class MOTOR_CANSHU {
		public int bEN;
		public int bENI;
		public int bENS;
		public int bENP;
		public int encCoder_PPR;
		public int enCoder_Subsection;
		public int mEncCoder_ppr;
		public int mEncCoder_Subsection;

		/**
		 * Reads eight two-byte little-endian fields from indexes 12 through 27, in declaration
		 * order. As with MOTOR_STATUS, fewer than 48 strings leaves them all 0.
		 */
		public MOTOR_CANSHU(String[] strarray) {
			super();
			int i = 0;

			int offset = 12;
			if (strarray.length >= 48) {
				String[] strings = new String[2];
				System.arraycopy(strarray, (i + offset), strings, 0, 2);
				bEN = Integer.parseInt(
						String.format("%s%s", strings[1], strings[0]), 16);
				System.arraycopy(strarray, (i + offset) + 2, strings, 0, 2);
				bENI = Integer.parseInt(
						String.format("%s%s", strings[1], strings[0]), 16);
				System.arraycopy(strarray, (i + offset) + 2 + 2, strings, 0, 2);
				bENS = Integer.parseInt(
						String.format("%s%s", strings[1], strings[0]), 16);
				System.arraycopy(strarray, (i + offset) + 2 + 2 + 2, strings,
						0, 2);
				bENP = Integer.parseInt(
						String.format("%s%s", strings[1], strings[0]), 16);

				System.arraycopy(strarray, (i + offset) + 2 + 2 + 2 + 2,
						strings, 0, 2);
				encCoder_PPR = Integer.parseInt(
						String.format("%s%s", strings[1], strings[0]), 16);
				System.arraycopy(strarray, (i + offset) + 2 + 2 + 2 + 2 + 2,
						strings, 0, 2);
				enCoder_Subsection = Integer.parseInt(
						String.format("%s%s", strings[1], strings[0]), 16);

				System.arraycopy(
						strarray,
						(i + offset) + 2 + 2 + 2 + 2 + 2
								/* enCoder_Subsection */ + 2, strings, 0, 2);
				mEncCoder_ppr = Integer
						.parseInt(
								String.format("%s%s", strings[1], strings[0]),
								16);

				// The offset sums to 26, so this last field comes from indexes 26 and 27.
				System.arraycopy(
						strarray,
						(i + offset) + 2 + 2 + 2 + 2 + 2
								/* enCoder_Subsection */ + 2 + 2 /* mEncCoder_ppr */,
						strings, 0, 2);
				mEncCoder_Subsection = Integer.parseInt(
						String.format("%s%s", strings[1], strings[0]), 16);
			}

		}

		/**
		 * The eight two-byte fields fill the first 16 bytes; bytes 16 to 31 stay zero.
		 */
		public byte[] getbytes() {
			byte[] temp = new byte[32];
			CommonTools commonTools = new CommonTools();
			byte[] b;
			int index = 0;
			b = commonTools.intToBytes(bEN, 2);
			temp[index++] = b[0];
			temp[index++] = b[1];

			b = commonTools.intToBytes(bENI, 2);
			temp[index++] = b[0];
			temp[index++] = b[1];

			b = commonTools.intToBytes(bENS, 2);
			temp[index++] = b[0];
			temp[index++] = b[1];

			b = commonTools.intToBytes(bENP, 2);
			temp[index++] = b[0];
			temp[index++] = b[1];

			b = commonTools.intToBytes(encCoder_PPR, 2);
			temp[index++] = b[0];
			temp[index++] = b[1];

			b = commonTools.intToBytes(enCoder_Subsection, 2);
			temp[index++] = b[0];
			temp[index++] = b[1];

			b = commonTools.intToBytes(mEncCoder_ppr, 2);
			temp[index++] = b[0];
			temp[index++] = b[1];

			b = commonTools.intToBytes(mEncCoder_Subsection, 2);
			temp[index++] = b[0];
			temp[index++] = b[1];
			for (int i = index; i < 32; i++) {
				temp[i] = 0;

			}
			return temp;
		}
	}
}
