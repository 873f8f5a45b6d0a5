/*
 * Appends log lines to a file and flushes it from a background thread. The constructor opens the
 * file in append mode, starts the thread and writes a header line. println writes either
 * unconditionally or by level, run flushes every syncseconds seconds, and close stops the thread.
 * The writer and flags are static, so all instances share one file.
 */
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Date;

public class logger extends Thread
{
// Logging detail flags
	final static int version = 2;   // class version.
	final static int IM_HIGH = 100;
	final static int IM_NORM = 75;
	final static int IM_LOW = 50;
	final static int LOG_ALL = 25;
	final static int LOG_NORMAL = 50;
	final static int LOG_FRUGAL = 75;

	int logDetail;
	String[] logDetailLUT = { "all", "normal", "frugal" };
	static String filename;
	static int syncseconds = 180;
	static PrintWriter out;
	static boolean bOpen = false;
	static boolean bKeepGoing = false;

	public logger(String file, int detail)
	{
		System.out.println("-- logger v" + version + " --");
		filename = file;

		try
		{
			out = new PrintWriter(new FileOutputStream(filename, true));
			logDetail = detail;
			bOpen = true;
			bKeepGoing = true;
			this.start();
		}
		catch (FileNotFoundException e)
		{
			System.err.println("-- Bad filename --");
		}
		catch (SecurityException e)
		{
			System.err.println("-- System security too high for file IO --");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Without an open file nothing is written, here or in println.
		if (bOpen)
		{
			out.println("-- Log file open: " + new Date().toString() + " --");
			// detail/25 - 1 picks the label: LOG_ALL (25) gives "all", 50 gives "normal" and 75
			// gives "frugal"; values outside 25 to 99 have no entry.
			out.println("-- Logging " + logDetailLUT[(logDetail / 25) - 1] + " --");
		}
	}

//     log no matter what.
	public void println(String s)
	{
		if (bOpen)
		{
			out.println(s);
		}
	}
//     log by detail
	public void println(int imLevel, String s)
	{
		// A message is written only when imLevel is strictly greater than logDetail, so under
		// LOG_NORMAL (50) an IM_NORM (75) message is written and an IM_LOW (50) one is not.
		if (imLevel <= logDetail)
		{
			return;
		}
		else
		{
			println(s);
			return;
		}
	}

	public void run()
	{
		while (bKeepGoing)
		{
			try
			{
				// The default of 180 seconds becomes a 180000 ms sleep.
				sleep(syncseconds * 1000);
			}
			catch (InterruptedException e)
			{
			}
			if (bOpen)
			{
				System.out.println("-- Syncing log file to disk --");
				out.flush();
			}
		}
	}

	public void close()
	{
		if (!bOpen)
		{
			return;
		}
		out.close();
		bOpen = false;
		bKeepGoing = false;
		// The interrupt wakes the sleep at once; with bOpen now false the loop skips the flush and
		// then exits because bKeepGoing is false.
		this.interrupt();
	}
}
