/*
 * Finds this device's IPv4 address by walking every network interface and its addresses.
 */
package com.melnefen.weejx.net;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 本机IP地址
 */
public class IP {

	/**
	 * 返回第一个非回环的IPv4地址。没有网络时返回"127.0.0.1"，因为回帖接口不接受空的ip。
	 */
	public static String getLocalIpAddress() {
		try {
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			// getNetworkInterfaces can return null when no interfaces are found, hence the check;
			// the first non-loopback IPv4 in enumeration order wins and IPv6 addresses are
			// skipped.
			while (en != null && en.hasMoreElements()) {
				NetworkInterface intf = en.nextElement();
				Enumeration<InetAddress> addresses = intf.getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return "127.0.0.1";
	}
}
