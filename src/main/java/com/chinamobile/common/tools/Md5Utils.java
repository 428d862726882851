/*
 * Computes MD5 digests of strings, byte arrays and files and writes them as hex text: 16 digest
 * bytes become 32 characters, lowercase unless the caller asks for uppercase. The file methods
 * first check the argument. If the file is longer than the head and tail sizes combined, only
 * those two end pieces are read, joined and hashed; otherwise the whole file is hashed in
 * 1024-byte reads. Every method catches any exception and returns null instead.
 */
package com.chinamobile.common.tools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;

/**
 * 计算字符串的MD5、大文件只取头尾两段数据计算md5、32位小写
 */
public class Md5Utils {
	/**
	 * 取字符串的MD5,32位小写
	 * 
	 * @param input
	 *            --计算MD5的源字符串，为null或空时返回null
	 */
	public static final String getMD5String(String input) {
		// Null and empty strings give null, not the digest of empty input.
		if (null == input || input.length() == 0) {
			return null;
		}
		return getMD5String(input, 0, false);
	}

	/**
	 * 根据字符串计算MD5
	 * 
	 * @param input
	 *            --计算MD5的源字符串
	 * @param truncateLength
	 *            --结果保留的位数 -1或者<=0表示使用完整的结果。
	 * @param upCase
	 *            --true表示取完整的结果后再把所有字母都变成大写
	 */
	public static String getMD5String(String input, int truncateLength,
			boolean upCase) {
		try {
			java.security.MessageDigest md = java.security.MessageDigest
					.getInstance("MD5");
			// getBytes() uses the platform default charset, so the digest of non-ASCII text
			// depends on that charset.
			md.update(input.getBytes());
			byte[] b = md.digest();
			int j = b.length;
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < j; i++) {
				// Masking with 0xff turns a signed byte such as -1 into 255, which prints as ff
				// instead of a negative number.
				int byteValue = (int) b[i] & 0xff;
				if (byteValue < 16) {
					/**
					 * 不满两位前面补0
					 */
					buf.append("0");
				}
				// toHexString drops leading zeros, for example 10 gives "a", so the zero appended
				// above keeps every byte at two characters; upCase only changes the letters a to
				// f.
				buf.append(upCase ? Integer.toHexString(byteValue)
						.toUpperCase() : Integer.toHexString(byteValue));
			}
			// Any length of zero or below keeps all 32 characters, while 16 keeps the first 16. A
			// length over 32 makes substring throw, and the catch turns that into null.
			if (-1 == truncateLength || truncateLength <= 0) {
				/**
				 * 不截断处理
				 */
				return buf.toString();
			} else {
				return buf.substring(0, truncateLength);
			}
		} catch (Exception e) {
			return null;
		}

	}

	public static String getMD5String(byte[] data) {
		try {
			byte[] buf = new byte[1024];
			MessageDigest md = MessageDigest.getInstance("MD5");
			ByteArrayInputStream biStream = new ByteArrayInputStream(data);
			int len = -1;
			// Reads the array in chunks of up to 1024 bytes; an empty array skips the loop and
			// yields the digest of no data.
			while ((len = biStream.read(buf, 0, 1024)) != -1) {
				md.update(buf, 0, len);
			}
			biStream.close();
			byte[] b = md.digest();
			int j = b.length;
			StringBuffer casBuf = new StringBuffer();
			for (int i = 0; i < j; i++) {
				int byteValue = (int) b[i] & 0xff;
				if (byteValue < 16) {
					/**
					 * 不满两位前面补0
					 */
					casBuf.append("0");
				}
				casBuf.append(Integer.toHexString(byteValue).toLowerCase());
			}
			return casBuf.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 文件长度大于头尾两段之和时，只取文件开头和结尾的数据计算md5，否则计算完整文件的md5
	 * 
	 * @param file
	 *            --要计算的源文件
	 * @param headLen
	 *            --读取的文件开头的字节数量
	 * @param tailLen
	 *            --读取的文件结尾的字节数量
	 */
	public static String getFileMD5String(File file, int headLen, int tailLen) {

		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		RandomAccessFile raf = null;
		try {
			if (null == file || file.isDirectory() || !file.exists()) {
				throw new IllegalArgumentException(
						"'file' is null or not exist or is directory.");
			}
			// Example: a 10000-byte file with 1024 for both head and tail hashes bytes 0-1023
			// followed by bytes 8976-9999, 2048 bytes in all. A file of 2048 bytes or fewer goes
			// to the full-file hash instead.
			if (file.length() > headLen + tailLen) {
				byte[] headBuf = null;
				byte[] tailBuf = null;
				// 取budata保存头部
				headBuf = new byte[headLen];

				tailBuf = new byte[tailLen];
				raf = new RandomAccessFile(file, "r");

				raf.read(headBuf, 0, headLen);
				raf.seek(file.length() - tailLen);
				raf.read(tailBuf, 0, tailLen);

				bout.write(headBuf, 0, headLen);
				bout.write(tailBuf, 0, tailLen);
				bout.flush();

				return Md5Utils.getMD5String(bout.toByteArray());
			} else {
				return Md5Utils.getFileMD5String(file);
			}
		} catch (Exception e) {
			return null;
		} finally {
			// Both streams are closed on every path, including the returns above; close errors are
			// swallowed so they cannot replace the result.
			try {
				if (null != raf) {
					raf.close();
				}
				bout.close();
			} catch (IOException e) {
			}

		}

	}

	/**
	 * 不优化的计算文件的md5值，完整扫描整个文件
	 * 
	 * @param file
	 *            --要计算的源文件
	 * @return --文件的完整的md5值
	 */
	public static String getFileMD5String(File file) {
		try {
			if (null == file || file.isDirectory() || !file.exists()) {
				throw new IllegalArgumentException(
						"'file' is null or not exist or is directory.");
			}

			byte[] buf = new byte[1024];
			MessageDigest md = MessageDigest.getInstance("MD5");
			FileInputStream fis = new FileInputStream(file);
			// The inner finally closes the file stream even when a read fails, before the outer
			// catch returns null.
			try {
				int len = -1;
				while ((len = fis.read(buf, 0, 1024)) != -1) {
					md.update(buf, 0, len);
				}
			} finally {
				fis.close();
			}
			byte[] b = md.digest();
			int j = b.length;
			StringBuffer casBuf = new StringBuffer();
			for (int i = 0; i < j; i++) {
				int byteValue = (int) b[i] & 0xff;
				if (byteValue < 16) {
					/**
					 * 不满两位前面补0
					 */
					casBuf.append("0");
				}
				casBuf.append(Integer.toHexString(byteValue).toLowerCase());
			}
			return casBuf.toString();
		} catch (Exception e) {
			return null;
		}
	}

}
