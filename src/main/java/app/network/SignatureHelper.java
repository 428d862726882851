/*
 * Computes a SHA-1 fingerprint of the app's first signing certificate and formats it as
 * colon-separated uppercase hex. getSignature reads package info through a guard that returns null
 * for listed packages before privacy consent. It then parses the certificate as X.509 and hashes
 * its encoded form. The constructor runs it once.
 */
package app.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alvabex.tv.plugin.library.common.utility.hook.HookGuard;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class SignatureHelper {

	public Context context;

	public SignatureHelper(Context con) {
		context = con;
		getSignature();
	}

	public String getSignature() {
		PackageInfo packageInfo = null;
		PackageManager packageManager = context.getPackageManager();
		String packageName = context.getPackageName();
		try {
			packageInfo = getPackageInfoGuarded(packageManager, packageName, PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
		}
		// Returns null when the package is not found or the guard blocked the lookup.
		if (packageInfo == null) {
			return null;
		}
		// Only the first signature is fingerprinted.
		byte[] certBytes = packageInfo.signatures[0].toByteArray();
		InputStream input = new ByteArrayInputStream(certBytes);
		CertificateFactory factory = null;
		try {
			factory = CertificateFactory.getInstance("X509");
		} catch (Exception e) {
		}
		X509Certificate cert = null;
		try {
			cert = (X509Certificate) factory.generateCertificate(input);
		} catch (Exception e) {
		}
		String pubKey;
		try {
			pubKey = toHex(MessageDigest.getInstance("SHA1").digest(cert.getEncoded()));
		} catch (NoSuchAlgorithmException e) {
			return null;
		} catch (CertificateEncodingException e) {
			return null;
		}
		return pubKey;
	}

	// 转为以冒号分隔的大写十六进制字符串
	public final String toHex(byte[] data)
	{
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (int i = 0; i < data.length; i++) {
			// Integer.toHexString sign-extends negative bytes, so (byte)0xAB gives "ffffffab" and
			// only the last two digits are kept below. A single digit such as "a" is zero-padded
			// to "0a", then uppercased to "0A".
			String hex = Integer.toHexString(data[i]);
			int len = hex.length();
			if (len == 1) {
				hex = "0" + hex;
			}
			if(len>2){
				hex = hex.substring(len-2, len);
			}
			sb.append(hex.toUpperCase());
			// A colon follows every byte except the last, so a 20-byte digest gives 59 characters.
			if(i<data.length-1){
				sb.append(':');
			}
		}
		return sb.toString();
	}

	// 包名被拦截时返回 null
	private static PackageInfo getPackageInfoGuarded(PackageManager manager, String packageName, int flags)
			throws PackageManager.NameNotFoundException {
		// The lookup is skipped and a risk is reported only when consent is missing and the
		// package is in the ignored set.
		if (!HookGuard.hasAgreedPrivacy() && HookGuard.ignoredPackages.contains(packageName)) {
			HookGuard.reportRisk();
			return null;
		}
		return (PackageInfo) manager.getPackageInfo(packageName, flags);
	}
}
