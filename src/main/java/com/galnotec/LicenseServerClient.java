/*
 * Client for a license server on the local network. discover() waits for one multicast datagram
 * and keeps its sender as the server address. requestLicense() connects to that address over TCP,
 * sends the client id and reads back a serial and a licensee name, so discover must find a server
 * first. fetchLicense() caches the first non-empty serial and then starts a LicenseServerPoller,
 * which keeps re-requesting until stop() sets the stopped flag.
 */
package com.galnotec;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.Socket;

public class LicenseServerClient {
	
	public LicenseServerClient(int editionLock) {
		this.clientId = editionLock;
	}
	
	
	void log(String msg)
	{
		if (debug)
		{
			System.out.println(msg);
		}
	}
	
	public String getLicensee()
	{
		return licensee;
	}

	public void stop()
	{
		stopped = true;
	}
	
	/**
	 * Blocks up to timeout milliseconds for one packet. It returns the packet's first byte as the
	 * server status, or 0 on a timeout (a SocketTimeoutException, caught as IOException), any
	 * other I/O error, or a missing sender address.
	 */
	public byte discover(int timeout)
	{
		MulticastSocket ms = null;
		try {
			log(decode("")); //$NON-NLS-1$
			InetAddress ia = InetAddress.getByName(decode("")); //$NON-NLS-1$
			ms = new MulticastSocket(MULTICAST_PORT);
			ms.joinGroup(ia);
			byte[] buffer = new byte[256];
			DatagramPacket messagePacket = new DatagramPacket(buffer, buffer.length);
			ms.setSoTimeout(timeout);
			ms.receive(messagePacket);
			ms.leaveGroup(ia);
			ms.close();
			// The sender of the packet becomes the address that later TCP requests connect to.
			serverAddress = messagePacket.getAddress();
			if (serverAddress != null)
			{
				log(decode("") + serverAddress.getHostAddress()); //$NON-NLS-1$
				return messagePacket.getData()[0];
			}
			else
			{
				log(decode("")); //$NON-NLS-1$
			}
		}
		catch (IOException ioEx) {
			ioEx.printStackTrace();
			if (ms != null)
			{
				ms.close();
			}
		}
		return 0;
	}
	
	public String[] fetchLicense()
	{
		log(decode("")); //$NON-NLS-1$
		// Once a non-empty serial is cached, it is returned without contacting the server again.
		if (!serial.equals("")) { //$NON-NLS-1$
			log(decode("")); //$NON-NLS-1$
			return new String[]{serial, licensee};
		}
		String[] result = requestLicense(10000);
		serial = result[0];
		licensee = result[1];
		if (!serial.equals("")) { //$NON-NLS-1$
			log(decode("")); //$NON-NLS-1$
			// The poller starts only after a fetch that yields a serial, and later calls return
			// the cached value, so one client starts at most one poller here.
			LicenseServerPoller poller = new LicenseServerPoller(this);
			new Thread(poller).start();
		}
		return new String[]{serial, licensee};
	}
	
	String[] requestLicense(int timeout)
	{
		log(decode("")); //$NON-NLS-1$
		if (serverAddress != null)
		{
			try {
				Socket socket = new Socket();
				// The same timeout covers connecting and each read; a timeout or any other failure
				// falls into the catch and yields an empty serial.
				socket.connect(new InetSocketAddress(serverAddress, TCP_PORT), timeout);
				socket.setSoTimeout(timeout);
				DataInputStream in = new DataInputStream(socket.getInputStream());
				DataOutputStream out = new DataOutputStream(socket.getOutputStream());
				
				// Wire format: the client writes its id as a 4-byte int, and the server answers
				// with two modified-UTF strings, serial first, then licensee.
				out.writeInt(clientId);
				
				String serial = in.readUTF();
				String licensee = in.readUTF();
				
				in.close();
				out.close();
				socket.close();
				
				log(decode("") + serial + "" + licensee); //$NON-NLS-1$ //$NON-NLS-2$
				return new String[]{serial, licensee};
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				// Failure results carry an empty serial, which fetchLicense and the poller treat
				// as no license.
				return new String[]{"", decode("")}; //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		else
		{
			log(decode("")); //$NON-NLS-1$
			return new String[]{"", decode("")}; //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
	
	public static void main(String[] args)
	{
		new LicenseServerClient(26);
	}

	// restores a string that is stored XOR-scrambled
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for (int pos = 0; pos < chars.length; pos++)
		{
			int key;
			switch (pos % 5)
			{
				case 0: key = 104; break;
				case 1: key = 46; break;
				case 2: key = 116; break;
				case 3: key = 15; break;
				default: key = 49; break;
			}
			chars[pos] = (char) (chars[pos] ^ key);
		}
		return new String(chars);
	}

	private InetAddress serverAddress = null;
	/**
	 * Sent to the server as the request id; the constructor fills it with the edition lock it is
	 * given.
	 */
	private int clientId = 0;
	/**
	 * Package-private so LicenseServerPoller can read it; stop() sets it, and nothing here clears
	 * it again.
	 */
	boolean stopped = false;
	public static final String EMPTY = ""; //$NON-NLS-1$
	public static final int MULTICAST_PORT = 7113;
	public static final int TCP_PORT = 7114;
	private String serial = EMPTY;
	private String licensee = EMPTY;
	private boolean debug = false;
}
