/*
 * Runs tantech end to end in a separate process. It writes a tantech.ini that points at a loopback
 * port and accepts the bot's connection. It then checks the login line built from the ini, answers
 * LOGINOK, and checks the GO and ?arena requests that follow. Finally it sends LOGINBAD and
 * expects exit status 0, with a log that keeps the bad-login line but drops the less important
 * login line.
 */
import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

/*
 * Runs the program itself in its own java process and working directory, against a loopback
 * ServerSocket that plays the server.
 */
public class startTest
{
	@Test
	public void logsInMovesToArenaAndEndsOnBadLogin() throws Exception
	{
		File dir = Files.createTempDirectory("tantech").toFile();
		// Port 0 picks a free port, and a backlog of 1 is enough for the single bot connection.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		server.setSoTimeout(30000);
		Files.writeString(new File(dir, "tantech.ini").toPath(), "[tantech]\nhost=localhost\nport="
			+ server.getLocalPort() + "\nhostname=localhost\nuser=tanbot\npass=secret\narena=pub\nlog=less\n");
		// The child process uses the same JVM and classpath as the test run, with the temp folder
		// as working directory so the bot reads tantech.ini from there.
		Process bot = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
			System.getProperty("java.class.path"), "tantech").directory(dir).inheritIO().start();
		try
		{
			Socket peer = server.accept();
			peer.setSoTimeout(10000);
			BufferedReader fromBot = new BufferedReader(new InputStreamReader(peer.getInputStream()));
			PrintWriter toBot = new PrintWriter(peer.getOutputStream(), true);
			// The fields follow the ini values for user and pass.
			assertEquals("LOGIN:1:tanbot:secret", fromBot.readLine());
			Thread.sleep(2000);
			toBot.println("LOGINOK:tanbot");
			assertEquals("GO:pub", fromBot.readLine());
			assertEquals("SEND:CMD:?arena all", fromBot.readLine());
			toBot.println("LOGINBAD:taken");
			assertTrue(bot.waitFor(10, TimeUnit.SECONDS));
			assertEquals(0, bot.exitValue());
		}
		finally
		{
			// Kills the process if an assertion failed before it exited.
			bot.destroyForcibly();
		}
		// log=less writes only the most important lines.
		String log = Files.readString(new File(dir, "tantech.log").toPath());
		assertTrue(log.contains("Bad login: taken"));
		assertFalse(log.contains("Logged in as tanbot"));
	}
}
