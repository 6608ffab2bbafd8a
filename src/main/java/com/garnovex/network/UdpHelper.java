/*
 * Broadcasts a string as one UDP datagram, and listens on a port, passing each received datagram
 * to ReceiverListener. SendMessage is a static one-shot call. StartListen loops on the calling
 * thread until a receive fails, so run it on its own thread.
 */
package com.garnovex.network;

import com.garnovex.topdevice.ReceiverListener;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class UdpHelper 
{
	ReceiverListener mReceiverListener = null;
	
	public UdpHelper(ReceiverListener receiverListener)
	{
		mReceiverListener = receiverListener;
	}

	/**
	 * Returns false if creating the socket, resolving the address or sending fails. The socket is
	 * closed on each path after it is created.
	 */
	public static boolean SendMessage(int nPortSend, String strMessage)
	{
		DatagramSocket socket = null;
		try
		{
			socket = new DatagramSocket();
		} catch (SocketException e)
		{
			e.printStackTrace();
			return false;
		}
		
		InetAddress broadcastAddress = null;
		try
		{
			// The system property "udp.broadcast" sends the search to another address instead.
			broadcastAddress = InetAddress.getByName(System.getProperty("udp.broadcast", "255.255.255.255"));
		} catch (UnknownHostException e)
		{
			e.printStackTrace();
			socket.close();
			return false;
		}
		
		byte[] data = strMessage.getBytes();
		DatagramPacket packet = new DatagramPacket(data, data.length, broadcastAddress, nPortSend);
		try 
		{
			socket.send(packet);
			socket.close();
        } 
		catch (IOException e) 
		{
            e.printStackTrace();
            socket.close();
            return false;
        }

		return true;
	}
	
	public boolean StartListen(int nPortReceive)
	{
		// Datagrams longer than 1024 bytes are truncated to this buffer.
		byte[] BufferReceive = new byte[1024]; 
		//udp socket
    	DatagramSocket socket = null;
		try
		{
			socket = new  DatagramSocket(nPortReceive);
		} catch (SocketException e)
		{
			e.printStackTrace();
			return false;
		}
		
    	try
		{
			socket.setBroadcast(true);
		} catch (SocketException e)
		{
			e.printStackTrace();
			return false;
		}
    	
        // One packet and buffer are reused, so the listener gets the same array each time. Only
        // the first getLength bytes are valid, and a listener that keeps data must copy it before
        // the next receive.
        DatagramPacket packet = new DatagramPacket(BufferReceive, BufferReceive.length);
        while(true)
        {
			try
			{
				socket.receive(packet);
			} catch (IOException e)
			{
				e.printStackTrace();
				// Exits only on error, so this method never returns true.
				return false;
			}
			mReceiverListener.OnReceiverCallBack(packet.getLength(), packet.getData());
        }
	}
}
