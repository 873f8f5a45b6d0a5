/*
 * Line-based TCP client whose own thread reads incoming lines into a one-line mailbox. connect
 * opens the socket and starts the thread, and run polls the reader every 10 ms. Callers check
 * ready() before taking the line with receive(), while send writes a line directly. disconnect
 * stops the thread and closes the streams.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

public class tcpip extends Thread
{
	final int version = 2;  // class version.

	volatile boolean bKeepGoing = true;
	Socket socket;
	PrintWriter send;
	BufferedReader recv;
	String address;
	int port;
	boolean bConnected;
	volatile boolean bNewData;
	String data;

	public tcpip(String addr, int pt)
	{
		System.out.println("-- tcpip v" + version + " --");

		address = addr;
		port = pt;
		bConnected = false;
		bNewData = false; // no new data yet
	}

	public void connect()
	{
		try
		{
			socket = new Socket(address, port);
			send = new PrintWriter(socket.getOutputStream(), true);
			recv = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			bKeepGoing = true;
			bConnected = true;

			// A Thread may be started only once, so only the first successful connect on an
			// instance can start the reader.
			this.start();
		}
		catch (UnknownHostException e)
		{
			// An unknown host ends the whole program, while other I/O failures leave bConnected
			// false and the thread unstarted.
			System.err.println("Don't know about host: " + address);
			System.exit(1);
		}
		catch (IOException e)
		{
			System.err.println("Couldn't get I/O for the connection to: " + address + ":" + port);
		}
	}

	public void send(String s)
	{
		if (bConnected)
		{
			send.println(s);
		}
		else
		{
			System.err.println("       tcpip> Cannot send when not connected");
		}
	}

	public boolean ready()
	{
		return (bNewData);
	}

	public String receive()
	{
		bNewData = false;
		return data;
	}

	public void run()
	{
		while (bConnected && bKeepGoing)
		{
			// data available?
			try
			{
				// A new line is read only after receive() has cleared bNewData, so an unread line
				// is never overwritten; the ready() check keeps the loop from waiting in readLine,
				// so bKeepGoing keeps being rechecked.
				if (!bNewData)
				{
					if (recv.ready())
					{
						// readLine returns null at end of stream, which ends the loop as a disconnect
						// instead of being handed out as a line.
						data = recv.readLine();
						if (data == null)
						{
							bConnected = false;
						}
						else
						{
							bNewData = true;
						}
					}
				}
			}
			catch (InterruptedIOException e)
			{
				// nothing here.
			}
			catch (SocketException e)
			{
				bConnected = false;
				System.out.println("       tcpip> Disconnected by host");
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			try
			{
				sleep(10);
			}
			catch (InterruptedException e)
			{
			}
		}
	}
	public void disconnect()
	{

		if (!bConnected)
		{
			return;
		}
		try
		{
			bKeepGoing = false;
			// The interrupt cuts short the 10 ms sleep so the loop sees bKeepGoing false.
			this.interrupt();
			send.close();
			recv.close();
			socket.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		bConnected = false;
	}
}
